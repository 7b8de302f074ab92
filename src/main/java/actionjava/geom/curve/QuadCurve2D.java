package actionjava.geom.curve;

import actionjava.geom.Point2D;
import actionjava.geom.metrics.BoundsMetrics;
import actionjava.geom.shape.Rectangle2D;

/**
 *  Quadratic Bezier curve from p1 to p2 with the control point cp1.
 */
public class QuadCurve2D {

	public Point2D p1, cp1, p2;

	public QuadCurve2D(Point2D p1, Point2D cp1, Point2D p2) {
		initialize(p1, cp1, p2);
	}

	private void initialize(Point2D p1, Point2D cp1, Point2D p2) {
		this.p1 = p1;
		this.cp1 = cp1;
		this.p2 = p2;
	}

	/**
	 * The tight box of the curve: its end points and, on each axis, the point where the derivative
	 * is zero for 0 < t < 1.
	 */
	public Rectangle2D getBounds() {
		BoundsMetrics boundBox = new BoundsMetrics();
		boundBox.measurePoint(p1);
		boundBox.measurePoint(p2);
		measureExtreme(boundBox, (p1.x - cp1.x) / (p1.x - 2 * cp1.x + p2.x));
		measureExtreme(boundBox, (p1.y - cp1.y) / (p1.y - 2 * cp1.y + p2.y));
		return boundBox.getBounds();
	}

	private void measureExtreme(BoundsMetrics boundBox, double t) {
		// A zero denominator gives NaN or an infinity, which fail this test.
		if (t > 0 && t < 1) {
			double u = 1 - t;
			boundBox.measurePoint(u * u * p1.x + 2 * u * t * cp1.x + t * t * p2.x,
					u * u * p1.y + 2 * u * t * cp1.y + t * t * p2.y);
		}
	}
}
