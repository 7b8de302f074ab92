/*
 * A Sprite subtype that adds no drawing or state of its own.
 */
package actionjava.display;

public class MovieClip extends Sprite implements DrawableObject {

    public MovieClip() {
        initialize();
    }

    private void initialize() {
    }
}
