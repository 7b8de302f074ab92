package actionjava.geom.shape;

import actionjava.geom.Point2D;

/**
 * radiusX and radiusY are independent. The single-radius constructors and setEllipse set both to
 * the same value, which gives a circle.
 */
public class Ellipse2D {

	public double x = 0.0;
	public double y = 0.0;
	public double radiusX = 0.0;
	public double radiusY = 0.0;

	/** Constructs a new Ellipse2D with default x,y point set to
	 *  double zero (0.0, 0.0) and sets both of the X and Y parameters
	 *  to 0.0;
	 **/
	public Ellipse2D () {
		this.initialize(0.0, 0.0, 0.0, 0.0);
	}

	/** Constructs a new Ellipse2D with default x,y point set to
	 *  double zero (0.0, 0.0) and sets X and Y minor/major parameters
	 **/
	public Ellipse2D (double rX, double rY) {
		this.initialize(0.0, 0.0, rX, rY);
	}
	
	/** Constructs a new Ellipse2D and set its focus to the point parameter
	 * and sets both of the X and Y parameters to the single double radius
	 **/
	public Ellipse2D (Point2D point, double r) {
		// The point must be non-null, because its x and y are read directly.
		this.initialize(point.x, point.y, r, r);
	}

	/** Constructs a new Ellipse2D and set its focus to the x and y
	 * double parameters and sets both of the X and Y radius 
	 * parameters to the single double radius
	 **/
	public Ellipse2D (double x, double y, double r) {
		this.initialize(x, y, r, r);
	}

	/** 
	 * Constructs a new Ellipse2D and set its focus to the point parameter
	 * and sets the X and Y radius parameters
	 **/
	public Ellipse2D(Point2D point, double rX, double rY){
		this.initialize(point.x, point.y, rX, rY);
	}

	/** 
	 * Constructs a new Ellipse2D with a focus at the x,y parameters
	 * and takes in a X and Y radius parameters
	 **/
	public Ellipse2D (double x, double y, double rX, double rY) {
		this.initialize(x, y, rX, rY);
	}
	
	/**
	 * Every constructor goes through setEllipse, so all four fields are assigned in one place.
	 */
	private void initialize(double x, double y, double rX, double rY) {
		this.setEllipse(x, y, rX, rY);
	}
	
	/**
	 * The one radius is used for both radiusX and radiusY.
	 */
	public void setEllipse(Point2D pt, double r) {
		this.setEllipse(pt.x, pt.y, r, r);
	}
	
	public void setEllipse(Point2D pt, double rX, double rY) {
		this.setEllipse(pt.x, pt.y, rX, rY);
	}
	
	public void setEllipse(double x, double y, double rX, double rY) {
		this.x = x;
		this.y = y;
		this.radiusX = rX;
		this.radiusY = rY;
	}
	
	/**
	 * Copies the variable data from the parameter Ellipse2D into this Ellipse2D
	 **/
	public Ellipse2D copy(Ellipse2D ellipse) {
		this.setEllipse(ellipse.x, ellipse.y, ellipse.radiusX, ellipse.radiusY);
		return this;
	}

	/** 
	 * @return a new Ellipse2D with the same public variable parameters
	 * as this instance.
	 **/
	public Ellipse2D clone() {
		return new Ellipse2D(this.x, this.y, this.radiusX, this.radiusY);
	}
	
	/** Clones the variable data from this Ellipse2D into the parameter
	 * Ellipse2D instance
	 **/
	public Ellipse2D cloneProps(Ellipse2D ellipse) {
		ellipse.x = this.x;
		ellipse.y = this.y;
		ellipse.radiusX = this.radiusX;
		ellipse.radiusY = this.radiusY;
		return ellipse;
	}
	
	@Override
	public String toString() {
		return ("Ellipse2D [x: " + this.x + ", y: " + this.y + ", radiusX: " + this.radiusX + ", radiusY: " + this.radiusY + "]");
	}
	
	/**
	 * Returns a new Point2D on every call, so edits to it do not reach the ellipse.
	 */
	public Point2D getPoint() {
		return new Point2D(this.x, this.y);
	}
	
	public void setPoint(Point2D pt) {
		this.x = pt.x;
		this.y = pt.y;
	}
}
