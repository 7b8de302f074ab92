/*
 * Builds a stage holding a star shape and a blue rounded badge sprite, with a white label nested
 * inside the badge. A mouse-over listener on the star rewrites the label. The ticker gets two
 * observers: the stage itself, and a callback that adds one to the star's rotation.
 */
package actionjava.example.client;

import actionjava.display.Shape;
import actionjava.display.Sprite;
import actionjava.display.Stage;
import actionjava.display.TextField;
import actionjava.events.Event;
import actionjava.events.EventListener;
import actionjava.events.MouseEvent;
import actionjava.utils.Ticker;

import com.google.gwt.core.client.EntryPoint;

/**
 * The library's example: a star that turns each frame and a badge whose text changes while the
 * pointer is over the star.
 */
public class Example implements EntryPoint {

    public void onModuleLoad() {
        Stage stage = new Stage("stage");

        final Shape star = new Shape();
        // The star has 5 points with an outer radius of 80 and an inner radius of 80 x (1 - 0.5) =
        // 40. The -90 degree angle puts its first point straight up, because canvas y grows
        // downwards.
        star.getGraphics().setStrokeStyle(4).beginStroke("#aa5500").beginFill("#ffcc00")
                .drawPolyStar(0, 0, 80, 5, 0.5, -90);
        star.setX(130);
        star.setY(150);

        Sprite badge = new Sprite();
        badge.getGraphics().beginFill("#3366cc").drawRoundRect(0, 0, 200, 60, 12);
        badge.setX(270);
        badge.setY(120);

        final TextField label = new TextField("Point at the star", "sans-serif", "#ffffff");
        label.setSize(20);
        label.setX(14);
        label.setY(18);
        // The label is a child of the badge, so its 14, 18 position is measured from the badge's
        // corner, not the stage.
        badge.addChild(label);

        stage.addChild(star);
        stage.addChild(badge);

        star.addEventListener(MouseEvent.MOUSE_OVER, new EventListener() {
            @Override
            public void handleEvent(Event event) {
                label.setText("Hello, star!");
            }
        });

        Ticker.registerObserver(stage);
        Ticker.registerObserver(new Ticker.ITickObserver() {
            public void update(double time) {
                // Rotation is in degrees, so the star turns one degree per tick and its speed
                // follows the ticker's rate.
                star.setRotation(star.getRotation() + 1);
            }
        });
    }
}
