/*
 * Grows a BoundBox2D to enclose measured coordinates: each value is compared with the current min
 * and max and can only widen them. Points, spans, rectangles and other boxes all reduce to
 * measureX and measureY calls. setParentCorrupt is an empty hook for subclasses to override. It
 * fires on every clear, and whenever a bound changes while all four bounds are set.
 */
package actionjava.geom.metrics;

import actionjava.geom.BoundBox2D;
import actionjava.geom.Point2D;
import actionjava.geom.shape.Rectangle2D;

public class BoundsMetrics{		
	
	private BoundBox2D boundBox;
	
	public BoundsMetrics() {
		initialize(new BoundBox2D());
	}
	
	public BoundsMetrics(BoundBox2D boundBox) {
		initialize(boundBox);
	}

	private void initialize(BoundBox2D boundBox){
		this.boundBox = boundBox;
	}
	
	/**
	 * isInitialized is checked after the update, so the call that sets the last of the four bounds
	 * also triggers the notification.
	 */
	public void evaluateMinX(double x) {
		if(x < boundBox.getMinX()) {
			boundBox.setMinX(x);
			if(isInitialized()) setParentCorrupt();		
		}
		
	}
	
	public void evaluateMinY(double y) {
		if(y < boundBox.getMinY()) {
			boundBox.setMinY(y);
			if(isInitialized()) setParentCorrupt();	
		}
	}

	public void evaluateMaxX(double x) {
		if(x > boundBox.getMaxX()) {
			boundBox.setMaxX(x);
			if(isInitialized()) setParentCorrupt();
		}
	}

	public void evaluateMaxY(double y) {
		if(y > boundBox.getMaxY()) {
			boundBox.setMaxY(y);
			if(isInitialized()) setParentCorrupt();
		}
	}

	public void measureX(double x) {
		evaluateMinX(x);
		evaluateMaxX(x);
	}

	public void measureY(double y) {
		evaluateMinY(y);
		evaluateMaxY(y);
	}

	/**
	 * Both ends of the span are measured, so a negative width still works: x 10 with w -4 records
	 * 6 and 10.
	 */
	public void measureHorizontal(double x, double w) {
		measureX(x);
		measureX(x + w);
	}

	public void measureVertical(double y, double h) {
		measureY(y);
		measureY(y + h);
	}

	public void measurePoint(double x, double y) {
		measureX(x);
		measureY(y);
	}
	
	public void measurePoint(Point2D p1) {
	    measurePoint(p1.x, p1.y);
	}
	
	public void measureRect(Rectangle2D rect) {
		if(rect != null) {
			measureHorizontal(rect.x, rect.width);
			measureVertical(rect.y, rect.height);
		}
	}
	
	/**
	 * Rebuilds each span from the other box's min and its width, so that both its min and its max
	 * are measured.
	 */
	public void measureBounds(BoundBox2D bounds) {
		if(bounds != null) {
			measureHorizontal(bounds.getMinX(), bounds.getWidth());
			measureVertical(bounds.getMinY(), bounds.getHeight());
		}
	}
	
	public void clear() {
		boundBox.clear();
		setParentCorrupt();
	}
	
	//override this method to handle parent notification when the metrics has changed the measurements.
	public void setParentCorrupt() {}; 	
	
	public boolean isInitialized() {
		return boundBox.isInitialized();
	}
	
	//-- GETTERS --//
	
	public double getMinX() {
		return boundBox.getMinX();
	}

	public double getMinY() {
		return boundBox.getMinY();
	}

	public double getMaxX() {
		return boundBox.getMaxX();
	}

	public double getMaxY() {
		return boundBox.getMaxY();
	}

	public Rectangle2D getBounds() {
		return boundBox.getBounds();
	}

}
