/*
 * Checks that a stage registered with the Ticker keeps redrawing on its own frames, with no render
 * call, and stops once removed. Three chained GWT timers, 500 then 200 then 200 ms apart, each
 * check the canvas after the shape moves, so each check runs only after the frames that follow the
 * previous move.
 */
package actionjava.test;

import actionjava.display.Shape;
import actionjava.utils.Ticker;

import com.google.gwt.user.client.Timer;

public class StageTest extends StageTestCase {

    public void testTickerRedrawsTheStageEveryFrame() {
        final Shape shape = new Shape();
        shape.getGraphics().beginFill("#ff0000").drawRect(0, 0, 50, 50);
        stage.addChild(shape);
        // Alpha 0.5 turns the fill's 255 alpha into the 128 expected by every red check below.
        stage.setAlpha(0.5);
        Ticker.registerObserver(stage);
        final double time = Ticker.getTime();

        delayTestFinish(10000);
        new Timer() {
            @Override
            public void run() {
                // Many frames later the stage still draws at half alpha.
                assertPixel("255,0,0,128", 10, 10);
                shape.setX(100);
                new Timer() {
                    @Override
                    public void run() {
                        assertPixel(EMPTY, 10, 10);
                        assertPixel("255,0,0,128", 110, 10);
                        assertTrue(Ticker.getTime() > time);
                        Ticker.removeObserver(stage);
                        // With the observer removed nothing redraws, so the next check still finds
                        // the square at 110 and nothing at 10.
                        shape.setX(0);
                        new Timer() {
                            @Override
                            public void run() {
                                assertPixel("255,0,0,128", 110, 10);
                                assertPixel(EMPTY, 10, 10);
                                finishTest();
                            }
                        }.schedule(200);
                    }
                }.schedule(200);
            }
        }.schedule(500);
    }
}
