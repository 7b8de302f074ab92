/*
 * Browser tests for pointer input: DOM mouse events on the canvas become display-list mouse
 * events, with stage, raw and local coordinates recorded in order. Tests cover over, out, move,
 * down and up reaching the object and its ancestors, the canvas cursor taken from the object under
 * the pointer, switching DOM events off and on, and StageOld's rollover, enter, leave and
 * pressmove events.
 */
package actionjava.test;

import actionjava.display.DisplayObject;
import actionjava.display.Shape;
import actionjava.display.Sprite;
import actionjava.display.StageOld;
import actionjava.events.Event;
import actionjava.events.EventListener;
import actionjava.events.MouseEvent;

import com.google.gwt.dom.client.Style;

import java.util.ArrayList;
import java.util.List;

public class MouseTest extends StageTestCase {
    private final List<String> events = new ArrayList<String>();

    /**
     * Each listener records type, current target name, stageX,stageY, rawX and localX,localY in
     * the shared events list.
     */
    private void listen(DisplayObject target, String... types) {
        for (String type : types) {
            target.addEventListener(type, new EventListener() {
                @Override
                public void handleEvent(Event event) {
                    MouseEvent e = (MouseEvent) event;
                    events.add(e.getType() + " " + e.getCurrentTarget().getName() + " " + e.getStageX() + ","
                            + e.getStageY() + " " + e.getRawX() + " " + e.getLocalX() + "," + e.getLocalY());
                }
            });
        }
    }

    /**
     * Returns what was recorded since the last call and empties the list.
     */
    private List<String> take() {
        List<String> taken = new ArrayList<String>(events);
        events.clear();
        return taken;
    }

    private static List<String> list(String... items) {
        List<String> list = new ArrayList<String>();
        for (String item : items) list.add(item);
        return list;
    }

    public void testPointerEventsReachTheObjectUnderItAndItsAncestors() {
        Sprite sprite = new Sprite();
        sprite.setName("sprite");
        sprite.setX(10);
        sprite.setY(10);
        Shape shape = new Shape();
        shape.setName("shape");
        shape.getGraphics().beginFill("#ff0000").drawRect(0, 0, 40, 40);
        shape.setX(10);
        shape.setY(10);
        sprite.addChild(shape);
        stage.addChild(sprite);
        stage.setName("stage");
        String[] types = {"mouseover", "mouseout", "mousemove", "mousedown", "mouseup"};
        listen(shape, types);
        listen(sprite, types);
        listen(stage, "mousemove");

        mouse("mousemove", 30, 30);
        // The shape sits at stage 20,20 (10 from the sprite plus 10 of its own), so 30,30 is local
        // 10,10 to it and 20,20 to the sprite; each object gets mouseover then mousemove before
        // its parent does.
        assertEquals(list("mouseover shape 30,30 30 10,10", "mousemove shape 30,30 30 10,10",
                "mouseover sprite 30,30 30 20,20", "mousemove sprite 30,30 30 20,20",
                "mousemove stage 30,30 30 30,30"), take());
        mouse("mousemove", 35, 30);
        // Moving within the shape sends no further mouseover.
        assertEquals(list("mousemove shape 35,30 35 15,10", "mousemove sprite 35,30 35 25,20",
                "mousemove stage 35,30 35 35,30"), take());
        mouse("mousedown", 35, 30);
        mouse("mouseup", 35, 30);
        // The stage listens only for mousemove, so down and up appear for shape and sprite alone.
        assertEquals(list("mousedown shape 35,30 35 15,10", "mousedown sprite 35,30 35 25,20",
                "mouseup shape 35,30 35 15,10", "mouseup sprite 35,30 35 25,20"), take());
        mouse("mousemove", 150, 150);
        // Leaving sends mouseout with local coordinates still computed, 150 − 20 = 130 for the
        // shape; shape and sprite get no mousemove there.
        assertEquals(list("mouseout shape 150,150 150 130,130", "mouseout sprite 150,150 150 140,140",
                "mousemove stage 150,150 150 150,150"), take());
    }

    public void testCanvasShowsTheCursorAndDomEventsSwitch() {
        Sprite sprite = new Sprite();
        Shape shape = new Shape();
        shape.getGraphics().beginFill("#ff0000").drawRect(0, 0, 40, 40);
        sprite.addChild(shape);
        stage.addChild(sprite);
        stage.setName("stage");
        listen(stage, "mousemove");
        listen(shape, "mouseover");

        shape.setCursor(Style.Cursor.POINTER);
        sprite.setCursor(Style.Cursor.MOVE);
        mouse("mousemove", 20, 20);
        assertEquals("pointer", canvasEl.getStyle().getCursor());
        shape.setCursor(null);
        mouse("mousemove", 21, 20);
        // With the shape's cursor cleared, the sprite's cursor applies.
        assertEquals("move", canvasEl.getStyle().getCursor());
        mouse("mousemove", 100, 100);
        // Off every object the cursor style is cleared.
        assertEquals("", canvasEl.getStyle().getCursor());
        take();

        stage.enableDOMEvents(false);
        mouse("mousemove", 20, 20);
        assertEquals(0, take().size());
        stage.enableDOMEvents(true);
        stage.enableDOMEvents(true);
        mouse("mousemove", 100, 100);
        // Enabling twice still yields a single record for one move.
        assertEquals(1, take().size());
    }

    public void testTheEarlierStageSendsOverOutAndPressEventsOnce() {
        // The new stage's DOM listening is off so that only old reacts to events on the shared
        // canvas.
        stage.enableDOMEvents(false);
        StageOld old = new StageOld(canvasEl);
        old.setName("stage");
        Shape shape = new Shape();
        shape.setName("shape");
        shape.getGraphics().beginFill("#ff0000").drawRect(0, 0, 40, 40);
        old.addChild(shape);
        listen(shape, "mouseover", "mouseout", "rollover", "rollout", "mousedown", "mouseup", "pressmove");
        listen(old, "mouseenter", "mouseleave");

        mouse("mousemove", 20, 20);
        // On entering, rollover comes before mouseover, and the stage gets mouseenter.
        assertEquals(list("rollover shape 20,20 20 20,20", "mouseover shape 20,20 20 20,20",
                "mouseenter stage 20,20 20 20,20"), take());
        mouse("mousemove", 21, 20);
        // A move that stays on the shape sends nothing.
        assertEquals(0, take().size());
        mouse("mousedown", 21, 20);
        mouse("mousemove", 22, 20);
        mouse("mouseup", 22, 20);
        mouse("mousemove", 23, 20);
        // pressmove comes only for the move between down and up; the move at 23,20 after release
        // adds nothing.
        assertEquals(list("mousedown shape 21,20 21 21,20", "pressmove shape 22,20 22 22,20",
                "mouseup shape 22,20 22 22,20"), take());
        mouse("mousemove", 250, 250);
        assertEquals(list("mouseout shape 250,250 250 250,250", "rollout shape 250,250 250 250,250",
                "mouseleave stage 250,250 250 250,250"), take());
        // Turns old's DOM listening off again before the test ends.
        old.enableDOMEvents(false);
    }
}
