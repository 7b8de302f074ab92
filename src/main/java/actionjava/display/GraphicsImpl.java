/*
 * Records drawing commands as instruction objects that run against a Context2d later, when the
 * drawing is rendered. It also measures each path command at once into the bound box shared with
 * its owner. The pen and start fields mirror where the canvas would be drawing from, so every
 * measurement begins at the right point. drawRoundRect, drawCircle, drawEllipse, drawPolyStar and
 * decodePath are built only from the path commands. Fill, stroke and line settings live in fields
 * until beginPath turns them into fresh style instructions.
 */
package actionjava.display;

import actionjava.display.bounds.BoundBox;
import actionjava.geom.Matrix2D;
import actionjava.geom.Point2D;
import actionjava.geom.metrics.CurveMetrics;
import actionjava.geom.metrics.ShapeMetrics;
import actionjava.session.RenderProfile;

import com.google.gwt.canvas.dom.client.CanvasGradient;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.canvas.dom.client.CssColor;
import com.google.gwt.canvas.dom.client.FillStrokeStyle;
import com.google.gwt.dom.client.CanvasElement;

/**
 * Path commands add path nodes to the active chain and measure into the bound box. Style commands
 * start a new path when the current one is active, then replace their own chain. Every command
 * marks the drawing and its profile dirty.
 */
class GraphicsImpl extends GraphicsBase {
    /**
     * Digit alphabet for decodePath: a character's index in this string is its 6-bit value. A
     * character not in the string gives -1.
     */
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /**
     * Parameter count per decodePath op: 0 moveTo, 1 lineTo, 2 quadraticCurveTo, 3 bezierCurveTo,
     * 4 closePath.
     */
    private static final int[] PARAM_COUNTS = {2, 2, 4, 6, 0};

    private RenderProfile profile;
    private BoundBox boundBox;
    private ShapeMetrics shapeMetrics;
    private CurveMetrics curveMetrics;

    /** The pen point and the start of its subpath; null until a path begins. */
    private Point2D pen, start;

    /** The styles the next path keeps; a null style has no chain. */
    private FillStrokeStyle fillStyle, strokeStyle;
    /**
     * Held as the canvas's string values. lineCap is null until a stroke style is set, or after
     * clear(), and while it is null beginPath adds no line-settings node.
     */
    private String lineCap, lineJoin;
    private double lineWidth, miterLimit;

    public GraphicsImpl(RenderProfile profile, BoundBox boundBox) {
        initialize(profile, boundBox);
    }

    private void initialize(RenderProfile profile, BoundBox boundBox) {
        this.profile = profile;
        this.boundBox = boundBox;
        this.shapeMetrics = new ShapeMetrics(boundBox);
        // CurveMetrics is built over shapeMetrics, which writes into boundBox, so the three must
        // be created in this order.
        this.curveMetrics = new CurveMetrics(shapeMetrics);
    }

    @Override
    public Graphics clear() {
        super.clear();
        fillStyle = null;
        strokeStyle = null;
        lineCap = null;
        pen = null;
        start = null;
        // Emptying the bound box makes the measured size start again from nothing. Resetting
        // lineCap alone is enough to drop the line-settings node, so the other line fields may
        // keep their old values.
        boundBox.clear();
        profile.setDirty();
        return this;
    }

    /* Path commands */

    public Graphics moveTo(final double x, final double y) {
        // A moveTo measures nothing; it only sets the point that later commands measure from. pen
        // and start share one Point2D.
        pen = start = new Point2D(x, y);
        return addPath(new GraphicInstructionImpl(true) {
            @Override
            public void exec(Context2d ctx) {
                ctx.moveTo(x, y);
            }
        });
    }

    public Graphics lineTo(final double x, final double y) {
        // measureLine measures from the pen to (x, y), and its result becomes the new pen. With no
        // pen yet, getPen starts the subpath at (x, y), so the first line has zero length.
        pen = shapeMetrics.measureLine(getPen(x, y), x, y);
        return addPath(new GraphicInstructionImpl(true) {
            @Override
            public void exec(Context2d ctx) {
                ctx.lineTo(x, y);
            }
        });
    }

    public Graphics arc(final double x, final double y, final double radius, final double startAngle,
            final double endAngle, final boolean anticlockwise) {
        // The canvas draws a line from the pen point to the arc's start.
        Point2D arcStart = new Point2D(x + radius * Math.cos(startAngle), y + radius * Math.sin(startAngle));
        // With no pen, the path starts at the arc's start, so the joining line is empty. The
        // result is dropped because measureArc sets the pen next. For example, moveTo(0,
        // 0).arc(100, 100, 10, 0, ...) measures a line to (110, 100).
        shapeMetrics.measureLine(getPen(arcStart.x, arcStart.y), arcStart);
        pen = curveMetrics.measureArc(new Point2D(x, y), radius, startAngle, endAngle, anticlockwise);
        return addPath(new GraphicInstructionImpl(true) {
            @Override
            public void exec(Context2d ctx) {
                ctx.arc(x, y, radius, startAngle, endAngle, anticlockwise);
            }
        });
    }

    public Graphics arcTo(final double x1, final double y1, final double x2, final double y2,
            final double radius) {
        // With no pen, the path starts at the first control point.
        pen = curveMetrics.measureArcTo(getPen(x1, y1), new Point2D(x1, y1), new Point2D(x2, y2), radius);
        return addPath(new GraphicInstructionImpl(true) {
            @Override
            public void exec(Context2d ctx) {
                ctx.arcTo(x1, y1, x2, y2, radius);
            }
        });
    }

    public Graphics curveTo(double controlX, double controlY, double endX, double endY) {
        // Only one control point is given, so this maps to the quadratic curve, not the cubic.
        return quadraticCurveTo(controlX, controlY, endX, endY);
    }

    public Graphics quadraticCurveTo(final double controlX, final double controlY, final double endX,
            final double endY) {
        pen = curveMetrics.measureQuadraticCurve(getPen(controlX, controlY),
                new Point2D(controlX, controlY), new Point2D(endX, endY));
        return addPath(new GraphicInstructionImpl(true) {
            @Override
            public void exec(Context2d ctx) {
                ctx.quadraticCurveTo(controlX, controlY, endX, endY);
            }
        });
    }

    public Graphics bezierCurveTo(final double control1X, final double control1Y, final double control2X,
            final double control2Y, final double endX, final double endY) {
        pen = curveMetrics.measureCubicCurve(getPen(control1X, control1Y), new Point2D(control1X, control1Y),
                new Point2D(control2X, control2Y), new Point2D(endX, endY));
        return addPath(new GraphicInstructionImpl(true) {
            @Override
            public void exec(Context2d ctx) {
                ctx.bezierCurveTo(control1X, control1Y, control2X, control2Y, endX, endY);
            }
        });
    }

    public Graphics closePath() {
        // The canvas returns to the subpath's start, so the next segment is measured from there.
        // If no path has begun, both stay null.
        pen = start;
        return addPath(new GraphicInstructionImpl(true) {
            @Override
            public void exec(Context2d ctx) {
                ctx.closePath();
            }
        });
    }

    public Graphics rect(final double x, final double y, final double w, final double h) {
        // A canvas rect opens its own subpath, so pen and start both take the point that
        // measureRectangle returns.
        pen = start = shapeMetrics.measureRectangle(x, y, w, h);
        return addPath(new GraphicInstructionImpl(true) {
            @Override
            public void exec(Context2d ctx) {
                ctx.rect(x, y, w, h);
            }
        });
    }

    public Graphics drawRect(double x, double y, double width, double height) {
        return rect(x, y, width, height);
    }

    public Graphics drawRoundRect(double x, double y, double width, double height, double radius) {
        return drawRoundRectComplex(x, y, width, height, radius, radius, radius, radius);
    }

    public Graphics drawRoundRectComplex(double x, double y, double width, double height, double topLeft,
            double topRight, double bottomRight, double bottomLeft) {
        // Each arcTo draws the straight side up to its corner's arc.
        moveTo(x + topLeft, y);
        // Each arcTo heads for a corner and bends towards the next one with that corner's radius.
        // The last one ends back at (x + topLeft, y), where moveTo began. For example,
        // drawRoundRect(0, 0, 200, 60, 12) starts at (12, 0).
        arcTo(x + width, y, x + width, y + height, topRight);
        arcTo(x + width, y + height, x, y + height, bottomRight);
        arcTo(x, y + height, x, y, bottomLeft);
        arcTo(x, y, x + width, y, topLeft);
        return closePath();
    }

    public Graphics drawCircle(double x, double y, double radius) {
        // Moving to the arc's start point first keeps the canvas from drawing a line there from an
        // earlier pen point.
        moveTo(x + radius, y);
        return arc(x, y, radius, 0, Math.PI * 2, false);
    }

    /**
     * Four cubic curves around the center x, y.
     */
    public Graphics drawEllipse(double x, double y, double width, double height) {
        double rx = width / 2, ry = height / 2;
        // kx and ky are how far each control point sits along the tangent from a quarter point.
        // For drawEllipse(100, 100, 60, 30): rx 30 and ry 15, and the path runs (70,100) ->
        // (100,85) -> (130,100) -> (100,115) -> back.
        double kx = rx * 0.5522848, ky = ry * 0.5522848;

        moveTo(x - rx, y);
        bezierCurveTo(x - rx, y - ky, x - kx, y - ry, x, y - ry);
        bezierCurveTo(x + kx, y - ry, x + rx, y - ky, x + rx, y);
        bezierCurveTo(x + rx, y + ky, x + kx, y + ry, x, y + ry);
        return bezierCurveTo(x - kx, y + ry, x - rx, y + ky, x - rx, y);
    }

    /**
     * pointSize 0 gives a regular polygon; between 0 and 1 a star whose inner points lie at
     * radius x (1 - pointSize).
     */
    public Graphics drawPolyStar(double x, double y, double radius, double sides, double pointSize, double angle) {
        double a = Math.toRadians(angle);
        // step is half the angle between two outer points. For 5 sides it is 36 degrees.
        double step = Math.PI / sides;
        double inner = radius * (1 - pointSize);

        moveTo(x + Math.cos(a) * radius, y + Math.sin(a) * radius);
        // Each pass turns two steps: to an inner point, then to the next outer point. Five sides
        // give ten lines, and the last one lands back on the first point, 360 degrees on. sides is
        // a double, so a fractional count gets one more pass.
        for (int i = 0; i < sides; i++) {
            a += step;
            // Only a pointSize of exactly 0 skips the inner points, leaving a polygon with one
            // vertex per side.
            if (pointSize != 0) lineTo(x + Math.cos(a) * inner, y + Math.sin(a) * inner);
            a += step;
            lineTo(x + Math.cos(a) * radius, y + Math.sin(a) * radius);
        }
        return closePath();
    }

    /**
     * Each command is a header digit, then its parameters. The header's top three bits are the
     * operation and its fourth says whether a parameter takes 3 digits or 2. A parameter's first bit
     * is its sign, the rest its size in tenths of a pixel. moveTo's values are absolute; every other
     * value is added to the x (or y) decoded just before it.
     */
    public Graphics decodePath(String data) {
        // pos holds the last x and y decoded, across commands. params holds the current command's
        // absolute values.
        double[] pos = new double[2];
        double[] params = new double[6];
        int i = 0;

        while (i < data.length()) {
            int header = BASE64.indexOf(data.charAt(i++));
            // Example: header value 9 gives op 9 >> 3 = 1 (lineTo). Bit 2 of 9 is 0, so each
            // parameter takes 2 digits.
            int op = header >> 3;
            int digits = ((header >> 2) & 1) + 2;

            for (int p = 0; p < PARAM_COUNTS[op]; p++) {
                int value = 0;
                for (int d = 0; d < digits; d++) {
                    // Digits are read most significant first, 6 bits each: 2 digits give 12 bits,
                    // 3 give 18.
                    value = (value << 6) | BASE64.indexOf(data.charAt(i++));
                }
                // The sign bit is 2048 for 2 digits and 131072 for 3. The size is the lower bits
                // in tenths: digit values 0 and 10 give 10, so 1.0 pixels, or -1.0 with the sign
                // bit set. The largest sizes are 204.7 and 13107.1.
                int signBit = 1 << (digits * 6 - 1);
                double size = (value & (signBit - 1)) / 10.0;
                // p % 2 picks x or y. moveTo adds to 0, giving an absolute value. For example,
                // after moveTo(10, 5), lineTo deltas +2 and -1 give (12, 4). In a curve, each
                // control point or end is relative to the point decoded just before it.
                pos[p % 2] = (op == 0 ? 0 : pos[p % 2]) + ((value & signBit) != 0 ? -size : size);
                params[p] = pos[p % 2];
            }

            // Only op 4 reaches closePath. A larger op has already indexed past the end of
            // PARAM_COUNTS.
            if (op == 0) moveTo(params[0], params[1]);
            else if (op == 1) lineTo(params[0], params[1]);
            else if (op == 2) quadraticCurveTo(params[0], params[1], params[2], params[3]);
            else if (op == 3) bezierCurveTo(params[0], params[1], params[2], params[3], params[4], params[5]);
            else closePath();
        }
        // Each command has already marked the drawing changed, so nothing is left to do here.
        return this;
    }

    /* Style commands */

    public Graphics beginFill() {
        return endFill();
    }

    public Graphics beginFill(String color) {
        // A plain colour goes through setFill with a null matrix, which drops any earlier bitmap
        // fill matrix.
        return setFill(CssColor.make(color), null);
    }

    public Graphics beginLinearGradientFill(String[] colors, Double[] ratios, double x0, double y0, double x1,
            double y1) {
        // The gradient's coordinates are in the drawing's own space. Its stops are added before it
        // becomes the fill.
        return setFill(addColorStops(context2D.createLinearGradient(x0, y0, x1, y1), colors, ratios), null);
    }

    public Graphics beginRadialGradientFill(String[] colors, Double[] ratios, double x0, double y0, double r0,
            double x1, double y1, double r1) {
        return setFill(addColorStops(context2D.createRadialGradient(x0, y0, r0, x1, y1, r1), colors, ratios), null);
    }

    public Graphics beginBitmapFill(CanvasElement image) {
        return beginBitmapFill(image, "repeat");
    }

    public Graphics beginBitmapFill(CanvasElement image, String repetition) {
        return beginBitmapFill(image, repetition, null);
    }

    public Graphics beginBitmapFill(CanvasElement image, String repetition, Matrix2D matrix) {
        // The matrix is kept with the fill. A null matrix clears the one stored before.
        return setFill(context2D.createPattern(image, repetition), matrix);
    }

    public Graphics endFill() {
        return setFill(null, null);
    }

    public Graphics beginStroke() {
        return endStroke();
    }

    public Graphics beginStroke(String color) {
        return setStroke(CssColor.make(color));
    }

    public Graphics beginLinearGradientStroke(String[] colors, Double[] ratios, double x0, double y0, double x1,
            double y1) {
        return setStroke(addColorStops(context2D.createLinearGradient(x0, y0, x1, y1), colors, ratios));
    }

    public Graphics beginRadialGradientStroke(String[] colors, Double[] ratios, double x0, double y0, double r0,
            double x1, double y1, double r1) {
        return setStroke(addColorStops(context2D.createRadialGradient(x0, y0, r0, x1, y1, r1), colors, ratios));
    }

    public Graphics beginBitmapStroke(CanvasElement image) {
        // The same default as the bitmap fill, given here as the enum value.
        return beginBitmapStroke(image, Context2d.Repetition.REPEAT);
    }

    public Graphics beginBitmapStroke(CanvasElement image, Context2d.Repetition repetition) {
        return setStroke(context2D.createPattern(image, repetition));
    }

    public Graphics endStroke() {
        return setStroke(null);
    }

    public Graphics setStrokeStyle(double thickness) {
        // These overloads supply a miter limit of 10 and ignoreScale false. A null cap or join
        // becomes butt or miter in the full overload.
        return setStrokeStyle(thickness, null, null, 10, false);
    }

    public Graphics setStrokeStyle(double thickness, Context2d.LineCap lineCap) {
        return setStrokeStyle(thickness, lineCap, null, 10, false);
    }

    public Graphics setStrokeStyle(double thickness, Context2d.LineCap lineCap, Context2d.LineJoin lineJoin) {
        return setStrokeStyle(thickness, lineCap, lineJoin, 10, false);
    }

    public Graphics setStrokeStyle(double thickness, Context2d.LineCap lineCap, Context2d.LineJoin lineJoin,
            double miterLimit) {
        return setStrokeStyle(thickness, lineCap, lineJoin, miterLimit, false);
    }

    /**
     * Where not given, the canvas defaults: butt caps, miter joins and a miter limit of 10.
     */
    public Graphics setStrokeStyle(double thickness, Context2d.LineCap lineCap, Context2d.LineJoin lineJoin,
            double miterLimit, boolean ignoreScale) {
        // The path is ended before the fields change, so an active path keeps the earlier line
        // settings.
        beginStyle();
        this.lineWidth = thickness;
        this.lineCap = lineCap != null ? lineCap.getValue() : "butt";
        this.lineJoin = lineJoin != null ? lineJoin.getValue() : "miter";
        this.miterLimit = miterLimit;
        setStrokeIgnoreScale(ignoreScale);
        return endStyle();
    }

    /**
     * The nodes of the ending path move into the old chain, so the styles that the next path keeps
     * get fresh nodes here.
     */
    @Override
    protected void beginPath() {
        // The instructions run later, at render time, and the fields may change before then.
        // Copying them into finals freezes the values current when this path began.
        final FillStrokeStyle fill = fillStyle, stroke = strokeStyle;
        final String cap = lineCap, join = lineJoin;
        final double width = lineWidth, limit = miterLimit;

        clearFillInstruction();
        clearStrokeInstruction();
        // The chains are emptied first so they hold only the new nodes. A null style then leaves
        // its chain empty.
        clearStrokeStyleInstruction();

        if (fill != null) addFillInstruction(new GraphicInstructionImpl(false) {
            @Override
            public void exec(Context2d ctx) {
                ctx.setFillStyle(fill);
            }
        });
        if (stroke != null) addStrokeInstruction(new GraphicInstructionImpl(false) {
            @Override
            public void exec(Context2d ctx) {
                ctx.setStrokeStyle(stroke);
            }
        });
        // setStrokeStyle always sets a non-null cap, so this node exists from the first stroke
        // style until clear().
        if (cap != null) addStrokeStyleInstruction(new GraphicInstructionImpl(false) {
            @Override
            public void exec(Context2d ctx) {
                ctx.setLineWidth(width);
                ctx.setLineCap(cap);
                ctx.setLineJoin(join);
                ctx.setMiterLimit(limit);
            }
        });
    }

    private Graphics setFill(FillStrokeStyle style, Matrix2D matrix) {
        beginStyle();
        fillStyle = style;
        // Clearing keeps a later colour or gradient fill from inheriting a bitmap's matrix.
        if (matrix != null) setFillMatrix(matrix);
        else clearFillMatrix();
        return endStyle();
    }

    private Graphics setStroke(FillStrokeStyle style) {
        beginStyle();
        strokeStyle = style;
        return endStyle();
    }

    private CanvasGradient addColorStops(CanvasGradient gradient, String[] colors, Double[] ratios) {
        // ratios is read in parallel with colors and must be at least as long. A null ratio throws
        // NullPointerException when it is unboxed.
        for (int i = 0; i < colors.length; i++) {
            gradient.addColorStop(ratios[i], colors[i]);
        }
        return gradient;
    }

    /** An active path keeps the styles it had; the new ones apply from the next path on. */
    private void beginStyle() {
        if (getActive()) newPath();
    }

    private Graphics endStyle() {
        // beginPath rebuilds all three style chains from the fields, not only the one that
        // changed.
        beginPath();
        return setChanged();
    }

    private Graphics addPath(GraphicInstructionImpl inst) {
        addActiveInstruction(inst);
        // Once the path is active, the next style command ends it first through beginStyle.
        setActive();
        return setChanged();
    }

    private Graphics setChanged() {
        setDirty();
        // Both the drawing and its render profile are marked dirty. The result returns this for
        // chaining.
        profile.setDirty();
        return this;
    }

    /**
     * Where no path has begun, the canvas starts one at the given point.
     */
    private Point2D getPen(double x, double y) {
        // pen and start become the same object, as in moveTo.
        if (pen == null) pen = start = new Point2D(x, y);
        return pen;
    }
}
