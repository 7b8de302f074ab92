/*
 * Keeps listener lists per event type in two maps, one for the capture phase and one for the
 * target and bubbling phases, and delivers events to them. The two-argument dispatchEvent sets the
 * target. For a bubbling event on a display object, it collects the parent chain and calls the
 * phase-numbered dispatchEvent on each ancestor from the root down, then again from the parent up.
 * Removal by listeners and once-listeners are handled inside the phased dispatch.
 */
package actionjava.events;

import actionjava.display.DisplayObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * base event dispatcher
 *
 */
public abstract class EventDispatcher {
	private final Map<String, List<IEventListener>> listeners = new HashMap<>(), captureListeners = new HashMap<>();

	public EventDispatcher() {
		initialize();
	}

	private void initialize() {

	}

	public IEventListener addEventListener(String type, IEventListener listener) {
		return addEventListener(type, listener, false);
	}

	public IEventListener addEventListener(String type, IEventListener listener, boolean useCapture) {
		Map<String, List<IEventListener>> listenerMap = useCapture ? captureListeners : listeners;
		List<IEventListener> handlers = listenerMap.get(type);

		// Removing any existing entry first keeps a listener from appearing twice in one phase's
		// list, so adding it again moves it to the end.
		if (handlers != null && handlers.size() > 0)
			removeEventListener(type, listener, useCapture);

		handlers = listenerMap.get(type);

		if (handlers != null) {
			handlers.add(listener);
		} else {
			listenerMap.put(type, new ArrayList<>());
			listenerMap.get(type).add(listener);
		}

		return listener;
	}

	public IEventListener removeEventListener(String type, IEventListener listener) {
		return removeEventListener(type, listener, false);
	}

	public IEventListener removeEventListener(String type, IEventListener listener, boolean useCapture) {
		Map<String, List<IEventListener>> listenerMap = useCapture ? captureListeners : listeners;
		if (listenerMap == null) {
			return null;
		}
		List<IEventListener> handlers = listenerMap.get(type);
		if (handlers == null || handlers.isEmpty()) return null;
		for (int i = 0; i < handlers.size(); i++) {
			if (handlers.get(i) == listener) {
				// Either branch removes the one match; an emptied list stays in the map, which
				// hasEventListener treats as having no listeners.
				if (handlers.size() == 1) {
					handlers.clear();
				} else {
					handlers.remove(i);
				}
				return listener;
			}
		}
		return null;
	}

	public void removeAllEventListenersByType(String type) {
		List<IEventListener> handlers = listeners.get(type);
		if (handlers != null) handlers.clear();

		handlers = captureListeners.get(type);
		if (handlers != null) handlers.clear();
	}

	public void removeAllEventListeners() {
		listeners.clear();
		captureListeners.clear();
	}

	public boolean dispatchEvent(Event event) {
		return dispatchEvent(event, null);
	}

	// event phases: 1 = capturing, 2 = at target, 3 = bubbling
	public boolean dispatchEvent(Event event, DisplayObject targetDO) {
		// With no display object given, the dispatcher itself becomes the target.
		event.setTarget(targetDO != null ? targetDO : this);

		// Non-bubbling events, and dispatchers that are not display objects, get only phase 2
		// here, so their capture listeners are not called.
		if (!event.getBubbles() || !(this instanceof DisplayObject)) {
			dispatchEvent(event, 2);
		} else {
			if (this instanceof DisplayObject) {
				DisplayObject top = (DisplayObject) this;
				// Index 0 holds this object, and higher indices hold its ancestors up to the root.
				List<DisplayObject> dspObjs = new ArrayList<>();
				dspObjs.add(top);
				while (top.getParent() != null) {
					top = top.getParent();
					dspObjs.add(top);
				}
				// Root-first pass: each ancestor gets phase 1 (capture listeners) and this object
				// gets phase 2. For a chain [child, parent, root], the calls are root 1, parent 1,
				// child 2.
				for (int i = dspObjs.size() - 1; i >= 0; i--) {
					if (event.getPropagationStopped()) break;
					dspObjs.get(i).dispatchEvent(event, i == 0 ? 2 : 1);
				}
				// Starting at index 1 keeps the target from being called again; with the same
				// chain, parent then root get phase 3.
				for (int i = 1; i < dspObjs.size(); i++) {
					if (event.getPropagationStopped()) break;
					dspObjs.get(i).dispatchEvent(event, 3);
				}
			}
		}

		return event.getDefaultPrevented();
	}

	public void dispatchEvent(Event event, int eventPhase) {
		// Only phase 1 reads the capture map; phases 2 and 3 both read the normal map.
		Map<String, List<IEventListener>> listenerMap = eventPhase == 1 ? captureListeners : listeners;

		if (event == null || listenerMap == null) return;

		List<IEventListener> handlers = listenerMap.get(event.getType());

		if (handlers == null) return;
		if (handlers.isEmpty())	return;

		event.setCurrentTarget(this instanceof DisplayObject ? (DisplayObject) this : null);
		event.setEventPhase(eventPhase);
		event.setRemoved(false);
		// Delivering from a copy lets listeners change the live list without skipping or repeating
		// entries in this pass; listeners added now are not called until the next dispatch.
		IEventListener[] handlerArr = handlers.toArray(new IEventListener[handlers.size()]);

		for (int i = 0; i < handlerArr.length && !event.getImmediatePropagationStopped(); i++) {
			IEventListener handler = handlerArr[i];
			handler.handleEvent(event);
			// A listener that called event.remove(), or a once-listener, leaves this phase's list.
			if (event.getRemoved() || (handler instanceof EventListener && ((EventListener) handler).handleOnce())) {
				removeEventListener(event.getType(), handler, eventPhase == 1);
				// Resetting the flag means the next handler's removal request is judged on its
				// own.
				event.setRemoved(false);
			}
		}
	}

	public boolean hasEventListener(String type) {
		List<IEventListener> handlers = listeners.get(type);
		List<IEventListener> capHandlers = captureListeners.get(type);
		return ((handlers != null && !handlers.isEmpty()) || (capHandlers != null && !capHandlers.isEmpty()));
	}

	/**
	 * Looks for listeners of either phase on this object and on each ancestor; a dispatcher that
	 * is not a display object checks only itself.
	 */
	public boolean willTrigger(String type) {
		if (this instanceof DisplayObject) {
			DisplayObject o = (DisplayObject) this;
			while (o != null) {
				if (o.hasEventListener(type))
					return true;
				o = o.getParent();
			}
		}
		return hasEventListener(type);
	}

}
