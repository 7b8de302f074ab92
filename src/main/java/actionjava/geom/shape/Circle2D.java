package actionjava.geom.shape;

import actionjava.geom.Point2D;

/**
 * Public mutable fields: x and y are the point given at construction. The radius is stored as
 * given, with no check, so zero or negative values are kept.
 */
public class Circle2D {

	public double x = 0.0;
	public double y = 0.0;
	public double radius = 0.0;

	/** Constructs a new Circle2D and set its focus to the point parameter **/
	public Circle2D (Point2D point, double radius) {
		// The point must be non-null, because its x and y are read directly.
		this.initialize(point.x, point.y, radius);
	}

	/** Constructs a new Circle2D and set its focus to the x and y
	 * double parameters
	 **/
	public Circle2D (double x, double y, double radius) {
		this.initialize(x, y, radius);
	}
	
	/** Constructs a new Circle2D with default x,y point set to
	 *  double zero (0.0, 0.0)
	 **/
	public Circle2D (double r) {
		this.initialize(0.0, 0.0, r);
	}
	
	private void initialize(double x, double y, double r) {
		this.setCircle(x, y, r);
	}
	
	/** Sets the Circle2D's focus point to the coordinates of the point
	 * and sets the radius to the one provided.
	 **/
	public void setCircle(Point2D pt, double r) {
		this.setCircle(pt.x, pt.y, r);
	}
	
	public void setCircle(double x, double y, double r) {
		this.x = x;
		this.y = y;
		this.radius = r;
	}
	
	/**
	 * This writes the argument's values into this circle and returns this. cloneProps goes the
	 * other way.
	 */
	public Circle2D copy(Circle2D circle) {
		this.setCircle(circle.x, circle.y, circle.radius);
		return this;
	}
	
	public Circle2D clone() {
		return new Circle2D(this.x, this.y, this.radius);
	}
	
	/**
	 * This writes this circle's values into the argument and returns the argument, not this.
	 */
	public Circle2D cloneProps(Circle2D circle) {
		circle.x = this.x;
		circle.y = this.y;
		circle.radius = this.radius;
		return circle;
	}
	
	@Override
	public String toString() {
		return ("Circle2D [x: " + this.x + ", y: " + this.y + ", radius: " + this.radius +"]");
	}
	
	/**
	 * Returns a new Point2D on every call, so changing it does not move the circle.
	 */
	public Point2D getPoint() {
		return new Point2D(this.x, this.y);
	}
	
	public void setPoint(Point2D pt) {
		this.x = pt.x;
		this.y = pt.y;
	}
	
	public double getX() {
		return this.x;
	}
	
	public void setX(double x) {
		this.x = x;
	}
	
	public double getY() {
		return this.y;
	}
	
	public void setY(double y) {
		this.y = y;
	}
	
	public double getRadius() {
		return this.radius;
	}
	
	public void setRadius(double r) {
		this.radius = r;
	}
	
}
