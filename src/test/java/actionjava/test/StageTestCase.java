package actionjava.test;

import actionjava.display.Stage;

import com.google.gwt.canvas.dom.client.CanvasPixelArray;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.dom.client.CanvasElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.junit.client.GWTTestCase;

/**
 * A 200x200 canvas at the page's top left with a Stage on it; pixels are read back from the
 * canvas and mouse events are real DOM events dispatched on it.
 */
public abstract class StageTestCase extends GWTTestCase {
    protected static final String RED = "255,0,0,255", GREEN = "0,255,0,255", BLUE = "0,0,255,255",
            EMPTY = "0,0,0,0";

    protected CanvasElement canvasEl;
    protected Stage stage;

    @Override
    public String getModuleName() {
        return "actionjava.ActionJavaTest";
    }

    @Override
    protected void gwtSetUp() {
        Document.get().getBody().getStyle().setMargin(0, Style.Unit.PX);
        canvasEl = Document.get().createCanvasElement();
        canvasEl.setWidth(200);
        canvasEl.setHeight(200);
        canvasEl.getStyle().setPosition(Style.Position.ABSOLUTE);
        canvasEl.getStyle().setLeft(0, Style.Unit.PX);
        canvasEl.getStyle().setTop(0, Style.Unit.PX);
        Document.get().getBody().appendChild(canvasEl);
        stage = new Stage(canvasEl);
    }

    @Override
    protected void gwtTearDown() {
        stage.enableDOMEvents(false);
        canvasEl.removeFromParent();
    }

    /** Redraws the stage as one frame of the Ticker does. */
    protected void render() {
        stage.update(0);
    }

    /** The pixel at x, y as "r,g,b,a". */
    protected String pixel(int x, int y) {
        CanvasPixelArray data = canvasEl.getContext2d().getImageData(x, y, 1, 1).getData();
        return data.get(0) + "," + data.get(1) + "," + data.get(2) + "," + data.get(3);
    }

    protected void assertPixel(String expected, int x, int y) {
        assertEquals("pixel at " + x + "," + y, expected, pixel(x, y));
    }

    /** A detached 200x200 canvas to draw the expected image on with the canvas's own calls. */
    protected Context2d referenceContext() {
        CanvasElement reference = Document.get().createCanvasElement();
        reference.setWidth(200);
        reference.setHeight(200);
        return reference.getContext2d();
    }

    /** The stage's canvas holds the same pixels as the reference. */
    protected void assertSameImage(Context2d reference) {
        CanvasPixelArray expected = reference.getImageData(0, 0, 200, 200).getData();
        CanvasPixelArray actual = canvasEl.getContext2d().getImageData(0, 0, 200, 200).getData();
        for (int i = 0; i < expected.getLength(); i++) {
            if (expected.get(i) != actual.get(i)) {
                fail("pixel at " + (i / 4 % 200) + "," + (i / 800) + " differs from the canvas's own drawing");
            }
        }
    }

    /** Dispatches a mouse event of the given type at canvas point x, y. */
    protected void mouse(String type, int x, int y) {
        NativeEvent event = Document.get().createMouseEvent(type, true, true, 0, x, y, x, y,
                false, false, false, false, NativeEvent.BUTTON_LEFT, null);
        canvasEl.dispatchEvent(event);
    }
}
