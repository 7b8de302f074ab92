package actionjava.geom;

import actionjava.display.DisplayObject;

/**
 * 2D affine matrix laid out as the canvas's transform(a, b, c, d, tx, ty): a point (x, y) maps to
 * (a*x + c*y + tx, b*x + d*y + ty). The methods that change the matrix return this.
 */
public class Matrix2D {
	public double a, b, c, d, tx, ty;

	/**
	 * Starts as the identity.
	 */
	public Matrix2D() {
		initialize(1, 0, 0, 1, 0, 0);
	}

	public Matrix2D(double a, double b, double c, double d, double tx, double ty) {
		initialize(a, b, c, d, tx, ty);
	}

	private void initialize(double a, double b, double c, double d, double tx, double ty) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.tx = tx;
		this.ty = ty;
	}

	public Matrix2D identity() {
		initialize(1, 0, 0, 1, 0, 0);
		return this;
	}

	/**
	 * Reads m into this.
	 */
	public Matrix2D copy(Matrix2D m) {
		initialize(m.a, m.b, m.c, m.d, m.tx, m.ty);
		return this;
	}

	public Matrix2D invert() {
		double det = a * d - b * c;
		initialize(d / det, -b / det, -c / det, a / det, (c * ty - d * tx) / det, (b * tx - a * ty) / det);
		return this;
	}

	/**
	 * this = this x m, so m applies first to a point.
	 */
	public Matrix2D append(double a, double b, double c, double d, double tx, double ty) {
		initialize(this.a * a + this.c * b, this.b * a + this.d * b,
				this.a * c + this.c * d, this.b * c + this.d * d,
				this.a * tx + this.c * ty + this.tx, this.b * tx + this.d * ty + this.ty);
		return this;
	}

	/**
	 * this = m x this, so m applies last to a point.
	 */
	public Matrix2D prependMatrix(Matrix2D m) {
		return copy(new Matrix2D(m.a, m.b, m.c, m.d, m.tx, m.ty).append(a, b, c, d, tx, ty));
	}

	/**
	 * Appends translate(x, y) x skew x rotate(rotation) x scale(scaleX, scaleY) x
	 * translate(-regX, -regY), angles in degrees.
	 */
	public Matrix2D appendTransform(double x, double y, double scaleX, double scaleY, double rotation,
			double skewX, double skewY, double regX, double regY) {
		double r = Math.toRadians(rotation);
		double sx = Math.toRadians(skewX);
		double sy = Math.toRadians(skewY);

		append(1, 0, 0, 1, x, y);
		append(Math.cos(sy), Math.sin(sy), -Math.sin(sx), Math.cos(sx), 0, 0);
		append(Math.cos(r) * scaleX, Math.sin(r) * scaleX, -Math.sin(r) * scaleY, Math.cos(r) * scaleY, 0, 0);
		return append(1, 0, 0, 1, -regX, -regY);
	}

	public Matrix2D appendTransform(DisplayObject o) {
		return appendTransform(o.getX(), o.getY(), o.getScaleX(), o.getScaleY(), o.getRotation(),
				o.getSkewX(), o.getSkewY(), o.getRegX(), o.getRegY());
	}

	public Matrix2D prependTransform(DisplayObject o) {
		return prependMatrix(new Matrix2D().appendTransform(o));
	}

	public double getA() {
		return a;
	}

	public double getB() {
		return b;
	}

	public double getC() {
		return c;
	}

	public double getD() {
		return d;
	}

	public double getTx() {
		return tx;
	}

	public double getTy() {
		return ty;
	}
}
