/*
 * Draws one line of text on a canvas 2D context, anchored at the object's local origin; draw reads
 * the text, font family, color and pixel size fields each time it runs.
 */
package actionjava.display;

import com.google.gwt.canvas.dom.client.Context2d;

public class TextField extends DisplayObject
{
  private String text = "";
  private String font = "Arial";
  
  private String color = "#000000";
  private int size = 12;
  
  public TextField()
  {
    // Field initializers have already run here, so the font and color passed are the defaults
    // "Arial" and "#000000".
    initialize("", font, color);
  }
  
  public TextField(String text)
  {
    initialize(text, font, color);
  }
  
  public TextField(String text, String font)
  {
    initialize(text, font, color);
  }
  
  public TextField(String text, String font, String color)
  {
    initialize(text, font, color);
  }
  
  private void initialize(String text, String font, String color)
  {
    this.text = text;
    this.font = font;
    this.color = color;
    
  }
  
  @Override
  public boolean isVisible()
  {
    // Always reports visible, whatever the inherited visibility state.
    return true;
  }
  
  @Override
  public boolean draw(Context2d ctx, boolean ignoreCache)
  {
    String colorStr = (color != null ? color : "#000");
    // Canvas font shorthand: size 12 and font "Arial" give "12px Arial".
    String fontStr = size + "px " + font;
    ctx.setFont(fontStr);
    ctx.setTextAlign("left");
    ctx.setTextBaseline("top");
    ctx.setFillStyle(colorStr);
    // Text wider than the 65535-pixel max width is scaled down to fit it.
    ctx.fillText(text, 0, 0, 65535.0);
    
    return true;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public String getFont()
  {
    return font;
  }

  public void setFont(String font)
  {
    this.font = font;
  }

  public String getColor()
  {
    return color;
  }

  public void setColor(String color)
  {
    this.color = color;
  }

  public int getSize()
  {
    return size;
  }

  public void setSize(int size)
  {
    this.size = size;
  }
  
}
