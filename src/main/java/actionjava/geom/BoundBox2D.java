/*
 * Tracks an axis-aligned box as min/max x and y, starting inverted at plus and minus
 * Double.MAX_VALUE so that the first value measured replaces each bound. Each setter flags its own
 * bound, and isInitialized latches true once all four are set until clear resets everything.
 * Width, height, dimension and bounds are recomputed from the four values on every call.
 */
package actionjava.geom;

import actionjava.geom.shape.Rectangle2D;

public class BoundBox2D {
	private double 	x1, y1, x2, y2;
	
	private boolean initX1, initY1, initX2, initY2, initialized;
	
	public BoundBox2D() {
		initialize();
	}

	private void initialize() {
		clear();
	}

	public boolean isInitialized() {
		if(initialized) 
			return true;
		
		else if(initX1 && initX2
		&& 		initY1 && initY2) {
			
			initialized = true;
		}
		return initialized;
	}
	
	public void clear() {
		x1 = Double.MAX_VALUE;
		y1 = Double.MAX_VALUE;
		x2 = -Double.MAX_VALUE;
		y2 = -Double.MAX_VALUE;
		
		initialized = false;
		initX1 = false;
		initY1 = false;
		initX2 = false;
		initY2 = false;
	}

	public double getMinX() {
		return x1;
	}

	public double getMinY() {
		return y1;
	}

	public double getMaxX() {
		return x2;
	}

	public double getMaxY() {
		return y2;
	}

	public Point2D getMinPoint() {
		return new Point2D(x1, y1);
	}

	public Point2D getMaxPoint() {
		return new Point2D(x2, y2);
	}
	
	public double getWidth() {
		return x2 - x1;
	}

	public double getHeight() {
		return y2 - y1;
	}
	
	public Dimension2D getDimension() {
		double w = getWidth();
		double h = getHeight();
		
		// A width or height above 5000 gives a zero-size dimension: min x 0 and max x 6000 yield 0
		// by 0.
		if(w > 5000.0 || h > 5000.0) {
			w = 0.0;
			h = 0.0;
		}
		return new Dimension2D(w, h);
	}
	
	public Rectangle2D getBounds() {
		return new Rectangle2D(getMinPoint(), getDimension());
	}
	
	public void setMinX(double x) {
		x1 = x;
		initX1 = true;
	}

	public void setMinY(double y) {
		y1 = y;
		initY1 = true;
	}

	public void setMaxX(double x) {
		x2 = x;
		initX2 = true;
	}

	public void setMaxY(double y) {
		y2 = y;
		initY2 = true;
	}

}
