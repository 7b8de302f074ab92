package actionjava.events;

/**
 * base listener for dispatched events
 *
 */
public abstract class EventListener implements IEventListener {

	/**
	 * handle event only once ?
	 */
	private boolean once;

	/**
	 * Defaults to handling every event; handleOnce returns the flag given at construction.
	 */
	public EventListener() {
		initialize(false);
	}

	public EventListener(boolean once) {
		initialize(once);
	}

	private void initialize(boolean once) {
		this.once = once;
	}

	@Override
	public abstract void handleEvent(Event event);

	public boolean handleOnce() {
		return once;
	}
}
