/*
 * Turns rectangles, circles and line segments into point and span measurements on a shared
 * BoundsMetrics, each returning a point the caller can use as its next position.
 */
package actionjava.geom.metrics;

import actionjava.geom.Point2D;
import actionjava.geom.shape.Rectangle2D;

public class ShapeMetrics {
	
	private BoundsMetrics boundBox;

	public ShapeMetrics () {
		initialize(new BoundsMetrics());
	}
	
	public ShapeMetrics (BoundsMetrics boundBox) {
		initialize(boundBox);
	}
	
	private void initialize (BoundsMetrics boundBox) {
		this.boundBox = boundBox;
	}
	
	/**
	 * Returns the origin point of this rectangle, suitable for immediately passing 
	 * to line commands.
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @return origin point of the rectangle
	 */
	public Point2D measureRectangle(double x, double y, double w, double h) {
		boundBox.measureHorizontal(x, w);
	    boundBox.measureVertical(y, h);
	    
	    return new Point2D(x, y);
	}
	
	public Point2D measureRectangle(Rectangle2D rect) {
		return measureRectangle(rect.x, rect.y, rect.width, rect.height);
	}
	
	public Point2D measureCircle(double x, double y, double radius) {
		// A circle is measured as its enclosing square: center (5, 5) with radius 2 records x and
		// y from 3 to 7.
		measureRectangle(x - radius, y - radius, radius * 2, radius * 2);
		return new Point2D(x, y);
	}
	
	public Point2D measureCircle(Point2D pt, double radius) {
		measureCircle(pt.x, pt.y, radius);
		return pt;
	}
	
	public Point2D measureLine(double x1, double y1, double x2, double y2) {
		// Only the two endpoints are measured, since a straight segment cannot extend beyond them;
		// a new point at the end is returned.
		boundBox.measurePoint(x1, y1);
	    boundBox.measurePoint(x2, y2);
	    return new Point2D(x2, y2);
	}
	
	public Point2D measureLine(Point2D p1, double x, double y) {
		boundBox.measurePoint(p1);
		boundBox.measurePoint(x, y);
		return new Point2D(x, y);
	}
	
	public Point2D measureLine(Point2D p1, Point2D p2) {
		boundBox.measurePoint(p1);
		boundBox.measurePoint(p2);
		// Returns the p2 argument itself rather than a new Point2D, unlike the coordinate
		// overloads.
		return p2;
	}

}
