/*
 * Loads a 2x2 image from a data URL into one BitmapData. Two Bitmaps share that data: one gets it
 * through the constructor, the other through setBitmapData. Every 50 ms the test checks whether
 * the image has loaded. Once it has, the test renders, checks the stage pixels and round-trips
 * pixels through the getters and setters.
 */
package actionjava.test;

import actionjava.display.Bitmap;
import actionjava.display.BitmapData;
import actionjava.geom.shape.Rectangle2D;

import com.google.gwt.core.client.Scheduler;

import java.util.Arrays;

public class BitmapTest extends StageTestCase {
    /** A 2x2 image: red, green on the top row; blue, yellow below. */
    private static final String IMAGE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAFElEQVR4nGP4z8DwHwyBNBAw/AcAR8oI+ItOQ4UAAAAASUVORK5CYII=";

    public void testBitmapPaintsAndItsDataReadsAndWritesPixels() {
        final BitmapData data = new BitmapData(IMAGE);
        Bitmap bitmap = new Bitmap(data);
        bitmap.setX(10);
        bitmap.setY(20);
        Bitmap given = new Bitmap();
        given.setBitmapData(data);
        given.setX(50);
        stage.addChild(bitmap);
        stage.addChild(given);

        // The test fails unless finishTest runs within 10 seconds.
        delayTestFinish(10000);
        Scheduler.get().scheduleFixedPeriod(new Scheduler.RepeatingCommand() {
            public boolean execute() {
                // The image loads asynchronously. Returning true runs this command again 50 ms
                // later.
                if (!data.getImageElement().getPropertyBoolean("complete")) return true;
                render();
                assertPixel(RED, 10, 20);
                assertPixel(GREEN, 11, 20);
                assertPixel(BLUE, 10, 21);
                assertPixel("255,255,0,255", 11, 21);
                assertPixel(EMPTY, 12, 20);
                // The second bitmap sits at x 50, y 0, so its green top-right pixel lands at (51,
                // 0).
                assertPixel(GREEN, 51, 0);

                // getPixel drops the alpha byte, while getPixel32 keeps it in the top byte.
                assertEquals(0x00ff00, data.getPixel(1, 0));
                assertEquals(0xff0000ff, data.getPixel32(0, 1));
                Rectangle2D all = new Rectangle2D(0, 0, 2, 2);
                // Pixels are listed row by row as signed ints: 0xffff0000 is -65536, and
                // 0xffffff00 is -256.
                assertEquals("[-65536, -16711936, -16776961, -256]",
                        Arrays.toString(data.getPixels(all)));

                data.setPixel32(1, 1, 0x80123456);
                data.setPixel(0, 0, 0x654321);
                data.setPixels(new Rectangle2D(0, 1, 1, 1), new int[] {0x11223344});
                // setPixel writes full alpha: 0xff654321 is -10140895. setPixel32 keeps 0x80:
                // 0x80123456 is -2146290602.
                assertEquals("[-10140895, -16711936, 287454020, -2146290602]",
                        Arrays.toString(data.getPixels(all)));
                assertEquals(0x654321, data.getPixel(0, 0));
                finishTest();
                return false;
            }
        }, 50);
    }
}
