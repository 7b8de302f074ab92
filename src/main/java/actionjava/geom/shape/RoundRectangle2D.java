/*
 * Declares a class in the shape package with no fields or methods.
 */
package actionjava.geom.shape;

public class RoundRectangle2D {
}
