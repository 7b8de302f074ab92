/*
 * Mutable width and height pair with public fields; every constructor goes through setDimension,
 * which assigns both values and returns this so calls can chain.
 */
package actionjava.geom;

public class Dimension2D {
    public  double width = 0;
    public  double height = 0;
    
    public Dimension2D() 	{
    		initialize(0, 0);
    }

    public Dimension2D(double width, double height) {
        initialize(width, height);
    }

    private void initialize(double width, double height) {
        setDimension(width, height);
    }

    public Dimension2D setDimension(double width, double height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Copies from the argument into this, whereas cloneProps copies this into the argument and
     * returns the argument.
     */
    public Dimension2D copy(Dimension2D target) {
        return setDimension(target.width, target.height);
    }

    /**
     * Returns a new instance, so later changes to it leave this one untouched.
     */
    public Dimension2D clone() {
        return new Dimension2D(width, height);
    }

    public Dimension2D cloneProps(Dimension2D target) {
        target.width = this.width;
        target.height = this.height;
        return target;
    }

    public String toString() {
        return "Dimension2D [width: " + width + ", height: " + height + "]";
    }

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

}
