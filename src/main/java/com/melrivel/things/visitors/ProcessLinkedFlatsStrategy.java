/*
 * Visits 3D things and, on each Face that has linked flats, moves the linked flats' user children
 * onto that face. Only connections that exist and lead to an existing child are followed.
 */
package com.melrivel.things.visitors;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.LinkedFlats;

public class ProcessLinkedFlatsStrategy implements Thing3DVisitorStrategy {

  @Override
  public void actOn(Thing3D thing3DToVisit, int depth) {
    if(thing3DToVisit instanceof Face) {
      Face face = (Face)thing3DToVisit;
      LinkedFlats linkedFlats = face.getLinkedFlats();
      if (linkedFlats != null) {
        try {
          linkedFlats.transferUserChildrenTo(face);
        } catch (ObjectNotFoundException ex) {
          Logger.getInstance().addEntry("minor", "could not find face in linked flats");
          Logger.getInstance().addEntry("minor", ex.getMessage());
        }
      }
    }
  }

  @Override
  public boolean followThisConnection(Connectable connection) {
    return connection.isExist() && connection.getChild().isExist();
  }
}
