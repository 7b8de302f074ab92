package actionjava.display;

import actionjava.display.bounds.BoundBox;
import actionjava.session.RenderProfile;

/**
 * Interface for DisplayObjects with vector graphics.
 */
public interface DrawableObject {
	/**
	 * The Graphics returned here holds the vector paths drawn for this object.
	 */
	public Graphics getGraphics();
	public void injectBoundBox(RenderProfile profile, BoundBox boundBox);
}
