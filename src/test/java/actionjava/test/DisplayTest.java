/*
 * Browser tests for the display list: how transforms and alpha place painted pixels, how a sprite
 * keeps child order and parent links through the add, move, swap and remove calls, and how points
 * and matrices map through nested ancestors. Pixel checks run after render; the other checks read
 * the objects directly.
 */
package actionjava.test;

import actionjava.display.DisplayObject;
import actionjava.display.Shape;
import actionjava.display.Sprite;
import actionjava.geom.Matrix2D;
import actionjava.geom.Point2D;

import java.util.Arrays;
import java.util.List;

public class DisplayTest extends StageTestCase {

    private Shape rect(String color, double width, double height) {
        Shape shape = new Shape();
        shape.getGraphics().beginFill(color).drawRect(0, 0, width, height);
        return shape;
    }

    public void testTransformsPlacePixelsAndAlphaMultiplies() {
        Sprite turned = new Sprite();
        turned.setX(100);
        turned.setRotation(90);
        Shape bar = rect("#ff0000", 40, 10);
        bar.setX(10);
        turned.addChild(bar);

        Shape scaled = rect("#0000ff", 10, 10);
        // Arguments are x, y, scaleX, scaleY, rotation, skewX, skewY, regX, regY: local x, y maps
        // to 150 + 3 × (x − 5), 30 + 2 × (y − 5), so the square spans x 135 to 165 and y 20 to 40.
        scaled.setTransform(150, 30, 3, 2, 0, 0, 0, 5, 5);

        Shape skewed = rect("#00ff00", 20, 20);
        skewed.setX(20);
        skewed.setY(60);
        skewed.setSkewX(45);

        Sprite faded = new Sprite();
        faded.setAlpha(0.5);
        Shape half = rect("#ff0000", 10, 10);
        half.setAlpha(0.5);
        half.setY(150);
        faded.addChild(half);

        Shape snapped = rect("#ff0000", 10, 10);
        snapped.setX(120.4);
        snapped.setY(120.4);
        snapped.setSnapToPixel(true);

        Shape thin = new Shape();
        thin.getGraphics().setStrokeStyle(2, null, null, 10, true).beginStroke("#0000ff").moveTo(0, 0).lineTo(10, 0);
        thin.setTransform(150, 100, 5, 5, 0, 0, 0, 0, 0);

        stage.addChildren(new DisplayObject[] {turned, scaled, skewed, faded, snapped, thin});
        render();

        // Rotated 90 degrees about the sprite's origin at 100, 0.
        assertPixel(RED, 95, 30);
        // The bar's x offset of 10 becomes a y offset after the turn, so it spans y 10 to 50 and x
        // 90 to 100.
        assertPixel(EMPTY, 95, 5);
        assertPixel(EMPTY, 105, 30);
        // Scaled about the registration point, which lands at 150, 30.
        assertPixel(BLUE, 137, 22);
        assertPixel(EMPTY, 133, 30);
        assertPixel(EMPTY, 150, 42);
        // skewX slants the lower rows to the left.
        assertPixel(GREEN, 35, 63);
        assertPixel(GREEN, 21, 73);
        // At row 73 the local y is 13 / cos 45 ≈ 18.4 and the row shifts left by 13, so it covers
        // x 7 to 27.
        assertPixel(EMPTY, 38, 73);
        // The sprite's 0.5 and the shape's 0.5 multiply to 0.25, and 0.25 × 255 ≈ 64.
        assertPixel("255,0,0,64", 5, 155);
        // x 120.4 snaps to 120, so pixel column 120 is fully covered rather than partly.
        assertPixel(RED, 120, 125);
        // ignoreScale keeps the line 2 pixels wide under a scale of 5.
        assertPixel(BLUE, 170, 100);
        // Scaled by 5, the 2-pixel width would be 10 and reach y 103.
        assertPixel(EMPTY, 170, 103);
    }

    private void assertChildren(Sprite parent, DisplayObject... expected) {
        assertEquals(Arrays.asList(expected), Arrays.asList(parent.getChildren()));
        for (DisplayObject child : expected) assertSame(parent, child.getParent());
    }

    public void testDisplayListKeepsOrderAndParents() {
        Sprite parent = new Sprite();
        Shape a = rect("#ff0000", 50, 50), b = rect("#0000ff", 50, 50), c = new Shape(), d = new Shape();
        parent.addChild(a);
        parent.addChild(b);
        // addChildAt takes the index first; pushChild then puts d at index 0, under everything.
        parent.addChildAt(0, c);
        parent.pushChild(d);
        assertChildren(parent, d, c, a, b);
        assertEquals(4, parent.getNumChildren());
        assertEquals(2, parent.getChildIndex(a));
        assertSame(b, parent.getChildAt(3));

        // Children that were never named don't stop the search.
        b.setName("b");
        assertSame(b, parent.getChildByName("b"));
        assertNull(parent.getChildByName("none"));

        // The child painted last is on top.
        stage.addChild(parent);
        render();
        assertPixel(BLUE, 25, 25);
        assertTrue(parent.swapChildren(a, b));
        render();
        assertPixel(RED, 25, 25);
        assertChildren(parent, d, c, b, a);
        assertTrue(parent.swapChildrenAt(0, 1));
        // Index 4 is past the last of the four children, so the swap is refused.
        assertFalse(parent.swapChildrenAt(0, 4));
        assertTrue(parent.setChildIndex(0, a));
        assertChildren(parent, a, c, d, b);

        Sprite inner = new Sprite();
        Shape e = new Shape();
        inner.addChild(e);
        parent.addChild(inner);
        assertTrue(parent.contains(e));
        assertTrue(parent.contains(parent));
        assertFalse(inner.contains(a));

        // Re-parenting leaves the old parent.
        inner.addChild(b);
        assertChildren(parent, a, c, d, inner);
        assertChildren(inner, e, b);

        assertSame(a, parent.removeChildAt(0));
        assertNull(a.getParent());
        assertNull(parent.removeChildAt(5));
        assertSame(c, parent.removeChild(c));
        assertNull(parent.removeChild(c));
        parent.addChildren(Arrays.asList(new DisplayObject[] {a, c}));
        assertChildren(parent, d, inner, a, c);
        // Both indices refer to the list before removal: taking 0 and then 1 one at a time would
        // remove d and then a, yet d and inner come back, leaving a and c.
        assertEquals(Arrays.asList(d, inner), Arrays.asList(parent.removeChildrenAt(new Integer[] {0, 1})));
        // Adding a child again moves it to the top.
        parent.addChild(a);
        assertChildren(parent, c, a);
        // A child that is not present yields null in its slot, while a is still removed.
        assertEquals(Arrays.asList(a, null), Arrays.asList(parent.removeChildren(new DisplayObject[] {a, d})));
        assertEquals(Arrays.asList(c), Arrays.asList(parent.removeAllChildren()));
        assertNull(c.getParent());
        assertEquals(0, parent.getNumChildren());
    }

    public void testPointsMapThroughEveryAncestor() {
        Sprite outer = new Sprite();
        outer.setTransform(50, 20, 2, 2, 0, 0, 0, 0, 0);
        Sprite inner = new Sprite();
        inner.setX(10);
        inner.setRotation(90);
        Shape shape = new Shape();
        shape.setX(5);
        stage.addChild(outer);
        outer.addChild(inner);
        inner.addChild(shape);

        // shape puts 1,0 at 6,0 in inner; inner's rotation gives 10,6 in outer; outer's scale of 2
        // and offset give 50 + 20, 20 + 12.
        assertPoint(70, 32, shape.localToGlobal(1, 0));
        assertPoint(1, 0, shape.globalToLocal(70, 32));
        assertPoint(10, 6, shape.localToLocal(1, 0, outer));

        assertMatrix(0, 1, -1, 0, 10, 0, inner.getMatrix());
        Matrix2D given = new Matrix2D();
        assertSame(given, inner.getMatrix(given));
        // inner times shape maps x, y to 10 − y, 5 + x; outer doubles that and adds 50, 20, giving
        // tx 70 and ty 30.
        assertMatrix(0, 2, -2, 0, 70, 30, shape.getConcatenatedMatrix());
    }

    private void assertPoint(double x, double y, Point2D point) {
        assertEquals(x, point.x, 1e-9);
        assertEquals(y, point.y, 1e-9);
    }

    private void assertMatrix(double a, double b, double c, double d, double tx, double ty, Matrix2D m) {
        List<Double> expected = Arrays.asList(a, b, c, d, tx, ty);
        double[] actual = {m.a, m.b, m.c, m.d, m.tx, m.ty};
        for (int i = 0; i < actual.length; i++) assertEquals(m.toString(), expected.get(i), actual[i], 1e-9);
    }
}
