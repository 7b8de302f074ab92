/*
 * Plain JUnit 4 tests of the geometry classes, run on the JVM without a browser. They check matrix
 * composition and inversion against hand-worked points, curve and arc bounds against analytic or
 * densely sampled values, and the copy and box helpers.
 */
package actionjava.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import actionjava.geom.BoundBox2D;
import actionjava.geom.Dimension2D;
import actionjava.geom.Matrix2D;
import actionjava.geom.Point2D;
import actionjava.geom.curve.ArcCurve2D;
import actionjava.geom.curve.ArcTanCurve2D;
import actionjava.geom.curve.CubicCurve2D;
import actionjava.geom.curve.QuadCurve2D;
import actionjava.geom.shape.Circle2D;
import actionjava.geom.shape.Rectangle2D;

import org.junit.Test;

/** The pure geometry, on the JVM. */
public class GeometryTest {
    private static final double EPSILON = 1e-9;

    /**
     * Applies m as x' = a·x + c·y + tx, y' = b·x + d·y + ty, the mapping a canvas transform of a,
     * b, c, d, tx, ty uses.
     */
    private static void assertMaps(Matrix2D m, double x, double y, double expectedX, double expectedY) {
        assertEquals(expectedX, m.a * x + m.c * y + m.tx, EPSILON);
        assertEquals(expectedY, m.b * x + m.d * y + m.ty, EPSILON);
    }

    private static void assertRect(double x, double y, double width, double height, Rectangle2D rect) {
        assertEquals(x, rect.x, 1e-6);
        assertEquals(y, rect.y, 1e-6);
        assertEquals(width, rect.width, 1e-6);
        assertEquals(height, rect.height, 1e-6);
    }

    @Test
    public void matrixComposesAsTheCanvasTransformDoes() {
        // append applies its argument first, prependMatrix last.
        Matrix2D scaleThenMove = new Matrix2D(2, 0, 0, 2, 10, 0);
        // Appending the translation 5,5 applies it first: 0,0 moves to 5,5, then scaling by 2 and
        // shifting by 10 gives 20,10.
        assertMaps(new Matrix2D(2, 0, 0, 2, 10, 0).append(1, 0, 0, 1, 5, 5), 0, 0, 20, 10);
        assertMaps(new Matrix2D(1, 0, 0, 1, 5, 5).prependMatrix(scaleThenMove), 0, 0, 20, 10);

        // translate x rotate x scale x translate(-reg): the registration point lands at x, y.
        Matrix2D object = new Matrix2D().appendTransform(10, 20, 2, 3, 90, 0, 0, 1, 2);
        assertMaps(object, 1, 2, 10, 20);
        // 2,2 is 1,0 from the registration point; scaled to 2,0 and turned 90 degrees it becomes
        // 0,2, landing at 10,22.
        assertMaps(object, 2, 2, 10, 22);
        assertMaps(object, 1, 3, 7, 20);
        Matrix2D skewed = new Matrix2D().appendTransform(0, 0, 1, 1, 0, 30, 60, 0, 0);
        // skewX 30 sends the y axis to −sin 30, cos 30 and skewY 60 sends the x axis to cos 60,
        // sin 60.
        assertMaps(skewed, 0, 1, -0.5, Math.cos(Math.PI / 6));
        assertMaps(skewed, 1, 0, 0.5, Math.sin(Math.PI / 3));

        Matrix2D inverse = new Matrix2D().copy(object);
        assertSame(inverse, inverse.invert());
        // inverse times object is the identity, so 3,4 maps to itself.
        assertMaps(inverse.append(object.a, object.b, object.c, object.d, object.tx, object.ty), 3, 4, 3, 4);
        assertMaps(object.identity(), 3, 4, 3, 4);
    }

    /** The box of many points along the curve. */
    private static Rectangle2D sampled(double[] xs, double[] ys) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        // Evaluates the Bernstein form at 100001 evenly spaced t: three weights for a quadratic
        // when three coordinates are given, otherwise four for a cubic.
        for (int i = 0; i <= 100000; i++) {
            double t = i / 100000.0, u = 1 - t;
            double[] w = xs.length == 3 ? new double[] {u * u, 2 * u * t, t * t}
                    : new double[] {u * u * u, 3 * u * u * t, 3 * u * t * t, t * t * t};
            double x = 0, y = 0;
            for (int k = 0; k < w.length; k++) {
                x += w[k] * xs[k];
                y += w[k] * ys[k];
            }
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        return new Rectangle2D(minX, minY, maxX - minX, maxY - minY);
    }

    @Test
    public void curveBoundsAreTight() {
        Rectangle2D quad = new QuadCurve2D(new Point2D(0, 0), new Point2D(50, 100), new Point2D(100, 0)).getBounds();
        // The peak at t = 0.5 is 2 × 0.5 × 0.5 × 100 = 50, half the control point's height.
        assertRect(0, 0, 100, 50, quad);

        double[] xs = {0, 150, -50, 100}, ys = {0, -40, 80, 10};
        Rectangle2D cubic = new CubicCurve2D(new Point2D(xs[0], ys[0]), new Point2D(xs[1], ys[1]),
                new Point2D(xs[2], ys[2]), new Point2D(xs[3], ys[3])).getBounds();
        // The cubic's x reaches past its end points, so the sampled box serves as the reference
        // within assertRect's 1e-6 tolerance.
        Rectangle2D expected = sampled(xs, ys);
        assertRect(expected.x, expected.y, expected.width, expected.height, cubic);

        // A monotonic curve is bounded by its end points, not its control points.
        assertRect(0, 0, 30, 30, new CubicCurve2D(new Point2D(0, 0), new Point2D(10, 10), new Point2D(20, 20),
                new Point2D(30, 30)).getBounds());
    }

    @Test
    public void arcToCurveIsTheCanvasArcTo() {
        ArcTanCurve2D corner = new ArcTanCurve2D(new Point2D(0, 0), new Point2D(50, 0), new Point2D(50, 50), 10);
        // The tangent points are 40,0 and 50,10, a radius back from the corner on each side, so
        // the box is 50 by 10.
        assertRect(0, 0, 50, 10, corner.getBounds());
        assertEquals(50, corner.getArcEndPoint().x, EPSILON);
        assertEquals(10, corner.getArcEndPoint().y, EPSILON);

        ArcTanCurve2D up = new ArcTanCurve2D(new Point2D(0, 0), new Point2D(50, 0), new Point2D(50, -50), 10);
        assertRect(0, -10, 50, 10, up.getBounds());

        // A sharp turn back bulges past both tangent points.
        Rectangle2D turn = new ArcTanCurve2D(new Point2D(0, 0), new Point2D(50, 0), new Point2D(0, 10), 2).getBounds();
        // The turn between directions −1,0 and −50,10 is atan 0.2, so the tangent point lies 2 /
        // tan(atan 0.2 / 2) ≈ 20.2 left of 50,0; the circle's centre is at y 2 over that point and
        // its right edge reaches 52 minus that distance, about 31.8.
        assertEquals(52 - 2 / Math.tan(Math.atan(0.2) / 2), turn.x + turn.width, EPSILON);

        // Collinear points or a zero radius give the straight line to cp1.
        ArcTanCurve2D line = new ArcTanCurve2D(new Point2D(0, 0), new Point2D(50, 0), new Point2D(100, 0), 10);
        assertRect(0, 0, 50, 0, line.getBounds());
        assertEquals(50, line.getArcEndPoint().x, EPSILON);
        Point2D end = new ArcTanCurve2D(new Point2D(0, 0), new Point2D(50, 0), new Point2D(50, 50), 0).getArcEndPoint();
        assertEquals(50, end.x, EPSILON);
        assertEquals(0, end.y, EPSILON);
    }

    @Test
    public void arcCoversTheQuadrantsItCrosses() {
        assertRect(0, 0, 10, 10, new ArcCurve2D(0, 0, 10, 0, Math.PI / 2, false).getBounds());
        // Clockwise from 90 degrees round to 0 sweeps 270 degrees through 180 and 270, so the box
        // is the full circle's 20 by 20.
        assertRect(-10, -10, 20, 20, new ArcCurve2D(0, 0, 10, Math.PI / 2, 0, false).getBounds());
        assertRect(0, 0, 10, 10, new ArcCurve2D(0, 0, 10, Math.PI / 2, 0, true).getBounds());
        // Anticlockwise from 0 to 90 goes the long way, so the extent is 270 with a negative sign.
        assertEquals(-270, new ArcCurve2D(0, 0, 10, 0, Math.PI / 2, true).getExtentAngle(), EPSILON);
        assertEquals(270, ArcCurve2D.normalizeAngle(-90), EPSILON);
        // From 350 to 10 the extent wraps through 0 to 20 rather than −340.
        assertEquals(20, ArcCurve2D.calculateExtentAngle(350, 10), EPSILON);
    }

    @Test
    public void shapesAndBoxesFollowTheirDocs() {
        // The two corners come in any order; the rectangle starts at the smaller x and y.
        assertRect(1, 2, 4, 6, new Rectangle2D(new Point2D(5, 2), new Point2D(1, 8)));

        BoundBox2D box = new BoundBox2D();
        box.setMinX(0);
        box.setMaxX(10);
        box.setMinY(0);
        assertFalse(box.isInitialized());
        box.setMaxY(6000);
        assertTrue(box.isInitialized());
        // An extent above 5000 collapses both sides.
        assertRect(0, 0, 0, 0, box.getBounds());

        // copy reads the argument into this; cloneProps writes this into the argument.
        Dimension2D dimension = new Dimension2D(1, 2), other = new Dimension2D(3, 4);
        // cloneProps hands back the argument, now holding this dimension's width 1.
        assertSame(other, dimension.cloneProps(other));
        assertEquals(1, other.width, EPSILON);
        assertEquals(5, new Circle2D(0, 0, 1).copy(new Circle2D(0, 0, 5)).radius, EPSILON);
    }
}
