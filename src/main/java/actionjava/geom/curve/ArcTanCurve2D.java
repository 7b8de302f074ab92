package actionjava.geom.curve;

import actionjava.geom.Point2D;
import actionjava.geom.metrics.BoundsMetrics;
import actionjava.geom.shape.Rectangle2D;

/**
 *  The arc that the canvas's arcTo(cp1, cp2, radius) draws from the current point p1: a straight
 *  part from p1 to the first tangent point, then the arc to the second tangent point. Where p1, cp1
 *  and cp2 are collinear or the radius is 0 it is the straight line to cp1.
 */
public class ArcTanCurve2D extends ArcCurve2D {

	private Point2D p1;
	/** cp1 where the curve is a straight line, null where it has an arc. */
	private Point2D lineEnd;

	public ArcTanCurve2D(Point2D p1, Point2D cp1, Point2D cp2, double radius) {
		initialize(p1, cp1, cp2, radius);
	}

	private void initialize(Point2D p1, Point2D cp1, Point2D cp2, double radius) {
		this.p1 = p1;

		// Vectors from cp1 towards p1 and towards cp2.
		double x1 = p1.x - cp1.x, y1 = p1.y - cp1.y;
		double x2 = cp2.x - cp1.x, y2 = cp2.y - cp1.y;
		double cross = x1 * y2 - y1 * x2;

		if (cross == 0 || radius == 0) {
			lineEnd = cp1;
			return;
		}
		// Half the angle at cp1; the tangent points lie radius / tan(half) from cp1 and the center
		// radius / sin(half) along the bisector.
		double half = Math.atan2(Math.abs(cross), x1 * x2 + y1 * y2) / 2;
		double l1 = Math.hypot(x1, y1), l2 = Math.hypot(x2, y2);
		x1 /= l1; y1 /= l1; x2 /= l2; y2 /= l2;
		double tangent = radius / Math.tan(half);
		double center = radius / Math.sin(half);
		double bx = x1 + x2, by = y1 + y2, bl = Math.hypot(bx, by);
		double cx = cp1.x + bx / bl * center, cy = cp1.y + by / bl * center;
		double t1x = cp1.x + x1 * tangent, t1y = cp1.y + y1 * tangent;
		double t2x = cp1.x + x2 * tangent, t2y = cp1.y + y2 * tangent;

		// setArc negates its angles, so they are given in the y-up sense.
		setArc(cx, cy, radius, Math.toDegrees(Math.atan2(cy - t1y, t1x - cx)),
				Math.toDegrees(Math.atan2(cy - t2y, t2x - cx)));
	}

	/**
	 * Covers p1, the straight part and the arc.
	 */
	@Override
	public Rectangle2D getBounds() {
		BoundsMetrics boundBox = lineEnd != null ? new BoundsMetrics() : getBoundBox();
		boundBox.measurePoint(p1);
		if (lineEnd != null) boundBox.measurePoint(lineEnd);
		return boundBox.getBounds();
	}

	/**
	 * The second tangent point, or cp1 for a straight line.
	 */
	@Override
	public Point2D getArcEndPoint() {
		return lineEnd != null ? lineEnd : super.getArcEndPoint();
	}
}
