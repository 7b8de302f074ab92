package actionjava.display;

import actionjava.display.bounds.BoundBox;
import actionjava.session.RenderProfile;

import com.google.gwt.canvas.dom.client.Context2d;

public class Sprite extends DisplayObjectContainer implements DrawableObject {
    private GraphicsImpl graphics;

    public Sprite() {
        initialize();
    }

    private void initialize() {
    }

    @Override
    public boolean draw(Context2d ctx, boolean ignoreCache) {
        // A true result from drawCache ends drawing here, so neither the graphics nor the children
        // are drawn.
        if (super.drawCache(ctx, ignoreCache)) return true;

        // Own graphics are drawn before the container's children
        GraphicInstruction inst = graphics.prepareRender();
        if (inst != null) inst.execInstruction(ctx, false);

        // Children are drawn after the own graphics, so they paint over them.
        super.drawChildren(ctx, ignoreCache);

        return true;
    }

    @Override
    public void injectBoundBox(RenderProfile profile, BoundBox boundBox) {
        // graphics stays null until this runs.
        this.graphics = new GraphicsImpl(profile, boundBox);
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }
}
