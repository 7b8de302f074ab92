/*
 * Keeps a per-profile switch for cached drawing and two dirty flags: one for the profile itself
 * and one for its container. Marking cascades upward, since setDirty also sets the container flag,
 * and setContainerDirty calls the subclass's setParentDirty. Each clean method resets only its own
 * flag. Enabling the cache creates a 1x1 offscreen canvas and marks the profile dirty, and
 * disabling it drops the canvas and its context.
 */
package actionjava.session;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.dom.client.CanvasElement;

abstract class CacheProfile extends AbstractProfile {  
	
	private boolean dirty;
	private boolean containerDirty;
	private boolean cacheEnabled;
	
	private CanvasElement cacheCanvas;
	private Context2d cacheContext;
	
	public CacheProfile (long id) {
		super(id);
		this.initialize();
	}
	
	private void initialize () {
		this.dirty = false;
		this.containerDirty = false;
		this.cacheEnabled = false;
	}
	
	public boolean isCached () {
		return this.cacheEnabled;
	}
	
	public void enableCache () {
		// The guard stops repeated enable calls from replacing an existing canvas.
		if (!this.cacheEnabled) {
			this.cacheEnabled = true;
			this.createCacheCanvas();
			this.setDirty();
		}
	}
	
	public void disableCache () {
		if (this.cacheEnabled) {
			this.cacheEnabled = false;
			this.cacheCanvas = null;
			this.cacheContext = null;
		}
	}
	
	public CanvasElement getCacheCanvas () {
		return this.cacheCanvas;
	}
	
	public Context2d getContext2D () {
		// Reads cacheCanvas directly, so call it only while the cache is enabled and a canvas was
		// created.
		return cacheCanvas.getContext2d();
	}
	
	private void createCacheCanvas () {
		Canvas canvas = Canvas.createIfSupported();
		// createIfSupported gives null where canvas is unavailable, and then cacheCanvas stays
		// null even though the cache counts as enabled.
		if (canvas != null) {
			canvas.setWidth("1px");
			canvas.setHeight("1px");
			canvas.setCoordinateSpaceWidth(1);
			canvas.setCoordinateSpaceHeight(1);
			this.cacheCanvas = canvas.getCanvasElement();
			cacheContext = cacheCanvas.getContext2d();
		}
	}
	
	public boolean isDirty () {
		return this.dirty;
	}
	
	public void setDirty () {
		this.dirty = true;
		this.setContainerDirty();
	}
	
	public void setClean () {
		this.dirty = false;
	}
	
	public boolean isContainerDirty () {
		return this.containerDirty;
	}
	
	public void setContainerDirty () {
		this.containerDirty = true;
		this.setParentDirty();
	}
	
	public void setContainerClean () {
		this.containerDirty = false;
	}
	
	public abstract void setParentDirty ();
	
}
