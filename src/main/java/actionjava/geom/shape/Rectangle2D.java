/*
 * Holds a mutable axis-aligned rectangle as a corner point (x, y) plus width and height, exposed
 * both as public fields and through getters and setters. Every constructor goes through initialize
 * to setRectangle, the one method that writes all four fields. setRectangle, setPoint and
 * setDimensions return this, so calls can be chained. getPoint, getPoint2 and getDimensions build
 * new objects from the fields, so changing what they return leaves the rectangle unchanged.
 */
package actionjava.geom.shape;

import actionjava.geom.Dimension2D;
import actionjava.geom.Point2D;

public class Rectangle2D {
	public double x = 0.0;
	public double y = 0.0;
	public double width = 0.0;
	public double height = 0.0;

	public Rectangle2D() {
		this.initialize(0.0, 0.0, 0.0, 0.0);
	}

	public Rectangle2D(double x, double y) {
		this.initialize(x, y, 0.0, 0.0);
	}	
	
	public Rectangle2D(double x, double y, double w, double h) {
		this.initialize(x, y, w, h);
	}
	
	public Rectangle2D(Point2D pt){
		this.initialize(pt.x, pt.y, 0.0, 0.0);
	}
	
	public Rectangle2D(Dimension2D dim){
		this.initialize(0.0, 0.0, dim.width, dim.height);
	}
	
	public Rectangle2D(Point2D pt, Dimension2D dim){
		this.initialize(pt.x, pt.y, dim.width, dim.height);
	}
	
	/**
	 * Accepts two opposite corners in any order: pt1 (5, 2) and pt2 (1, 8) give x 1, y 2, width 4,
	 * height 6, so width and height are never negative here.
	 */
	public Rectangle2D(Point2D pt1, Point2D pt2){
		double rectX = (pt1.x < pt2.x) 
				? pt1.x : pt2.x;
		double rectY = (pt1.y < pt2.y) 
				? pt1.y : pt2.y;
		double rectW = Math.abs(pt2.x - pt1.x);
		double rectH = Math.abs(pt2.y - pt1.y);
		this.initialize(rectX, rectY, rectW, rectH);
	}
	
	private void initialize(double x, double y, double w, double h) {
		this.setRectangle(x, y, w, h);
	}
	
	public Rectangle2D setRectangle(double x, double y, double w, double h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
        return this;
	}

	public Rectangle2D setPoint(Point2D pt) {
		this.x = pt.x;
		this.y = pt.y;
        return this;
	}

	public Rectangle2D setDimensions(Dimension2D dim){
		this.width = dim.width;
		this.height = dim.height;
        return this;
	}

	public Point2D getPoint() {
		return new Point2D(this.x, this.y);
	}

	public Point2D getPoint2() {
		// Opposite corner, found by adding the size to the stored corner: for x 1, y 2, width 4,
		// height 6 this gives (5, 8).
		return new Point2D(this.x + this.width, this.y + this.height);
	}

	public Dimension2D getDimensions() {
		return new Dimension2D(this.width, this.height);
	}
	
	/** Copies the variable data from the parameter Rectangle2D into this Rectangle2D
	 **/
	public Rectangle2D copy(Rectangle2D rect) {
        // Pulls the argument's values into this rectangle and returns this, because setRectangle
        // returns its own instance.
        return this.setRectangle(rect.x, rect.y, rect.width, rect.height);
	}

	/** 
	 * @return a new Rectangle2D with the same public variable parameters
	 * as this instance.
	 **/
	public Rectangle2D clone() {
		return new Rectangle2D(this.x, this.y, this.width, this.height);
	}
	
	/** Clones the variable data from this Rectangle2D into the parameter
	 * Rectangle2D instance
	 **/
	public Rectangle2D cloneProps(Rectangle2D rect) {
		// Pushes this rectangle's values into the argument, the reverse of copy, and returns the
		// argument rather than this.
		rect.x = this.x;
		rect.y = this.y;
		rect.width = this.width;
		rect.height = this.height;
		return rect;
	}

	@Override
	public String toString() {
		return ("Rectangle2D [x: " + this.x + ", y: " + this.y + ", width: " + this.width + ", height: " + this.height + "]");
	}
    
    public double getX() {
        return x;
    }
    
    public void setX(double x) {
        this.x = x;
    }
    
    public double getY() {
        return y;
    }
    
    public void setY(double y) {
        this.y = y;
    }
    
    public double getWidth() {
        return width;
    }
    
    public void setWidth(double width) {
        this.width = width;
    }
    
    public double getHeight() {
        return height;
    }
    
    public void setHeight(double height) {
        this.height = height;
    }
}
