/*
 * Binds the display tree to an HTML canvas. update clears the canvas and redraws the tree under a
 * saved context state. Mouse handlers on the canvas turn pointer input into MouseEvents on display
 * objects. Each move stores the pointer coordinates, hit-tests the tree, sends over and move
 * events to the topmost hit object and its ancestors, sends out events to objects no longer under
 * the pointer, and sets the canvas cursor. mouseOverList holds the objects currently marked as
 * under the pointer, and up and down events go to each of them.
 */
package actionjava.display;

import actionjava.events.MouseEvent;
import actionjava.utils.Ticker;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.dom.client.CanvasElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.List;

public class Stage extends DisplayObjectContainer implements Ticker.ITickObserver,
        MouseMoveHandler, MouseUpHandler, MouseDownHandler {

    private Canvas canvas;
    private CanvasElement canvasEl;
    private Context2d context;

    /**
     * Objects whose mouse-over flag is set; dispatchMouseOver and dispatchMouseOut keep it in step
     * with that flag.
     */
    private List<DisplayObject> mouseOverList;
    /**
     * Registrations of the three canvas mouse handlers, kept so enableDOMEvents(false) can remove
     * them.
     */
    private List<HandlerRegistration> domHandlers;

    //Mouse
    private double stageX = 0;
    /**
     * These pointer fields come from the last move event; up and down handlers reuse them, so
     * before any move they send zeros and a null native event.
     */
    private double stageY = 0;
    private double rawX = 0;
    private double rawY = 0;

    private NativeEvent nativeEvent = null;

    public Stage(String canvasID) {
        initialize((CanvasElement) RootPanel.get(canvasID).getElement().cast());
    }

    public Stage(CanvasElement canvasEl) {
        initialize(canvasEl);
    }

    private void initialize(CanvasElement canvasEl) {
        this.canvas = Canvas.wrap(canvasEl); // GWT canvas wrap of the html5 canvas
        this.canvasEl = canvasEl;
        this.context = this.canvas.getContext2d();

        // Both lists must exist before enableDOMEvents runs, since it reads domHandlers and
        // handlers read mouseOverList.
        mouseOverList = new ArrayList<>();
        domHandlers = new ArrayList<>();

        enableDOMEvents(true);
    }

    public void update(double time) {
        // clear runs before save, so the identity transform it sets is the state that restore
        // returns to.
        clear();

        // updateContext's clip, transform and alpha are undone by the restore below.
        context.save();
        updateContext(context);

        draw(context, false);

        context.restore();

    }

    public void clear() {
        if (canvas == null) {
            return;
        }

        Context2d ctx = canvas.getContext2d();
        ctx.setTransform(1, 0, 0, 1, 0, 0); // Reset the transform
        // The extra pixel in width and height makes the cleared rect reach past the canvas edge.
        ctx.clearRect(0, 0, canvasEl.getWidth() + 1, canvasEl.getHeight() + 1);
    }

    /**
     * false removes the mouse handlers; true adds them when they aren't there.
     */
    public void enableDOMEvents(boolean enable) {
        if (!enable) {
            for (HandlerRegistration registration : domHandlers) registration.removeHandler();
            domHandlers.clear();
        } else if (domHandlers.isEmpty()) {
            domHandlers.add(canvas.addMouseDownHandler(this));
            domHandlers.add(canvas.addMouseUpHandler(this));
            domHandlers.add(canvas.addMouseMoveHandler(this));
        }
    }

    @Override
    public void onMouseUp(MouseUpEvent event) {
        handlePointerUp(event);
    }

    @Override
    public void onMouseDown(MouseDownEvent event) {
        handlePointerDown(event);
    }

    @Override
    public void onMouseMove(MouseMoveEvent e) {
        // Coordinates are stored first, since every dispatch in the move reads the fields.
        updatePointerData(e);
        handlePointerMove(e);
    }

    private void handlePointerUp(MouseUpEvent e) {
        // Goes to every object marked as under the pointer, not only the topmost.
        for (int i = 0; i < mouseOverList.size(); i++) {
            dispatchMouseUp(mouseOverList.get(i), stageX, stageY, rawX, rawY, nativeEvent);
        }
    }

    private void handlePointerDown(MouseDownEvent e) {
        for (int i = 0; i < mouseOverList.size(); i++) {
            dispatchMouseDown(mouseOverList.get(i), stageX, stageY, rawX, rawY, nativeEvent);
        }
    }

    private void handlePointerMove(MouseMoveEvent e)
    {
        List<DisplayObject> testList = new ArrayList<>();
        // Only the first hit object is used as the target.
        List<DisplayObject> targetList = getObjectsUnderPoint(e.getX(), e.getY(), testList, true, false);
        List<DisplayObject> ancestors = new ArrayList<>();

        if(targetList.size() > 0)
        {
            DisplayObject target = targetList.get(0);
            ancestors = getAncestors(target);

            dispatchMouseOver(target, stageX, stageY, rawX, rawY, nativeEvent);
            dispatchMouseMove(target, stageX, stageY, rawX, rawY, nativeEvent);

            for(int i = 0; i < ancestors.size(); i++)
            {
                DisplayObject ancestor = ancestors.get(i);
                dispatchMouseOver(ancestor, stageX, stageY, rawX, rawY, nativeEvent);
                dispatchMouseMove(ancestor, stageX, stageY, rawX, rawY, nativeEvent);
            }

            // Adding the target makes this list the full set that keeps its over state; with no
            // hit it stays empty and every marked object gets an out. Example: for Stage, A, B
            // with B hit and C marked from before, B and A get over and move, then C gets out.
            ancestors.add(target);
        }

        // Everything no longer under the pointer gets a mouse out
        checkMouseOut(ancestors);

        // The canvas shows the cursor of the target or of its nearest ancestor that has one.
        Style.Cursor cursor = null;
        // Stops at the first object with a cursor or when the parent chain ends.
        for (DisplayObject o = targetList.isEmpty() ? null : targetList.get(0); o != null && cursor == null;
                o = o.getParent()) {
            cursor = o.getCursor();
        }
        if (cursor != null) canvasEl.getStyle().setCursor(cursor);
        else canvasEl.getStyle().clearCursor();

        // The stage gets a move event on every pointer move, whether or not anything was hit.
        dispatchMouseMove(this, stageX, stageY, rawX, rawY, nativeEvent);
    }

    private void updatePointerData(MouseMoveEvent e) {
        stageX = e.getRelativeX(canvasEl);
        stageY = e.getRelativeY(canvasEl);

        rawX = e.getX();
        rawY = e.getY();
        nativeEvent = e.getNativeEvent();
    }

    private List<DisplayObject> getAncestors(DisplayObject target) {
        List<DisplayObject> ancestors = new ArrayList<>();
        DisplayObjectContainer parent = target.getParent();
        // Walks up from the target's parent and stops at this stage, which is left out; the target
        // itself is not included.
        while (parent != this) {
            ancestors.add(parent);
            parent = parent.getParent();
        }
        return ancestors;
    }

    private void checkMouseOut(List<DisplayObject> targetList) {

        // Iterate over a copy since dispatchMouseOut removes from mouseOverList
        for (DisplayObject target : new ArrayList<>(mouseOverList)) {
            if (!targetList.contains(target)) {
                dispatchMouseOut(target, stageX, stageY, rawX, rawY, nativeEvent);
            }
        }
    }

    private void dispatchMouseUp(DisplayObject target, double stageX, double stageY, double rawX, double rawY, NativeEvent nativeEvent) {
        MouseEvent e = new MouseEvent(MouseEvent.MOUSE_UP,
                false,
                false,
                stageX,
                stageY,
                nativeEvent,
                rawX,
                rawY
        );
        target.dispatchEvent(e, target);
    }

    private void dispatchMouseDown(DisplayObject target, double stageX, double stageY, double rawX, double rawY, NativeEvent nativeEvent) {
        MouseEvent e = new MouseEvent(MouseEvent.MOUSE_DOWN,
                false,
                false,
                stageX,
                stageY,
                nativeEvent,
                rawX,
                rawY
        );
        target.dispatchEvent(e, target);
    }

    private void dispatchMouseOver(DisplayObject target, double stageX, double stageY, double rawX, double rawY, NativeEvent nativeEvent) {

        // The flag guard sends one over event on entry, not one per move.
        if (!target.isMouseOver()) {
            target.setMouseOver(true);
            mouseOverList.add(target);
            MouseEvent e = new MouseEvent(MouseEvent.MOUSE_OVER,
                    false,
                    false,
                    stageX,
                    stageY,
                    nativeEvent,
                    rawX,
                    rawY
            );
            target.dispatchEvent(e, target);
        }
    }

    private void dispatchMouseOut(DisplayObject target, double stageX, double stageY, double rawX, double rawY, NativeEvent nativeEvent) {
        // Only a marked object gets an out, so an object that was never over receives none.
        if (target.isMouseOver()) {

            target.setMouseOver(false);
            mouseOverList.remove(target);
            MouseEvent e = new MouseEvent(MouseEvent.MOUSE_OUT,
                    false,
                    false,
                    stageX,
                    stageY,
                    nativeEvent,
                    rawX,
                    rawY
            );
            target.dispatchEvent(e, target);
        }
    }

    private void dispatchMouseMove(DisplayObject target, double stageX, double stageY, double rawX, double rawY, NativeEvent nativeEvent) {
        MouseEvent e = new MouseEvent(MouseEvent.MOUSE_MOVE,
                false,
                false,
                stageX,
                stageY,
                nativeEvent,
                rawX,
                rawY
        );
        target.dispatchEvent(e, target);
    }

}
