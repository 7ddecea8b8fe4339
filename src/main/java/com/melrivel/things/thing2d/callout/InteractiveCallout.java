/*
 * Draws a callout as its inherited rendering plus a thin black rectangle around its text, and
 * supplies that box's bounds and outline. The text padding is recomputed on each box draw and
 * reused by createBounds, so the bounds depend on the most recent draw. getGeneralPath joins the
 * box to spokes reaching each referenced callout element.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.formula.Parser;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InteractiveCallout extends Callout {
  /**
   * Margin added on every side of the text; it stays 0.0 until a draw sees non-empty text.
   */
  private double paddingAroundText;

  public InteractiveCallout() {
    setName("InteractiveCallout");
  }

  public InteractiveCallout(Parser parser) {
    super(parser);
    setName("InteractiveCallout");
  }

  public InteractiveCallout(InteractiveCallout callout) {
    super(callout);
  }

  public InteractiveCallout copy() {
    return new InteractiveCallout(this);
  }

  public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
    super.draw(g, drawOptions, displayStrategy);
    // True when the callout's bottom flag matches the side the view is showing, so the box is
    // drawn only on its own side.
    boolean onThisSide = (isOnBottom() == drawOptions.isShowingBottom());
    if (drawOptions.doDraw(this, onThisSide)) {
      drawTextBox(g, displayStrategy);
    }
  }

  private void drawTextBox(Graphics2D g, DisplayStrategy displayStrategy) {
    Text2D text2D = getText2D();
    if (text2D != null && !text2D.getText().isEmpty()) {
      // Padding is 5% of the mean of the text's height and width: for text 2.0 wide and 0.5 tall,
      // (2.0 + 0.5) / 2 * 0.05 = 0.0625. Empty or missing text leaves the previous padding in
      // place.
      paddingAroundText = ((text2D.getRectBounds().getHeight() + text2D.getRectBounds().getWidth())/2.0) * 0.05;
    }
    Color oldColor = g.getColor();
    Stroke oldStroke = g.getStroke();
    DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().getDisplayResolution();

    // One screen pixel expressed in inches, so the outline keeps the same on-screen width at any
    // resolution.
    Stroke solid = new BasicStroke((float) resolutionManager.fromPixelsToInches(1.0));

    g.setStroke(solid);
    g.setColor(Color.BLACK);
    g.draw(getTextBox());

    g.setColor(oldColor);
    g.setStroke(oldStroke);
  }

  public static InteractiveCallout importYAML(Map<String, Object> attributeMap, Parser p, boolean summary) {
    InteractiveCallout interactiveCallout = new InteractiveCallout();
    importCalloutHelperYAML(interactiveCallout, attributeMap, p);
    return interactiveCallout;
  }

  private GeneralPath getTextBox() {
    GeneralPath gp = new GeneralPath();
    Rectangle2D.Double rectangle = getRect();
    gp.moveTo(rectangle.x, rectangle.y);
    gp.lineTo(rectangle.x + rectangle.width, rectangle.y);
    gp.lineTo(rectangle.x + rectangle.width, rectangle.y + rectangle.height);
    gp.lineTo(rectangle.x, rectangle.y + rectangle.height);
    gp.lineTo(rectangle.x, rectangle.y);
    return gp;
  }

  public List<double[]> createBounds() {
    List<double[]> bounds = new ArrayList();
    if (getText2D() != null) {
      List<double[]> textBounds = getText2D().createBounds();
      if (!textBounds.isEmpty()) {
        // Width comes from points 0 to 1 and height from points 1 to 2, so the text bounds must
        // list corners in order; the box is then rebuilt centred on the origin and grown by the
        // padding.
        double w = Math.abs(textBounds.get(1)[0] - textBounds.get(0)[0]);
        double h = Math.abs(textBounds.get(2)[1] - textBounds.get(1)[1]);
        bounds.add(new double []{-w/2 - paddingAroundText, -h/2 - paddingAroundText});
        bounds.add(new double []{w/2 + paddingAroundText, -h/2 - paddingAroundText});
        bounds.add(new double []{w/2 + paddingAroundText, h/2 + paddingAroundText});
        bounds.add(new double []{-w/2 - paddingAroundText, h/2 + paddingAroundText});
        
      }
    }
    return bounds;
  }

  public GeneralPath getGeneralPath() {
    GeneralPath gp = getTextBox();
    //element locations are made relative to this callout's location
    double [] w = getLocationInParent();
    for (CalloutElement calloutElement : getCalloutElementsByIDs()) {
      // Each spoke starts at the origin, which is this callout's own location, and ends at the
      // element's location shifted into that frame.
      gp.moveTo(0.0, 0.0);
      double [] v = calloutElement.getLocationInParent();
      double [] u = VecMath.subtract(v, w);
      gp.lineTo(u[0], u[1]);
    }
    return gp;
  }
}
