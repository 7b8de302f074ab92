/*
 * Keeps an ordered list of child display objects, draws them in list order so later children paint
 * over earlier ones, and hit-tests them in reverse order so the topmost child is found first.
 * Adding a child detaches it from any former parent and makes this container its parent; removal
 * clears that link. Hit testing draws each candidate child, or its hit area, into the shared
 * hitTestContext, shifted so the test point sits at the origin, then calls testHit on that
 * context. A child's mask is tested the same way before the child itself.
 */
package actionjava.display;

import actionjava.geom.Matrix2D;
import actionjava.geom.Point2D;

import com.google.gwt.canvas.dom.client.Context2d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class DisplayObjectContainer extends DisplayObject{

	/**
	 * Order is paint order: index 0 is drawn first and lies underneath, while hit tests walk from
	 * the end.
	 */
	private final List<DisplayObject> children = new ArrayList<DisplayObject>();
	/**
	 * When false, a mouse hit test reports this container instead of the child that was hit.
	 */
	private boolean mouseChildren = true;
	private boolean tickChildren = true;

	protected DisplayObjectContainer(){
		initialize();
	}

	private void initialize(){

	}

	/** Draw only children */
	boolean drawChildren(Context2d ctx, boolean ignoreCache)
	{
		// Each child draws between save and restore, so the transform set by updateContext does
		// not carry over to the next sibling.
		for(int i = 0; i < children.size(); i++){
			DisplayObject child = children.get(i);
			ctx.save();
			child.updateContext(ctx);
			child.draw( ctx, ignoreCache);
			ctx.restore();
		}
		return true;
	}

	@Override
	public boolean draw(Context2d ctx, boolean ignoreCache)
	{

		// A true result from the superclass draw ends the call without drawing the children.
		if(super.draw(ctx, ignoreCache)){ return true; }

		for(int i = 0; i < children.size(); i++){
			DisplayObject child = children.get(i);
			ctx.save();
			child.updateContext(ctx);
			child.draw( ctx, ignoreCache);
			ctx.restore();
		}
		return true;
	}

	public void addChild(DisplayObject child)
	{
		// A child of this container leaves it first, so the end index counts the list without it.
		if(child != null && child.getParent() == this){ removeChild(child); }
		addChildAt(getNumChildren(), child);
	}

	public void pushChild(DisplayObject child)
	{
		// Index 0 puts the child at the bottom of the paint order, beneath all current children.
		addChildAt(0, child);
	}

	public void addChildAt(int index, DisplayObject child)
	{
		if(child == null){ return; }
		DisplayObjectContainer parent;
		// A child attached elsewhere, or here, is detached first; when it was here the list
		// shrinks before insertion, so the index refers to the list without it.
		if((parent = child.getParent()) != null){
			parent.removeChild(child);
		}
		child.setParent(this);
		children.add(index, child);
	}

	public void addChildren(List<DisplayObject> children)
	{
		addChildren(children.toArray(new DisplayObject[children.size()]));
	}

	public void addChildren(DisplayObject[] children)
	{
		for(int i = 0; i < children.length; i++){ addChild(children[i]); }
	}

	public DisplayObject[] removeChildren(List<DisplayObject> children)
	{
		return removeChildren(children.toArray(new DisplayObject[children.size()]));
	}

	public DisplayObject[] removeChildren(DisplayObject[] children)
	{
		List<DisplayObject> removed = new ArrayList<DisplayObject>();
		// A child not in this container contributes null, so the result has one entry per input:
		// for inputs [x, c] where only c is a child, it is [null, c].
		for(int i = 0; i < children.length; i++){ removed.add(removeChild(children[i])); }
		return removed.toArray(new DisplayObject[removed.size()]);
	}

	public DisplayObject removeChild(DisplayObject child)
	{
		// indexOf gives -1 for a non-child, which removeChildAt turns into null.
		return removeChildAt(children.indexOf(child));
	}

	public DisplayObject[] removeChildrenAt(List<Integer> indexes)
	{
		return removeChildrenAt(indexes.toArray(new Integer[indexes.size()]));
	}

	public DisplayObject[] removeChildrenAt(Integer[] indexes)
	{
		List<DisplayObject> toBeRemoved = new ArrayList<DisplayObject>();
		// All children are looked up before any removal, so the indexes refer to the original
		// order: for [0, 2] on [a, b, c], a and c are collected, then removed, leaving [b].
		for(int i = 0; i < indexes.length; i++){ toBeRemoved.add(getChildAt(indexes[i])); }
		for(int i = 0; i < toBeRemoved.size(); i++){ removeChild(toBeRemoved.get(i)); }
		return toBeRemoved.toArray(new DisplayObject[toBeRemoved.size()]);
	}

	public DisplayObject removeChildAt(int index)
	{
		// Out-of-range indexes, including -1, return null instead of throwing.
		if(index < 0 || index > children.size() - 1) return null;
		DisplayObject child = children.remove(index);
		if(child != null) child.setParent(null);
		return child;
	}

	public DisplayObject[] removeAllChildren()
	{
		DisplayObject[] orphans = children.toArray(new DisplayObject[children.size()]);
		// Removing index 0 once per original child empties the list, while the array taken
		// beforehand keeps them for the return value.
		for(int i = 0; i < orphans.length; i++){ removeChildAt(0); }
		return orphans;
	}

	public DisplayObject getChildAt(int index)
	{
		// Unlike removeChildAt, an index out of range throws IndexOutOfBoundsException here.
		return children.get(index);
	}

	public DisplayObject getChildByName(String name)
	{
		DisplayObject child;
		Iterator<DisplayObject> iterator = children.iterator();

		while(iterator.hasNext()){
			child = iterator.next();
			// The first child in paint order whose name equals the argument wins.
			if(child.getName().equals(name)){ return child; }
		}
		return null;
	}

	public DisplayObject[] getChildren()
	{
		// A new array is returned, so changing it does not reorder the children.
		return children.toArray(new DisplayObject[children.size()]);
	}

	public int getChildIndex(DisplayObject child)
	{
		return children.indexOf(child);
	}

	public int getNumChildren()
	{
		return children.size();
	}

	public boolean swapChildren(DisplayObject child1, DisplayObject child2)
	{
		int index1 = children.indexOf(child1);
		int index2 = children.indexOf(child2);
		// A child not found gives -1, which swapChildrenAt rejects with false.
		return swapChildrenAt(index1, index2);
	}

	public boolean swapChildrenAt(int index1, int index2)
	{
		if(index1 < 0 || index1 > getNumChildren() - 1)
			return false;
		else if(index2 < 0 || index2 > getNumChildren() - 1)
			return false;
		Collections.swap(children, index1, index2);
		return true;
	}

	public boolean setChildIndex(int index, DisplayObject child)
	{
		if (child.getParent() != this || index < 0 || index >= getNumChildren()) return false;
		if(!children.contains(child)) return true;
		int currentIndex = children.indexOf(child);

		// Removing and then inserting at the target index moves the child: moving a to 2 in [a, b,
		// c] gives [b, c, a].
		if(currentIndex > index) {
			children.remove(currentIndex);
			children.add(index, child );
		}else if(currentIndex < index) {
			children.remove(currentIndex);
			children.add(index, child );
		}
		return true;
	}

	public boolean contains(DisplayObject child)
	{
		// Walking up the parent chain makes this true for any descendant and for this container
		// itself.
		while (child != null) {
			if (child == this) { return true; }
			child = child.getParent();
		}
		return false;
	}

	@Override
	public boolean hitTest(double x, double y)
	{
		return (getObjectUnderPoint(x, y, 0) != null);
	}

	public List<DisplayObject> getObjectsUnderPoint(double x,  double y, int mode)
	{
		List<DisplayObject> dObjList = new ArrayList<DisplayObject>();
		Point2D pt = localToGlobal(x, y);
		// Any mode above 0 limits the search to mouse-enabled objects; mode 1 also treats every
		// candidate as if it had a listener.
		getObjectsUnderPoint(pt.x, pt.y, dObjList, mode > 0, mode == 1);
		return dObjList;
	}

	public DisplayObject getObjectUnderPoint(double x, double y, int mode)
	{
		Point2D pt = localToGlobal(x,y);
		List<DisplayObject> doList = getObjectsUnderPoint(pt.x, pt.y, null, mode > 0, mode == 1);
		// With a null list the search returns at the first hit, so element 0 is the topmost
		// object, or null when nothing is hit.
		return doList != null ? doList.get(0) : null;
	}

	protected List<DisplayObject> getObjectsUnderPoint(double x, double y, List<DisplayObject> dObjList, boolean mouse, boolean activeListener)
	{
		Context2d ctx = hitTestContext;
		Matrix2D mtx = getMatrix();
		// Once a container on the path has a mouse listener, its descendants are tested even
		// without listeners of their own.
		activeListener = activeListener || (mouse && hasMouseEventListener());

		DisplayObject[] kids = children.toArray(new DisplayObject[children.size()]);
		// Walking backwards tests the child drawn last, the topmost, first.
		for(int i = kids.length - 1; i >= 0; i--){
			DisplayObject kid = kids[i];
			DisplayObject hitArea = kid.getHitArea();
			if(!kid.isVisible() || (hitArea == null && !kid.isVisible()) ||
					(mouse && !kid.isMouseEnabled())) continue;
			// A child whose mask misses the point is hidden there.
			if (!testMask(kid, x, y)) continue;
			// A container without a hit area is searched recursively with the same list, so its
			// hits are appended in its own top-to-bottom order.
			if (hitArea == null && kid instanceof DisplayObjectContainer) {
				DisplayObjectContainer kidContainer = (DisplayObjectContainer) kid;
				List<DisplayObject> result = kidContainer.getObjectsUnderPoint(x, y, dObjList, mouse, activeListener);

				// With no list, the first hit inside the child container is the answer.
				if (dObjList == null && result != null)
					return mouse && !mouseChildren ? Arrays.asList(new DisplayObject[]{this}) : result;
			}else if(!mouse || activeListener || kid.hasMouseEventListener()){

				// mtx takes the child's full transform; a hit area's own transform is appended,
				// placing it in the child's space.
				kid.getConcatenatedMatrix(mtx);

				if(hitArea != null){
					mtx.appendTransform(
							hitArea.getX(),
							hitArea.getY(),
							hitArea.getScaleX(),
							hitArea.getScaleY(),
							hitArea.getRotation(),
							hitArea.getSkewX(),
							hitArea.getSkewY(),
							hitArea.getRegX(),
							hitArea.getRegY()
					);
				}
				// Subtracting the point from the translation moves the test point to the canvas
				// origin, so only pixels drawn there count.
				ctx.setTransform(
						mtx.getA(),
						mtx.getB(),
						mtx.getC(),
						mtx.getD(),
						 mtx.getTx() - x,
						 mtx.getTy() - y);

				if(hitArea != null){
					hitArea.draw(ctx, false); }else
				if(kid != null){
					kid.draw(ctx, false);
				}

				// An exception while reading the hit counts as a miss.
				try{
				if(!testHit(ctx)) continue;
				}catch(Exception e){e.printStackTrace(); continue;}

				// After a hit, resetting the transform and clearing the corner leaves the hit
				// canvas blank for the next candidate.
				ctx.setTransform(1,0,0,1,0,0);
				ctx.clearRect(0,0,2,2);

				if(dObjList == null) return (mouse && !mouseChildren) ? Arrays.asList(new DisplayObject[]{this}) : Arrays.asList(new DisplayObject[]{kid});
				dObjList.add(kid);
			}
		}
		return dObjList;
	}

	private boolean testMask(DisplayObject target, double x, double y) {
		Shape mask = target.getMask();
		// No mask, or a mask with no paths, hides nothing.
		if (mask == null || mask.getGraphics().isEmpty()) return true;

		Matrix2D mtx = getMatrix();
		DisplayObjectContainer parent = target.getParent();
		// The mask is placed in the target's parent space: the parent's concatenated matrix, or
		// identity without a parent, is prepended to the mask's own matrix.
		mtx = parent!=null ? parent.getConcatenatedMatrix(mtx) : mtx.identity();

		mtx = mask.getMatrix(mask.getMatrix()).prependMatrix(mtx);
		Context2d ctx = hitTestContext;

		ctx.setTransform(mtx.a, mtx.b, mtx.c, mtx.d, mtx.tx - x, mtx.ty - y);

		mask.renderDrawablePath(mask.getGraphics(), ctx);
		ctx.fill();
		try{
			if(!testHit(ctx)) return false;
		}catch(Exception e){e.printStackTrace(); return false;}

		ctx.setTransform(1,0,0,1,0,0);
		ctx.clearRect(0,0,2,2);

		return true;
	}

	public boolean isMouseChildren()
	{
		return mouseChildren;
	}

	public void setMouseChildren(boolean mouseChildren)
	{
		this.mouseChildren = mouseChildren;
	}

	public boolean isTickChildren()
	{
		return tickChildren;
	}

	public void setTickChildren(boolean tickChildren)
	{
		this.tickChildren = tickChildren;
	}

}
