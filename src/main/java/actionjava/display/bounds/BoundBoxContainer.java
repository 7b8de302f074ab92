package actionjava.display.bounds;

import actionjava.display.DrawableObject;
import actionjava.geom.Matrix2D;
import actionjava.geom.Transform;
import actionjava.geom.metrics.BoundsMetrics;
import actionjava.geom.shape.Rectangle2D;
import actionjava.session.RenderProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * boundary box container
 *
 */
public class BoundBoxContainer extends BoundBox {
	private final List<BoundBoxContainer> children = new ArrayList<>();
	private BoundBox component;
	private boolean boundsCorrupt = false, transformCorrupt = false;
	private Rectangle2D bounds, transformedBounds;
	private Transform transform;

	public BoundBoxContainer(Transform transform) {
		this.transform = transform;
		component = null;

		bounds = null;
		transformedBounds = null;
	}

	public Rectangle2D getComponentBounds() {
		if (component != null && component.isInitialized()) {
			return component.getBounds();
		}
		return null;
	}

	/**
	 * Returns the cached result only while neither flag is set. It recomputes only when the
	 * transform flag is set, so it returns null before the first invalidation.
	 */
	public Rectangle2D getTransformedBounds() {
		if (!boundsCorrupt && !transformCorrupt && transformedBounds != null) {
			return transformedBounds;
		} else if (transformCorrupt) {
			// Cleared before getBounds, because an empty measurement sets it again and the next
			// call retries.
			transformCorrupt = false;
			transformedBounds = transformBounds(getBounds(), transform.getMatrix());
			return transformedBounds;
		}
		return null;
	}

	@Override
	public Rectangle2D getBounds() {
		// The first call with no flag and no cache measures once. An empty result re-marks the
		// bounds corrupt, so the following line measures again.
		if (!boundsCorrupt && bounds == null) recalculateBounds();
		return boundsCorrupt ? recalculateBounds() : bounds;
	}

	private Rectangle2D recalculateBounds() {
		clear();

		boundsCorrupt = false;

		if (component != null && component.isInitialized()) {
			measureRect(component.getBounds());
		}

		for (int i = 0; i < children.size(); i++) {
			// Children contribute their already transformed bounds, so the union is in this
			// container's own space.
			measureRect(children.get(i).getTransformedBounds());
		}

		if (super.isInitialized()) {
			return bounds = super.getBounds();
		} else {
			// Nothing was measured, so the result stays null and this container and its parent are
			// marked corrupt.
			bounds = null;
			setBoundsCorrupt();
			return null;
		}
	}

	/**
	 * Measures the corners of the given bounds after applying the matrix.
	 *
	 * @param bounds
	 * @param matrix
	 */
	private Rectangle2D transformBounds(Rectangle2D bounds, Matrix2D matrix) {
		if (bounds == null) return null;
		BoundsMetrics boundBox = new BoundsMetrics();

		double x = bounds.x;
		double y = bounds.y;
		double w = bounds.width;
		double h = bounds.height;

		matrix.appendTransform(0, 0, 1, 1, 0, 0, 0, -x, -y);

		// All four corners are measured from (0,0). For example, with a=0, b=1, c=-1, d=0, w=10 and
		// h=5, the x values are tx, tx, tx-5 and tx-5, and the y values are ty, ty+10, ty+10 and ty.
		double x_a = w * matrix.a;
		double x_b = w * matrix.b;
		double y_c = h * matrix.c;
		double y_d = h * matrix.d;
		double tx = matrix.tx;
		double ty = matrix.ty;

		boundBox.measureX(tx); //x top left
		boundBox.measureX(x_a + tx); //x top right
		boundBox.measureX(x_a + y_c + tx); //x bottom right
		boundBox.measureX(y_c + tx); //x bottom left

		boundBox.measureY(ty); //y top left
		boundBox.measureY(x_b + ty); //y top right
		boundBox.measureY(x_b + y_d + ty); //y bottom right
		boundBox.measureY(y_d + ty); //y bottom left

		return boundBox.getBounds();
	}

	public boolean isBoundsCorrupt() {
		return boundsCorrupt;
	}

	public boolean isTransformCorrupt() {
		return transformCorrupt;
	}


	public void setBoundsCorrupt() {
		boundsCorrupt = true;
		setTransformCorrupt();
	}

	public boolean setTransformCorrupt() {
		transformCorrupt = true;
		// Calls BoundBox's version, because the override here is empty. This is the only path that
		// passes corruption up to the parent container.
		super.setParentCorrupt();
		return true;
	}

	/**
	 * don't bubble corruption
	 */
	@Override
	public void setParentCorrupt() {

	}

	public void addBox(BoundBoxContainer box) {
		// Duplicates are ignored, and the box is detached from its previous container first, so it
		// belongs to at most one container.
		if (!children.contains(box)) {
			BoundBoxContainer parent = box.getParent();
			if (parent != null) parent.removeBox(box);
			children.add(box);
			box.setParent(this);
			setBoundsCorrupt();
		}
	}

	public void removeBox(BoundBoxContainer box) {
		if (children.remove(box)) {
			box.setParent(null);
			setBoundsCorrupt();
		}
	}


	public void injectComponent(DrawableObject target, RenderProfile profile) {
		// This replaces any earlier component. The new box points back here, so its changes
		// invalidate this container.
		component = new BoundBox(this);
		target.injectBoundBox(profile, component);
	}
}
