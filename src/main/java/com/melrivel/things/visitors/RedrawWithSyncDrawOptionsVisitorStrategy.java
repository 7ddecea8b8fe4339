/*
 * Redraws each visited thing, then brings each Face's texturer in line with the given layer draw
 * options. Only non-null, existing, non-virtual connections are followed.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.viewer2D.LayerDrawOptions;

class RedrawWithSyncDrawOptionsVisitorStrategy implements Thing3DVisitorStrategy {

  private final LayerDrawOptions drawOptions;

  public RedrawWithSyncDrawOptionsVisitorStrategy(LayerDrawOptions drawOptions) {
    this.drawOptions = drawOptions;
  }

  @Override
  public void actOn(Thing3D thing3DToVisit, int depth) throws BadBendException {
    // The redraw runs before the texture sync; a BadBendException is not caught here and passes to
    // the caller.
    thing3DToVisit.redraw();
    if(thing3DToVisit instanceof Face) {
      ((Face)thing3DToVisit).getTexturer().syncDrawOptionsWith(drawOptions);
    }
  }

  @Override
  public boolean followThisConnection(Connectable connection) {
    return connection != null && connection.isExist() && !connection.isVirtual();
  }
}
