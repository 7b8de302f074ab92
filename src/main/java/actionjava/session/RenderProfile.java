/*
 * Ties a display object to its bounding-box container and to its parent's profile, which is looked
 * up by id in the shared RenderSession. The profiles form a tree that mirrors the display tree.
 * Construction wraps the target's transform in a BoundBoxContainer and, for drawable targets,
 * injects the target as a component. setParent keeps the box tree in step with the parent link.
 * Dirty marks climb parent by parent until they reach a container that is already dirty, or a
 * root.
 */
package actionjava.session;

import actionjava.display.DisplayObject;
import actionjava.display.DisplayObjectContainer;
import actionjava.display.DrawableObject;
import actionjava.display.bounds.BoundBoxContainer;
import actionjava.geom.shape.Rectangle2D;

public class RenderProfile extends CacheProfile {

	/**
	 * One session shared by all profiles, set when the class loads.
	 */
	private static RenderSession session = RenderSession.getInstance();
	private DisplayObject target;
	
	private BoundBoxContainer boundBox;
	private RenderProfile parent;

	public RenderProfile (long id, DisplayObject target) {
		super(id);
		this.initialize(target);
	}
	
	private void initialize (DisplayObject target) {
		this.target = target;
		this.parent = null;
		this.boundBox = new BoundBoxContainer(target.getTransform());
		if (target instanceof DrawableObject) {
			this.boundBox.injectComponent((DrawableObject) target, this);
		}		
	}

	public DisplayObject getTarget () {
		return this.target;
	}
	
	public Rectangle2D getBounds () {
		return this.boundBox.getBounds();
	}
	
	public Rectangle2D getTransformedBounds () {
		return this.boundBox.getTransformedBounds();
	}
	
	public Rectangle2D getGraphicsBounds () {
		return this.boundBox.getComponentBounds();
	}
	
	public boolean isTransformCorrupt () {
		return this.boundBox.isTransformCorrupt();
	}
	
	public void setTransformCorrupt () {
		this.boundBox.setTransformCorrupt();
		this.setParentDirty();
	}
	
	public long getParentId () {
		if (parent != null) {
			return this.parent.getId();
		}
		// Session ids start at 1, so -1 cannot be mistaken for a real profile.
		return -1;
	}
	
	public boolean isParentDirty () {
		if (parent != null) {
			return this.parent.isContainerDirty();
		}
		// A root reports its parent as dirty, so upward marking treats it as already done.
		return true;
	}
	
	@Override
	public void setParentDirty () {
		// Climbing stops at a parent whose container is already dirty. With A under B under C and
		// all clean, A's mark sets B, then C, and stops at C because C has no parent.
		if (this.parent != null && !this.isParentDirty()) {
			this.parent.setContainerDirty();
		}
	}

	public DisplayObjectContainer getParent () {
		if (this.parent != null) {
			// The parent profile was looked up by a container's id in setParent, which is why its
			// target can be cast back to that type.
			return (DisplayObjectContainer) this.parent.getTarget();
		}
		return null;
	}
	
	/**
	 * The old parent's box must drop this box before the link changes. A new parent must already
	 * have a profile in the session, since its box is read right after the lookup. Both parents'
	 * containers are marked, so a cached one redraws.
	 */
	public void setParent (DisplayObjectContainer parent) {
		if (this.parent != null) {
			this.setParentDirty();
			this.getParentBoundBox().removeBox(this.boundBox);
		}
		if (parent != null) {
			this.parent = session.getProfileById(parent.getId());
			this.getParentBoundBox().addBox(this.boundBox);
			this.setParentDirty();
		} else {
			this.parent = null;
		}
	}
	
	/**
	 * Private, yet readable on the parent instance through getParentBoundBox, because Java grants
	 * private access across instances of the same class.
	 */
	private final BoundBoxContainer getBoundBox () {
		return this.boundBox;
	}
	
	private final BoundBoxContainer getParentBoundBox () {
		if (this.parent != null) {
			return this.parent.getBoundBox();
		}
		return null;
	}
	
	/**
	 * Assigns only while no session is set, so an existing session is kept.
	 */
	public static void injectSession (RenderSession injectorSession) {
		if (session == null) {
			session = injectorSession;
		}
	}
	
}
