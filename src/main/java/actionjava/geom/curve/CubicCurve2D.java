package actionjava.geom.curve;

import actionjava.geom.Point2D;
import actionjava.geom.metrics.BoundsMetrics;
import actionjava.geom.shape.Rectangle2D;

/**
 *  Cubic Bezier curve from p1 to p2 with the control points cp1 and cp2.
 */
public class CubicCurve2D {

	public Point2D p1, cp1, cp2, p2;

	public CubicCurve2D(Point2D p1, Point2D cp1, Point2D cp2, Point2D p2) {
		initialize(p1, cp1, cp2, p2);
	}

	private void initialize(Point2D p1, Point2D cp1, Point2D cp2, Point2D p2) {
		this.p1 = p1;
		this.cp1 = cp1;
		this.cp2 = cp2;
		this.p2 = p2;
	}

	/**
	 * The tight box of the curve: its end points and, on each axis, the points where the derivative
	 * is zero for 0 < t < 1.
	 */
	public Rectangle2D getBounds() {
		BoundsMetrics boundBox = new BoundsMetrics();
		boundBox.measurePoint(p1);
		boundBox.measurePoint(p2);
		measureExtremes(boundBox, p1.x, cp1.x, cp2.x, p2.x);
		measureExtremes(boundBox, p1.y, cp1.y, cp2.y, p2.y);
		return boundBox.getBounds();
	}

	/**
	 * The derivative on one axis is 3 times qa*t^2 + qb*t + a.
	 */
	private void measureExtremes(BoundsMetrics boundBox, double v0, double v1, double v2, double v3) {
		double a = v1 - v0;
		double b = v2 - v1;
		double qa = a - 2 * b + v3 - v2;
		double qb = 2 * (b - a);
		double disc = qb * qb - 4 * qa * a;

		if (qa == 0) {
			measureExtreme(boundBox, -a / qb);
		} else if (disc >= 0) {
			measureExtreme(boundBox, (-qb + Math.sqrt(disc)) / (2 * qa));
			measureExtreme(boundBox, (-qb - Math.sqrt(disc)) / (2 * qa));
		}
	}

	private void measureExtreme(BoundsMetrics boundBox, double t) {
		// A zero denominator gives NaN or an infinity, which fail this test.
		if (t > 0 && t < 1) {
			double u = 1 - t;
			boundBox.measurePoint(
					u * u * u * p1.x + 3 * u * u * t * cp1.x + 3 * u * t * t * cp2.x + t * t * t * p2.x,
					u * u * u * p1.y + 3 * u * u * t * cp1.y + 3 * u * t * t * cp2.y + t * t * t * p2.y);
		}
	}
}
