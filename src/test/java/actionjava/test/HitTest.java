/*
 * Browser tests for picking display objects under a stage point: paint order, the three mouse
 * modes, mouse-enabled and mouse-children flags, hit areas and masks, plus one pixel test showing
 * a mask clipping paint.
 */
package actionjava.test;

import actionjava.display.DisplayObject;
import actionjava.display.Shape;
import actionjava.display.Sprite;
import actionjava.events.Event;
import actionjava.events.EventListener;
import actionjava.events.MouseEvent;

import java.util.Arrays;

public class HitTest extends StageTestCase {

    private Shape rect(double x, double y, double size) {
        Shape shape = new Shape();
        shape.getGraphics().beginFill("#ff0000").drawRect(0, 0, size, size);
        shape.setX(x);
        shape.setY(y);
        return shape;
    }

    public void testTheTopmostPaintedObjectIsFound() throws Exception {
        Sprite sprite = new Sprite();
        sprite.setX(50);
        sprite.setY(50);
        Shape lower = rect(0, 0, 20), upper = rect(10, 10, 20);
        sprite.addChild(lower);
        sprite.addChild(upper);
        stage.addChild(sprite);

        // Plain drawn shapes, nested, with no listeners.
        assertSame(lower, stage.getObjectUnderPoint(55, 55, 0));
        // lower spans 50 to 70 and upper 60 to 80 on both axes, so 65,65 hits both and the later
        // child, upper, wins.
        assertSame(upper, stage.getObjectUnderPoint(65, 65, 0));
        assertNull(stage.getObjectUnderPoint(45, 45, 0));
        // The list puts the topmost object first.
        assertEquals(Arrays.asList(upper, lower), stage.getObjectsUnderPoint(65, 65, 0));
        assertTrue(stage.hitTest(55, 55));
        // x 75 is past lower's right edge and y 55 is above upper's top.
        assertFalse(stage.hitTest(75, 55));
        // DisplayObject.hitTest takes local coordinates.
        assertTrue(lower.hitTest(5, 5));
        assertFalse(lower.hitTest(25, 5));

        // Mouse modes: 1 tests mouse-enabled objects, 2 only those with mouse listeners.
        lower.addEventListener(MouseEvent.MOUSE_DOWN, new EventListener() {
            @Override
            public void handleEvent(Event event) {
            }
        });
        assertSame(upper, stage.getObjectUnderPoint(65, 65, 1));
        assertSame(lower, stage.getObjectUnderPoint(65, 65, 2));
        upper.setMouseEnabled(false);
        assertSame(lower, stage.getObjectUnderPoint(65, 65, 1));
        assertSame(upper, stage.getObjectUnderPoint(65, 65, 0));
        sprite.setMouseChildren(false);
        // With mouseChildren off, mode 1 reports the sprite in place of its child.
        assertSame(sprite, stage.getObjectUnderPoint(55, 55, 1));
        assertSame(lower, stage.getObjectUnderPoint(55, 55, 0));
    }

    public void testHitAreaReplacesTheDrawingAndMaskHides() {
        Shape button = rect(150, 150, 5);
        Shape area = rect(20, 0, 10);
        // The hit area is placed in button's own space, so it covers 170 to 180, 150 to 160 on the
        // stage, away from button's drawing.
        button.setHitArea(area);
        Shape masked = rect(0, 150, 40);
        Shape mask = rect(0, 150, 10);
        // The mask is placed in the parent's space, so it covers stage 0 to 10, 150 to 160.
        masked.setMask(mask);
        stage.addChildren(new DisplayObject[] {button, masked});

        assertNull(stage.getObjectUnderPoint(152, 152, 0));
        assertSame(button, stage.getObjectUnderPoint(175, 155, 0));
        assertSame(masked, stage.getObjectUnderPoint(5, 155, 0));
        // 30,170 is on masked's drawing but outside the mask.
        assertNull(stage.getObjectUnderPoint(30, 170, 0));
    }

    public void testMaskClipsThePaintToItsPathInTheParentsSpace() {
        Shape shape = new Shape();
        shape.getGraphics().beginFill("#ff0000").drawRect(0, 0, 100, 100);
        shape.setX(30);
        Shape mask = new Shape();
        // The circle has no fill, yet its path still clips.
        mask.getGraphics().drawCircle(0, 0, 20);
        mask.setX(60);
        mask.setY(50);
        shape.setMask(mask);
        stage.addChild(shape);
        render();

        assertPixel(RED, 60, 50);
        assertPixel(RED, 45, 50);
        assertPixel(EMPTY, 35, 50);
        // The circle spans x 40 to 80 and y 30 to 70, so 35 and 85 are on the red square but
        // outside it.
        assertPixel(EMPTY, 85, 50);
        assertPixel(EMPTY, 60, 25);
    }
}
