package actionjava.events;

import actionjava.display.DisplayObject;

/**
 * base event: its type, target and phase, and the flags a listener raises to stop it, prevent its
 * default or drop itself
 *
 */
public class Event {
	private String type;
	private boolean bubbles, cancelable;
	private Object target;
	private DisplayObject currentTarget;
	private int eventPhase;
	private boolean propagationStopped, immediatePropagationStopped, defaultPrevented, removed;

	public Event(String type, boolean bubbles, boolean cancelable) {
		initialize(type, bubbles, cancelable);
	}

	private void initialize(String type, boolean bubbles, boolean cancelable) {
		this.type = type;
		this.bubbles = bubbles;
		this.cancelable = cancelable;
	}

	public String getType() {
		return type;
	}

	public boolean getBubbles() {
		return bubbles;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public DisplayObject getCurrentTarget() {
		return currentTarget;
	}

	public void setCurrentTarget(DisplayObject currentTarget) {
		this.currentTarget = currentTarget;
	}

	/**
	 * 1 = capturing, 2 = at target, 3 = bubbling
	 */
	public int getEventPhase() {
		return eventPhase;
	}

	public void setEventPhase(int eventPhase) {
		this.eventPhase = eventPhase;
	}

	public void stopPropagation() {
		propagationStopped = true;
	}

	public boolean getPropagationStopped() {
		return propagationStopped;
	}

	/**
	 * Also stops propagation.
	 */
	public void stopImmediatePropagation() {
		immediatePropagationStopped = true;
		propagationStopped = true;
	}

	public boolean getImmediatePropagationStopped() {
		return immediatePropagationStopped;
	}

	/**
	 * Only a cancelable event can have its default prevented.
	 */
	public void preventDefault() {
		if (cancelable) defaultPrevented = true;
	}

	public boolean getDefaultPrevented() {
		return defaultPrevented;
	}

	/**
	 * Marks the listener that is handling this event for removal from the current dispatcher once
	 * it returns.
	 */
	public void remove() {
		removed = true;
	}

	public boolean getRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}
}
