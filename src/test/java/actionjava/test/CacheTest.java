/*
 * Checks that a sprite with its bitmap cache on still repaints after each kind of change: a
 * child's drawing, position and alpha, children added or removed, the sprite's own graphics, and
 * the cache turned off. Each step changes something, calls render, then samples pixels.
 */
package actionjava.test;

import actionjava.display.DisplayObject;
import actionjava.display.Shape;
import actionjava.display.Sprite;

public class CacheTest extends StageTestCase {

    private Shape square(String color) {
        Shape shape = new Shape();
        shape.getGraphics().beginFill(color).drawRect(0, 0, 20, 20);
        return shape;
    }

    public void testCachedContainerRedrawsWhenItOrAChildChanges() {
        Sprite sprite = new Sprite();
        Shape child = square("#ff0000");
        sprite.addChild(child);
        stage.addChild(sprite);
        sprite.setCacheAsBitmap(true);
        assertTrue(sprite.cachedAsBitmap());
        render();
        assertPixel(RED, 10, 10);

        child.getGraphics().clear().beginFill("#0000ff").drawRect(0, 0, 20, 20);
        render();
        assertPixel(BLUE, 10, 10);

        child.setX(50);
        render();
        assertPixel(EMPTY, 10, 10);
        assertPixel(BLUE, 60, 10);

        // Alpha 0.5 of 255 is 127.5, and the blue square is expected with alpha 128.
        child.setAlpha(0.5);
        render();
        assertPixel("0,0,255,128", 60, 10);

        Shape under = square("#ff0000"), added = square("#00ff00");
        // Both new squares sit at 0,0 and added comes after under, so added's green paints on top.
        sprite.addChildren(new DisplayObject[] {under, added});
        render();
        assertPixel(GREEN, 10, 10);

        sprite.removeChild(child);
        render();
        assertPixel(EMPTY, 60, 10);

        added.getGraphics().clear();
        render();
        assertPixel(RED, 10, 10);

        sprite.getGraphics().beginFill("#0000ff").drawRect(100, 0, 20, 20);
        render();
        assertPixel(BLUE, 110, 10);

        sprite.setCacheAsBitmap(false);
        assertFalse(sprite.cachedAsBitmap());
        render();
        assertPixel(RED, 10, 10);
        assertPixel(BLUE, 110, 10);
    }
}
