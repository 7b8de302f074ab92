/*
 * Bounds metrics that may belong to a container; when told its parent is corrupt, a box that has a
 * parent marks that container's bounds corrupt.
 */
package actionjava.display.bounds;

import actionjava.geom.metrics.BoundsMetrics;

/**
 * boundary box
 *
 */
public class BoundBox extends BoundsMetrics {
	private BoundBoxContainer parent = null;

	BoundBox(BoundBoxContainer parent) {
		this.parent = parent;
	}

	public BoundBox() {

	}

	@Override
	public void setParentCorrupt() {
		if (parent != null) parent.setBoundsCorrupt();
	}

	public BoundBoxContainer getParent() {
		return parent;
	}

	public void setParent(BoundBoxContainer parent) {
		this.parent = parent;
	}
}
