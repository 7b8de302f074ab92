/*
 * Measures arcs and Bezier curves into a ShapeMetrics by building the matching curve object,
 * taking its bounding rectangle and recording it. Each method returns the curve's end point so
 * that a caller tracking a pen position can continue from there.
 */
package actionjava.geom.metrics;

import actionjava.geom.Point2D;
import actionjava.geom.curve.ArcCurve2D;
import actionjava.geom.curve.ArcTanCurve2D;
import actionjava.geom.curve.CubicCurve2D;
import actionjava.geom.curve.QuadCurve2D;
import actionjava.geom.shape.Rectangle2D;

public class CurveMetrics {
	
	private ShapeMetrics shapeMetrics;

	public CurveMetrics() {
		initialize(new ShapeMetrics());
	}
	
	public CurveMetrics(ShapeMetrics shapeMetrics) {
		initialize(shapeMetrics);
	}
	
	private void initialize (ShapeMetrics shapeMetrics) {
		this.shapeMetrics = shapeMetrics;
	}
	
	/**
	 * 
	 * @param p1 the arc's center point
	 * @param radius
	 * @param startAngle start angle in radians
	 * @param endAngle end angle in radians
	 * @param anticlockwise
	 * @return the curves end point
	 */
	public Point2D measureArc(Point2D p1, double radius, double startAngle, double endAngle, boolean anticlockwise) {
		// Angles arrive in radians; ArcCurve2D converts them to degrees and uses the anticlockwise
		// flag to pick the sign of the sweep.
		ArcCurve2D arcCurve2D = new ArcCurve2D(p1.x, p1.y, radius, startAngle, endAngle, anticlockwise);
		shapeMetrics.measureRectangle( arcCurve2D.getBounds() );
		
		return arcCurve2D.getArcEndPoint();
	}

	public Point2D measureArcTo(Point2D p1, Point2D cp1, Point2D cp2, double radius) {
		ArcTanCurve2D arcToCurve2D = new ArcTanCurve2D(p1, cp1, cp2, radius);
		shapeMetrics.measureRectangle( arcToCurve2D.getBounds() );
		
		return arcToCurve2D.getArcEndPoint();
	}
	
	public Point2D measureQuadraticCurve(Point2D p1, Point2D cp1, Point2D p2) {
		// Only the curve's bounding rectangle is recorded, not the individual control points.
		Rectangle2D bounds = new QuadCurve2D(p1, cp1, p2).getBounds();
		shapeMetrics.measureRectangle( bounds );
		
		// Returns the p2 argument itself, not a copy.
		return p2;
	}

	public Point2D measureCubicCurve(Point2D p1, Point2D cp1, Point2D cp2, Point2D p2) {
		Rectangle2D bounds = new CubicCurve2D(p1, cp1, cp2, p2).getBounds();
		shapeMetrics.measureRectangle( bounds );
		
		return p2;
	}
	
}
