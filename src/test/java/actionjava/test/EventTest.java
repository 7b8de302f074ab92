/*
 * Browser tests for event dispatch through a root, mid, leaf chain rebuilt before each test.
 * Listeners append name, phase and current target to a shared list; each test dispatches from leaf
 * and compares the recorded order: capture from root down, the target, then bubbling back up,
 * along with stopping, preventing, one-shot and self-removing listeners.
 */
package actionjava.test;

import actionjava.display.DisplayObject;
import actionjava.display.Shape;
import actionjava.display.Sprite;
import actionjava.events.Event;
import actionjava.events.EventListener;
import actionjava.events.IEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventTest extends StageTestCase {
    /**
     * Shared by the listeners; dispatch clears it first and returns a copy.
     */
    private final List<String> calls = new ArrayList<String>();
    private Sprite root, mid;
    private Shape leaf;

    @Override
    protected void gwtSetUp() {
        super.gwtSetUp();
        root = new Sprite();
        mid = new Sprite();
        leaf = new Shape();
        root.setName("root");
        mid.setName("mid");
        leaf.setName("leaf");
        root.addChild(mid);
        mid.addChild(leaf);
    }

    /** Records "name phase" and checks the target; "stop", "immediate" and "prevent" act on the event. */
    private IEventListener record(final String name, final String action, final boolean once) {
        // The once flag goes to EventListener; the once test expects such a listener to run on the
        // first dispatch only.
        return new EventListener(once) {
            @Override
            public void handleEvent(Event event) {
                assertSame(leaf, event.getTarget());
                calls.add(name + " " + event.getEventPhase() + " " + event.getCurrentTarget().getName());
                if ("stop".equals(action)) event.stopPropagation();
                if ("immediate".equals(action)) event.stopImmediatePropagation();
                if ("prevent".equals(action)) event.preventDefault();
                if ("remove".equals(action)) event.remove();
            }
        };
    }

    private void listen(DisplayObject target, String action, boolean useCapture) {
        target.addEventListener("go", record(target.getName(), action, false), useCapture);
    }

    private List<String> dispatch(boolean bubbles, boolean cancelable, boolean expectPrevented) {
        calls.clear();
        // dispatchEvent returns whether the default was prevented: true on the first dispatch,
        // where mid's bubble listener prevents it.
        assertEquals(expectPrevented, leaf.dispatchEvent(new Event("go", bubbles, cancelable)));
        return new ArrayList<String>(calls);
    }

    public void testDispatchCapturesTargetsAndBubbles() {
        listen(root, null, true);
        listen(mid, null, true);
        listen(leaf, null, true);
        listen(leaf, null, false);
        listen(mid, "prevent", false);
        listen(root, null, false);

        // Phases read 1 for capture, 2 at the target and 3 for bubbling.
        assertEquals(Arrays.asList("root 1 root", "mid 1 mid", "leaf 2 leaf", "mid 3 mid", "root 3 root"),
                dispatch(true, true, true));
        // A non-cancelable event can't be prevented; a non-bubbling one reaches the target alone.
        assertEquals(5, dispatch(true, false, false).size());
        // Without bubbling, mid's prevent listener, a bubble listener, is not reached, so the
        // result is false.
        assertEquals(Arrays.asList("leaf 2 leaf"), dispatch(false, true, false));
        assertTrue(leaf.willTrigger("go"));

        root.removeAllEventListeners();
        mid.removeAllEventListenersByType("go");
        listen(mid, "stop", true);
        listen(mid, null, true);
        // stopPropagation lets the other listeners on mid finish but keeps the event from reaching
        // leaf.
        assertEquals(Arrays.asList("mid 1 mid", "mid 1 mid"), dispatch(true, true, false));
        mid.removeAllEventListenersByType("go");
        listen(mid, "immediate", true);
        listen(mid, null, true);
        // stopImmediatePropagation also skips mid's second listener.
        assertEquals(Arrays.asList("mid 1 mid"), dispatch(true, true, false));
        mid.removeAllEventListeners();
        assertFalse(mid.hasEventListener("go"));
        // root has no listeners left and no ancestors, so nothing would handle an event it
        // dispatched.
        assertFalse(root.willTrigger("go"));
    }

    public void testOnceListenersAndRemoveRunOnce() {
        IEventListener removed = record("removed", null, false);
        leaf.addEventListener("go", removed);
        leaf.addEventListener("go", record("once", null, true));
        leaf.addEventListener("go", record("self", "remove", false));
        leaf.addEventListener("go", record("stays", null, false));
        mid.addEventListener("go", record("capture", "remove", false), true);
        mid.addEventListener("go", record("bubble", null, false));
        // Removing returns the listener that was removed.
        assertSame(removed, leaf.removeEventListener("go", removed));

        assertEquals(Arrays.asList("capture 1 mid", "once 2 leaf", "self 2 leaf", "stays 2 leaf", "bubble 3 mid"),
                dispatch(true, false, false));
        // The once listener and the two listeners that called remove have gone after one dispatch.
        assertEquals(Arrays.asList("stays 2 leaf", "bubble 3 mid"), dispatch(true, false, false));
    }

    public void testTargetDefaultsToTheDispatcher() {
        Event event = new Event("go", false, false);
        leaf.dispatchEvent(event);
        assertSame(leaf, event.getTarget());
    }
}
