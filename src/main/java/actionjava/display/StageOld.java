package actionjava.display;

import actionjava.geom.Point2D;
import actionjava.geom.shape.Rectangle2D;
import actionjava.utils.Ticker;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.dom.client.CanvasElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseEvent;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root container that owns a canvas element, redraws the display list on each tick and turns GWT
 * mouse events on the canvas into display-list events.
 */
public class StageOld extends DisplayObjectContainer implements Ticker.ITickObserver, MouseMoveHandler, MouseUpHandler, MouseDownHandler   {

  private Canvas canvas;
  private CanvasElement canvasEl;
  private Context2d context;

  private int mouseOverIntervalID;

  private Map<Integer, PointerVO> pointerData;
  /**
   * Number of pointers currently down on the canvas.
   */
  private int pointerCount;

  /**
   * Indicates the id of the primary pointer on the canvas.
   */
  private int primaryPointerID;

  /**
   * Indicates whether pointer move events are still dispatched while the pointer is outside the canvas bounds.
   */
  private boolean mouseMoveOutside;

  /**
   * Indicates whether the mouse is inside the canvas bounds.
   */
  private Boolean mouseInBounds;

  /**
   * Indicates whether the stage can and should snap elements to the nearest pixel
   */
  private boolean snapToPixelEnabled;

  private Rectangle2D drawRect;

  /**
   * Mouse x position at the last mouse-over test
   */
  private double mouseOverX;

  /**
   * Mouse y position at the last mouse-over test
   */
  private double mouseOverY;

  private Timer mouseOverTimer;

  private List<HandlerRegistration> domHandlers = new ArrayList<HandlerRegistration>();

  /**
   * Display objects under the pointer at the last mouse-over test
   */
  private List<DisplayObject> mouseOverTarget = null;

  /**
   * The last known mouse x position of the primary mouse pointer
   */
  private double mouseX;

  /**
   * The last known mouse y position of the primary mouse pointer
   */
  private double mouseY;

  /**
   * Indicates that the stage should tick/update before each draw
   */
  private boolean tickOnUpdate;

  // for text selection stuff:
  private boolean preventSelection;

  public StageOld(String canvasID)
  {
    initialize(RootPanel.get(canvasID).getElement().<CanvasElement> cast());
  }

  public StageOld(CanvasElement canvasEl)
  {
    initialize(canvasEl);
  }

  private void initialize(CanvasElement canvasEl)
  {
    canvas = Canvas.wrap(canvasEl);
    this.canvasEl = canvasEl;
    context = canvas.getContext2d();
    mouseX = 0;
    mouseY = 0;
    mouseOverX = 0;
    mouseOverY = 0;
    drawRect = null;
    snapToPixelEnabled = false;
    mouseInBounds = false;
    tickOnUpdate = true;
    mouseMoveOutside = false;
    preventSelection = true;
    primaryPointerID = -1;
    pointerCount = 0;
    pointerData = new HashMap<Integer, PointerVO>();
    mouseOverIntervalID = -1;

    enableDOMEvents(true);

  }

  @Override
  public void update(double time)
  {
    this.clear();
    this.updateContext(context);
    this.draw(context, false);
    context.restore();
  }

  /**
   * Clears the display list so that it is ready to draw the next frame.
   */
  public void clear()
  {
    // Does nothing if no canvas is wrapped.
    if (canvas == null) { return; }
    Context2d ctx = canvas.getContext2d();
    // Reset to the identity transform first, so clearRect covers the whole bitmap no matter what
    // transform the last draw left behind.
    ctx.setTransform(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
    // The cleared area is one pixel larger than the canvas on each axis, so a 300x150 canvas
    // clears 301x151.
    ctx.clearRect(0.0, 0.0, canvasEl.getWidth() + 1, canvasEl.getHeight() + 1);
  }

  /**
   * false removes the mouse handlers; true adds them when they aren't there.
   */
  public void enableDOMEvents(boolean enable)
  {
    if (!enable)
    {
      for (HandlerRegistration registration : domHandlers) registration.removeHandler();
      domHandlers.clear();
    }
    else if (domHandlers.isEmpty())
    {
      domHandlers.add(canvas.addMouseDownHandler(this));
      domHandlers.add(canvas.addMouseUpHandler(this));
      domHandlers.add(canvas.addMouseMoveHandler(this));
    }
  }

  @Override
  public void onMouseUp(MouseUpEvent event)
  {
    handleMouseUp(event);
  }

  @Override
  public void onMouseDown(MouseDownEvent event)
  {
    handleMouseDown(event);
  }

  @Override
  public void onMouseMove(MouseMoveEvent event)
  {
    handleMouseMove(event);
  }



  private Rectangle2D getElementRect(Element e)
  {
    Rectangle2D bounds = new Rectangle2D(e.getOffsetLeft(), e.getOffsetTop(), e.getOffsetWidth(), e.getOffsetHeight());

    // page scroll offset minus the body offset
    double offX = Document.get().getScrollLeft() - Document.get().getBodyOffsetLeft();
    double offY = Document.get().getScrollTop() - Document.get().getBodyOffsetTop();
    // The page scroll is added and the body offset subtracted. With offsetLeft 10, scrollLeft 100
    // and a body offset of 8, x is 102.
    double x = bounds.x + offX;
    double y = bounds.y + offY;
    double w = bounds.width;
    double h = bounds.height;
    return new Rectangle2D(x, y, w, h);
  }

  private void handleMouseMove(MouseMoveEvent e)
  {
    // Mouse events always use pointer id -1, the record for the mouse pointer.
    handlePointerMove(-1, e, e.getX(), e.getY());
  }

  private void handlePointerMove(int id, MouseMoveEvent e, double pageX, double pageY)
  {
    if (canvas == null) { return; }

    PointerVO pointer = getPointerByID(id);
    // Read before the position update, so it can be compared with the state after it.
    boolean inBounds = pointer.getInBounds();
    updatePointerPosition(id, e, pageX, pageY);
    testMouseOver(false);

    // Events are sent only if the pointer was or is inside the canvas, or if mouseMoveOutside is
    // set.
    if (inBounds || pointer.getInBounds() || mouseMoveOutside)
    {
      // Enter and leave go only to the mouse pointer (-1), and only when its in-bounds state
      // differs from the state before the update.
      if (id == -1 && pointer.getInBounds() == !inBounds)
      {
        dispatchMouseEvent(this, (inBounds ? "mouseleave" : "mouseenter"), false, id, pointer, e.getNativeEvent());
      }

      dispatchMouseEvent(this, "stagemousemove", false, id, pointer, e.getNativeEvent());

      // pressmove goes to the pointer's target. That target starts as the stage, is replaced on
      // mouse down and cleared on mouse up.
      dispatchMouseEvent(pointer.target, "pressmove", true, id, pointer, e.getNativeEvent());
    }
  }

  private void updatePointerPosition(int id, MouseEvent e, double pageX, double pageY)
  {
    PointerVO pointer = getPointerByID(id);

    // The native event is kept so testMouseOver can reuse it without an event of its own.
    pointer.setPosEvent(e.getNativeEvent());
    // position relative to the canvas element
    pointer.setX(e.getRelativeX(canvasEl));
    pointer.setY(e.getRelativeY(canvasEl));

    pointer.setRawX(pageX);
    pointer.setRawY(pageY);

    // In bounds while the point lies on the canvas element.
    Rectangle2D rect = getElementRect(canvasEl);
    pointer.setInBounds(pointer.getX() >= 0 && pointer.getY() >= 0 && pointer.getX() < rect.width && pointer.getY() < rect.height);

    // The stage's mouse position always mirrors the last pointer updated, whatever its id.
    this.mouseX = pointer.getX();
    this.mouseY = pointer.getY();
    this.mouseInBounds = pointer.getInBounds();

  }

  private void handleMouseUp(MouseUpEvent e)
  {
    handlePointerUp(-1, e, false);
  }

  private void handlePointerUp(int id, MouseUpEvent e, boolean clear)
  {
    PointerVO pointer = getPointerByID(id);
    updatePointerPosition(-1, e, e.getX(), e.getY());

    // get the display target:
    DisplayObject oTarget = pointer.getTarget();

    // Mouse up is sent only when the pointer has a press target. It goes to the first object under
    // the release point, not to the object that was pressed. The release ends the press.
    if (oTarget != null)
    {
      List<DisplayObject> target = this.getObjectsUnderPoint(pointer.getX(), pointer.getY(), null, true, false);
      if (target != null)
      {
        dispatchMouseEvent(target.get(0), "mouseup", true, id, pointer, e.getNativeEvent());
      }
    }
    pointer.setTarget(null);

  }

  private void handleMouseDown(MouseDownEvent e)
  {
    handlePointerDown(-1, e, e.getX(), e.getY());
  }

  private void handlePointerDown(int id, MouseDownEvent e, double pageX, double pageY)
  {
    updatePointerPosition(id, e, pageX, pageY);
    PointerVO pointer = getPointerByID(id);

    // stagemousedown is sent before the hit test, so its pointer still has the previous target.
    dispatchMouseEvent(this, "stagemousedown", false, id, pointer, e.getNativeEvent());
    // Called after the position update, so the hit test uses this event's coordinates. With nothing
    // under the pointer the stage is the target.
    List<DisplayObject> hit = this.getObjectsUnderPoint(pointer.getX(), pointer.getY(), null, true, false);
    pointer.setTarget(hit != null ? hit.get(0) : this);

    dispatchMouseEvent(pointer.getTarget(), "mousedown", true, id, pointer, e.getNativeEvent());
    pointer.setEvent(e);

  }

  private void testMouseOver(boolean clear)
  {
    // Skipped once an id other than -1 has become primary, because getPointerByID makes the first
    // id it sees primary.
    if (primaryPointerID != -1)
    {
      return;
    }

    // Skips a repeat test while the mouse has not moved since the last one, unless clear forces
    // it.
    if (!clear && mouseX == mouseOverX && mouseY == mouseOverY && mouseInBounds != null)
    {
      return;
    }

    PointerVO pointer = getPointerByID(-1);
    NativeEvent e = pointer.getPosEvent();

    DisplayObject target = null;
    DisplayObject t = null;
    int common = -1;
    Style.Cursor cursor = null;

    if (clear || (mouseInBounds && e != null))
    {
      List<DisplayObject> testList = new ArrayList<DisplayObject>();
      List<DisplayObject> target1 = getObjectsUnderPoint(mouseX, mouseY, testList, true, false);
      target = !target1.isEmpty() ? target1.get(0) : null;
      Log.debug("target1: " + (target != null ? target.getName() : null));
      mouseOverX = mouseX;
      mouseOverY = mouseY;
    }

    List<DisplayObject> oldList = (mouseOverTarget != null ? mouseOverTarget : new ArrayList<DisplayObject>());
    List<DisplayObject> list = new ArrayList<DisplayObject>();
    DisplayObject oldTarget = !oldList.isEmpty() ? oldList.get(oldList.size() - 1) : null;

    // The list runs from the root down to the target.
    for (t = target; t != null; t = t.getParent())
    {
      list.add(0, t);
    }

    // light weight compare:
    for (int i = 0, l = Math.min(list.size(), oldList.size()); i < l; i++)
    {
      if (list.get(i) != oldList.get(i))
      {
        break;
      }
      common = i;
    }

    // Order matters: mouseout to the old target, then rollout deepest-first, then rollover, then
    // mouseover to the new target.
    if (oldTarget != target)
    {
      dispatchMouseEvent(oldTarget, "mouseout", true, -1, pointer, e);
    }


    for (int i = oldList.size() - 1; i > common; i--)
    {
      dispatchMouseEvent(oldList.get(i), "rollout", false, -1, pointer, e);
    }

    for (int i = list.size() - 1; i > common; i--)
    {
      dispatchMouseEvent(list.get(i), "rollover", false, -1, pointer, e);
    }

    if (oldTarget != target)
    {
      dispatchMouseEvent(target, "mouseover", true, -1, pointer, e);
    }
    mouseOverTarget = list;
  }

  private void handleDoubleClick(MouseEvent e, StageOld owner)
  {

  }

  private actionjava.events.MouseEvent dispatchMouseEvent(DisplayObject target, String type, boolean bubbles, int pointerID, PointerVO pointer, NativeEvent nativeEvent)
  {
    // A null target gives null. A non-bubbling event is skipped when the target has no listener
    // for it, while a bubbling one is always dispatched.
    if (target == null || !(bubbles || target.hasEventListener(type)))
    {
      return null;
    }

    actionjava.events.MouseEvent e = new actionjava.events.MouseEvent(type, bubbles, false, pointer.getX(), pointer.getY(), nativeEvent, pointer.getRawX(), pointer.getRawY());

    target.dispatchEvent(e);
    return e;
  }

  public CanvasElement getCanvas()
  {
    return canvasEl;
  }

  public Context2d getContext2D()
  {
    return context;
  }

  private PointerVO getPointerByID(int id)
  {
    // Pointer records are created lazily. A new record targets the stage at (0,0), and while the
    // primary id is -1, the first id seen becomes primary.
    PointerVO data = pointerData.get(id);
    if (data == null)
    {
      data = new PointerVO(id);

      data.setTarget(this);
      data.setX(0);
      data.setY(0);
      pointerData.put(id, data);

      if (primaryPointerID == -1)
      {
        primaryPointerID = id;
      }
    }
    return data;
  }

  private class StyleUtils
  {
    public Integer parseStyle(String style)
    {

      // strip everything but digits before parsing
      style = style.replaceAll("[^\\d]", "");
      Integer value = null;
      try
      {
        value = Integer.parseInt(style);
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
      }

      return value;
    }

    /**
     * Tries currentStyle first and falls back to getComputedStyle. parseInt in base 10 turns "2px"
     * into 2.
     */
    public native int getBorderLeftWidth(Element element) /*-{
       var elm;
       try {elm = element.currentStyle.borderLeftWidth; } catch (err) { elm = window.getComputedStyle(element).getPropertyValue('border-left-width'); }
       return parseInt(elm, 10);
       }-*/;

    public native int getBorderRightWidth(Element element) /*-{
       var elm;
       try {elm = element.currentStyle.borderRightWidth; } catch (err) { elm = window.getComputedStyle(element).getPropertyValue('border-right-width'); }
       return parseInt(elm, 10);
       }-*/;

    public native int getBorderTopWidth(Element element) /*-{
       var elm;
       try {elm = element.currentStyle.borderTopWidth; } catch (err) { elm = window.getComputedStyle(element).getPropertyValue('border-top-width'); }
       return parseInt(elm, 10);
       }-*/;

    public native int getBorderBottomWidth(Element element) /*-{
       var elm;
       try {elm = element.currentStyle.borderBottomWidth; } catch (err) { elm = window.getComputedStyle(element).getPropertyValue('border-bottom-width'); }
       return parseInt(elm, 10);
       }-*/;
  }

  /**
   * Position, target and event data for a single pointer.
   */
  public class PointerVO
  {
    private int id;
    private boolean inBounds = false;
    private DisplayObject target = null;
    private DisplayObject overTarget = null;
    private MouseEvent event = null;
    private NativeEvent posEvent = null;
    /**
     * The points are final and the setters change them in place, so each PointerVO keeps the same
     * Point2D instances for its whole life.
     */
    private final Point2D point = new Point2D();
    private final Point2D rawPoint = new Point2D();
    private final Point2D overPoint = new Point2D();

    public PointerVO(int id)
    {
      this.id = id;
    }

    public int getId()
    {
      return id;
    }

    public double getX()
    {
      return point.x;
    }

    public void setX(double x)
    {
      point.x = x;
    }

    public double getY()
    {
      return point.y;
    }

    public void setY(double y)
    {
      point.y = y;
    }

    public double getRawX()
    {
      return rawPoint.x;
    }

    public void setRawX(double x)
    {
      rawPoint.x = x;
    }

    public double getRawY()
    {
      return rawPoint.y;
    }

    public void setRawY(double y)
    {
      rawPoint.y = y;
    }

    public double getOverX()
    {
      return overPoint.x;
    }

    public void setOverX(double x)
    {
      overPoint.x = x;
    }

    public double getOverY()
    {
      return overPoint.y;
    }

    public void setOverY(double y)
    {
      overPoint.y = y;
    }

    public boolean getInBounds()
    {
      return inBounds;
    }

    public void setInBounds(boolean inBounds)
    {
      this.inBounds = inBounds;
    }

    public DisplayObject getTarget()
    {
      return target;
    }

    public void setPosEvent(NativeEvent posEvent)
    {
      this.posEvent = posEvent;
    }

    public NativeEvent getPosEvent()
    {
      return posEvent;
    }

    public MouseEvent getEvent()
    {
      return event;
    }

    public DisplayObject getOverTarget()
    {
      return overTarget;
    }

    public void setTarget(DisplayObject target)
    {
      this.target = target;
    }

    public void setEvent(MouseEvent event)
    {
      this.event = event;
    }

    public void setOverTarget(DisplayObject overTarget)
    {
      this.overTarget = overTarget;
    }
  }

}
