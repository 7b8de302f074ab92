package actionjava.display;

import actionjava.events.EventDispatcher;
import actionjava.events.MouseEvent;
import actionjava.geom.Matrix2D;
import actionjava.geom.Point2D;
import actionjava.geom.Transform;
import actionjava.geom.shape.Rectangle2D;
import actionjava.session.RenderProfile;
import actionjava.session.RenderSession;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.dom.client.CanvasElement;
import com.google.gwt.dom.client.Style;

/**
 * Base of the display tree. Transform values live in public fields, while id, name, parent, bounds
 * and cache state live in the RenderProfile obtained from the shared RenderSession.
 */
public class DisplayObject extends EventDispatcher {
    public static boolean SUPPRESS_CROSS_DOMAIN_ERRORS = false;
    /**
     * If this is null, createProfile leaves profile null, and every method that goes through
     * profile then fails.
     */
    private static final RenderSession session = RenderSession.getInstance();
    private static CanvasElement hitTestCanvas;
    protected static Context2d hitTestContext;
    public double x;
    public double y;
    public double regX;
    public double regY;
    public double scaleX;
    public double scaleY;
    public double skewX;
    public double skewY;
    public double rotation;
    public double alpha;
    private Style.Cursor cursor = null;
    private boolean mouseEnabled = true;
    private boolean mouseOver = false;
    private boolean visibility = true;
    private boolean snapToPixel = false;
    private Shape mask;
    private DisplayObject hitArea;
    private Transform transform;

    RenderProfile profile;

    static {
        // One 1x1 canvas is shared by all hit tests. If canvas is unsupported, hitTestContext
        // stays null and hitTest cannot run.
        Canvas canvas = Canvas.createIfSupported();

        if (canvas != null) {
            hitTestCanvas = canvas.getCanvasElement();
            hitTestContext = canvas.getContext2d();

            // Both the CSS size and the coordinate space are 1, so getImageData(0, 0, 1, 1) reads
            // exactly the pixel drawn at the origin.
            canvas.setWidth("1px");
            canvas.setHeight("1px");
            canvas.setCoordinateSpaceWidth(1);
            canvas.setCoordinateSpaceHeight(1);
        }
    }

    DisplayObject() {
        super();

        initialize();
    }

    /**
     * Defaults give an identity placement at full opacity: scale 1, no skew or rotation, alpha 1.
     */
    private void initialize() {
        this.x = 0;
        this.y = 0;
        this.regX = 0;
        this.regY = 0;
        this.scaleX = 1;
        this.scaleY = 1;
        this.skewX = 0;
        this.skewY = 0;
        this.rotation = 0;
        this.alpha = 1;
        this.mask = null;
        this.hitArea = null;
        // Transform is built from this object after the defaults are in place.
        this.transform = new Transform(this);

        createProfile();
    }

    private void createProfile() {
        if (session != null) {
            this.profile = session.createProfile(this);
        }
    }

    /**
     * Always returns true.
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * Climbs to the root. The result is non-null only when the root is a Stage, so a detached
     * subtree yields null.
     */
    public Stage getStage() {
        DisplayObject o = this;

        while (o.getParent() != null) {
            o = o.getParent();
        }

        return o instanceof Stage ? (Stage) o : null;
    }

    public boolean cachedAsBitmap() {
        return this.profile.isCached();
    }

    public void setCacheAsBitmap(boolean enable) {
        if (enable) {
            this.profile.enableCache();
        } else {
            this.profile.disableCache();
        }
    }

    /**
     * Same logic as draw. A true result means the cached image was used (or bounds were null and
     * nothing was drawn), so the caller should not render again. False means the object must
     * render itself.
     */
    boolean drawCache(Context2d ctx, boolean ignoreCache) {
        if (!ignoreCache && this.profile.isCached()) {
            if (this.profile.isDirty() || this.profile.isContainerDirty()) {
                updateCacheBeforeRender();
            }

            CanvasElement cacheCanvas = this.profile.getCacheCanvas();
            Rectangle2D bounds = this.profile.getBounds();

            if (bounds != null) {
                ctx.drawImage(cacheCanvas, bounds.x, bounds.y,
                        cacheCanvas.getWidth() + 1, cacheCanvas.getHeight() + 1);
            }

            return true;
        }

        return false;
    }

    /**
     * The cache is drawn at the bounds offset, 1px larger than the canvas. For example, bounds 10
     * wide gives a canvas 11 wide, drawn 12 wide.
     */
    public boolean draw(Context2d ctx, boolean ignoreCache) {
        if (!ignoreCache && this.profile.isCached()) {
            if (this.profile.isDirty() || this.profile.isContainerDirty()) {
                updateCacheBeforeRender();
            }

            CanvasElement cacheCanvas = this.profile.getCacheCanvas();
            Rectangle2D bounds = this.profile.getBounds();

            if (bounds != null) {
                ctx.drawImage(cacheCanvas, bounds.x, bounds.y,
                        cacheCanvas.getWidth() + 1, cacheCanvas.getHeight() + 1);
            }

            return true;
        }

        return false;
    }

    /**
     * Callers must wrap this in save/restore, since the clip, transform and alpha here all
     * accumulate on ctx.
     */
    public void updateContext(Context2d ctx) {
        Matrix2D mtx = null;

        if ((this.mask != null) && (this.mask.getGraphics() != null)
                && !this.mask.getGraphics().isEmpty()) {
            // The mask path is traced in the mask's own space. The inverse matrix is then applied
            // so this object's matrix starts from the original base.
            mtx = this.mask.getTransform().getMatrix();
            ctx.transform(mtx.a, mtx.b, mtx.c, mtx.d, mtx.tx, mtx.ty);

            renderDrawablePath(this.mask.getGraphics(), ctx);
            ctx.clip();

            // Restore matrix
            mtx.invert();
            ctx.transform(mtx.a, mtx.b, mtx.c, mtx.d, mtx.tx, mtx.ty);
        }

        mtx = getTransform().getMatrix();

        // Only the translation is rounded to the nearest integer: 10.5 gives 11, 10.49 gives 10,
        // and -2.5 gives -2. Scale and skew are untouched.
        if (this.getSnapToPixel()) {
            ctx.transform(mtx.a, mtx.b, mtx.c, mtx.d, Math.floor(mtx.tx + 0.5), Math
                    .floor(mtx.ty + 0.5));
        } else {
            ctx.transform(mtx.a, mtx.b, mtx.c, mtx.d, mtx.tx, mtx.ty);
        }

        // Alpha multiplies down the tree: a parent at 0.5 and a child at 0.5 draw at 0.25.
        ctx.setGlobalAlpha(ctx.getGlobalAlpha() * this.getAlpha());
    }

    public RenderProfile updateCacheBeforeRender() {
        // Flags are cleared even when bounds are null and nothing is re-rendered.
        this.profile.setClean();
        this.profile.setContainerClean();

        Rectangle2D bounds = this.profile.getBounds();
        CanvasElement canvas = this.profile.getCacheCanvas();
        Context2d ctx = this.profile.getContext2D();

        if (bounds != null) {
            // Setting a canvas width or height clears its pixels and state. Widths are truncated
            // then padded by 1, so 10.7 becomes 11.
            canvas.setWidth((int) bounds.width + 1);
            canvas.setHeight((int) bounds.height + 1);

            // Render to cache canvas
            ctx.save();

            // Shifts content so the bounds' corner lands at (0, 0). With bounds.x = -5, a point
            // drawn at -5 lands in column 0.
            ctx.setTransform(1.0, 0.0, 0.0, 1.0, -bounds.x, -bounds.y);

            if (this instanceof DrawableObject) {
                Graphics graphics = ((DrawableObject) this).getGraphics();

                if (!graphics.isEmpty()) {
                    renderDrawable(graphics, ctx);
                }
            }

            if (this instanceof DisplayObjectContainer) {
                // Children are drawn with ignoreCache true, so their own caches are bypassed and
                // their content is drawn live into this one.
                renderChildren((DisplayObjectContainer) this, ctx);
            }

            ctx.restore();
        }

        return this.profile;
    }

    /**
     * Converts the x and y local coordinates of this DisplayObject to global coordinates
     * (the opposite of the DisplayObject.globalToLocal() method).
     * 
     * @param x
     *            The horizontal position in pixels relative to the origin of this DisplayObject.
     * @param y
     *            The vertical position in pixels relative to the origin of this DisplayObject.
     * @returns A Point object that represents local coordinates converted to global coordinates,
     *          or null if no concatenated matrix is available.
     */
    public Point2D localToGlobal(double x, double y) {
        // Returns null when no concatenated matrix is available.
        Matrix2D mtx = transform.getConcatenatedMatrix();

        if (mtx == null) {
            return null;
        }

        // Appending a translation of (x, y) leaves the global point in tx and ty. With a parent
        // translated to (100, 50), local (3, 4) maps to (103, 54).
        mtx.append(1, 0, 0, 1, x, y);

        return new Point2D(mtx.tx, mtx.ty);
    }

    /**
     * Converts the x and y global coordinates to local coordinates relative to this DisplayObject
     * (the opposite of the DisplayObject.localToGlobal() method).
     * 
     * @param x
     *            The horizontal position in pixels relative to the origin of the DisplayObject
     *            container (either the Stage object or a Sprite object).
     * @param y
     *            The vertical position in pixels relative to the origin of the DisplayObject
     *            container (either the Stage object or a Sprite object).
     * @returns A Point object that represents global coordinates converted to coordinates local to
     *          a DisplayObject subcomponent.
     */
    public Point2D globalToLocal(double x, double y) {
        Matrix2D mtx = transform.getConcatenatedMatrix();

        if (mtx == null) {
            return null;
        }

        // Inverting first maps global into local before the point's translation is appended.
        mtx.invert();
        mtx.append(1, 0, 0, 1, x, y);

        return new Point2D(mtx.tx, mtx.ty);
    }


    /**
     * Converts the x and y local coordinates to local coordinates relative to another DisplayObject.
     * 
     * @param x
     *            The horizontal position in pixels relative to the origin of this DisplayObject.
     * @param y
     *            The vertical position in pixels relative to the origin of this DisplayObject.
     * @param target
     *            The DisplayObject to convert the coordinates to.
     * @returns A Point object that represents local coordinates converted to coordinates local
     *          relative to the target DisplayObject.
     */
    public Point2D localToLocal(double x, double y, DisplayObject target) {
        // localToGlobal can return null, in which case pt.x fails. A concatenated matrix must be
        // available.
        Point2D pt = localToGlobal(x, y);
        return target.globalToLocal(pt.x, pt.y);
    }


    /**
     * Sets the DisplayObjects's position, scale, skew and registration point.
     * 
     * @returns The instance the method is called on (useful for chaining calls).
     */
    public DisplayObject setTransform(double x, double y, double scaleX, double scaleY,
            double rotation, double skewX, double skewY, double regX, double regY) {
        getTransform().setTransform(x, y, scaleX, scaleY, rotation, skewX, skewY, regX, regY);
        return this;
    }

    /**
     * Returns a matrix containing this display obj's relative position, scale, rotation, and skew.
     * 
     * @returns Matrix2D A matrix object representing this display obj's transformation.
     */
    public Matrix2D getMatrix() {
        return getMatrix(null);
    }


    /**
     * Generates a matrix representing the transformations of the display obj.
     * 
     * @param mtx
     *            When specified, results are written to mtx.
     * @returns Matrix2D A matrix representing this transformation.
     */
    public Matrix2D getMatrix(Matrix2D mtx) {
        // A supplied matrix is overwritten and returned, which avoids an allocation.
        if (mtx == null) {
            mtx = new Matrix2D();
        }

        return mtx.copy(getTransform().getMatrix());
    }


    /**
     * Generates a concatenated matrix for this display obj, including the transformations of all
     * parent objects.
     * 
     * @returns Matrix2D A matrix representing this display obj's transformation.
     */
    public Matrix2D getConcatenatedMatrix() {
        return getConcatenatedMatrix(null);
    }


    /**
     * Generates a concatenated matrix for this display obj, including the transformations of all
     * parent objects.
     * 
     * @param mtx
     *            When specified, results are written to mtx.
     * @returns Matrix2D A matrix representing this display obj's transformation.
     */
    public Matrix2D getConcatenatedMatrix(Matrix2D mtx) {
        // As in getMatrix, a new matrix is made when none is given.
        return getTransform().getConcatenatedMatrix(mtx != null ? mtx : new Matrix2D());
    }

    /**
     * Requires hitTestContext. Only what draw renders here is tested, so a plain DisplayObject can
     * hit only through its cached image.
     */
    public boolean hitTest(double x, double y) throws Exception {
        Context2d ctx = hitTestContext;

        // Shifts the scene by (-x, -y) so the tested point falls on the canvas's single pixel.
        ctx.setTransform(1, 0, 0, 1, -x, -y);

        draw(ctx, false);

        // Test for hit
        boolean hit = testHit(ctx);

        // Resets the transform and clears the pixel so the next test starts from a transparent
        // canvas. The 2x2 clear covers the whole 1x1 area.
        ctx.setTransform(1, 0, 0, 1, 0, 0);
        ctx.clearRect(0, 0, 2, 2);

        return hit;
    }

    private void renderChildren(DisplayObjectContainer parent, Context2d ctx) {
        DisplayObject child;

        for (int i = 0; i < parent.getNumChildren(); i++) {
            child = parent.getChildAt(i);

            // Each child gets its own save/restore so its transform, clip and alpha do not leak
            // into its siblings.
            ctx.save();
            child.updateContext(ctx);
            child.draw(ctx, true);
            ctx.restore();
        }
    }

    private void renderDrawable(Graphics graphics, Context2d ctx) {
        GraphicInstruction inst = graphics.prepareRender();

        if (inst != null) {
            inst.execInstruction(ctx, false);
        }
    }

    /**
     * Uses the true mode of execInstruction, the form traced for a mask before ctx.clip().
     */
    protected void renderDrawablePath(Graphics graphics, Context2d ctx) {
        GraphicInstruction inst = graphics.prepareRender();

        if (inst != null) {
            inst.execInstruction(ctx, true);
        }
    }

    // A hit is any pixel at the origin with an alpha value above 1
    protected boolean testHit(Context2d ctx) throws Exception {
        boolean hit = false;

        try {
            // Alpha is byte 3 (0 to 255). Values of 0 and 1 are treated as misses, so nearly
            // invisible edge pixels do not register.
            hit = ctx.getImageData(0, 0, 1, 1).getData().get(3) > 1;
        } catch (Exception e) {
            // Reading pixels from a canvas tainted by a cross-origin image throws. With
            // suppression enabled, such a test reports no hit.
            if (!SUPPRESS_CROSS_DOMAIN_ERRORS)
                throw new Exception(
                        "An error has occurred. This is most likely due to security restrictions on reading canvas pixel data with local or cross-domain images.");
        }

        return hit;
    }

    /**
     * True if any event type in MouseEvent.MOUSE_EVENTS has a listener.
     */
    public boolean hasMouseEventListener() {
        for (String type : MouseEvent.MOUSE_EVENTS) {
            if (this.hasEventListener(type)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "DisplayObject []";
    }

    /**
     * Identity, name and parent all delegate to profile, so they require a non-null profile.
     */
    public long getId() {
        return this.profile.getId();
    }

    public long getParentId() {
        return this.profile.getParentId();
    }

    /**
     * Gets or sets the name of the DisplayObject instance of the current object.
     */
    public String getName() {
        return this.profile.getName();
    }

    public void setName(String name) {
        this.profile.setName(name);
    }

    public DisplayObjectContainer getParent() {
        return this.profile.getParent();
    }

    public void setParent(DisplayObjectContainer parent) {
        this.profile.setParent(parent);
    }

    public Shape getMask() {
        return this.mask;
    }

    public void setMask(Shape mask) {
        this.mask = mask;
    }

    public DisplayObject getHitArea() {
        return this.hitArea;
    }

    /**
     * Specifies a display object that is used as the hit area for this object.
     */
    public void setHitArea(DisplayObject hitArea) {
        this.hitArea = hitArea;
    }

    public Transform getTransform() {
        return this.transform;
    }

    public Style.Cursor getCursor() {
        return this.cursor;
    }

    public void setCursor(Style.Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean isMouseEnabled() {
        return this.mouseEnabled;
    }

    public void setMouseEnabled(boolean mouseEnabled) {
        this.mouseEnabled = mouseEnabled;
    }

    public boolean isMouseOver() {
        return this.mouseOver;
    }

    public void setMouseOver(boolean mouseOver) {
        this.mouseOver = mouseOver;
    }

    public boolean getSnapToPixel() {
        return this.snapToPixel;
    }

    public void setSnapToPixel(boolean enable) {
        this.snapToPixel = enable;
    }

    /* Property Getters/Setters */

    /**
     * Indicates the x coordinate of the DisplayObject instance relative to the local coordinates of
     * the parent DisplayObjectContainer. If the object is inside a DisplayObjectContainer that has
     * transformations, it is in the local coordinate system of the enclosing DisplayObjectContainer.
     * 
     * @return the x
     */
    public double getX() {
        return x;
    }

    /**
     * Indicates the x coordinate of the DisplayObject instance relative to the local coordinates of
     * the parent DisplayObjectContainer. If the object is inside a DisplayObjectContainer that has
     * transformations, it is in the local coordinate system of the enclosing DisplayObjectContainer.
     * 
     * @param x
     *            the x to set
     */
    public void setX(double x) {
        this.x = x;
        this.profile.setTransformCorrupt();
    }

    /**
     * Indicates the y coordinate of the DisplayObject instance relative to the local coordinates of
     * the parent DisplayObjectContainer. If the object is inside a DisplayObjectContainer that has
     * transformations, it is in the local coordinate system of the enclosing DisplayObjectContainer.
     * 
     * @return the y
     */
    public double getY() {
        return y;
    }

    /**
     * Indicates the y coordinate of the DisplayObject instance relative to the local coordinates of
     * the parent DisplayObjectContainer. If the object is inside a DisplayObjectContainer that has
     * transformations, it is in the local coordinate system of the enclosing DisplayObjectContainer.
     * 
     * @param y
     *            the y to set
     */
    public void setY(double y) {
        this.y = y;
        this.profile.setTransformCorrupt();
    }

    /**
     * Width and height come from the profile bounds and fail when bounds are null.
     */
    public double getWidth() {
        return this.profile.getBounds().getWidth();
    }

    public double getHeight() {
        return this.profile.getBounds().getHeight();
    }

    /**
     * Indicates the x-axis location of the registration position of this DisplayObject.
     * 
     * @return the regX
     */
    public double getRegX() {
        return regX;
    }

    /**
     * Indicates the x-axis location of the registration position of this DisplayObject.
     * 
     * @param x
     *            the regX to set
     */
    public void setRegX(double x) {
        this.regX = x;
        this.profile.setTransformCorrupt();
    }

    /**
     * Indicates the y-axis location of the registration position of this DisplayObject.
     * 
     * @return the regY
     */
    public double getRegY() {
        return regY;
    }

    /**
     * Indicates the y-axis location of the registration position of this DisplayObject.
     * 
     * @param y
     *            the regY to set
     */
    public void setRegY(double y) {
        this.regY = y;
        this.profile.setTransformCorrupt();
    }

    /**
     * Indicates the horizontal scale (percentage) of the object. If not scaled, the scaleX value is
     * 1 (scaled to 100%).
     * 
     * @return the scaleX
     */
    public double getScaleX() {
        return scaleX;
    }

    /**
     * Indicates the horizontal scale (percentage) of the object.
     * 
     * @param scale
     *            the scaleX to set
     */
    public void setScaleX(double scale) {
        this.scaleX = scale;
        this.profile.setTransformCorrupt();
    }

    /**
     * Indicates the vertical scale (percentage) of the object. If not scaled, the scaleY value is 1
     * (scaled to 100%).
     * 
     * @return the scaleY
     */
    public double getScaleY() {
        return scaleY;
    }

    /**
     * Indicates the vertical scale (percentage) of the object.
     * 
     * @param scale
     *            the scaleY to set
     */
    public void setScaleY(double scale) {
        this.scaleY = scale;
        this.profile.setTransformCorrupt();
    }

    /**
     * Indicates the horizontal skew (slant/tilt) of the DisplayObject. If not skewed, the skewX
     * value is 0.
     * 
     * @return the skewX
     */
    public double getSkewX() {
        return skewX;
    }

    /**
     * Indicates the horizontal skew (slant/tilt) of the DisplayObject.
     * 
     * @param skew
     *            the skewX to set
     */
    public void setSkewX(double skew) {
        this.skewX = skew;
        this.profile.setTransformCorrupt();
    }

    /**
     * Indicates the vertical skew (slant/tilt) of the DisplayObject. If not skewed, the skewY value
     * is 0.
     * 
     * @return the skewY
     */
    public double getSkewY() {
        return skewY;
    }

    /**
     * Indicates the vertical skew (slant/tilt) of the DisplayObject.
     * 
     * @param skew
     *            the skewY to set
     */
    public void setSkewY(double skew) {
        this.skewY = skew;
        this.profile.setTransformCorrupt();
    }

    /**
     * Indicates the rotation of the DisplayObject instance from its original orientation.
     * 
     * @return the rotation
     */
    public double getRotation() {
        return rotation;
    }

    /**
     * Indicates the rotation of the DisplayObject instance from its original orientation.
     * 
     * @param rotation
     *            the rotation to set
     */
    public void setRotation(double rotation) {
        this.rotation = rotation;
        this.profile.setTransformCorrupt();
    }

    /**
     * Indicates the alpha transparency value of the object specified.
     * 
     * @return the alpha
     */
    public double getAlpha() {
        return alpha;
    }

    /**
     * Indicates the alpha transparency value of the object specified.
     * 
     * @param alpha
     *            the alpha to set
     */
    public void setAlpha(double alpha) {
        this.alpha = alpha;
        this.profile.setParentDirty();
    }
}
