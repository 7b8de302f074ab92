package actionjava.display;

import actionjava.geom.shape.Rectangle2D;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.CanvasPixelArray;
import com.google.gwt.dom.client.ImageElement;
import com.google.gwt.user.client.DOM;

/**
 * The BitmapData class lets you work with the data (pixels) of a Bitmap object.
 */
public class BitmapData {
	private String url;
	private ImageElement imgEl;
	private Rectangle2D rect;
	private CanvasPixelArray pixels;
	
	/**
	 * Creates a BitmapData object with a specified URL.
	 * @param url The URL of the image.
	 */
	public BitmapData(String url) {
		// Width and height default to 0. getWidth and getHeight report these stored numbers, not
		// the loaded image's size.
		initialize(url, 0, 0, true, 0xFFFFFFFF);
	}
	
	/**
	 * Creates a BitmapData object with a specified URL and width and height.
	 * @param url The URL of the image.
	 * @param width The width of the bitmap image or texture, in pixels.
	 * @param height The height of the bitmap image or texture, in pixels.
	 */
	public BitmapData(String url, int width, int height) {
		initialize(url, width, height, true, 0xFFFFFFFF);
	}
	
	/**
	 * Creates a BitmapData object with a specified URL and width and height.
	 * @param url The URL of the desired image.
	 * @param width The width of the bitmap image or texture, in pixels.
	 * @param height The height of the bitmap image or texture, in pixels.
	 * @param transparent Specifies whether the bitmap image supports per-pixel transparency. The default value is true.
	 */
	public BitmapData(String url, int width, int height, boolean transparent) {
		initialize(url, width, height, transparent, 0xFFFFFFFF);
	}
	
	/**
	 * Creates a BitmapData object with a specified URL and width and height.
	 * @param url The URL of the desired image.
	 * @param width The width of the bitmap image or texture, in pixels.
	 * @param height The height of the bitmap image or texture, in pixels.
	 * @param transparent Specifies whether the bitmap image supports per-pixel transparency. The default value is true.
	 * @param fillColor A 32-bit ARGB color value that you use to fill the bitmap image area. The default value is 0xFFFFFFFF.
	 */
	public BitmapData(String url, int width, int height, boolean transparent, int fillColor) {
		initialize(url, width, height, transparent, fillColor);
	}
	
	/**
	 * rect keeps only the requested width and height. load() runs last so that url is already set
	 * when it becomes the image source.
	 */
	private void initialize(String url, int width, int height, boolean transparent, int fillColor) {
		this.url = url;
		this.rect = new Rectangle2D();
		this.rect.width = width;
		this.rect.height = height;
		load();
	}
	
	/**
	 * Returns the RGB color of a pixel.
	 * @param x The x position of the pixel.
	 * @param y The y position of the pixel.
	 * @return The pixel's color as 0xRRGGBB.
	 */
	public int getPixel(int x, int y) {
		return getPixel32(x, y) & 0xFFFFFF;
	}
	
	/**
	 * Sets the RGB color of a pixel and keeps its alpha.
	 * @param x The x position of the pixel whose value changes.
	 * @param y The y position of the pixel whose value changes.
	 * @param color The resulting RGB color for the pixel.
	 */
	public void setPixel(int x, int y, int color) {
		setPixel32(x, y, (getPixel32(x, y) & 0xFF000000) | (color & 0xFFFFFF));
	}
	
	/**
	 * Returns the ARGB color of a pixel.
	 * @param x The x position of the pixel.
	 * @param y The y position of the pixel.
	 * @return The pixel's color as 0xAARRGGBB.
	 */
	public int getPixel32(int x, int y) {
		CanvasPixelArray data = getPixelData();
		int i = (y * imgEl.getWidth() + x) * 4;
		return (data.get(i + 3) << 24) | (data.get(i) << 16) | (data.get(i + 1) << 8) | data.get(i + 2);
	}
	
	/**
	 * Sets the ARGB color of a pixel.
	 * @param x The x position of the pixel whose value changes.
	 * @param y The y position of the pixel whose value changes.
	 * @param color The resulting ARGB color for the pixel.
	 */
	public void setPixel32(int x, int y, int color) {
		CanvasPixelArray data = getPixelData();
		int i = (y * imgEl.getWidth() + x) * 4;
		data.set(i, (color >> 16) & 0xFF);
		data.set(i + 1, (color >> 8) & 0xFF);
		data.set(i + 2, color & 0xFF);
		data.set(i + 3, color >>> 24);
	}
	
	/**
	 * Returns the ARGB colors of a rectangular region, row by row.
	 * @param rect The rectangular area containing the pixel data.
	 * @return The pixel values.
	 */
	public int[] getPixels(Rectangle2D rect) {
		int width = (int) rect.width;
		int[] pixelArray = new int[width * (int) rect.height];
		for (int i = 0; i < pixelArray.length; i++) {
			pixelArray[i] = getPixel32((int) rect.x + i % width, (int) rect.y + i / width);
		}
		return pixelArray;
	}
	
	/**
	 * Sets the ARGB colors of a rectangular region, row by row.
	 * @param rect Specifies the rectangular region of the BitmapData object.
	 * @param pixelArray The pixel values to set.
	 */
	public void setPixels(Rectangle2D rect, int[] pixelArray) {
		int width = (int) rect.width;
		for (int i = 0; i < pixelArray.length; i++) {
			setPixel32((int) rect.x + i % width, (int) rect.y + i / width, pixelArray[i]);
		}
	}
	
	/**
	 * The pixel data is the loaded image drawn on a canvas of its natural size, read on first use.
	 * The image must be same-origin or a data: URL for its pixels to be read.
	 */
	private CanvasPixelArray getPixelData() {
		if (pixels == null) {
			Canvas canvas = Canvas.createIfSupported();
			canvas.setCoordinateSpaceWidth(imgEl.getWidth());
			canvas.setCoordinateSpaceHeight(imgEl.getHeight());
			canvas.getContext2d().drawImage(imgEl, 0, 0);
			pixels = canvas.getContext2d().getImageData(0, 0, imgEl.getWidth(), imgEl.getHeight()).getData();
		}
		return pixels;
	}
	
	/**
	 * Each call creates a fresh img element. Assigning src starts the browser's asynchronous
	 * fetch, so the element has no pixels until that load completes.
	 */
	private void load() {
		imgEl = ImageElement.as(DOM.createImg());
		imgEl.setSrc(url);
	}
	
	 public double getWidth() {
		 return rect.width;
	 }
	 
	 public double getHeight() {
		 return rect.height;
	 }
	 
	 /**
	  * Hands out a new Rectangle2D filled by cloneProps rather than the stored rect.
	  */
	 public Rectangle2D getRect() {
		return rect.cloneProps(new Rectangle2D());
	 }
	
	 public ImageElement getImageElement() {
	    return imgEl;
	  }
	  
	  /**
	   * Bitmap.draw fetches the element on every draw, so replacing it changes what every Bitmap
	   * sharing this BitmapData shows. url, width and height stay as they were.
	   */
	  public void setImageElement(ImageElement imgEl) {
	    this.imgEl = imgEl;
	  }
}
