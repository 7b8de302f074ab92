/*
 * A display object that replays its Graphics render list onto the context after the base draw
 * step; a true result from the base step ends drawing there, and the graphics are skipped.
 */
package actionjava.display;

import actionjava.display.bounds.BoundBox;
import actionjava.session.RenderProfile;

import com.google.gwt.canvas.dom.client.Context2d;

public class Shape extends DisplayObject implements DrawableObject {
    private Graphics graphics;

    public Shape() {
        initialize();
    }

    private void initialize() {
    }

    @Override
    public boolean draw(Context2d ctx, boolean ignoreCache) {
        if (super.draw(ctx, ignoreCache)) return true;

        // graphics is set only by injectBoundBox, so that must run before the first draw or
        // getGraphics.
        GraphicInstruction inst = graphics.prepareRender();
        if (inst != null) inst.execInstruction(ctx, false);

        return true;
    }

    @Override
    public void injectBoundBox(RenderProfile profile, BoundBox boundBox) {
        this.graphics = new GraphicsImpl(profile, boundBox);
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }
}
