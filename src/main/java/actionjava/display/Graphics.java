package actionjava.display;

import actionjava.geom.Matrix2D;

import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.dom.client.CanvasElement;

/**
 * Graphics API Interface allows svg drawing functions on canvas.
 */
public interface Graphics {

	/**
	 * Turns the queued drawing calls into a chain of GraphicInstruction, walked with hasNext and
	 * getNext. The other methods return a Graphics so calls can be chained.
	 */
	public abstract GraphicInstruction prepareRender();

	/** @return true if there are no paths to draw */
	public boolean isEmpty();

	/** clears all graphics paths */
	public Graphics clear();

	/** Close the contour with a line */
	public Graphics closePath();

	/**
	 *	Starts drawing by setting the drawing cursor. Creates a compiled path that will be stroked or
	 *  filled when that method is called.
	 * @param x the x position to move used as a beginning of the path.
	 * @param y the y position to move used as a beginning of the path.
	 */
	public Graphics moveTo(double x, double y);

	/**
	 *	Adds a path segment that goes from the last point in the contour to the x,y location.
	 * @param x the x position of the point to draw a line to.
	 * @param y the y position of the point to draw a line to.
	 */
	public Graphics lineTo(double x, double y);

	/**
	 *	Adds a path segment that creates an arc from x1,y1 to x2,y2, with the specified radius, in the specified direction.
	 * @param x1 the x position of the point to draw the arc to.
	 * @param y1 the y position of the point to draw the arc to.
	 * @param x2 The x position of the point to draw the arc to.
	 * @param y2 The y position of the point to draw the arc to.
	 * @param radius The radius in logical pixels.
	 */
	public Graphics arcTo(double x1, double y1, double x2, double y2, double radius);

	/**
	 * 	Draws a circular arc by adding a path segment to the compiled path. An example would be a circle
	 * @param x the x position of the center of the arc to draw.
	 * @param y the y position of the center of the arc to draw.
	 * @param radius The radius in logical pixels.
	 * @param startAngle The angle to start the arc from in radians.
	 * @param endAngle The angle to end the arc in radians.
	 * @param anticlockwise if true the arc is drawn in a counterclockwise direction
	 * 			otherwise it is drawn in clockwise direction.
	 */
	public Graphics arc(double x, double y, double radius, double startAngle, double endAngle, boolean anticlockwise);

	/**
	 *	Draws a quadratic bezier curve by adding a path segment to the compiled path. An example would be a
	 *  rounded corner of a square indicated by smoothn.
	 * @param controlX The x coordinate of the control point of the Bezier curve to draw the curve to.
	 * @param controlY The y coordinate of the control point of the Bezier curve to draw the curve to.
	 * @param endX The x coordinate of the end point of the Bezier curve to draw the curve to.
	 * @param endY The y coordinate of the end point of the Bezier curve to draw the curve to.
	 */
	public Graphics curveTo(double controlX, double controlY, double endX, double endY);

	/**
	 *	Alias for curveTo(controlX, controlY, endX, endY).
	 * @param controlX The x coordinate of the control point of the Bezier curve to draw the curve to.
	 * @param controlY The y coordinate of the control point of the Bezier curve to draw the curve to.
	 * @param endX The x coordinate of the end point of the Bezier curve to draw the curve to.
	 * @param endY The y coordinate of the end point of the Bezier curve to draw the curve to.
	 */
	public Graphics quadraticCurveTo(double controlX, double controlY, double endX, double endY);

	/**
	 *	Draws a cubic bezier curve by adding a path segment to the compiled path. An example would be a
	 *          smooth letter S
	 * @param control1X The x coordinate of the control point of the Bezier curve to draw the curve to.
	 * @param control1Y The y coordinate of the control point of the Bezier curve to draw the curve to.
	 * @param control2X The x coordinate of the second control point of the Bezier curve to draw the curve to.
	 * @param control2Y The y coordinate of the second control point of the Bezier curve to draw the curve to.
	 * @param endX The x coordinate of the end point of the Bezier curve to draw the curve to.
	 * @param endY The y coordinate of the end point of the Bezier curve to draw the curve to.
	 */
	public Graphics bezierCurveTo(double control1X, double control1Y, double control2X, double control2Y, double endX, double endY);

	/**
	 * Draws a rectangle path by adding a path segment to the compiled path.
	 * @param x The x position of the upper left corner of the rectangle to draw.
	 * @param y The y position of the upper left corner of the rectangle to draw.
	 * @param w The width in logical pixels of the rectangle to draw.
	 * @param h The height in logical pixels of the rectangle to draw.
	 */
	public Graphics rect(double x, double y, double w, double h);

	/**
	 * Draws a rectangle fill with the specified point for the upper-left corner of the rectangle
	 * (the supplied point is relative to the local coordinates of the <Graphics> instance), and the rectangle has the
	 * specified width and height. The drawing instruction is saved to the command queue of this Graphics object.
	 * @param x numbers: The x position of the upper left corner of the rectangle to draw.
	 * @param y numbers: The y position of the upper left corner of the rectangle to draw.
	 * @param width numbers: The width in logical pixels of the rectangle to draw.
	 * @param height numbers: The height in logical pixels of the rectangle to draw.
	 */
	public Graphics drawRect(double x, double y, double width, double height);

	/**
	 * Draws a rounded rectangle path whose corners all take the one radius, in logical pixels.
	 */
	public Graphics drawRoundRect(double x, double y, double width, double height, double radius);

	/**
	 * Draws a rounded rectangle path by adding a path segment to the compiled path.
	 * @param x The x coordinate of the upper-left corner of the rounded rectangle to draw.
	 * @param y The y coordinate of the upper-left corner of the rounded rectangle to draw.
	 * @param width The width in logical pixels of the rounded rectangle to draw.
	 * @param height The height in logical pixels of the rounded rectangle to draw.
	 * @param topLeft The radius in logical pixels of the upper-left corner of the rounded rectangle to draw.
	 * @param topRight The radius in logical pixels of the upper-right corner of the rounded rectangle to draw.
	 * @param bottomRight The radius in logical pixels of the bottom-right corner of the rounded rectangle to draw.
	 * @param bottomLeft The radius in logical pixels of the lower-left corner of the rounded rectangle to draw.
	 */
	public Graphics drawRoundRectComplex(double x, double y, double width, double height, double topLeft, double topRight, double bottomRight, double bottomLeft);

	/**
	 * Draws a circle path by adding a path segment to the compiled path, at the specified point with the
	 * specified radius and with the supplied properties. The drawing instruction is saved to the command
	 * queue of this Graphics object, which when executed, creates the path.
	 * @param x The x coordinate of the center of the circle to draw.
	 * @param y The y coordinate of the center of the circle path to draw.
	 * @param radius The radius in logical pixels of the circle path to draw.
	 */
	public Graphics drawCircle(double x, double y, double radius);

	/**
	 * Draws an ellipse path by adding a path segment to the compiled path given the input center coordinates and height and width.
	 * @param x The center x position of the ellipse to draw.
	 * @param y The center y position of the ellipse to draw.
	 * @param width The width in logical pixels of the ellipse to draw.
	 * @param height The height in logical pixels of the ellipse to draw.
	 */
	public Graphics drawEllipse(double x, double y, double width, double height);

	/**
	 * Draws a polygon path by adding a path segment to the compiled path calculated given the regX, regY and sides parameters must be big enough that extrusions don't intersect).
	 * @param x The center x position of the polygon path to draw.
	 * @param y The center y position of the polygon path to draw.
	 * @param radius The radius in logical pixels of the polygon path to draw.
	 * @param sides The number of sides in the polygon path to draw.
	 * @param pointSize The depth or pointiness of the points in the polygon to draw (between 0 and 1, smaller numbers will have pointier points.
	 * @param angle The angle of rotation in degrees (so you can align a side with the x axis for example).
	 */
	public Graphics drawPolyStar(double x, double y, double radius, double sides, double pointSize, double angle);

	/** Begin stroke path */
	public Graphics beginStroke();

	/**
	 * Starts a stroke with the specified color and adds the instruction and style to the queue.
	 * This method differs from the standard Canvas stroke() method in that the color value is stored on the Graphics
	 * instance so it will persist if the path is edited later. This method adds the stroke to the queue each time it
	 * is called. The same stroke can be applied to multiple paths and edits to the stroke will be reflected in all paths
	 * that share it.
	 * @param color The color of the stroke to apply and add to the queue in hexadecimal notation i.e. #FFAA03,
	 * 			avoid using named colors i.e. 'chocolate'.
	 */
	public Graphics beginStroke(String color);

	/**
	 * Starts a stroke with a linear gradient along the line from x0,y0 to x1,y1. colors[i] pairs
	 * with ratios[i] as one color stop.
	 */
	public Graphics beginLinearGradientStroke(String[] colors, Double[] ratios, double x0, double y0, double x1, double y1);

	/**
	 * Starts a stroke with a radial gradient between the circle at x0,y0 with radius r0 and the
	 * circle at x1,y1 with radius r1. colors and ratios pair by index.
	 */
	public Graphics beginRadialGradientStroke(String[] colors, Double[] ratios, double x0, double y0, double r0, double x1, double y1, double r1);

	/**
	 * Starts a stroke painted with the given canvas image as a pattern.
	 */
	public Graphics beginBitmapStroke(CanvasElement image);

	/**
	 * As above, with the repetition chosen from Context2d.Repetition.
	 */
	public Graphics beginBitmapStroke(CanvasElement image, Context2d.Repetition repetition);

	/**
	 * Ends the current stroke.
	 */
	public Graphics endStroke();

	/**
	 * Sets the line width for later strokes. The longer overloads add cap, join, miter limit and
	 * ignoreScale, in that order.
	 */
	public Graphics setStrokeStyle(double thickness);

	public Graphics setStrokeStyle(double thickness, Context2d.LineCap lineCap);

	public Graphics setStrokeStyle(double thickness, Context2d.LineCap lineCap, Context2d.LineJoin lineJoin);

	public Graphics setStrokeStyle(double thickness, Context2d.LineCap lineCap, Context2d.LineJoin lineJoin, double miterLimit);

	public Graphics setStrokeStyle(double thickness, Context2d.LineCap lineCap, Context2d.LineJoin lineJoin, double miterLimit, boolean ignoreScale);

	/**
	 * Begins a fill with no color given. beginFill(String) takes the color.
	 */
	public Graphics beginFill();

	/**
	 * Starts a fill with the given color. Hexadecimal values like #FFAA03 match the form
	 * documented for beginStroke.
	 */
	public Graphics beginFill(String color);

	/**
	 * Linear gradient fill from x0,y0 to x1,y1. colors and ratios pair by index, one stop each.
	 */
	public Graphics beginLinearGradientFill(String[] colors, Double[] ratios, double x0, double y0, double x1, double y1);

	/**
	 * Radial gradient fill between two circles, (x0, y0, r0) and (x1, y1, r1). colors and ratios
	 * pair by index.
	 */
	public Graphics beginRadialGradientFill(String[] colors, Double[] ratios, double x0, double y0, double r0, double x1, double y1, double r1);

	/**
	 * Fills with the canvas image as a pattern.
	 */
	public Graphics beginBitmapFill(CanvasElement image);

	/**
	 * Here repetition is a String, unlike the Context2d.Repetition taken by beginBitmapStroke.
	 */
	public Graphics beginBitmapFill(CanvasElement image, String repetition);

	/**
	 * matrix transforms the bitmap pattern.
	 */
	public Graphics beginBitmapFill(CanvasElement image, String repetition, Matrix2D matrix);

	/**
	 * Ends the current fill.
	 */
	public Graphics endFill();

	/**
	 * Adds the path instructions encoded in data.
	 */
	public Graphics decodePath(String data);

}
