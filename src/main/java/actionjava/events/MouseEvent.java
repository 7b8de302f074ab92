/*
 * Mouse event that carries stage coordinates, raw coordinates and the GWT native event, and names
 * the mouse event types as string constants.
 */
package actionjava.events;

import com.google.gwt.dom.client.NativeEvent;

/**
 * Mouse values and events
 *
 */
public class MouseEvent extends Event {
	public static final String CLICK = "click";
	public static final String DOUBLE_CLICK = "dblclick";
	public static final String MOUSE_UP = "mouseup";
	public static final String MOUSE_DOWN = "mousedown";
	public static final String MOUSE_OUT = "mouseout";
	public static final String MOUSE_OVER = "mouseover";
	public static final String MOUSE_MOVE = "mousemove";
	public static final String ROLL_OUT = "rollout";
	public static final String ROLL_OVER = "rollover";


	/**
	 * Collects all nine type constants above, so callers can loop over them.
	 */
	public static final String[] MOUSE_EVENTS = new String[] {CLICK, DOUBLE_CLICK, MOUSE_UP, MOUSE_DOWN, MOUSE_OUT, MOUSE_OVER, MOUSE_MOVE, ROLL_OUT, ROLL_OVER};

	private double stageX, stageY, rawX, rawY;

	private NativeEvent nativeEvent;


	public MouseEvent(String type, boolean bubbles, boolean cancelable, double stageX, double stageY, NativeEvent nativeEvent, double rawX, double rawY) {
		super(type, bubbles, cancelable);
		initialize(stageX, stageY, nativeEvent, rawX, rawY);
	}

	/**
	 * Boxed parameters let raw values fall back to the stage values when null; the public
	 * constructor passes primitives, so they are never null from there.
	 */
	private void initialize(double stageX, double stageY, NativeEvent nativeEvent, Double rawX, Double rawY) {
		this.stageX = stageX;
		this.stageY = stageY;
		this.nativeEvent = nativeEvent;
		this.rawX = rawX == null ? stageX : rawX;
		this.rawY = rawY == null ? stageY : rawY;

	}

	/**
	 * Converts the raw coordinates, not the stage coordinates, through the current target's
	 * globalToLocal. The current target is set during phased dispatch and is null when the
	 * dispatcher is not a display object.
	 */
	public double getLocalX() {
		return getCurrentTarget().globalToLocal(rawX, rawY).x;
	}

	public double getLocalY() {
		return getCurrentTarget().globalToLocal(rawX, rawY).y;
	}

	public double getStageX() {
		return stageX;
	}

	public void setStageX(double stageX) {
		this.stageX = stageX;
	}

	public double getStageY() {
		return stageY;
	}

	public void setStageY(double stageY) {
		this.stageY = stageY;
	}

	public double getRawX() {
		return rawX;
	}

	public void setRawX(double rawX) {
		this.rawX = rawX;
	}

	public double getRawY() {
		return rawY;
	}

	public void setRawY(double rawY) {
		this.rawY = rawY;
	}

	public NativeEvent getNativeEvent() {
		return nativeEvent;
	}

	public void setNativeEvent(NativeEvent nativeEvent) {
		this.nativeEvent = nativeEvent;
	}
}
