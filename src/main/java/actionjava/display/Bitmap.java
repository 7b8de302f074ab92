package actionjava.display;

import com.google.gwt.canvas.dom.client.Context2d;

/**
 * The Bitmap class represents display objects that represent bitmap images.
 * 
 * A Bitmap object contains a reference to a BitmapData object. A Bitmap object can share a BitmapData reference among several Bitmap objects, independent of translation or scaling properties.
 */
public class Bitmap extends DisplayObject  {  
  /**
   * Each constant carries its own lowercase string form, which getValue returns.
   */
  public enum PixelSnapping 
  {
      ALWAYS {
    	 public String getValue() { return "always"; }
      },
      AUTO {
    	  public String getValue() { return "auto"; }
      },
      NEVER {
    	  public String getValue() { return "never"; }
      };
      
     public abstract String getValue();
  }
  
  private static final String ALWAYS = "always";
  private static final String AUTO = "auto";
  private static final String NEVER = "never";
  
  private BitmapData bitmapData;
  private boolean smoothing;
  private PixelSnapping pixelSnapping;
  
  /**
   * Initializes a Bitmap object without a BitmapData object.
   */
  public Bitmap() {
	  super();
	  // No BitmapData is attached here; draw reads bitmapData without a null check, so one must be
	  // supplied with setBitmapData before this Bitmap is drawn.
	  initialize(null, PixelSnapping.AUTO, false);
  }
  
  /**
   * Initializes a Bitmap object to refer to the specified BitmapData object.
   * @param bitmapData The BitmapData object being referenced.
   */
  public Bitmap(BitmapData bitmapData) {
	  super();
	  initialize(bitmapData, PixelSnapping.AUTO, false);
  }
  
  /**
   * Initializes a Bitmap object to refer to the specified BitmapData object.
   * @param bitmapData The BitmapData object being referenced.
   * @param pixelSnapping Whether or not the Bitmap object is snapped to the nearest pixel. 
   * 
   * This value is ignored in the HTML5 and Canvas target.
   */
  public Bitmap(BitmapData bitmapData, PixelSnapping pixelSnapping) {
	  super();
	  initialize(bitmapData, pixelSnapping, false);
  }
  
  /**
   * Initializes a Bitmap object to refer to the specified BitmapData object.
   * @param bitmapData The BitmapData object being referenced.
   * @param pixelSnapping Whether or not the Bitmap object is snapped to the nearest pixel. 
   * 
   * This value is ignored in the HTML5 and Canvas target.
   * @param smoothing Whether or not the bitmap is smoothed when scaled.
   */
  public Bitmap(BitmapData bitmapData, PixelSnapping pixelSnapping, boolean smoothing) {
	  super();
	  initialize(bitmapData, pixelSnapping, smoothing);
  }
  
  /**
   * All constructors route through here. A null pixelSnapping is stored as given.
   */
  private void initialize(BitmapData bitmapData, PixelSnapping pixelSnapping, boolean smoothing) {
	  this.bitmapData = bitmapData;
	  this.pixelSnapping = pixelSnapping;
	  this.smoothing = smoothing;
  }
  
  /**
   * Draws the image of the referenced BitmapData at the origin.
   */
  @Override
  public boolean draw(Context2d ctx, boolean ignoreCache) {
	  // Draws at the local origin only. Position, scale, rotation, clip and alpha must already be
	  // applied to ctx, as updateContext does. Since the image loads asynchronously, a draw before
	  // loading finishes paints nothing. ignoreCache is not consulted and this always returns
	  // true.
	  ctx.drawImage(bitmapData.getImageElement(), 0, 0);
	  return true;
  }

  public BitmapData getBitmapData() {
	  return bitmapData;
  }

  public void setBitmapData(BitmapData bitmapData) {
	  this.bitmapData = bitmapData;
  }

}
