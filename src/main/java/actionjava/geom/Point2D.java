package actionjava.geom;

/**
 * Mutable x/y pair; the fields are public and may be written directly.
 */
public class Point2D {
	public double x = 0.0;
	public double y = 0.0;

	public Point2D() {
		initialize(0.0, 0.0);
	}

	public Point2D(double x, double y) {
		initialize(x, y);
	}

	private void initialize(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
