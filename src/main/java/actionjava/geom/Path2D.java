/*
 * Declares an empty path type with no fields or behavior.
 */
package actionjava.geom;

public class Path2D {
}
