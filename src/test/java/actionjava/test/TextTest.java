/*
 * Checks that a TextField paints at its position in its size and colour by finding the bounding
 * box of its pixels on the canvas, then redrawing with new settings and comparing the two boxes.
 */
package actionjava.test;

import actionjava.display.TextField;

import com.google.gwt.canvas.dom.client.CanvasPixelArray;

public class TextTest extends StageTestCase {

    /** The painted box of the given colour as {minX, minY, maxX, maxY}, or null where none is. */
    private int[] paintedBox(int red, int blue) {
        CanvasPixelArray data = canvasEl.getContext2d().getImageData(0, 0, 200, 200).getData();
        int[] box = null;
        for (int i = 0; i < data.getLength(); i += 4) {
            // Alpha above 200 skips the faint antialiased edge pixels.
            if (data.get(i + 3) > 200 && data.get(i) == red && data.get(i + 1) == 0 && data.get(i + 2) == blue) {
                // Four bytes per pixel and 800 per 200-pixel row: byte 808 is pixel 202, so x = 2
                // and y = 1.
                int x = i / 4 % 200, y = i / 800;
                if (box == null) box = new int[] {x, y, x, y};
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
            }
        }
        return box;
    }

    public void testTextPaintsFromItsOriginInItsFontSizeAndColour() {
        TextField text = new TextField("MMM", "sans-serif", "#ff0000");
        text.setX(20);
        text.setY(30);
        stage.addChild(text);
        render();

        // The default size is 12px, painted right of and below the origin.
        int[] small = paintedBox(255, 0);
        assertTrue(small[0] >= 20 && small[0] < 24);
        assertTrue(small[1] >= 30 && small[1] < 34);
        assertTrue(small[3] < 30 + 12);

        text.setSize(30);
        text.setColor("#0000ff");
        text.setText("MMMM");
        render();
        // No red left shows that each render clears the previous frame.
        assertNull(paintedBox(255, 0));
        int[] large = paintedBox(0, 255);
        // 30px against 12px is 2.5 times the height, and four glyphs against three make the width
        // about 3.3 times.
        assertTrue(large[3] - large[1] > 2 * (small[3] - small[1]));
        assertTrue(large[2] - large[0] > 3 * (small[2] - small[0]));
    }
}
