package actionjava.display;

/**
 * Base Text class. Use TextField instead.
 */
public class Text extends DisplayObject{

}
