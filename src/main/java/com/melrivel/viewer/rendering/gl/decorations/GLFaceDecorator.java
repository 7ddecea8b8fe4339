/*
 * Builds 3D dimension annotations for a flat face: the face's width is drawn beside its minimum-y
 * edge and its height beside its minimum-x edge. Each dimension is a pair of extruded T-shaped
 * markers with the rounded value, rendered as extruded glyph outlines, placed between them.
 * makeDecorationFor derives a tab length from the face size and passes it to getWidthSurfs and
 * getHeightSurfs, which build CompositePath outlines relative to the face's minimum corner and lay
 * out the number text. Every outline, marker or glyph, goes through getSurfsFor, which walks it
 * segment by segment into bottom, top and side polygons raised from z 0 to the metal thickness.
 * addSurface then fixes the winding of the caps as each surface is collected.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.fonts.FontHelper;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields; each call builds new paths and surfaces from the face it is given.
 */
public class GLFaceDecorator
implements GLDecorator
{
  /**
   * Only surfaces with a BOTTOM edge type qualify, so top and side surfaces of a solid are never
   * decorated.
   */
  public boolean canDecorate(GLSelectableSurface surf)
  {
    return (surf.getEdgeType() == Solid.EDGE_TYPE.BOTTOM);
  }

  /**
   * A parent that is not a Face gives an empty list. The tab length is 12.5% of the larger side,
   * so a 20 by 10 face gives tabLength 2.5 and halfTab 1.25. Both dimensions share these values,
   * so the width and height markers are the same size.
   */
  public List<GLDecorationSurface> makeDecorationFor(GLSelectableSurface surf) {
    List<GLDecorationSurface> surfs = new ArrayList();

    Solid solid = surf.getParent();
    if (solid instanceof Face) {
      Face face = (Face)solid;

      double w = face.getWidth();
      double h = face.getHeight();

      double tabLength = 0.125D * Math.max(w, h);
      double halfTab = tabLength / 2.0D;

      surfs.addAll(getWidthSurfs(face, tabLength, halfTab));
      surfs.addAll(getHeightSurfs(face, tabLength, halfTab));
    }

    return surfs;
  }

  private List<GLDecorationSurface> getWidthSurfs(Face face, double tabLength, double halfTab)
  {
    List surfs = new ArrayList();

    double w = face.getWidth();
    double h = face.getHeight();

    // This fallback is used when the face has no metal. The value sets both the marker line width
    // here and the extrusion depth in getSurfsFor, which reads the same fallback on its own.
    double metalThickness = 0.048D;
    if (face.getMetal() != null) {
      metalThickness = face.getMetal().getThickness();
    }
    double halfThickness = metalThickness / 2.0D;

    // The font size scales with the larger side: 48 at 20 and 24 at 10. intValue truncates, so a
    // larger side under about 0.42 gives size 0.
    Integer fontSize = new Double(48.0D * (Math.max(w, h) / 20.0D)).intValue();
    Font font = FontHelper.getFontHelper().getFont("Times New Roman", 0, fontSize);
    AffineTransform at = new AffineTransform();
    FontRenderContext frc = new FontRenderContext(at, true, true);

    // The label is the width rounded to four decimals by Conversions.round and then printed with
    // Double.toString.
    String widthStr = Double.toString(Conversions.round(w, 4));
    GlyphVector gv = font.createGlyphVector(frc, widthStr);

    // font bounds are in points; divide by 72 to get inches
    FontMetrics fm = new FontMetrics(font) { } ;
    // FontMetrics has only a protected constructor, so an empty anonymous subclass is created to
    // reach getStringBounds.
    Rectangle2D r = fm.getStringBounds(widthStr, null);
    double fontWidth = r.getWidth() / 72.0D;
    double fontHeight = r.getHeight() / 72.0D;

    // The markers and the text are all anchored at the face's minimum corner; index 0 is x and
    // index 1 is y.
    double[] loc = face.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
    double x = loc[0];
    double y = loc[1];

    // The width paths use a fresh Parser, while the height and text paths use the face's parser.
    Parser parser = new Parser();

    CompositePath leftPath = new CompositePath();
    leftPath.setType(Thing2D.PATH_TYPE.CONSTRUCT);
    leftPath.setParser(parser, true);
    leftPath.setParentFace(face);
    leftPath.setAttach2D(new Attachment2D(x, y, 0.0D, parser));

    // Each bar spans half the width left over after the text, so the two bars leave a gap for the
    // label in the middle. For example, w = 20 with text 1.5 wide gives margin 9.25.
    double margin = (w - fontWidth) / 2.0D;

    // Traced from (x, y) with t = halfThickness, the path visits (x-t, y), (x-t, y-tab), (x+t,
    // y-tab), (x+t, y-halfTab-t), (x+t+margin, y-halfTab-t), (x+t+margin, y-halfTab+t), (x+t,
    // y-halfTab+t), (x+t, y) and returns to (x, y). This forms a tick one metal thickness wide
    // hanging tabLength below the edge, with a bar at mid-tab reaching right. The deltas must sum
    // to zero so the outline closes.
    leftPath.addSegment(new LineSegment(-halfThickness, 0.0D, parser));
    leftPath.addSegment(new LineSegment(0.0D, -tabLength, parser));
    leftPath.addSegment(new LineSegment(metalThickness, 0.0D, parser));
    leftPath.addSegment(new LineSegment(0.0D, halfTab - halfThickness, parser));
    leftPath.addSegment(new LineSegment(margin, 0.0D, parser));
    leftPath.addSegment(new LineSegment(0.0D, metalThickness, parser));
    leftPath.addSegment(new LineSegment(-margin, 0.0D, parser));
    leftPath.addSegment(new LineSegment(0.0D, halfTab - halfThickness, parser));
    leftPath.addSegment(new LineSegment(-halfThickness, 0.0D, parser));

    CompositePath rightPath = new CompositePath();
    rightPath.setType(Thing2D.PATH_TYPE.CONSTRUCT);
    rightPath.setParser(parser, true);
    rightPath.setParentFace(face);
    // This path is the mirror of the left one about x + w, so its bar reaches left and both bars
    // point toward the label.
    rightPath.setAttach2D(new Attachment2D(x + w, y, 0.0D, parser));

    rightPath.addSegment(new LineSegment(halfThickness, 0.0D, parser));
    rightPath.addSegment(new LineSegment(0.0D, -tabLength, parser));
    rightPath.addSegment(new LineSegment(-metalThickness, 0.0D, parser));
    rightPath.addSegment(new LineSegment(0.0D, halfTab - halfThickness, parser));
    rightPath.addSegment(new LineSegment(-margin, 0.0D, parser));
    rightPath.addSegment(new LineSegment(0.0D, metalThickness, parser));
    rightPath.addSegment(new LineSegment(margin, 0.0D, parser));
    rightPath.addSegment(new LineSegment(0.0D, halfTab - halfThickness, parser));
    rightPath.addSegment(new LineSegment(halfThickness, 0.0D, parser));

    surfs.addAll(getSurfsFor(leftPath, face));
    surfs.addAll(getSurfsFor(rightPath, face));
    // The label starts where the left bar ends, shifted by the string bounds' x. It sits half a
    // text height off the bar line at y - halfTab.
    surfs.addAll(getTextSurfaces(face, gv, x + margin + r.getX(), y - halfTab + fontHeight / 2.0D));

    return surfs;
  }

  private List<GLDecorationSurface> getHeightSurfs(Face face, double tabLength, double halfTab)
  {
    List surfs = new ArrayList();

    double w = face.getWidth();
    double h = face.getHeight();

    double metalThickness = 0.048D;
    if (face.getMetal() != null) {
      metalThickness = face.getMetal().getThickness();
    }
    double halfThickness = metalThickness / 2.0D;

    Integer fontSize = new Double(48.0D * (Math.max(w, h) / 20.0D)).intValue();
    Font font = FontHelper.getFontHelper().getFont("Times New Roman", 0, fontSize);
    AffineTransform at = new AffineTransform();
    FontRenderContext frc = new FontRenderContext(at, true, true);

    String heightStr = Double.toString(Conversions.round(h, 4));

    GlyphVector gv = font.createGlyphVector(frc, heightStr);

    FontMetrics fm = new FontMetrics(font) { } ;
    Rectangle2D r = fm.getStringBounds(heightStr, null);
    double fontWidth = r.getWidth() / 72.0D;
    double fontHeight = r.getHeight() / 72.0D;

    double[] loc = face.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
    double x = loc[0];
    double y = loc[1];

    // The height paths take the face's own parser instead of a new one.
    Parser parser = face.getParser();
    CompositePath lowerPath = new CompositePath();
    lowerPath.setType(Thing2D.PATH_TYPE.CONSTRUCT);
    lowerPath.setParser(parser, true);
    lowerPath.setParentFace(face);
    lowerPath.setAttach2D(new Attachment2D(x, y, 0.0D, parser));

    // The margin is the same split as for the width, taken along the height with the text height
    // as the gap.
    double margin = (h - fontHeight) / 2.0D;

    // Traced from (x, y) with t = halfThickness, the path visits (x, y-t), (x-tab, y-t), (x-tab,
    // y+t), (x-halfTab-t, y+t), (x-halfTab-t, y+t+margin), (x-halfTab+t, y+t+margin),
    // (x-halfTab+t, y+t), (x, y+t) and returns to (x, y). This forms a horizontal tick reaching
    // tabLength left of the face, with a bar rising margin at mid-tab.
    lowerPath.addSegment(new LineSegment(0.0D, -halfThickness, parser));
    lowerPath.addSegment(new LineSegment(-tabLength, 0.0D, parser));
    lowerPath.addSegment(new LineSegment(0.0D, metalThickness, parser));
    lowerPath.addSegment(new LineSegment(halfTab - halfThickness, 0.0D, parser));
    lowerPath.addSegment(new LineSegment(0.0D, margin, parser));
    lowerPath.addSegment(new LineSegment(metalThickness, 0.0D, parser));
    lowerPath.addSegment(new LineSegment(0.0D, -margin, parser));
    lowerPath.addSegment(new LineSegment(halfTab - halfThickness, 0.0D, parser));
    lowerPath.addSegment(new LineSegment(0.0D, -halfThickness, parser));

    CompositePath upperPath = new CompositePath();
    upperPath.setType(Thing2D.PATH_TYPE.CONSTRUCT);
    upperPath.setParser(parser, true);
    upperPath.setParentFace(face);
    // This path is the mirror of the lower one about y + h, so its bar descends toward the label.
    upperPath.setAttach2D(new Attachment2D(x, y + h, 0.0D, parser));

    upperPath.addSegment(new LineSegment(0.0D, halfThickness, parser));
    upperPath.addSegment(new LineSegment(-tabLength, 0.0D, parser));
    upperPath.addSegment(new LineSegment(0.0D, -metalThickness, parser));
    upperPath.addSegment(new LineSegment(halfTab - halfThickness, 0.0D, parser));
    upperPath.addSegment(new LineSegment(0.0D, -margin, parser));
    upperPath.addSegment(new LineSegment(metalThickness, 0.0D, parser));
    upperPath.addSegment(new LineSegment(0.0D, margin, parser));
    upperPath.addSegment(new LineSegment(halfTab - halfThickness, 0.0D, parser));
    upperPath.addSegment(new LineSegment(0.0D, halfThickness, parser));

    surfs.addAll(getSurfsFor(lowerPath, face));
    surfs.addAll(getSurfsFor(upperPath, face));
    // The label is centred horizontally on the bar line x - halfTab and raised past the lower bar
    // by margin plus half its height.
    surfs.addAll(getTextSurfaces(face, gv, x - halfTab - fontWidth / 2.0D, y + margin + fontHeight / 2.0D));

    return surfs;
  }

  /**
   * A lone outline has no holes, so an empty inner list is passed.
   */
  private List<GLDecorationSurface> getSurfsFor(CompositePath path, Face face) {
    return getSurfsFor(path, new ArrayList(), face);
  }

  /**
   * This overload wraps a single hole into a one-element list for the general overload.
   */
  private List<GLDecorationSurface> getSurfsFor(CompositePath outerPath, CompositePath innerPath, Face face) {
    List innerPaths = new ArrayList();
    innerPaths.add(innerPath);
    return getSurfsFor(outerPath, innerPaths, face);
  }

  /**
   * Extrudes outerPath into a slab between z 0 and the metal thickness, cutting each inner path
   * out as a hole. Every vertex is x, y, z followed by a normal: (0,0,-1) on the bottom cap,
   * (0,0,1) on the top cap, and the segment's normal on the sides. The result holds one SIDE
   * surface per segment of every path, then the BOTTOM and TOP caps last.
   */
  private List<GLDecorationSurface> getSurfsFor(CompositePath outerPath, List<CompositePath> innerPaths, Face face)
  {
    List surfs = new ArrayList();
    List bottomVerts = new ArrayList();
    List topVerts = new ArrayList();

    // The walk starts at the path's attachment point. copyOf keeps three entries, but only x and y
    // are ever advanced.
    double[] accumulatedPoint = Arrays.copyOf(outerPath.getAttach2D().getDLocation(), 3);
    double[] bottomNormal = { 0.0D, 0.0D, -1.0D };
    double[] topNormal = { 0.0D, 0.0D, 1.0D };

    double metalThickness = 0.048D;
    if (face.getMetal() != null) {
      metalThickness = face.getMetal().getThickness();
    }

    for (int i = 0; i < outerPath.getNumberOfExistingSegments(); i++)
    {
      List sideBottomVerts = new ArrayList();
      List sideTopVerts = new ArrayList();

      PathSegment pathSegment = outerPath.getExistingSegmentByIndex(i);
      pathSegment.setIterator(Constants.PointsInPathFaceSeg);

      double[] pathSegmentPieceDeltaPoint = { 0.0D, 0.0D, 0.0D };
      // The delta is applied before the next piece is fetched. So the first pass records the
      // segment's start, and each later pass records the end of the previous piece. The pass that
      // receives null still records the segment's end before the loop stops, so a segment giving
      // one piece yields two vertices, its start and its end.
      for (boolean hasNextPiece = pathSegmentPieceDeltaPoint != null; hasNextPiece; hasNextPiece = pathSegmentPieceDeltaPoint != null)
      {
        accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
        accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];

        pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();

        double[] sideNormal = pathSegment.getThisPathNormal();
        // A null normal drops this vertex from the side and from both caps, and the case is only
        // logged.
        if (sideNormal == null) {
          Logger.getInstance().addEntry("debug", new StringBuilder().append("side normal is null for face ").append(face.getName()).append(" and segment ").append(Integer.toString(i)).toString());
        } else {
          double[] bottomVert = { accumulatedPoint[0], accumulatedPoint[1], 0.0D };
          sideBottomVerts.add(VecMath.concatArrays(bottomVert, sideNormal));
          bottomVert = VecMath.concatArrays(bottomVert, bottomNormal);

          double[] topVert = { accumulatedPoint[0], accumulatedPoint[1], metalThickness };
          sideTopVerts.add(VecMath.concatArrays(topVert, sideNormal));
          topVert = VecMath.concatArrays(topVert, topNormal);

          // Adjacent segments repeat their shared end point, so a cap vertex is kept only when its
          // x, y differ from the last kept one. Top vertices pass the same test, so both caps stay
          // index-aligned.
          if ((bottomVerts.isEmpty()) || (!VecMath.equal2D(bottomVert, (double[])bottomVerts.get(bottomVerts.size() - 1))))
          {
            bottomVerts.add(bottomVert);
            topVerts.add(topVert);
          }
        }
      }
      // The side loop runs through the bottom points forward, then the top points in reverse, and
      // closes on the first bottom point again. A two-point segment therefore gives b0, b1, t1,
      // t0, b0.
      List sideLoop = new ArrayList();
      Iterator iterator = sideBottomVerts.iterator();
      while (iterator.hasNext()) {
        double[] v = (double[])iterator.next();
        sideLoop.add(v);
      }
      int idx = sideTopVerts.size();
      while (--idx >= 0) {
        sideLoop.add(sideTopVerts.get(idx));
      }
      if (!sideBottomVerts.isEmpty()) {
        sideLoop.add(sideBottomVerts.get(0));
      }

      addSurface(surfs, new GLDecorationSurface(new ArrayList(sideLoop), face, Solid.EDGE_TYPE.SIDE, Color.BLACK, GLSurface.PolyType.POLYGON));
    }

    // The caps are built only after every outer segment is walked, so each holds the whole
    // deduplicated outline.
    GLDecorationSurface bottomSurf = new GLDecorationSurface(new ArrayList(bottomVerts), face, Solid.EDGE_TYPE.BOTTOM, Color.BLACK, GLSurface.PolyType.POLYGON);
    GLDecorationSurface topSurf = new GLDecorationSurface(new ArrayList(topVerts), face, Solid.EDGE_TYPE.TOP, Color.BLACK, GLSurface.PolyType.POLYGON);

    // Each inner path is walked the same way as the outer one. Its sides become their own SIDE
    // surfaces, while its cap vertices become cutouts in the outer caps instead of separate
    // surfaces.
    if (!innerPaths.isEmpty())
    {
      for (Iterator innerIterator = innerPaths.iterator(); innerIterator.hasNext(); ) { CompositePath innerPath = (CompositePath)innerIterator.next();

        // Fresh lists for each hole keep every cutout a separate loop.
        bottomVerts = new ArrayList();
        topVerts = new ArrayList();

        accumulatedPoint = Arrays.copyOf(innerPath.getAttach2D().getDLocation(), 3);

        for (int i = 0; i < innerPath.getNumberOfExistingSegments(); i++)
        {
          List sideBottomVerts = new ArrayList();
          List sideTopVerts = new ArrayList();

          PathSegment pathSegment = innerPath.getExistingSegmentByIndex(i);
          pathSegment.setIterator(Constants.PointsInPathFaceSeg);

          double[] pathSegmentPieceDeltaPoint = { 0.0D, 0.0D, 0.0D };
          for (boolean hasNextPiece = pathSegmentPieceDeltaPoint != null; hasNextPiece; hasNextPiece = pathSegmentPieceDeltaPoint != null)
          {
            accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
            accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];

            pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();

            double[] sideNormal = pathSegment.getThisPathNormal();
            if (sideNormal == null) {
              Logger.getInstance().addEntry("debug", new StringBuilder().append("side normal is null for face ").append(face.getName()).append(" and segment ").append(Integer.toString(i)).toString());
            } else {
              double[] bottomVert = { accumulatedPoint[0], accumulatedPoint[1], 0.0D };
              sideBottomVerts.add(VecMath.concatArrays(bottomVert, sideNormal));
              bottomVert = VecMath.concatArrays(bottomVert, bottomNormal);

              double[] topVert = { accumulatedPoint[0], accumulatedPoint[1], metalThickness };
              sideTopVerts.add(VecMath.concatArrays(topVert, sideNormal));
              topVert = VecMath.concatArrays(topVert, topNormal);

              if ((bottomVerts.isEmpty()) || (!VecMath.equal2D(bottomVert, (double[])bottomVerts.get(bottomVerts.size() - 1))))
              {
                bottomVerts.add(bottomVert);
                topVerts.add(topVert);
              }
            }
          }
          List sideLoop = new ArrayList();
          Iterator iterator = sideBottomVerts.iterator();
          while (iterator.hasNext()) {
            double[] v = (double[])iterator.next();
            sideLoop.add(v);
          }
          int idx = sideTopVerts.size();
          while (--idx >= 0) {
            sideLoop.add(sideTopVerts.get(idx));
          }
          if (!sideBottomVerts.isEmpty()) {
            sideLoop.add(sideBottomVerts.get(0));
          }

          addSurface(surfs, new GLDecorationSurface(new ArrayList(sideLoop), face, Solid.EDGE_TYPE.SIDE, Color.BLACK, GLSurface.PolyType.POLYGON));
        }

        bottomSurf.addCutoutVerts(bottomVerts);
        topSurf.addCutoutVerts(topVerts); }

    }

    // The caps are appended after all side surfaces.
    addSurface(surfs, bottomSurf);
    addSurface(surfs, topSurf);

    return surfs;
  }

  /**
   * Converts the glyph outline into CompositePaths in face units, one path per closed contour.
   * Each outer contour is then extruded with the contours it contains as holes. x and y give the
   * text origin in face coordinates.
   */
  private List<GLDecorationSurface> getTextSurfaces(Face face, GlyphVector gv, double x, double y) {
    List textSurfs = new ArrayList();

    Parser parser = face.getParser();
    CompositePath textPath = new CompositePath();
    textPath.setType(Thing2D.PATH_TYPE.CONSTRUCT);
    textPath.setParser(parser, true);
    textPath.setParentFace(face);
    textPath.setAttach2D(new Attachment2D(x, y, 0.0D, parser));

    List outline = new ArrayList();
    double[] coords = new double[6];
    List types = new ArrayList();

    GeneralPath gp = (GeneralPath)gv.getOutline();
    PathIterator pathIter = gp.getPathIterator(null);
    // Curves are split into straight pieces within 1 point of the true outline, with at most 100
    // levels of subdivision. As a result only move, line and close entries remain, and each piece
    // can become a LineSegment.
    FlatteningPathIterator flatPathIter = new FlatteningPathIterator(pathIter, 1.0D, 100);

    while (!flatPathIter.isDone()) {
      // The types are the PathIterator constants: 0 is move, 1 is line and 4 is close. A close
      // entry returns no coordinates, so the point stored for it repeats whatever coords last
      // held.
      types.add(Integer.valueOf(flatPathIter.currentSegment(coords)));

      outline.add(new double[] { coords[0], coords[1] });
      flatPathIter.next();
    }

    List textPaths = new ArrayList();
    double[] start = { 0.0D, 0.0D };

    // outline coordinates are in points; deltas are scaled by 1/72 to inches
    for (int i = 0; i < outline.size(); i++) {
      double[] next;
      double[] current = (double[])outline.get(i);

      int nextType;
      int currentType = ((Integer)types.get(i)).intValue();

      // The last entry wraps around: its next point is the current contour's start and its next
      // type is the first entry's type.
      if (i == outline.size() - 1) {
        next = start;
        nextType = ((Integer)types.get(0)).intValue();
      } else {
        next = (double[])outline.get(i + 1);
        nextType = ((Integer)types.get(i + 1)).intValue();
      }

      if (currentType == 0) {
        start = current;
      }

      // A following move starts a new contour. The running x, y shift by the distance from the
      // previous contour start to the new one, converted to inches, and become the new path's
      // attachment point.
      if (nextType == 0)
      {
        x += (next[0] - start[0]) / 72.0D;
        y += (next[1] - start[1]) / 72.0D;

        textPath.setAttach2D(new Attachment2D(x, y, 0.0D, parser));
      }

      // A line piece becomes the delta from the current to the next point; 0.0138888... equals
      // 1/72, which converts points to inches.
      if (nextType == 1) {
        double[] end = VecMath.subtract(next, current);
        end = VecMath.scale(end, 0.013888888888888888D);

        textPath.addSegment(new LineSegment(end[0], end[1], parser));
      }

      // A close adds the delta back to the contour start and then normalises the winding to
      // counter-clockwise. It then begins a new empty path, which gets its attachment at the next
      // move.
      if (nextType == 4) {
        double[] end = VecMath.subtract(start, current);
        end = VecMath.scale(end, 0.013888888888888888D);

        textPath.addSegment(new LineSegment(end[0], end[1], parser));
        if (!textPath.getSegments().isEmpty()) {
          textPath.orientCCW();

          textPaths.add(textPath);
          textPath = new CompositePath();
          textPath.setType(Thing2D.PATH_TYPE.CONSTRUCT);
          textPath.setParser(parser, true);
          textPath.setParentFace(face);
        }
      }
    }

    // Each pass takes the first remaining contour as an outer boundary and claims every remaining
    // contour inside it as a hole, such as the inner loop of a 0. Claimed holes are removed so
    // they are not extruded again as solids.
    while (!textPaths.isEmpty()) {
      CompositePath currentPath = (CompositePath)textPaths.remove(0);

      List<CompositePath> innerPaths = getInnerPaths(currentPath, textPaths);
      for (CompositePath innerPath : innerPaths) {
        textPaths.remove(innerPath);
      }
      textSurfs.addAll(getSurfsFor(currentPath, innerPaths, face));
    }

    return textSurfs;
  }

  /**
   * Returns every path in textPaths for which containedIn reports that it lies inside outerPath;
   * the given list is not modified.
   */
  private static List<CompositePath> getInnerPaths(CompositePath outerPath, List<CompositePath> textPaths) {
    List innerPaths = new ArrayList();
    for (CompositePath innerPath : textPaths) {
      if (innerPath.containedIn(outerPath)) {
        innerPaths.add(innerPath);
      }
    }
    return innerPaths;
  }

  /**
   * Null surfaces are dropped. Cap surfaces get their point order fixed, with true passed for the
   * top cap and false for the bottom so the two face opposite ways. Side loops keep the order in
   * which they were built.
   */
  private static void addSurface(List<GLDecorationSurface> surfaces, GLDecorationSurface surface) {
    if (surface != null) {
      Solid.EDGE_TYPE edgeType = surface.getEdgeType();
      if (edgeType != Solid.EDGE_TYPE.SIDE) {
        surface.ensureOrderOfPoints(surface.getEdgeType() == Solid.EDGE_TYPE.TOP);
      }
      surfaces.add(surface);
    }
  }
}
