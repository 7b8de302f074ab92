/*
 * Browser tests for the Graphics drawing calls. Each test draws on new shapes on the stage,
 * renders, and either samples pixels or redraws the same path on a reference canvas context and
 * compares the two images. They cover path commands, how fill and stroke styles stick to each
 * path, the shape helpers, clear and endFill, and encoded paths.
 */
package actionjava.test;

import actionjava.display.Graphics;
import actionjava.display.Shape;

import com.google.gwt.canvas.dom.client.Context2d;

public class DrawingTest extends StageTestCase {

    /**
     * Each call adds a fresh shape to the stage, so chained calls on its result draw into that
     * shape alone.
     */
    private Graphics draw() {
        Shape shape = new Shape();
        stage.addChild(shape);
        return shape.getGraphics();
    }

    public void testPathCommandsPaintAsTheCanvasDoes() {
        draw().setStrokeStyle(3).beginStroke("#0000ff").beginFill("#ff0000")
                .moveTo(10, 10).lineTo(60, 10).lineTo(10, 60).closePath()
                .moveTo(70, 40).arc(100, 40, 30, Math.PI, Math.PI * 1.5, false)
                .arcTo(160, 10, 160, 60, 20)
                .quadraticCurveTo(190, 90, 150, 100).curveTo(120, 110, 100, 90)
                .bezierCurveTo(80, 70, 40, 130, 20, 100)
                .rect(20, 140, 30, 30).drawRect(60, 140, 30, 20).drawCircle(140, 160, 25);
        render();

        Context2d ctx = referenceContext();
        ctx.beginPath();
        ctx.moveTo(10, 10);
        ctx.lineTo(60, 10);
        ctx.lineTo(10, 60);
        ctx.closePath();
        ctx.moveTo(70, 40);
        ctx.arc(100, 40, 30, Math.PI, Math.PI * 1.5, false);
        ctx.arcTo(160, 10, 160, 60, 20);
        ctx.quadraticCurveTo(190, 90, 150, 100);
        // curveTo is drawn as a quadratic curve.
        ctx.quadraticCurveTo(120, 110, 100, 90);
        ctx.bezierCurveTo(80, 70, 40, 130, 20, 100);
        ctx.rect(20, 140, 30, 30);
        ctx.rect(60, 140, 30, 20);
        // drawCircle starts a new subpath at its rightmost point, x + radius, so no line joins it
        // to the previous rectangle.
        ctx.moveTo(165, 160);
        ctx.arc(140, 160, 25, 0, Math.PI * 2);
        // The whole reference is one path filled and then stroked, so the stroke paints over the
        // fill.
        ctx.setFillStyle("#ff0000");
        ctx.fill();
        ctx.setLineWidth(3);
        ctx.setStrokeStyle("#0000ff");
        ctx.stroke();
        assertSameImage(ctx);
    }

    public void testEachPathKeepsTheStylesItHad() {
        draw().beginFill("#ff0000").drawRect(10, 10, 40, 40)
                .setStrokeStyle(6).beginStroke("#00ff00").drawCircle(100, 30, 20)
                .beginFill("#0000ff").endStroke().drawRect(150, 10, 40, 40)
                .endFill().setStrokeStyle(20, null, Context2d.LineJoin.BEVEL).beginStroke("#00ff00")
                .moveTo(20, 120).lineTo(100, 120).lineTo(100, 180);
        render();

        assertPixel(RED, 30, 30);
        assertPixel(RED, 11, 30);
        assertPixel(RED, 100, 30);
        // y 10 is the circle's top edge, where the 6-pixel green stroke lies.
        assertPixel(GREEN, 100, 10);
        assertPixel(BLUE, 170, 30);
        // The blue square is drawn after endStroke, so even at its edge there is no green.
        assertPixel(BLUE, 151, 30);
        // The bevel join cuts off the corner a miter would fill.
        assertPixel(GREEN, 104, 118);
        // The bevel cuts the outer corner along the line from 100,110 to 110,120: 104,118 lies
        // inside it (4 + 2 ≤ 10) and 108,112 outside (8 + 8 > 10).
        assertPixel(EMPTY, 108, 112);
    }

    public void testShapeCommandsDrawTheirShapes() {
        draw().beginFill("#ff0000").drawRoundRect(10, 70, 60, 40, 15)
                .drawRoundRectComplex(80, 70, 60, 40, 0, 15, 15, 15)
                .drawEllipse(40, 150, 60, 30)
                .drawPolyStar(110, 150, 30, 5, 0, -90);
        draw().beginFill("#0000ff").drawPolyStar(170, 150, 28, 5, 0.5, -90);
        render();

        // Rounded corners leave their corner pixels empty.
        assertPixel(EMPTY, 11, 71);
        assertPixel(RED, 11, 90);
        assertPixel(RED, 81, 71);
        assertPixel(EMPTY, 139, 71);
        // The ellipse is centred on x, y.
        assertPixel(RED, 67, 150);
        assertPixel(RED, 40, 163);
        assertPixel(EMPTY, 40, 134);
        // 64,162 lies inside the box x 10 to 70, y 135 to 165, but (24/30)² + (12/15)² = 1.28 > 1
        // puts it outside the ellipse.
        assertPixel(EMPTY, 64, 162);
        // A polygon fills between its corners where a star is cut in.
        assertPixel(RED, 123, 132);
        // 182,133 sits about where 123,132 does relative to its own centre, but the star's notch
        // cuts in there.
        assertPixel(EMPTY, 182, 133);
        assertPixel(BLUE, 170, 126);
        assertPixel(BLUE, 170, 150);
    }

    public void testClearEmptiesAndEndFillStopsTheFill() {
        Graphics graphics = draw().beginFill("#ff0000").drawRect(0, 0, 50, 50);
        assertFalse(graphics.isEmpty());
        assertTrue(graphics.clear().isEmpty());

        graphics.drawRect(0, 0, 50, 50)
                .setStrokeStyle(4).beginStroke("#000000").beginFill("#0000ff").endFill().drawRect(60, 0, 40, 40);
        render();

        // clear also drops the fill, so the drawRect after it paints nothing here.
        assertPixel(EMPTY, 25, 25);
        assertPixel(EMPTY, 80, 20);
        // With the fill ended only the 4-pixel opaque black stroke remains, on the rectangle's
        // left edge at x 60.
        assertPixel("0,0,0,255", 60, 20);
    }

    public void testDecodePathDrawsTheEncodedCommands() {
        Shape line = new Shape();
        line.getGraphics().setStrokeStyle(4).beginStroke("#ff0000").decodePath("A3cAAMAu4AAA");
        line.setX(100);
        line.setY(100);
        stage.addChild(line);
        // 3-digit values, curves and closePath.
        draw().beginFill("#0000ff").decodePath("ApYEsMAlgAAAQBkK8q8DNYjIK3pY0UjIOEg");
        render();

        Context2d ctx = referenceContext();
        ctx.beginPath();
        ctx.moveTo(-50, 100);
        ctx.lineTo(250, 100);
        ctx.setLineWidth(4);
        ctx.setStrokeStyle("#ff0000");
        ctx.stroke();
        ctx.beginPath();
        ctx.moveTo(-60, 30);
        ctx.lineTo(180, 30);
        ctx.quadraticCurveTo(190, 100, 120, 120.5);
        ctx.bezierCurveTo(100, 190, 40, 60, 20, 150);
        ctx.closePath();
        ctx.setFillStyle("#0000ff");
        ctx.fill();
        assertSameImage(ctx);
    }
}
