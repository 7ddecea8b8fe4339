/*
 * Gathers the Parts met during a 3D visit into one list, crossing only existing non-virtual
 * connections, and can leave out hardware parts.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.ArrayList;
import java.util.List;

class PartCollectorStrategy implements Thing3DVisitorStrategy {

  public PartCollectorStrategy(boolean collectHardware) {
    this.collectHardware = collectHardware;
  }

  @Override
  public void actOn(Thing3D thing3DToVisit, int depth) {
    if (thing3DToVisit instanceof Part) {
      Part part = (Part)thing3DToVisit;
      // With collectHardware true every Part is kept; with false a part is kept only when
      // isHardware returns false.
      if (collectHardware) {
        parts.add((Part) thing3DToVisit);
      } else if (!part.isHardware()){
        parts.add((Part) thing3DToVisit);
      }
    }
  }

  private final boolean collectHardware;

  @Override
  public boolean followThisConnection(Connectable connection) {
    return connection.isExist() && !connection.isVirtual();
  }

  private final List<Part> parts = new ArrayList<>();

  /**
   * Returns the live list, so it holds results only after the visit has run.
   */
  public List<Part> getParts() {
    return parts;
  }
}
