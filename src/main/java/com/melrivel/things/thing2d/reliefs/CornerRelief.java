/*
 * Models a relief cut where two bend lines cross. It keeps a main bend and an incident bend, each
 * both as a BendLine and as an ID, plus a relief size and a minimum remnant held as parsed Values.
 * Bends known only by ID are looked up lazily, on first get, among the inherited bendLinePartOps.
 * update(Part) instead finds both bends again from geometry, by intersecting pairs of bend center
 * lines in root-face coordinates and keeping the pair that crosses at this relief's attach point.
 * importPD and importYAML pick the square, round or triangular subclass from the reliefShape
 * attribute, and exportPD writes the same attributes back.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.AreaFactory;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.faceoperations.BendReliefFaceOp;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.paths.compositePaths.InfiniteLine;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.things.visitors.ThingByIDRetriever;

import java.awt.geom.Area;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Base class for corner reliefs. Subclasses supply the shape and the face operation, while this
 * class fixes the type as CORNER and the priority as 1.
 */
public abstract class CornerRelief extends BendRelief {

   	/**
   	 * Parsed size that is added to the larger bend allowance to give reliefWidth. It is null until
   	 * a constructor or setter supplies it.
   	 */
   	private Value reliefSize;
    /**
     * Cached main bend. When it is null, getMainBend resolves it from mainBendID, and update
     * clears it and fills it again.
     */
    private BendLine mainBend;
    /**
     * ID kept alongside the bend so the link survives export, import and cloning. It is matched
     * against the IDs of BendLinePartOp subjects.
     */
    private String mainBendID;
    /**
     * Second bend that crosses the main one. It is resolved from incidentBendID in the same way as
     * the main bend.
     */
    private BendLine incidentBend;
    private String incidentBendID;
    /**
     * Parsed minimum remnant. It is stored, copied and exported, but nothing in this class reads
     * its value.
     */
    private Value minimumRemnant;

   	/**
   	 * Cached width, set either by the constructors that take bends or on the first getReliefWidth
   	 * once its inputs exist. After it is non-null it is never recomputed here, unless
   	 * setReliefWidth(null) resets it.
   	 */
   	protected Double reliefWidth;

    public String getIncidentBendID() {
        return incidentBendID;
    }

    public void setIncidentBendID(String incidentBendID) {
        this.incidentBendID = incidentBendID;
    }

    public String getMainBendID() {
        return mainBendID;
    }

    public void setMainBendID(String mainBendID) {
        this.mainBendID = mainBendID;
    }

    public Double getReliefWidth() {
    	// The width is max(main allowance, incident allowance) + size; for example, allowances 1.2
    	// and 1.5 with size 2.0 give 3.5. The getter calls here also trigger the ID lookups, and
    	// if any input is missing, null is returned and nothing is cached.
    	if(reliefWidth == null && getMainBend() != null && getIncidentBend() != null && reliefSize != null) {
    		reliefWidth = Math.max(mainBend.getBendAllowance(), incidentBend.getBendAllowance()) + reliefSize.getVal();
    	}
    	return this.reliefWidth;
    }

    public void setReliefWidth(Double reliefWidth) {
    	this.reliefWidth = reliefWidth;
    }


    public Value getReliefSize() {
        return reliefSize;
    }

    public void setReliefSize(Value reliefSize)	{
        this.reliefSize = reliefSize;
    }

    /**
     * get the nested bend line.
     * if it isn't set look there's a bendLineID.
     * if there is, find the link to the bendLine.
     * return null in case something happened
     */
    public BendLine getMainBend()	{
        if (this.mainBend == null)	{
            if (mainBendID != null)	{
                // Scans the inherited bendLinePartOps in order, and the first subject whose ID
                // equals mainBendID is cached. If none matches, the field stays null and the scan
                // runs again on the next call.
                for (BendLinePartOp blpo : this.bendLinePartOps) {
                    if(blpo.getSubject().getID().equals(mainBendID)) {
                    	mainBend = blpo.getSubject();
                    	break;
                    }
                }
            }
            else	{
                // Only a missing ID is logged; an ID that matches no part operation returns null
                // without a log entry.
                Logger.getInstance().addEntry("minor","Cannot get bendLine without bendID");
            }
        }
   		return this.mainBend;
    }

    /**
     * sets the main bend if there is none set.
     * sets the incident bend otherwise.
     */
    public void setBend(BendLine bend)	{
        // The first call fills the main slot, and every later call overwrites the incident slot;
        // neither ID field is changed.
        if	(this.mainBend == null)	{
        	this.mainBend = bend;
        }
        else	{
            this.incidentBend = bend;
        }
    }

    public void setMainBend(BendLine mainBend) {
        this.mainBend = mainBend;
    }

    /**
     * get the nested bend line.
     * if it isn't set look there's a bendLineID.
     * if there is, find the link to the bendLine.
     * return null in case something happened
     */
    public BendLine getIncidentBend()	{
        if (this.incidentBend == null)	{
            if (incidentBendID != null)	{
                // Same first-match scan as getMainBend, keyed on incidentBendID.
                for (BendLinePartOp blpo : this.bendLinePartOps) {
                    if(blpo.getSubject().getID().equals(incidentBendID)) {
                        incidentBend = blpo.getSubject();
                        break;
                    }
                }
            }
            else	{
                // The two anonymous classes supply the enclosing class name and the enclosing
                // method name for the log entry.
                Logger.getInstance().addEntry("minor", new Object() {}.getClass().getEnclosingClass().getCanonicalName(),
                		new Object() {}.getClass().getEnclosingMethod().getName(), "Cannot get bendLine without bendID");
            }
        }
   		return this.incidentBend;
    }

    public void setIncidentBend(BendLine incidentBend)	{
        this.incidentBend = incidentBend;
    }

    public Value getMinimumRemnant() {
        return minimumRemnant;
    }

    public void setMinimumRemnant(Value minimumRemnant)	{
        this.minimumRemnant = minimumRemnant;
    }

    @Override
    public RELIEF_SHAPE getReliefShape()	{
        // A shape of NONE makes exportPD write no reliefShape attribute unless a subclass
        // overrides this method.
        return BendRelief.RELIEF_SHAPE.NONE;
    }

    @Override
    public RELIEF_TYPE getReliefType()	{
        return BendRelief.RELIEF_TYPE.CORNER;
    }

    @Override
	public int getReliefPriority()	{
		return 1;
	}

    /**
     * Leaves every relief field null. importPD and importYAML build round reliefs this way, so
     * their bends come only from a later update.
     */
    public CornerRelief ()	{
        super();
        reliefSize = null;
        mainBend = null;
        mainBendID = null;
        incidentBend = null;
        incidentBendID = null;
        minimumRemnant = null;
   		reliefWidth = null;
    }

    public CornerRelief (String name, Parser p)	{
        super(name,p);
   		reliefSize = null;
   		mainBend = null;
   		mainBendID = null;
   		incidentBend = null;
   		incidentBendID = null;
   		minimumRemnant = null;
   		reliefWidth = null;
    }

    /**
     * Both strings are parsed with the given Parser, so a bad formula throws BadFormulaException
     * before any bend field is set.
     */
    public CornerRelief (String name, Parser p, String reliefSize, String minimumRemnant) throws BadFormulaException	{
        super(name,p);
        this.reliefSize = new Value(reliefSize,p);
        this.minimumRemnant = new Value(minimumRemnant,p);
        this.mainBend = null;
        this.mainBendID = null;
        this.incidentBend = null;
        this.incidentBendID = null;
        this.reliefWidth = null;
    }

    /**
     * Stores only the bend IDs. The getters later resolve the lines from bendLinePartOps, and
     * reliefWidth is computed on first demand.
     */
    public CornerRelief(String name, Parser parser, BendReliefPartOp partOperation, List<BendLinePartOp> bendLinePartOps,
                        String reliefSize, String minimumRemnant,
                        String mainBendID, String incidentBendID) throws BadFormulaException	{
        super(name,parser,partOperation,bendLinePartOps);
        this.reliefSize = new Value(reliefSize,parser);
        this.minimumRemnant = new Value(minimumRemnant,parser);
        this.mainBend = null;
        this.mainBendID = mainBendID;
        this.incidentBend = null;
        this.incidentBendID = incidentBendID;
        this.reliefWidth = null;
    }

    /**
     * Takes the bends directly, so both must be non-null. The IDs are read from them and
     * reliefWidth is computed at once.
     */
    public CornerRelief (String name, Parser p, BendReliefPartOp partOperation, List<BendLinePartOp> bendLinePartOps,
                         BendLine mainBend, BendLine incidentBend, String reliefSize, String minimumRemnant) throws BadFormulaException	{
        super(name,p,partOperation,bendLinePartOps);
        this.mainBend = mainBend;
        this.mainBendID = mainBend.getID();
        this.incidentBend = incidentBend;
        this.incidentBendID = incidentBend.getID();
        this.reliefSize = new Value(reliefSize,p);
        this.minimumRemnant = new Value(minimumRemnant,p);
        reliefWidth = Math.max(mainBend.getBendAllowance(), incidentBend.getBendAllowance()) + this.reliefSize.getVal();
    }

    public CornerRelief(String name, Parser p, BendLine mainBend, BendLine incidentBend, String reliefSize, String minimumRemnant) throws BadFormulaException	{
        super(name,p);
        this.mainBend = mainBend;
        this.mainBendID = mainBend.getID();
        this.incidentBend = incidentBend;
        this.incidentBendID = incidentBend.getID();
        this.reliefSize = new Value(reliefSize,p);
        this.minimumRemnant = new Value(minimumRemnant,p);
        reliefWidth = Math.max(mainBend.getBendAllowance(), incidentBend.getBendAllowance()) + this.reliefSize.getVal();
    }

    /**
     * Defaults the relief size to twice the main bend's thickness. For example, thickness 1.5
     * gives size 3.0, and with allowances 2.0 and 2.6 the width is 5.6.
     */
    public CornerRelief(Parser p, BendReliefPartOp partOperation, List<BendLinePartOp> bendLinePartOps,
                        BendLine mainBend, BendLine incidentBend, double minimumRemnant)	{
        super("CornerRelief",p,partOperation,bendLinePartOps);
        this.mainBend = mainBend;
        this.mainBendID = mainBend.getID();
        this.incidentBend = incidentBend;
        this.incidentBendID = incidentBend.getID();
        this.reliefSize = new Value(Double.valueOf(2*mainBend.getThickness().getVal()),p);
        this.minimumRemnant =  new Value(Double.valueOf(minimumRemnant),p);
        reliefWidth = Math.max(mainBend.getBendAllowance(), incidentBend.getBendAllowance()) + this.reliefSize.getVal();
    }

    /**
     * Reads the bends through the source's getters, so bends known only by ID are looked up before
     * copy() is called; reliefWidth is not taken over and is recomputed by its getter.
     */
    public CornerRelief (CornerRelief cornerRelief)	{
        super(cornerRelief);
        this.reliefSize = new Value(cornerRelief.getReliefSize());
        this.mainBendID = cornerRelief.getMainBendID();
        this.mainBend = cornerRelief.getMainBend() == null ? cornerRelief.getMainBend() : cornerRelief.getMainBend().copy();
        this.incidentBendID = cornerRelief.getIncidentBendID();
        this.incidentBend = cornerRelief.getIncidentBend() == null ? cornerRelief.getIncidentBend() : cornerRelief.getIncidentBend().copy();
        this.minimumRemnant = new Value(cornerRelief.getMinimumRemnant());
    }

    @Override
    public Map<String,Map<String,Object>> exportPD() {
        Map<String,Object> attributeMap = new LinkedHashMap<>();

        if ( this.getReliefShape() == RELIEF_SHAPE.SQUARE ) {
            attributeMap.put("reliefShape", "square");
        }
        else if ( this.getReliefShape() == RELIEF_SHAPE.ROUND) {
            attributeMap.put("reliefShape", "round");
        }
        else if ( this.getReliefShape() == RELIEF_SHAPE.TRIANGULAR)	{
            attributeMap.put("reliefShape","triangular");
        }
        attributeMap.put("mainBend", mainBendID);
        attributeMap.put("incidentBend", incidentBendID);

        // Both Values are dereferenced here, so reliefSize and minimumRemnant must be set before
        // export.
        attributeMap.put("reliefSize", getReliefSize().exportPD());
        attributeMap.put("minimumRemnant", getMinimumRemnant().exportPD());

        exportHelper(attributeMap);

        Map<String,Map<String,Object>> topLevel = new HashMap<String,Map<String,Object>>();
        topLevel.put("CornerRelief",attributeMap);
        return topLevel;
    }

    /**
     * Reads the attributes of an XML element and builds the subclass named by reliefShape. The
     * result is null for an unrecognised shape, and also when a formula fails to parse, which is
     * logged rather than thrown.
     */
    public static CornerRelief importPD(Thing2D parent, Element e, Parser parser) {
    	CornerRelief cornerRelief = null;
        try {
            String mainBendID = e.getAttribute("mainBend");
            String incidentBendID = e.getAttribute("incidentBend");
            String minimumRemnant = e.getAttribute("minimumRemnant");
            String reliefShape = e.getAttribute("reliefShape");
            String reliefSize = e.getAttribute("reliefSize");

            // Both IDs are resolved to PathBends in the parent's assembly before the shape is
            // checked, so the lookups also run for the round case, which does not use them.
            PathBend mainPathBend = (PathBend) ThingByIDRetriever.getThingByID(parent.getParentAssembly(), mainBendID,
                    PathBend.class);
            BendLine mainBendLine = mainPathBend.getBendLine();
            PathBend incidentPathBend = (PathBend) ThingByIDRetriever.getThingByID(parent.getParentAssembly(), incidentBendID,
                    PathBend.class);
            BendLine incidentBendLine = incidentPathBend.getBendLine();

            if (reliefShape.equalsIgnoreCase("square")) {
                cornerRelief = new SquareCornerRelief("CornerRelief", parser, mainBendLine, incidentBendLine, reliefSize, minimumRemnant);
            }
            else if (reliefShape.equalsIgnoreCase("round")) {
                // Round reliefs come from the no-argument constructor, so their bends are found
                // only later, by update.
                cornerRelief = new RoundCornerRelief();
                cornerRelief.setReliefSize(new Value(reliefSize, parser));
                cornerRelief.setMinimumRemnant(new Value(minimumRemnant, parser));
            }
            else if (reliefShape.equalsIgnoreCase("triangular")) {
                cornerRelief = new TriangularCornerRelief("CornerRelief", parser, mainBendLine, incidentBendLine, reliefSize, minimumRemnant);
            }
            else {
                Logger.getInstance().addEntry("silly","reliefShape is NONE");
            }

            PathObjectFactory.importHelper(cornerRelief, e, parser);

        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly","could not import StandardRelief");
            Logger.getInstance().addEntry("silly",ex.getMessage());
        }
        return cornerRelief;
    }

    /**
     * Uses the same shape selection as importPD. Square and triangular reliefs get only the bend
     * IDs, the part's bendLinePartOps and a null part operation, so their lines are resolved
     * lazily by the getters; only BadFormulaException is caught.
     */
    public static CornerRelief importYAML(Part part, Map<String,Object> attributeMap)	{
        CornerRelief cornerRelief = null;
        try	{
            String mainBendID = attributeMap.get("mainBend").toString();
            String incidentBendID = attributeMap.get("incidentBend").toString();
            String reliefShape = attributeMap.get("reliefShape").toString();
            String reliefSize = attributeMap.get("reliefSize").toString();
            String minimumRemnant = attributeMap.get("minimumRemnant").toString();

            Parser parser = part.getParser();
            List<BendLinePartOp> bendLinePartOps = part.getBendLinePartOps();

            if (reliefShape.equalsIgnoreCase("square")) {
                cornerRelief = new SquareCornerRelief("CornerRelief",parser,null,bendLinePartOps,reliefSize,minimumRemnant,mainBendID,incidentBendID);
            }
            else if (reliefShape.equalsIgnoreCase("round")) {
                cornerRelief = new RoundCornerRelief();
                cornerRelief.setReliefSize(new Value(reliefSize, parser));
                cornerRelief.setMinimumRemnant(new Value(minimumRemnant, parser));
            }
            else if (reliefShape.equalsIgnoreCase("triangular")) {
                cornerRelief = new TriangularCornerRelief("CornerRelief",parser,null,bendLinePartOps,reliefSize,minimumRemnant,mainBendID,incidentBendID);
            }
            else {
                Logger.getInstance().addEntry("silly","reliefShape is NONE");
            }

            PathObject.importHelperYAML(cornerRelief, attributeMap, part.getParser());
        }
        catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor","failed import " + attributeMap);
            Logger.getInstance().addEntry("minor",ex.getMessage());
        }
        return cornerRelief;
    }

    @Override
    public void update(Part p)	{
        // The root face is the part's initial face, reached through the attach point's parent
        // chain, and every line below is compared in its coordinates.
        Face rootFace = this.getAttach2D().getParent().getParentFace().getParentPart().getInitialFace();
        double[] attach2D = this.getAttach2D().getDLocation();
		// Padded with z = 0, so the attach point has the same three-component form as the
		// transformed bend points.
		attach2D = new double[] {attach2D[0], attach2D[1], 0.};


        double[] start;
        double[] end;

        // Cleared first, so if no pair matches, both bends end up null; the ID fields keep their
        // earlier values in that case.
        mainBend = null;
        incidentBend = null;

        List<PathBend> pathBends = BendCollector.getBendsInPart(p);

        PathBend pathBendI;
        PathBend pathBendJ;
        LineSegmentAbsolute centerLineI;
        LineSegmentAbsolute centerLineJ;
        InfiniteLine infiniteLineI;
        InfiniteLine infiniteLineJ;

            for (int i = 0; i < pathBends.size(); i++ ) {
                pathBendI = pathBends.get(i);
                // Skips bends already claimed by an earlier matched pair, which can come from
                // another relief's update.
                if (pathBendI.isProcessed()) continue;
                Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;

                // Each endpoint is taken in 2D, padded with z = 0, ascended from the bend's frame
                // to the root face with the FLAT connection, and cut back to 2D before the
                // infinite line is built.
                centerLineI = pathBendI.getBendLine().getCenterLine().copy();
                start = centerLineI.getStart();
				start = new double[] {start[0], start[1], 0.};
                start = CoordinateChangeFactory.ascend(start, pathBendI, rootFace, connectionType);
                end = centerLineI.getEnd();
				end = new double[] {end[0], end[1], 0.};
                end = CoordinateChangeFactory.ascend(end, pathBendI, rootFace, connectionType);
                centerLineI.setStart(new double[] {start[0], start[1]});
                centerLineI.setEnd(new double[] {end[0], end[1]});
                infiniteLineI = new InfiniteLine(centerLineI);

            // The inner loop starts at i+1, so each unordered pair is tested once; three bends
            // give the pairs (0,1), (0,2) and (1,2).
            for(int j = i+1; j < pathBends.size(); j++) {
                pathBendJ = pathBends.get(j);
                if (pathBendJ.isProcessed()) continue;
                centerLineJ = pathBendJ.getBendLine().getCenterLine().copy();
                start = centerLineJ.getStart();
				start = new double[] {start[0], start[1], 0.};
                start = CoordinateChangeFactory.ascend(start, pathBendJ, rootFace, connectionType);
                end = centerLineJ.getEnd();
				end = new double[] {end[0], end[1], 0.};
                end = CoordinateChangeFactory.ascend(end, pathBendJ, rootFace, connectionType);
				// If a transformed point does not have exactly three coordinates, this pair is
				// skipped.
				if (start.length != 3 || end.length != 3 ) {
					continue;
				}
                centerLineJ.setStart(new double[] {start[0], start[1]});
                centerLineJ.setEnd(new double[] {end[0], end[1]});
                infiniteLineJ = new InfiniteLine(centerLineJ);

                List<double[]> intersections = infiniteLineI.findIntersections(infiniteLineJ);

                // An empty result, as with parallel bends, skips only this pair.
                if (intersections.isEmpty())	{
                    Logger.getInstance().addEntry("silly", this.getName() + "'s mainBend and incidentBend do not intersect.");
                    continue;
                }

                // Only the first intersection is compared with the attach point.
                if (VecMath.equal2D(attach2D, intersections.get(0))) {
                    // Marking both bends as processed keeps later iterations from claiming them
                    // again.
                    pathBendI.setProcessed(true);
                    pathBendJ.setProcessed(true);
                    this.mainBend = pathBendI.getBendLine();
                    this.mainBendID = pathBendI.getBendLine().getID();
                    // Each matched bend is set as the child of its own attach point.
                    mainBend.getAttach2D().setChild(mainBend);

                    this.incidentBend = pathBendJ.getBendLine();
                    this.incidentBendID = pathBendJ.getBendLine().getID();
                    incidentBend.getAttach2D().setChild(incidentBend);
					// Returns on the first match, so at most one pair is claimed per call.
					return;
                }
            }
        }
    }

	/**
	 * Builds this relief's area on the face's flats in part coordinates, then removes every cut or
	 * bend-relief face operation whose area overlaps it.
	 */
	public void checkForIntersectingReliefs(Face f)	{
		Area area = AreaFactory.makeArea(
				PathSegmentAbsoluteInterragator.makeSegmentsInPartCoords(this, f.getFlats(), Connectable.CONNECTION_TYPE.FLAT));
		Area areaOp = null;
		int idx = f.getFaceOpsManager().size();
		// Walks from the last index down to the first, so removing an operation does not shift the
		// indices still to be visited.
		while(--idx >= 0)	{
			FaceOperation faceOperation = f.getFaceOpsManager().get(idx);
			areaOp = null;
			if (faceOperation instanceof CutFaceOperation)	{
				PathObject pathObject = (PathObject) ((CutFaceOperation) faceOperation).getSubject();
				areaOp = AreaFactory.makeArea(PathSegmentAbsoluteInterragator.makeSegmentsInPartCoords(pathObject, f.getFlats(), Connectable.CONNECTION_TYPE.FLAT));
			}
			else if (faceOperation instanceof BendReliefFaceOp)	{
				BendRelief bendRelief = ((BendReliefFaceOp) faceOperation).getSubject();
				areaOp = AreaFactory.makeArea(PathSegmentAbsoluteInterragator.makeSegmentsInPartCoords(bendRelief, f.getFlats(), Connectable.CONNECTION_TYPE.FLAT));
			}
			if( areaOp != null)	{
				// Clones the area before intersecting, because Area.intersect modifies the
				// receiver and this relief's area is reused for every operation.
				Area overlap = (Area) area.clone();
				overlap.intersect(areaOp);
				if(overlap.isEmpty() == false)
					f.removeFaceOperation(faceOperation);
			}
		}
	}
	
	@Override
	public CornerRelief clone() throws CloneNotSupportedException {
		CornerRelief relief = (CornerRelief) super.clone();
		cloneAttributes(relief);
		
		if(reliefSize != null)
			relief.setReliefSize(reliefSize.clone());
		if(reliefWidth != null)
			relief.setReliefWidth(reliefWidth);
		if(mainBend != null)
			relief.setMainBend(mainBend.copyWithAttach2D());
		if(mainBendID != null)
			relief.setMainBendID(mainBendID);
		if(incidentBend != null)
			relief.setIncidentBend(incidentBend.copyWithAttach2D());
		if(incidentBendID != null)
			relief.setIncidentBendID(incidentBendID);
		if(minimumRemnant != null)
			relief.setMinimumRemnant(new Value(minimumRemnant));
		
		return relief;
	}
	
	@Override
	public CornerRelief backUpClone() throws CloneNotSupportedException {
		CornerRelief relief = (CornerRelief) super.backUpClone();
		cloneAttributes(relief);
		return relief;
	}
	
	/**
	 * Null fields are skipped, so the clone keeps whatever super.clone set. reliefWidth and the
	 * IDs are immutable and are shared.
	 */
	private void cloneAttributes(CornerRelief relief) {
		if(reliefSize != null)
			relief.setReliefSize(new Value(reliefSize));
		if(reliefWidth != null)
			relief.setReliefWidth(reliefWidth);
		if(mainBend != null)
			relief.setMainBend(mainBend.copyWithAttach2D());
		if(mainBendID != null)
			relief.setMainBendID(mainBendID);
		if(incidentBend != null)
			relief.setIncidentBend(incidentBend.copyWithAttach2D());
		if(incidentBendID != null)
			relief.setIncidentBendID(incidentBendID);
		if(minimumRemnant != null)
			relief.setMinimumRemnant(new Value(minimumRemnant));
	}
	
	@Override
	public void unClone(Object o) {
		// Takes the other relief's objects directly rather than copies, so both reliefs share them
		// afterwards. The getters first run their lazy lookups and the width computation on the
		// other relief.
		super.unClone(o);
		assert o instanceof CornerRelief : "Trying to unclone a CornerRelief from a non-CornerRelief";
		CornerRelief relief = (CornerRelief) o;
		
		this.mainBend = relief.getMainBend();
		this.mainBendID = relief.getMainBendID();
		this.incidentBend = relief.getIncidentBend();
		this.incidentBendID = relief.getIncidentBendID();
		this.reliefSize = relief.getReliefSize();
		this.reliefWidth = relief.getReliefWidth();
		this.minimumRemnant = relief.getMinimumRemnant();
	}

}
