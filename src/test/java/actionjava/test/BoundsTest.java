/*
 * Checks measured sizes: shapes built from quadratic curves, arcs, cubic curves, arcTo and an
 * ellipse, and sprites whose size follows their children's moves, removal, rotation and redraws.
 */
package actionjava.test;

import actionjava.display.Shape;
import actionjava.display.Sprite;

public class BoundsTest extends StageTestCase {

    private Shape square() {
        Shape shape = new Shape();
        shape.getGraphics().beginFill("#ff0000").drawRect(0, 0, 10, 10);
        return shape;
    }

    private void assertSize(double width, double height, Shape shape) {
        // Sizes are compared within 1e-6 because the curve and rotation maths is floating point.
        assertEquals(width, shape.getWidth(), 1e-6);
        assertEquals(height, shape.getHeight(), 1e-6);
    }

    public void testShapeBoundsFitCurvesAndArcs() {
        Shape quadAndArc = new Shape();
        // The quadratic curve peaks at y 50, half way to its control point; the arc bulges 20
        // below its centre.
        quadAndArc.getGraphics().moveTo(0, 0).quadraticCurveTo(50, 100, 100, 0).arc(150, 0, 20, 0, Math.PI, false);
        // The curve spans x 0 to 100 and the arc x 130 to 170, so the width is 170. The height is
        // max(50, 20) = 50.
        assertSize(170, 50, quadAndArc);

        // The canvas joins the pen point to the arc's start.
        Shape joined = new Shape();
        joined.getGraphics().moveTo(0, 0).arc(100, 100, 10, 0, Math.PI / 2, false);
        // The joining line runs from (0, 0) to the arc's start (110, 100). The arc then ends at
        // (100, 110).
        assertSize(110, 110, joined);

        Shape cubic = new Shape();
        cubic.getGraphics().moveTo(0, 0).bezierCurveTo(0, -40, 100, -40, 100, 0);
        // At t = 0.5 the curve's y is 3 x 0.125 x (-40) x 2 = -30.
        assertSize(100, 30, cubic);

        Shape arcTo = new Shape();
        arcTo.getGraphics().moveTo(0, 0).arcTo(50, 0, 50, 50, 10);
        // The tangent points are (40, 0) and (50, 10), so the box runs from x 0 to 50 and from y 0
        // to 10.
        assertSize(50, 10, arcTo);

        Shape ellipse = new Shape();
        ellipse.getGraphics().drawEllipse(100, 100, 60, 30).drawRect(0, 100, 10, 10);
        // The ellipse spans x 70 to 130 and y 85 to 115, and the rectangle x 0 to 10, so the total
        // is 130 by 30.
        assertSize(130, 30, ellipse);
    }

    public void testContainerBoundsFollowTheirChildren() {
        Sprite sprite = new Sprite();
        Shape first = square(), second = square();
        sprite.addChild(first);
        sprite.addChild(second);
        assertEquals(10, sprite.getWidth(), 1e-6);

        second.setX(100);
        assertEquals(110, sprite.getWidth(), 1e-6);
        sprite.removeChild(second);
        assertEquals(10, sprite.getWidth(), 1e-6);

        // All four corners of the rotated square count.
        first.setRotation(30);
        // 10 cos 30 + 10 sin 30 = 8.660254 + 5.
        assertEquals(13.660254, sprite.getWidth(), 1e-6);
        assertEquals(13.660254, sprite.getHeight(), 1e-6);

        first.getGraphics().drawRect(0, 0, 10, 40);
        // The 10 x 40 rectangle is added to the same graphics without clear(), so the union is 10
        // by 40.
        assertEquals(10 * Math.cos(Math.PI / 6) + 40 * Math.sin(Math.PI / 6), sprite.getWidth(), 1e-6);
    }
}
