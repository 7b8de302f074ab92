package actionjava.events;

/**
 * listener for dispatched events
 *
 */
public interface IEventListener {
	/**
	 * Receives each dispatched event whose type and phase it was registered for.
	 */
	public void handleEvent(Event event);
}
