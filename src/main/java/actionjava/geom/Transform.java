/*
 * Builds affine matrices from a DisplayObject's position, scale, rotation, skew and registration
 * properties, and writes those properties back. populateMatrix and getMatrix give the target's own
 * local matrix, while getConcatenatedMatrix walks up the parent chain to combine the ancestors'
 * transforms. The no-argument getConcatenatedMatrix reuses one Matrix2D held by this instance, so
 * each call overwrites the result of the previous call.
 */
package actionjava.geom;

import actionjava.display.DisplayObject;

public class Transform {

    private DisplayObject 	target = null;
    private Matrix2D 		matrix = null;

    public Transform(DisplayObject target) {
        initialize(target);
    }

    private void initialize(DisplayObject target){
        this.target = target;
        this.matrix = new Matrix2D();
    }
    
	/**
	 * A supplied matrix is reset to identity before appending so its earlier contents are
	 * discarded; with null a fresh matrix is allocated instead.
	 */
	public Matrix2D populateMatrix(Matrix2D matrix) {
		if (matrix != null)
			return matrix.identity().appendTransform(target);
		
		return new Matrix2D().appendTransform(target);
	}

	public Matrix2D getConcatenatedMatrix() {
		return getConcatenatedMatrix(matrix);
	}
    
	/**
	 * A concat is the accumulated transform of an element relative to the top of its parent chain, 
	 * i.e. the chain of translate/rotate/scale/skew for this element and all its ancestors 
	 * (parent, parent's parent, etc.).
	 * .
	 * The passed in matrix is the destination container that receives the result; 
	 * null is returned when no matrix is given.
	 * 
	 */
	public Matrix2D getConcatenatedMatrix(Matrix2D mtx) {
		if(mtx != null) {
			mtx.identity();

			// Visits the target first, then each parent until getParent returns null, prepending
			// each object's transform onto the accumulated matrix.
			for (DisplayObject o = target; o != null; o = o.getParent()) {
				mtx.prependTransform(o);
			}
			return mtx;
		}
		return null;
	}

	public Matrix2D getMatrix() {
		return populateMatrix(null);
	}

    /**
     * The shorter overloads fill in omitted values with scale 1 and 0 for everything else.
     */
    public DisplayObject setTransform () { return setTransform(0, 0, 1, 1, 0, 0, 0, 0, 0); }
	public DisplayObject setTransform (double x, double y){ return setTransform(x, y, 1, 1, 0, 0, 0, 0, 0); }
	public DisplayObject setTransform (double x, double y, double scaleX, double scaleY) { return setTransform(x, y, scaleX, scaleY, 0, 0, 0, 0, 0); }
	public DisplayObject setTransform (double x, double y, double scaleX, double scaleY, double rotation) { return setTransform(x, y, scaleX, scaleY, rotation, 0, 0, 0, 0); }
	public DisplayObject setTransform (double x, double y, double scaleX, double scaleY, double rotation, double skewX, double skewY){ return setTransform(x, y, scaleX, scaleY, rotation, skewX, skewY, 0, 0); }
    public DisplayObject setTransform (double x, double y, double scaleX, double scaleY, double rotation, double skewX, double skewY, double regX, double regY){
        target.setX(x);
        target.setY(y);
        target.setRegX(regX);
        target.setRegY(regY);
        target.setScaleX(scaleX);
        target.setScaleY(scaleY);
        target.setSkewX(skewX);
        target.setSkewY(skewY);
        target.setRotation(rotation);
        return target;
    }

    /**
     * Copies all nine transform properties from another object onto this instance's target.
     */
    public DisplayObject setTransform(DisplayObject target){
        return setTransform( target.getX(),
                             target.getY(),
                             target.getScaleX(),
                             target.getScaleY(),
                             target.getRotation(),
                             target.getSkewX(),
                             target.getSkewY(),
                             target.getRegX(),
                             target.getRegY());
    }

}
