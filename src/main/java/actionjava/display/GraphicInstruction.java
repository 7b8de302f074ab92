package actionjava.display;

import com.google.gwt.canvas.dom.client.Context2d;

/**
 * Graphic Instruction Interface allows svg drawing on canvas surface.
 */
public interface GraphicInstruction {
	/**
	 * Executes graphic drawing instruction.
	 * @param ctx
	 * 			The canvas surface.
	 * @param newPath
	 * 			whether to check for new draw path.
	 */
	void execInstruction(Context2d ctx, boolean newPath);

	/** Checks if instruction has a path */
	boolean getPath();

	/** Gets next instruction */
	GraphicInstruction getNext();

	/** Checks if has next */
	boolean hasNext();
}
