package actionjava.geom.curve;

import actionjava.geom.Point2D;
import actionjava.geom.metrics.BoundsMetrics;
import actionjava.geom.shape.Rectangle2D;

/**
 *  Circular arc defined by a center point, a radius and start/end angles in degrees.
 *
 *  @see <a href="Point2D.html#documentation">Point2D</a>
 *  @see <a href="BoundBox2D.html#documentation">BoundBox2D</a>
 *  @see <a href="QuadCurve2D.html#documentation">QuadCurve2D</a>
 *  @see <a href="CubicCurve2D.html#documentation">CubicCurve2D</a>
 *  @see <a href="ArcTanCurve2D.html#documentation">ArcTanCurve2D</a>
 */
public class ArcCurve2D {
	
	/**
	 * Quadrant numbers from getSegment: SEG_1 covers up to 90 degrees, SEG_2 to 180, SEG_3 to 270,
	 * SEG_4 the rest.
	 */
	public static final int SEG_1			= 1;
	public static final int SEG_2			= 2;
	public static final int SEG_3			= 3;
	public static final int SEG_4			= 4;
	
	public  double x = 0, y = 0, radius = 0;
	private double startAngle = 0, endAngle = 0, extentAngle = 0;
	
	protected ArcCurve2D() {}

	/**
	 * Takes radians and stores degrees. Start and end are normalized to [0, 360); the extent keeps
	 * its sign.
	 */
	public ArcCurve2D(double x, double y, double radius, double startRadian, double endRadian, boolean anticlockwise) {
		initialize(x, y, radius, startRadian, endRadian, anticlockwise);
	}
	
	private void initialize(double x, double y, double radius, double startRadian, double endRadian, boolean anticlockwise) {
		double startAngle = Math.toDegrees(startRadian);
		double endAngle = Math.toDegrees(endRadian);	
		// The extent comes from the raw degrees, and the result is the same because it is reduced
		// modulo 360. For example, 0 to PI/2 gives 90 clockwise and -270 anticlockwise.
		double delta = calculateExtentAngle(startAngle, endAngle, anticlockwise);

		this.x = x;
		this.y = y;
		this.radius = radius;
		this.startAngle = normalizeAngle(startAngle);
		this.endAngle = normalizeAngle(endAngle); 
		this.extentAngle = delta; 
	}
	
	/**
	 * Negates both angles before normalizing, which reverses direction. The two-argument extent
	 * always takes the shorter way, within [-180, 180].
	 */
	protected void setArc(double x, double y, double radius, double startAngle, double endAngle) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.startAngle = normalizeAngle(-startAngle);
		this.endAngle = normalizeAngle(-endAngle);
		this.extentAngle = calculateExtentAngle(this.startAngle, this.endAngle);
	}

	/**
	 * The start point is always measured. Each quadrant boundary the arc crosses adds that circle
	 * extreme, and the end point closes the box.
	 */
	protected BoundsMetrics getBoundBox(){
		BoundsMetrics boundBox = new BoundsMetrics();
		boolean anticlockwise = extentAngle < 0.0;
		
		Point2D sp = getArcStartPoint(); //Get the true start point relative to cartesian coordinates
		Point2D ep = getArcEndPoint(); 	//Get the true end point relative to cartesian coordinates
		// With sin(90) pointing to y + radius, each segment's extreme lies at its lower-angle
		// edge: SEG_1 r at 0, SEG_2 b at 90, SEG_3 l at 180, SEG_4 t at 270.
		Point2D t  = new Point2D(x, y - radius);
		Point2D b  = new Point2D(x, y + radius);
		Point2D l  = new Point2D(x - radius, y);
		Point2D r  = new Point2D(x + radius, y);

		int sSeg = getSegment(startAngle);
		int eSeg = getSegment(endAngle);
		
		boundBox.measurePoint(sp);
		
		//Don't check if it's not needed.
		if(sSeg == eSeg && Math.abs(extentAngle) < 180) {
			boundBox.measurePoint(ep);
			
		} else {
			
			//Always handles additional segments in standard cartesian coordinate space.
			//Points must be identified relative to the actual context.
			//Define all points as if moving clockwise around the context. Reverse it inside here.
			
			Point2D mp;	//The extreme point of the current segment that is passed to the boundBox.
			
			// Turning anticlockwise crosses the start segment's own lower edge first.
			if(anticlockwise) {
				//Measure the extreme point of the start segment
				{
					if(sSeg == SEG_1) mp = r;
					else if(sSeg == SEG_2) mp = b;
					else if(sSeg == SEG_3) mp = l;
					else mp = t;
					boundBox.measurePoint(mp);
				}
			}
			
			
			//Handle all segs in between
			//.
			boolean keepTurning = true;
			int currSeg = anticlockwise ? sSeg - 1 : sSeg + 1;
			while(keepTurning) {
				//Normalise
				if(currSeg == 0) currSeg = SEG_4;
				else if(currSeg == 5) currSeg = SEG_1;
				
				// Anticlockwise, the end segment's lower edge is never reached, so only the end
				// point is added.
				if(anticlockwise && currSeg == eSeg) {
					boundBox.measurePoint(ep);
					keepTurning = false;
					break;
				}
				
				//Measure segment point(s)
				if(currSeg == SEG_1) mp = r;
				else if(currSeg == SEG_2) mp = b;
				else if(currSeg == SEG_3) mp = l;
				else mp = t;
				boundBox.measurePoint(mp);
				
				//Complete condition
				if(currSeg == eSeg) {
					boundBox.measurePoint(ep);
					keepTurning = false;
					break;
				}
				
				//Turn!
				currSeg = anticlockwise ? currSeg - 1 : currSeg + 1;
			}
		}
		
		return boundBox;
	}
	
	/**
	 * Returns the point on the circle at the start angle.
	 * 
	 */
	public Point2D getArcStartPoint() {
		double angle = Math.toRadians(getStartAngle());
		return new Point2D( x + (Math.cos(angle) * radius), y + (Math.sin(angle) * radius) );
	}
	
	/**
	 * Returns the point on the circle at the end angle.
	 * 
	 */
	public Point2D getArcEndPoint() {
		double angle = Math.toRadians(getEndAngle());
		return new Point2D( x + (Math.cos(angle) * radius), y + (Math.sin(angle) * radius) );
	}
	
	/**
	   Returns the bounding rectangle of the arc.
	 */
	public Rectangle2D getBounds() {
		return getBoundBox().getBounds();
	}

	/**
	 * Boundaries are inclusive, so 90 is SEG_1 and 180 is SEG_2. Values of 90 or below, including
	 * negatives, give SEG_1.
	 */
	public static int getSegment(double angle) {
		if(angle == 0 || angle <= 90) 
			return SEG_1;
		else if(angle <= 180) 
			return SEG_2;
		else if(angle <= 270)
			return SEG_3;
		else 
			return SEG_4;
	}

	/**
	angle in degrees
	 *
	 */
	public static double normalizeAngle(double angle) {
		// Result lies in [0, 360). For example, -90 gives floor(-0.25) = -1, so -90 + 360 = 270;
		// 450 gives 90.
		double n = Math.floor(angle / 360);
		return angle - n * 360;
	}

	/**
	 * Returns the normialsed angle that is clipped within the range of -360/360
	 * 
	 * @param extAngle the angle to be normalised
	 */
	public static double normalizeExtentAngle(double extAngle) {		
		if(extAngle > 360)
			return 360;
		
		if(extAngle < -360) 
			return -360;
		
		return extAngle;	
	}

	/**
	 * Shortest signed difference in [-180, 180]. For example, 350 to 10 gives -340 + 360 = 20.
	 */
	public static double calculateExtentAngle(double firstAngle, double secondAngle) {
		double v = secondAngle - firstAngle;
		while(v < -180) v += 360;
		while(v > 180) v -= 360;
		return v;
	}

	/**
	 * The sign is forced to the direction: clockwise falls in (0, 360] and anticlockwise in (-360,
	 * 0]. Equal angles give 360 clockwise but 0 anticlockwise.
	 */
	public static double calculateExtentAngle(double firstAngle, double secondAngle, boolean anticlockwise) {
		double v = secondAngle - firstAngle;
		while(v < -180) v += 360;
		while(v > 180) v -= 360;

		if(!anticlockwise) {
			if(v <= 0) v += 360;
		} else {
			if(v > 0) v -= 360;
		}
		return v;
	}

	public Point2D getArcCenterPoint() {
		return new Point2D(x, y);
	}

	public double getStartAngle() {
		return startAngle;
	}

	public double getEndAngle() {
		return endAngle;
	}

	public double getExtentAngle() {
		return extentAngle;
	}

}
