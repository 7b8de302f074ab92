/*
 * Checks Graphics style commands by drawing on the stage canvas and reading the pixels back. The
 * gradient test repeats each shape with plain Context2d calls on a detached canvas and needs every
 * pixel to match. The bitmap test samples single pixels of a 10x10 two-colour tile to show how
 * each repetition mode and matrix lays the tile out.
 */
package actionjava.test;

import actionjava.display.Shape;
import actionjava.geom.Matrix2D;

import com.google.gwt.canvas.dom.client.CanvasGradient;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.dom.client.CanvasElement;
import com.google.gwt.dom.client.Document;

public class StyleTest extends StageTestCase {
    private static final String[] COLORS = {"#ff0000", "#00ff00", "#0000ff"};
    private static final Double[] RATIOS = {0.0, 0.25, 1.0};

    private Shape addShape() {
        Shape shape = new Shape();
        stage.addChild(shape);
        return shape;
    }

    private CanvasGradient addStops(CanvasGradient gradient) {
        // Pairs COLORS[i] with RATIOS[i], the same stops the library receives, so the reference
        // gradients match.
        for (int i = 0; i < COLORS.length; i++) gradient.addColorStop(RATIOS[i], COLORS[i]);
        return gradient;
    }

    public void testGradientsRunBetweenTheirStops() {
        // The bare beginFill() ends the radial fill, so the line and circle that follow are only
        // stroked.
        addShape().getGraphics().beginLinearGradientFill(COLORS, RATIOS, 0, 0, 200, 0).drawRect(0, 0, 200, 40)
                .beginRadialGradientFill(COLORS, RATIOS, 50, 90, 5, 50, 90, 40).drawRect(0, 50, 100, 80)
                .beginFill().setStrokeStyle(10)
                .beginLinearGradientStroke(COLORS, RATIOS, 0, 150, 200, 150).moveTo(0, 150).lineTo(200, 150)
                .beginRadialGradientStroke(COLORS, RATIOS, 150, 90, 0, 150, 90, 40).drawCircle(150, 90, 30);
        render();

        Context2d ctx = referenceContext();
        ctx.setFillStyle(addStops(ctx.createLinearGradient(0, 0, 200, 0)));
        ctx.fillRect(0, 0, 200, 40);
        ctx.setFillStyle(addStops(ctx.createRadialGradient(50, 90, 5, 50, 90, 40)));
        ctx.fillRect(0, 50, 100, 80);
        ctx.setLineWidth(10);
        ctx.beginPath();
        ctx.moveTo(0, 150);
        ctx.lineTo(200, 150);
        ctx.setStrokeStyle(addStops(ctx.createLinearGradient(0, 150, 200, 150)));
        ctx.stroke();
        ctx.beginPath();
        // The subpath starts at 180,90, the circle's rightmost point (150 + radius 30), where an
        // arc at angle 0 begins, so no joining line is stroked.
        ctx.moveTo(180, 90);
        ctx.arc(150, 90, 30, 0, Math.PI * 2);
        ctx.setStrokeStyle(addStops(ctx.createRadialGradient(150, 90, 0, 150, 90, 40)));
        ctx.stroke();
        assertSameImage(ctx);
    }

    public void testBitmapPatternsTileTheCanvasImage() {
        // A 10x10 tile: red on the left half, blue on the right.
        CanvasElement tile = Document.get().createCanvasElement();
        tile.setWidth(10);
        tile.setHeight(10);
        tile.getContext2d().setFillStyle("#ff0000");
        tile.getContext2d().fillRect(0, 0, 5, 10);
        tile.getContext2d().setFillStyle("#0000ff");
        tile.getContext2d().fillRect(5, 0, 5, 10);

        addShape().getGraphics().beginBitmapFill(tile).drawRect(0, 0, 40, 40)
                .beginBitmapFill(tile, "no-repeat").drawRect(50, 0, 40, 40)
                .beginBitmapFill(tile, "repeat", new Matrix2D(2, 0, 0, 2, 0, 0)).drawRect(100, 0, 40, 40)
                .beginFill("#00ff00").drawRect(150, 0, 40, 40)
                .beginFill().setStrokeStyle(10).beginBitmapStroke(tile).moveTo(0, 100).lineTo(40, 100)
                .beginBitmapStroke(tile, Context2d.Repetition.REPEAT_Y).moveTo(50, 100).lineTo(90, 100);
        render();

        assertPixel(RED, 2, 2);
        assertPixel(BLUE, 7, 2);
        // 12 lies 2 pixels into the second tile across, so repeat gives red again.
        assertPixel(RED, 12, 32);
        // no-repeat paints the tile once, at the origin.
        assertPixel(EMPTY, 52, 2);
        // The matrix scales the tile, and the next fill leaves that path as it was.
        assertPixel(RED, 108, 2);
        // Scaled by 2 the tile is 20 wide: 112 mod 20 = 12 falls in the blue half, while 108 gives
        // 8, in the red half.
        assertPixel(BLUE, 112, 2);
        assertPixel(GREEN, 170, 20);
        // The 10-wide stroke along y=100 covers y 95 to 105, and x 22 and 27 land 2 and 7 pixels
        // into a tile, red and blue.
        assertPixel(RED, 22, 100);
        assertPixel(BLUE, 27, 100);
        // REPEAT_Y keeps the tile to columns 0 to 10, so the second stroke at x 50 to 90 paints
        // nothing.
        assertPixel(EMPTY, 60, 100);
    }
}
