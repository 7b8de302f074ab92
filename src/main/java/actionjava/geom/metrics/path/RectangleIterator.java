/*
 * Declares a class in the path package with no fields or methods.
 */
package actionjava.geom.metrics.path;

public class RectangleIterator {
}
