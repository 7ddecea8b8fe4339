package com.melrivel.io.dxf;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads an ASCII DXF file and turns its POLYLINE, CIRCLE, LINE and ARC entities into an XML cutout
 * assembly. It keeps its state in static fields, so two parses must not run at the same time.
 */
public class DXFReader {

  /**
   * Drawing units read from $INSUNITS by the latest parse. convertUnits reads this value, so it
   * must be set before any output is written.
   */
  static int units;

  //minx, miny, maxx, maxy
  static List boundingBox = new ArrayList();

  /**
   * Problems met by the latest parse: entities left out and files that could not be read.
   */
  static List<String> importErrors = new ArrayList<String>();

  /**
   * Reads the DXF file's closed loops and circles as one cutout Thing2D. Entities that do not
   * close a loop are left out and listed as import errors.
   */
  public static DXFImportReturnObject parseDXFFileToCutout(File file) {
    DXFImportReturnObject importReturnObject = new DXFImportReturnObject();
    String xml = parseDXF(file.getPath());
    for (String error : importErrors) {
      importReturnObject.addImportError(error);
    }
    if (xml != null) {
      try {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        Thing2D_v6 cutout = Thing2D_v6.importVany(null, doc.getDocumentElement(), new Parser(), false);
        if (cutout != null) {
          importReturnObject.addThing2D(new Thing2D(cutout));
        }
      } catch (Exception ex) {
        importReturnObject.addImportError("Could not read the cutouts of " + file.getName() + ": " + ex.getMessage());
      }
    }
    return importReturnObject;
  }

  private static void addImportError(String error) {
    Logger.getInstance().addEntry("debug", error);
    importErrors.add(error);
  }

  public static String parseDXF(String fileName) {

    // This list is static and sortDXFElements appends four values to it. Without this reset, a
    // second parse would read the first file's bounds from indexes 0 to 3.
    boundingBox = new ArrayList();
    importErrors = new ArrayList<String>();

    File dxfFile = null;
    List doc = new ArrayList();
    String outputString = null;

    if (fileName != null) {
      dxfFile = new File(fileName);

      if (!dxfFile.exists() || !dxfFile.isFile()) {
        addImportError(String.format("File %1$s does not exist.", fileName));
        return null;
      }

    } else {
      addImportError("Empty File");
      return null;
    }

    try {
      FileInputStream fstream = new FileInputStream(fileName);
      DataInputStream in = new DataInputStream(fstream);
      BufferedReader br = new BufferedReader(new InputStreamReader(in));

      String strLine;
      //Read File Line By Line
      while ((strLine = br.readLine()) != null) {
        doc.add(strLine);
      }
      //Close the input stream
      in.close();
    } catch (Exception e) {
      // After a read error, doc keeps the lines read so far and is still parsed.
      addImportError("Error: " + e.getMessage());
    }

    if (doc != null) {
      outputString = sortDXFElements(doc, fileName);
    } else {
      return null;
    }

    return outputString;
  }

  public static boolean isNextAnEntity(Object line) {

    // Group codes are written right-aligned with a leading space, so only a line such as "  0"
    // counts as a code 0. A value line that is exactly "0" has no leading space and is not
    // matched.
    if (line.toString().startsWith(" ") && line.toString().trim().equals("0")) {
      return true;
    }

    return false;
  }

  /**
   * Builds the whole XML string. Every entity gets a sequential ID in this order: polyline
   * segments, circles, lines, arcs. Connected entities are chained into closed loops, and anything
   * that cannot close is dropped.
   */
  public static String sortDXFElements(List doc, String fileName) {

    int ID = 0;

    //get units of document.
    units = getUnits(doc);

    //get all the entity sections as their own lists (not just the values).
    List entitiesSection = getEntitiesSection(doc);

    //get the arrays of an individual polyline. These will eventually be broken out into multiple lines.
    List polylines = getPolylines(entitiesSection);

    //get the arrays of an individual circle.
    List circles = getCircles(entitiesSection);

    //get the arrays of an individual line.
    List lines = getLines(entitiesSection);

    //get the arrays of an individual arc.
    List arcs = getArcs(entitiesSection);

    //entities connection lists.
    List entities = new ArrayList();


    //CREATE ENTITIES
    //iterate though all the polygons and create DXFEntities.
    for (int counter = 0; counter < polylines.size(); counter++) {
      boolean isClosedLoop = false;
      boolean vertices = false;

      List tmp = (List) polylines.get(counter);
      List xpoints = new ArrayList(); //arraylist of x coordinates
      List ypoints = new ArrayList(); //arraylist of y coordinates
      String lineType = "BYLAYER";

      //check for closed and non-closed here.
      for (int i = 0; i < tmp.size(); i++) {

        //if closed loop.
        if (tmp.get(i).toString().trim().equalsIgnoreCase("70")) {
          // Bit 1 of the code 70 flag marks the polyline closed. Without that bit it is left
          // open.
          if ((Integer.parseInt(tmp.get(i + 1).toString().trim()) & 1) == 1) {
            isClosedLoop = true;
          }
        }

        //if end of header.
        if (isNextAnEntity(tmp.get(i))) {
          // The polyline header has its own 10/20 codes. Points are collected only after the first
          // "0 VERTEX", so the header's values never become a point.
          if (tmp.get(i + 1).toString().equalsIgnoreCase("VERTEX")) {
            vertices = true;
          }
        }

        //if vertex.
        if (vertices) {
          //get the coordinates.
          if (tmp.get(i).toString().trim().equalsIgnoreCase("10")) {
            xpoints.add(Double.parseDouble(tmp.get(i + 1).toString().trim()));
          }

          if (tmp.get(i).toString().trim().equalsIgnoreCase("20")) {
            ypoints.add(Double.parseDouble(tmp.get(i + 1).toString().trim()));
          }
        }

        //if linetype is defined.
        if (tmp.get(i).toString().trim().equalsIgnoreCase("6") && i + 1 < tmp.size()) {
          // The last code 6 in the polyline wins, and that line type applies to every segment made
          // from it.
          lineType = tmp.get(i + 1).toString();
        }
      }


      //sanity check..
      if (xpoints.size() != ypoints.size()) {
        addImportError("Polyline: Number of X and Y coordinates do not match");
      }

      //make the polyline entities.
      for (int i = 0; i < xpoints.size() - 1; i++) {
        DXFEntity polyline = new DXFEntity();
        polyline.setPolyline(Double.parseDouble(xpoints.get(i).toString().trim()), Double.parseDouble(ypoints.get(i).toString()), Double.parseDouble(xpoints.get(i + 1).toString()), Double.parseDouble(ypoints.get(i + 1).toString()), ID, lineType);
        ID++;
        entities.add(polyline);
      }

      //if closed, join the final coordinate back to the first one.
      if (isClosedLoop) {
        DXFEntity polyline = new DXFEntity();
        polyline.setPolyline(Double.parseDouble(xpoints.get(xpoints.size() - 1).toString().trim()), Double.parseDouble(ypoints.get(xpoints.size() - 1).toString()), Double.parseDouble(xpoints.get(0).toString()), Double.parseDouble(ypoints.get(0).toString()), ID, lineType);
        ID++;
        entities.add(polyline);
      }
    }

    //iterate though all the circles and create DXFEntities.
    for (int counter = 0; counter < circles.size(); counter++) {
      DXFEntity circle = new DXFEntity();
      circle.setCircle((List) circles.get(counter), ID);
      ID++;
      entities.add(circle);
    }

    //iterate though all the lines and create DXFEntities.
    for (int counter = 0; counter < lines.size(); counter++) {
      DXFEntity line = new DXFEntity();
      line.setLine((List) lines.get(counter), ID);
      ID++;
      entities.add(line);
    }

    //iterate though all the arcs and create DXFEntities.
    for (int counter = 0; counter < arcs.size(); counter++) {
      DXFEntity arc = new DXFEntity();
      arc.setArc((List) arcs.get(counter), ID);
      ID++;
      entities.add(arc);
    }


    //-------------------------------------------------------------------------
    //
    //                      PRUNE THE DATA STRUCTURE
    //
    //-------------------------------------------------------------------------

    List usedEntityIDs = new ArrayList();


    //set entity connections.
    for (int counter = 0; counter < entities.size(); counter++) {
      DXFEntity currentEntity = (DXFEntity) entities.get(counter);

      //set all the entities as this full list.
      currentEntity.setEntities(entities);
      currentEntity.connectNeighbors(usedEntityIDs); //connect neighbors.

      //circles are cutouts on their own.
      if (currentEntity.type.equalsIgnoreCase("circle")) {
        // Circles are marked used so the loop walk skips them. They are added later, each as its
        // own one-entity cutout.
        usedEntityIDs.add(currentEntity.ID); //remove the edge from the vector as this is a single.
      }

      if (currentEntity.type.equalsIgnoreCase("NONE")) {
        addImportError("DXFEntity does not have type. Ignoring ID#: " + currentEntity.ID);
        usedEntityIDs.add(currentEntity.ID); //remove the edge.
      }

    }

    //remove all nodes that have more than 2 connections.
    for (int counter = 0; counter < entities.size(); counter++) {
      DXFEntity currentEntity = (DXFEntity) entities.get(counter);

      // A node with more than two neighbours cannot sit on a single closed loop, so it is
      // excluded.
      if (currentEntity.connectedTo.size() > 2 && !usedEntityIDs.contains(currentEntity.ID)) { //if more than 2 connections.
        addImportError("DXFEntity has more than 2 connecting entities.  ID#: " + currentEntity.ID);
        usedEntityIDs.add(currentEntity.ID); //remove the edge.
      }
    }

    //re--set the connectedTo (neighbors) for all of them.
    for (int counter = 0; counter < entities.size(); counter++) {
      DXFEntity currentEntity = (DXFEntity) entities.get(counter);
      // Neighbours are recomputed after the exclusions so that no entity stays linked to one just
      // removed.
      currentEntity.connectNeighbors(usedEntityIDs);
    }

    //remove any open cutouts.
    List entitiesToIgnore = new ArrayList();
    for (int counter = 0; counter < entities.size(); counter++) {
      DXFEntity currentEntity = (DXFEntity) entities.get(counter);

      // An entity with one connection is the loose end of an open chain, and one with none stands
      // alone. The chain is followed from here and every ID reached is ignored.
      if (currentEntity.connectedTo.size() <= 1 && !usedEntityIDs.contains(currentEntity.ID) && !entitiesToIgnore.contains(currentEntity.ID)) {
        addImportError("DXFEntity has fewer than 2 connections. Cutout containing this entity will be ignored  ID#: " + currentEntity.ID);

        entitiesToIgnore.add(currentEntity.ID); //keep track of this entity.

        //if has connections to other objects, add their IDs as well to the ignore list.
        List toVisit = new ArrayList(currentEntity.connectedTo);
        while (!toVisit.isEmpty()) {
          DXFEntity next = (DXFEntity) toVisit.remove(toVisit.size() - 1);
          if (!entitiesToIgnore.contains(next.ID)) {
            entitiesToIgnore.add(next.ID);
            toVisit.addAll(next.connectedTo); //follow the chain from this entity.
          }
        }
      }

    }
    //mark these IDs as used so they are left out of the ordered list.
    for (int counter = 0; counter < entitiesToIgnore.size(); counter++) {
      if (!usedEntityIDs.contains(entitiesToIgnore.get(counter))) {
        usedEntityIDs.add(entitiesToIgnore.get(counter));
      }
    }


    //mark for ignore in orderedEntityList generation.
    //remove the entities from the list of all items that will be made into cutouts list.
    for (int counter = 0; counter < entities.size(); counter++) {
      if (usedEntityIDs.contains(((DXFEntity) entities.get(counter)).getID())) { //if this ID is contained as a single thats going to be ignored..
        ((DXFEntity) entities.get(counter)).ignore = true;
      }
    }


    //-------------------------------------------------------------------------
    //
    //                  CREATING ORDERED LIST OF CUTOUTS
    //
    //-------------------------------------------------------------------------

    //cycle though each entity, adding 1 object at a time if not added, ignoring if flagged.
    boolean finished = false; //set to finished
    DXFEntity currentEntity = new DXFEntity();

    //find a starting entity.
    for (int counter = 0; counter < entities.size(); counter++) {
      if (!((DXFEntity) entities.get(counter)).ignore) {
        currentEntity = (DXFEntity) entities.get(counter);
        break; //we found a non-ignored entity that hasnt been put in the ordered list.
      }
    }

    // If no unignored entity was found, currentEntity is still the fresh placeholder from line
    // 289. This check relies on that placeholder's type being NONE.
    if (currentEntity.type.equalsIgnoreCase("NONE")) {
      System.out.println("All non-circular entities have been ignored. No non-circular closed cutouts");
      finished = true; //means theres no un-ignored entities to find a starting point for. all are ignored.
    }

    List orderedEntityList = new ArrayList();
    List cutout = new ArrayList(); //build the cutout.

    //walk each closed loop into its own cutout.
    while (!finished) {

      //iterate though using connectedTo vector.
      currentEntity.setEntities(entities);
      // The start flag is what ends the walk: the loop stops once an entity's next entity is this
      // one.
      currentEntity.start = true;

      cutout.add(currentEntity); //doesnt have this entity, so add it!

      currentEntity.setNextEntity();

      currentEntity.ignore = true; //ignore it next time!
      while (!currentEntity.end) {
        currentEntity = currentEntity.connectingEntity; //go to the next entity.
        currentEntity.setNextEntity();
        cutout.add(currentEntity);
        currentEntity.ignore = true; //ignore in next iteration.


        //did the loop get back to the start?
        if (currentEntity.connectingEntity.start) {
          currentEntity.end = true;
        }
      }

      //find the start of the next cutout.
      for (int counter = 0; counter < entities.size(); counter++) {
        if (!((DXFEntity) entities.get(counter)).ignore) {
          currentEntity = (DXFEntity) entities.get(counter);
          break; //we found an entity, and this entity is new.
        }

        //if all ignored, break because all have been added.
        if (counter == entities.size() - 1) {
          finished = true;
          break;
        }
      }

      orderedEntityList.add(cutout); //add the cutout to the list of cutouts.
      cutout = new ArrayList(); //create new one for next cutout.
    }


    for (int counter = 0; counter < entities.size(); counter++) {
      // Circles were marked ignored, so the walk skipped them. Each is appended here as a
      // one-element cutout after all loops.
      if (((DXFEntity) entities.get(counter)).type.equalsIgnoreCase("circle")) {
        List tmpList = new ArrayList();
        tmpList.add((DXFEntity) entities.get(counter));
        orderedEntityList.add(tmpList);
      }
    }

    //------------------------------------------------------------------------------
    //
    //  find the bounding box (xlower, ylower), (xupper, yupper)
    //
    //------------------------------------------------------------------------------

    //minx, miny, maxx, maxy
    //make really big, then start shrinking.
    boundingBox.add(10000.0);
    boundingBox.add(10000.0);
    boundingBox.add(-10000.0);
    boundingBox.add(-10000.0);

    for (int counter = 0; counter < orderedEntityList.size(); counter++) {
      List cutoutsList = (List) orderedEntityList.get(counter);
      for (int i = 0; i < cutoutsList.size(); i++) {
        DXFEntity current = (DXFEntity) cutoutsList.get(i);

        //check minx.
        if ((Double) current.bounds.get(0) < (Double) boundingBox.get(0)) {
          // Bounds are compared in drawing units. convertUnits is applied when they are written.
          boundingBox.set(0, (Double) current.bounds.get(0));
        }

        //check miny.
        if ((Double) current.bounds.get(1) < (Double) boundingBox.get(1)) {
          boundingBox.set(1, (Double) current.bounds.get(1));
        }

        //check maxx.
        if ((Double) current.bounds.get(2) > (Double) boundingBox.get(2)) {
          boundingBox.set(2, (Double) current.bounds.get(2));
        }

        //check maxy.
        if ((Double) current.bounds.get(3) > (Double) boundingBox.get(3)) {
          boundingBox.set(3, (Double) current.bounds.get(3));
        }
      }
    }
    System.out.println("BOUNDS: " + boundingBox.get(0) + " " + boundingBox.get(1) + "    " + boundingBox.get(2) + " " + boundingBox.get(3));


    //---------------------------------------------------------
    //
    //                  GENERATE OUTPUT STRING
    //
    //---------------------------------------------------------


    //print the line types of each cutout.
    List currentEntityList = new ArrayList();

    for (int i = 0; i < orderedEntityList.size(); i++) {
      //get the separated list.
      currentEntityList = ((List) orderedEntityList.get(i));

      for (int j = 0; j < currentEntityList.size(); j++) {
        System.out.println("lineType: " + ((DXFEntity) currentEntityList.get(j)).lineType);
      }

      System.out.println("\n");
    }

    //build the output xml.
    String outputString = "<?xml version=\"1.0\" ?>\n<Assembly name=\"" + fileName.substring(fileName.lastIndexOf("\\") + 1, fileName.length()) + "\" tag=\"Cutout\" verified=\"False\" version=\"2\" rotation=\"0\">\n" + "  <PartNumber>Imported_DXF</PartNumber>\n" + "  <Manufacturer>Unknown</Manufacturer>\n" + "  <Description>A cutout imported from a DXF file.</Description>\n" + "  <Bounds x=\"" + convertUnits((Double) boundingBox.get(0)) + "\" y=\"" + convertUnits((Double) boundingBox.get(1)) + "\" width=\"" + Double.toString(convertUnits((Double) boundingBox.get(2) - (Double) boundingBox.get(0))) + "\" height=\"" + Double.toString(convertUnits((Double) boundingBox.get(3) - (Double) boundingBox.get(1))) + "\"/>\n" + "  <Anchor x=\"0\" y=\"0\" />\n" + "  <Flats>\n";

    //if type circle, write a circle, if composite, write a composite path.
    for (int counter = 0; counter < orderedEntityList.size(); counter++) {

      //start with the exclusions.
      if (((List) orderedEntityList.get(counter)).size() == 1 && ((DXFEntity) ((List) orderedEntityList.get(counter)).get(0)).lineType.equalsIgnoreCase("HIDDEN")) {
        outputString = addOutputCircle((List) orderedEntityList.get(counter), outputString);
      }

      if (((List) orderedEntityList.get(counter)).size() > 1 && ((DXFEntity) ((List) orderedEntityList.get(counter)).get(0)).lineType.equalsIgnoreCase("HIDDEN")) {
        outputString = addOutputClosedLoop((List) orderedEntityList.get(counter), outputString);
        System.out.println("Adding a exclsuion closed loop.");
      }


    }


    for (int counter = 0; counter < orderedEntityList.size(); counter++) {
      if (((List) orderedEntityList.get(counter)).size() == 1 && !((DXFEntity) ((List) orderedEntityList.get(counter)).get(0)).lineType.equalsIgnoreCase("HIDDEN")) {
        outputString = addOutputCircle((List) orderedEntityList.get(counter), outputString);
        System.out.println("Adding a circle.");
      }

      if (((List) orderedEntityList.get(counter)).size() > 1 && !((DXFEntity) ((List) orderedEntityList.get(counter)).get(0)).lineType.equalsIgnoreCase("HIDDEN")) {
        outputString = addOutputClosedLoop((List) orderedEntityList.get(counter), outputString);
        System.out.println("Adding a closed loop.");
      }


      if (((List) orderedEntityList.get(counter)).size() < 1) {
        System.out.println("Empty cutout.");
      }
    }
    //finish the xml and return it
    outputString += "  </Flats>\n</Assembly>\n";

    return outputString;
  }

  /**
   * Only the first entity is read. Its centre and radius are converted to output units.
   */
  public static String addOutputCircle(List entityList, String outputString) {
    //<Thing2D OriginX="1.0" OriginY="2.0" rotation="0"><Flats><Circle radius="1.0" type="Cutout"/></Flats></Thing2D>
    DXFEntity circleEntity = (DXFEntity) entityList.get(0);
    outputString += "     <Thing2D OriginX=\"" + convertUnits(circleEntity.xcenter) + "\" OriginY=\"" + convertUnits(circleEntity.ycenter) + "\" rotation=\"0\">\n" + "       <Flats>\n" + "          <Circle radius=\"" + convertUnits(circleEntity.radius) + "\" type=\"" + (circleEntity.lineType.equalsIgnoreCase("HIDDEN") ? "Exclusion" : "Cutout") + "\"/>\n" + "       </Flats>\n" + "     </Thing2D>\n";
    return outputString;
  }

  public static String addOutputClosedLoop(List entityList, String outputString) {
    //<Thing2D OriginX="0.0333" OriginY="0.0333" rotation="0">
    //      <Flats>
    //          <CompositePath type="Cutout">
    //              <Line>
    //                      <Vector dx="1.0" dy="2.0" />
    //                  </Line>
    //          </CompositePath>
    //      </Flats>
    //</Thing2D>

    String cutoutType = "Cutout";

    //if the first item of the outer loop is hidden, set the cutout type to exclusion
    if (((DXFEntity) entityList.get(0)).lineType.equalsIgnoreCase("HIDDEN")) {
      // The first entity's line type decides the type of the whole loop.
      cutoutType = "Exclusion";
      System.out.println("Setting as exclusion closed");
    }

    // The path origin is the first entity's start point. Each segment after it is a relative
    // vector, so the entities must be in walk order.
    outputString += "     <Thing2D OriginX=\"" + convertUnits(((DXFEntity) entityList.get(0)).x1) + "\" OriginY=\"" + convertUnits(((DXFEntity) entityList.get(0)).y1) + "\" rotation=\"0\">\n" + "        <Flats>\n" + "          <CompositePath type=\"" + cutoutType + "\">\n";

    for (int counter = 0; counter < entityList.size(); counter++) {
      if (((DXFEntity) entityList.get(counter)).type.equalsIgnoreCase("line")) {
        DXFEntity entity = ((DXFEntity) entityList.get(counter));

        double dx = (entity.x2 - entity.x1);
        double dy = (entity.y2 - entity.y1);

        outputString += "              <Line>\n" + "                <Vector dx=\"" + convertUnits(dx) + "\" dy=\"" + convertUnits(dy) + "\" />\n" + "              </Line>\n";
      } else {
        if (((DXFEntity) entityList.get(counter)).type.equalsIgnoreCase("arc")) {
          DXFEntity entity = ((DXFEntity) entityList.get(counter));

          //an arc is written as a CircleArc3:
          //PtEnd --> Vector from the start point to the end point.
          //PtOn --> Vector from the start point to a point on the arc.

          //get sweep angle.

          //going cw past the start, subtract 360 from it.
          //going ccw past the start, add 360.
          double theta = entity.angle2 - entity.angle1;
          boolean CW = entity.CW; //cw or counterwise

          // This wraps the sweep across 0°. For example, CCW from 350 to 10 gives -340 + 360 = 20,
          // and CW from 10 to 350 gives 340 - 360 = -20.
          if (CW && entity.angle1 < entity.angle2) {
            theta -= 360;
          }
          if (!CW && entity.angle1 > entity.angle2) {
            theta += 360;
          }


          double dx = (entity.x2 - entity.x1);
          double dy = (entity.y2 - entity.y1);


          //get xon and yon at the middle of the sweep.
          theta = entity.angle1 + (theta / 2);
          // The factor converts degrees to radians (π/180). The result is relative to the arc's
          // start point, like PtEnd.
          double xOn = (Math.cos(theta * 0.017453292519943295) * entity.radius + entity.xcenter) - entity.x1;
          double yOn = (Math.sin(theta * 0.017453292519943295) * entity.radius + entity.ycenter) - entity.y1;

          outputString += "              <CircleArc3>\n" + "                <PtEnd>\n" + "                  <Vector dx=\"" + convertUnits(dx) + "\" dy=\"" + convertUnits(dy) + "\" />\n" + "                </PtEnd>\n" + "                <PtOn>\n" + "                  <Vector dx=\"" + convertUnits(xOn) + "\" dy=\"" + convertUnits(yOn) + "\" />\n" + "                </PtOn>\n" + "              </CircleArc3>\n";
        } else {
          addImportError("addOutputClosedLoop does not recognise entity#: " + ((DXFEntity) entityList.get(counter)).ID);
        }
      }
    }

    outputString += "          </CompositePath>\n" + "        </Flats>\n" + "     </Thing2D>\n";


    return outputString;
  }

  //return the units of the drawing. 0 is unitless.
  public static int getUnits(List doc) {

    int counter = 0;

    if (doc != null) {
      // The last line is never checked, so the counter + 2 read happens only when $INSUNITS is not
      // the final line.
      for (counter = 0; counter < doc.size() - 1; counter++) {
        if (doc.get(counter).toString().trim().equalsIgnoreCase("$insunits")) {
          // The value follows two lines after $INSUNITS, because the group code line sits between
          // them.
          return Integer.parseInt(doc.get(counter + 2).toString().trim());
        }
      }
    }

    System.out.println("Document units could not be found. Setting to default (unitless)");
    return 0;
  }

  //trims all the data.
  public static List trimDoc(List doc) {
    int counter = 0;

    if (doc != null) {
      for (counter = 0; counter < doc.size() - 1; counter++) {
        doc.set(counter, doc.get(counter).toString().trim());
      }
    }

    return doc;
  }

  //gets the index where the ENTITIES section starts, then the ENDSEC.
  public static List getEntitiesSection(List doc) {
    int counter = 0; //counter.
    int entitiesStartIndex = 0;
    int entitiesEndIndex = 0;

    if (doc != null) {

      for (counter = 0; counter < doc.size() - 1; counter++) {
        if (doc.get(counter).toString().trim().equalsIgnoreCase("ENTITIES")) {
          // The ENTITIES line is the sublist's index 0. For this reason the extractors treat a
          // start index of 0 as "none open".
          entitiesStartIndex = counter;
        }

        if (doc.get(counter).toString().trim().equalsIgnoreCase("ENDSEC") && entitiesStartIndex > 0 && entitiesEndIndex == 0) {
          // The end is two past ENDSEC, so the ENDSEC line stays in the sublist. The code 0 before
          // it is then scanned with a valid i + 1, which closes the last entity. Only the first
          // ENDSEC after ENTITIES is used.
          entitiesEndIndex = counter + 2;
        }
      }
    }

    //give the sublist.
    List returnDoc = doc.subList(entitiesStartIndex, entitiesEndIndex);
    return returnDoc;
  }

  public static List getPolylines(List doc) {
    int i = 0; //counter
    int polylineStartIndex = 0;
    int polylineEndIndex = 0;

    List polylines = new ArrayList();

    if (doc != null) {

      for (i = 0; i < doc.size() - 1; i++) {
        //get polylines
        if (isNextAnEntity(doc.get(i))) {
          if (doc.get(i + 1).toString().trim().equalsIgnoreCase("POLYLINE")) {
            polylineStartIndex = i;
          }
        }

        if (doc.get(i).toString().startsWith(" ")) {
          if (doc.get(i).toString().trim().equalsIgnoreCase("0")) {
            if (doc.get(i + 1).toString().trim().equalsIgnoreCase("SEQEND") && polylineStartIndex > 0 && polylineEndIndex == 0) {
              polylineEndIndex = i;
              // The span runs from "0 POLYLINE" up to but not including "0 SEQEND", so all VERTEX
              // records are inside it.
              polylines.add(doc.subList(polylineStartIndex, polylineEndIndex));
              polylineStartIndex = 0;
              polylineEndIndex = 0;
            }
          }
        }

      }
    }

    return polylines;
  }

  public static List getCircles(List doc) {
    int i = 0; //counter
    int circleStartIndex = 0;
    int circleEndIndex = 0;

    List circles = new ArrayList();

    if (doc != null) {

      for (i = 0; i < doc.size() - 1; i++) {

        // This closes the open circle before the start check below. The same code 0 line can then
        // end one entity and begin the next.
        if (isNextAnEntity(doc.get(i)) && circleStartIndex > 0 && circleEndIndex == 0) {
          circleEndIndex = i;
          circles.add(doc.subList(circleStartIndex, circleEndIndex));
          circleStartIndex = 0;
          circleEndIndex = 0;
        }

        if (isNextAnEntity(doc.get(i))) {
          if (doc.get(i + 1).toString().trim().equalsIgnoreCase("CIRCLE")) {
            circleStartIndex = i;
          }
        }
      }
    }

    return circles;
  }

  public static List getLines(List doc) {
    int i = 0; //counter
    int lineStartIndex = 0;
    int lineEndIndex = 0;

    List lines = new ArrayList();

    if (doc != null) {

      for (i = 0; i < doc.size() - 1; i++) {

        if (isNextAnEntity(doc.get(i)) && lineStartIndex > 0 && lineEndIndex == 0) {
          lineEndIndex = i;
          lines.add(doc.subList(lineStartIndex, lineEndIndex));
          lineStartIndex = 0;
          lineEndIndex = 0;
        }

        if (isNextAnEntity(doc.get(i))) {
          if (doc.get(i + 1).toString().trim().equalsIgnoreCase("LINE")) {
            lineStartIndex = i;
          }
        }
      }
    }



    return lines;
  }

  public static List getArcs(List doc) {
    int i = 0; //counter
    int arcStartIndex = 0;
    int arcEndIndex = 0;

    List arcs = new ArrayList();

    if (doc != null) {

      for (i = 0; i < doc.size() - 1; i++) {

        if (isNextAnEntity(doc.get(i)) && arcStartIndex > 0 && arcEndIndex == 0) {
          arcEndIndex = i;
          arcs.add(doc.subList(arcStartIndex, arcEndIndex));
          arcStartIndex = 0;
          arcEndIndex = 0;
        }

        if (isNextAnEntity(doc.get(i))) {
          if (doc.get(i + 1).toString().trim().equalsIgnoreCase("ARC")) {
            arcStartIndex = i;
          }
        }
      }
    }

    return arcs;
  }

  /**
   * Converts to inches. Unitless (0), inches (1) and any unlisted code are returned unchanged. For
   * example, millimetres (4): 25.4 gives 1.0, and metres (6): 0.0254 gives 1.0.
   */
  public static double convertUnits(double val) {
    //if not unitless, convert.
    if (units != 0) {
      //no conversion needed.
      if (units == 1) {
        return val;
      }
      //Feet
      if (units == 2) {
        return (val * 12);
      }
      //mm
      if (units == 4) {
        return (val / 25.4);
      }
      //cm
      if (units == 5) {
        return (val / 2.54);
      }
      //meters
      if (units == 6) {
        return (val / 0.0254);
      }
      //microinches
      if (units == 8) {
        return (val / 1E06);
      }
      //mils
      if (units == 9) {
        return (val / 1000);
      }
    }
    return val;
  }
}
