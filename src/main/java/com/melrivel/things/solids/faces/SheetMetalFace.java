/*
 * Models a sheet metal solid as a flat blank profile plus part operations grouped by connection
 * type (FLAT, BENT, AS_IS). FlatpatternBuilder turns the blank and operations into a cached
 * flatpattern, and FaceFromSheetFaceBuilder turns them into the cached actual solid. Changes to
 * the blank or the operations clear these caches, and getSheetFlatpattern rebuilds its cache on
 * the next request. setParser pushes one parser into the blank and into every operation subject.
 * YAML import fills an empty face in a fixed order and then registers it with the part; exportPD
 * writes the same sections under a single top-level key.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.attachments.AbsoluteChoicePlacement;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.models.BaseProfileGenerator;
import com.melrivel.things.models.builders.FaceFromSheetFaceBuilder;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.partoperations.FaceWithFaceOperation;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.partoperations.PartOperationGenerator;
import com.melrivel.things.partoperations.PartOperationsManager;
import com.melrivel.things.solids.SheetMetalSolid;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PlacementInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternBuilder;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.reliefs.BendRelief;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SheetMetalFace extends SheetMetalSolid {
	/**
	 * The flat outline that both the flatpattern and the actual face are built from; replacing it
	 * through setSheetBlank drops both caches.
	 */
	private FlatpatternThing2D sheetBlank;
	private PartOperationsManager partOpsManager;
	/**
	 * Null means stale: getSheetFlatpattern rebuilds the value on demand, and each constructor
	 * starts it as null.
	 */
	private FlatpatternThing2D cachedSheetFlatpattern;

	/**
	 * Used by importYAML, which fills in parser, blank and operations afterwards; initCaches is
	 * not called here, so nothing is built yet.
	 */
	public SheetMetalFace() {
		super();
		sheetBlank = new FlatpatternThing2D();
		partOpsManager = new PartOperationsManager();
		cachedSheetFlatpattern = null;
	}

	/**
	 * Wraps a plain part in a SheetMetalPart and delegates to that constructor.
	 */
	public SheetMetalFace(Part part) {
		this(new SheetMetalPart(part));
	}

	/**
	 * The blank and manager are created before setParser so the parser reaches them; initCaches
	 * then builds the flatpattern before the superclass caches.
	 */
	public SheetMetalFace(SheetMetalPart sheetPart) {
		super(sheetPart);

		sheetBlank = new FlatpatternThing2D(sheetPart);
		partOpsManager = new PartOperationsManager(sheetPart);
		cachedSheetFlatpattern = null;
		setParser(sheetPart.getParser(), true);

		// Converts the part's initial face, if any, into FLAT part-coordinate segments and hands
		// them to setBaseProfile.
		initBaseProfile(sheetPart);
		initCaches();
	}

	/**
	 * Uses the given profile and operations directly, so initBaseProfile is skipped; caches are
	 * still built at the end.
	 */
	public SheetMetalFace(SheetMetalPart sheetPart, List<PathSegmentAbsolute> profile, Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
		super(sheetPart);
		sheetBlank = new FlatpatternThing2D(sheetPart, profile);
		partOpsManager = new PartOperationsManager(sheetPart, partOperations);
		cachedSheetFlatpattern = null;
		setParser(sheetPart.getParser(), true);
		initCaches();
	}

	/**
	 * Blank and manager are copied through their own copy methods, and the flatpattern cache is
	 * left null so the copy rebuilds it; connections are handled by copy(), not here.
	 */
	public SheetMetalFace(SheetMetalFace other) {
		super(other);

		sheetBlank = other.sheetBlank.copy();
		partOpsManager = other.partOpsManager.copy();
		cachedSheetFlatpattern = null;
	}

	/**
	 * Adds the deep copy of connections on top of the copy constructor, so use this rather than
	 * the constructor for a complete duplicate.
	 */
	public SheetMetalFace copy() {
		SheetMetalFace sheetFace = new SheetMetalFace(this);
		sheetFace.deepCopyConnections(this);
		return sheetFace;
	}

	/**
	 * The parser is imported first because the blank import reads sheetFace.getParser();
	 * setSheetSolidQuietly then attaches the finished face to the part.
	 */
	public static SheetMetalFace importYAML(SheetMetalPart sheetPart, Map<String, Object> attributeMap, Parser parentParser) {
		SheetMetalFace sheetFace = new SheetMetalFace();

		importParserYAML(sheetFace, attributeMap, parentParser);
		importHelperYAML(sheetPart, sheetFace, attributeMap, parentParser);
		importSheetBlankYAML(sheetFace, attributeMap);
		importPartOperationsYAML(sheetPart, sheetFace, attributeMap);

		sheetPart.setSheetSolidQuietly(sheetFace);
		return sheetFace;
	}

	/**
	 * Expects SheetBlank to hold a map with a FlatpatternThing2D entry; a missing or null key at
	 * either level keeps the default blank from the no-arg constructor, and a non-map value fails
	 * the cast.
	 */
	private static void importSheetBlankYAML(SheetMetalFace sheetFace, Map<String, Object> attributeMap) {
		if (attributeMap.containsKey("SheetBlank") && attributeMap.get("SheetBlank") != null) {
			Map<String, Object> sheetBlankMap = (Map<String, Object>) attributeMap.get("SheetBlank");
			if (sheetBlankMap.containsKey("FlatpatternThing2D") && sheetBlankMap.get("FlatpatternThing2D") != null) {
				sheetFace.setSheetBlank(FlatpatternThing2D.importYAML((Map<String, Object>) sheetBlankMap.get("FlatpatternThing2D"), sheetFace.getParser()));
			}
		}
	}

	private static void importPartOperationsYAML(SheetMetalPart sheetPart, SheetMetalFace sheetFace, Map<String, Object> attributeMap) {
		sheetFace.setPartOperationsManager(PartOperationsManager.importYAML(sheetPart, sheetFace, attributeMap));
	}

	/**
	 * The LinkedHashMap keeps sections in the order helper, blank, operations, connections; the
	 * outer map has a single entry keyed by getExportName.
	 */
	public Map<String, Map<String, Object>> exportPD() {
		Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();

		exportHelper(attributeMap);
		exportSheetBlank(attributeMap);
		exportPartOperations(attributeMap);
		exportConnectionsPD(attributeMap);

		Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
		topLevel.put(getExportName(), attributeMap);
		return topLevel;
	}

	/**
	 * Subclasses can override this to export under a different top-level key.
	 */
	protected String getExportName() {
		return "SheetMetalFace";
	}

	private void exportSheetBlank(Map<String, Object> parentMap) {
		parentMap.put("SheetBlank", sheetBlank.exportPD());
	}

	private void exportPartOperations(Map<String, Object> parentMap) {
		partOpsManager.exportPartOperations(parentMap);
	}

	public String getDescriptiveLabel() {
		return "Sheet Metal Face";
	}

	/**
	 * A null parent or one of any other type is logged at debug level and yields null, so callers
	 * must handle null.
	 */
	@Override
	public AbsoluteChoicePlacement getParentConnection() {
		Connectable connectable = super.getParentConnection();
		if (connectable instanceof AbsoluteChoicePlacement) {
			return (AbsoluteChoicePlacement) connectable;
		}

		Logger.getInstance().addEntry("debug", "Parent connection should always be an AbsoluteChoicePlacement!");
		return null;
	}

	public FlatpatternThing2D getSheetBlank() {
		return sheetBlank;
	}

	/**
	 * Both caches derive from the blank, so both are invalidated.
	 */
	public void setSheetBlank(FlatpatternThing2D sheetBlank) {
		this.sheetBlank = sheetBlank;
		cachedSheetFlatpattern = null;
		cachedActualSolid = null;
	}

	private void initBaseProfile(Part part) {
		Face face = part.getInitialFace();
		if (face != null) {
			List<PathSegmentAbsolute> segments = face.makeSegmentsInPartCoords(CONNECTION_TYPE.FLAT);
			setBaseProfile(new CompositePath(segments, getParser()));
		}
	}

	/**
	 * Accepts the profile from initBaseProfile and onActualSolidEdited but does nothing with it in
	 * this class.
	 */
	public void setBaseProfile(CompositePath profile) {
		// No-op.
	}

	/**
	 * Returns the sheet blank profile as absolute segments, or an empty list if there is none.
	 */
	public List<PathSegmentAbsolute> getAbsoluteBaseProfile() {
		// A missing blank or blank profile yields a fresh empty list rather than null.
		if (sheetBlank == null || sheetBlank.getProfile() == null) {
			return new ArrayList<PathSegmentAbsolute>();
		}
		return PathSegmentAbsoluteInterragator.makeAbsoluteSegments(sheetBlank.getProfile());
	}

	public FlatpatternThing2D getSheetFlatpattern() {
		if (cachedSheetFlatpattern == null) {
			makeSheetFlatpattern();
		}
		return cachedSheetFlatpattern;
	}

	/**
	 * With a null blank the cache is left unchanged, so getSheetFlatpattern can still return null.
	 */
	public void makeSheetFlatpattern() {
		if (sheetBlank == null) {
			Logger.getInstance().addEntry("debug", "SheetBlank is null. Something went wrong!");
			return;
		}
		cachedSheetFlatpattern = FlatpatternBuilder.buildFlatpattern(this);
	}

	@Override
	public void makeActualSolid() {
		if (sheetBlank == null) {
			Logger.getInstance().addEntry("debug", "SheetBlank is null. Something went wrong!");
			return;
		}
		cachedActualSolid = FaceFromSheetFaceBuilder.buildActualFace(this);
	}

	/**
	 * If the actual simple solid is edited, this converts the new solid back to a sheet metal face
	 * and rebuilds the sheet flatpattern.
	 */
	@Override
	public void onActualSolidEdited() {
		// Operations regenerated from the edited solid are added on top of the existing ones
		// rather than replacing them, and the flatpattern is rebuilt immediately instead of being
		// cleared.
		if (cachedActualSolid != null) {
			List<PathSegmentAbsolute> profile = BaseProfileGenerator.performOn(cachedActualSolid, CONNECTION_TYPE.FLAT);
			setBaseProfile(new CompositePath(profile, getParser()));

			Map<CONNECTION_TYPE, List<PartOperation>> partOperations = PartOperationGenerator.performOn(cachedActualSolid, CONNECTION_TYPE.FLAT);
			addPartOperationsQuietly(partOperations);
			makeSheetFlatpattern();
		}
	}

	/**
	 * The flatpattern is built before the superclass caches are initialised.
	 */
	protected void initCaches() {
		makeSheetFlatpattern();
		super.initCaches();
	}

	public void clearCaches() {
		cachedSheetFlatpattern = null;
		super.clearCaches();
	}

	public void regenerateCaches() {
		regenerateSheetFlatpattern();

		super.regenerateCaches();
	}

	/**
	 * Rebuilds eagerly, unlike clearCaches, which only drops the value.
	 */
	private void regenerateSheetFlatpattern() {
		makeSheetFlatpattern();
	}

	/**
	 * Without a manager an empty list is returned instead of null.
	 */
	public List<PartOperation> getPartOperations(CONNECTION_TYPE connectionType) {
		if (partOpsManager != null) {
			return partOpsManager.getPartOperations(connectionType);
		} else {
			return new ArrayList<PartOperation>();
		}
	}

	public PartOperationsManager getPartOperationsManager() {
		return partOpsManager;
	}

	public void setPartOperationsManager(PartOperationsManager partOpsManager) {
		this.partOpsManager = partOpsManager;
	}

	/**
	 * Clears the existing manager, then adds through addPartOperations, which also clears the
	 * caches.
	 */
	public void setPartOperationsManager(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
		partOpsManager.clear();
		addPartOperations(partOperations);
	}

	public void addPartOperations(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
		addPartOperationsQuietly(partOperations);
		clearCaches();
	}

	/**
	 * Adds each entry with the per-operation quiet path, so every operation is copied and
	 * converted; caches are not cleared.
	 */
	public void addPartOperationsQuietly(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
		for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
			addPartOperationsQuietly(entry.getKey(), entry.getValue());
		}
	}

	public void addPartOperationsQuietly(CONNECTION_TYPE connectionType, List<PartOperation> partOperations) {
		for (PartOperation partOperation : partOperations) {
			addPartOperationQuietly(connectionType, partOperation);
		}
	}

	/**
	 * Tries the same operation under each of the three connection types; each attempt runs its own
	 * interference check, so it may land under some types and not others.
	 */
	public void addPartOperation(PartOperation partOperation) {
		addPartOperation(CONNECTION_TYPE.FLAT, partOperation);
		addPartOperation(CONNECTION_TYPE.BENT, partOperation);
		addPartOperation(CONNECTION_TYPE.AS_IS, partOperation);
	}

	/**
	 * Unlike the quiet variant, the operation is stored without copying or coordinate conversion;
	 * caches are cleared only if it was added, and an empty PlacementInfo is returned either way.
	 */
	public PlacementInfo addPartOperation(CONNECTION_TYPE connectionType, PartOperation partOperation) {
		boolean addPartOp = canAddPartOperation(connectionType, partOperation);
		if (addPartOp) {
			partOpsManager.add(connectionType, partOperation);
			clearCaches();
		}
		return new PlacementInfo();
	}

	/**
	 * Same as the two-argument form but inserts at the given position in that type's list.
	 */
	public PlacementInfo addPartOperation(int index, CONNECTION_TYPE connectionType, PartOperation partOperation) {
		boolean addPartOp = canAddPartOperation(connectionType, partOperation);
		if (addPartOp) {
			partOpsManager.add(index, connectionType, partOperation);
			clearCaches();
		}
		return new PlacementInfo();
	}

	private boolean canAddPartOperation(CONNECTION_TYPE connectionType, PartOperation partOperation) {
		/**
		 * For a BendReliefPartOp, removes interfering bend reliefs whose relief priority value is higher;
		 * any other interfering relief prevents the addition.
		 */
		boolean canAdd = true;
		// Any operation that is not a bend relief always passes, as does a relief with a null
		// subject. Example: a new relief with priority 2 against interfering reliefs with
		// priorities 5 and 1 removes the 5, while the 1 sets canAdd to false; equal priorities
		// also block.
		if (partOperation instanceof BendReliefPartOp) {
			BendReliefPartOp bendReliefPartOp = (BendReliefPartOp) partOperation;
			List<BendReliefPartOp> interferingPartOps = bendReliefPartOp.getInterferingPartOperation(partOpsManager, connectionType);
			BendRelief bendRelief = bendReliefPartOp.getSubject();
			if (bendRelief != null) {
				int reliefPriority = bendRelief.getReliefPriority();
				for (BendReliefPartOp interferingPartOp : interferingPartOps) {
					BendRelief interferingRelief = interferingPartOp.getSubject();
					if (interferingRelief != null) {
						int interferingReliefPriority = interferingRelief.getReliefPriority();
						if (interferingReliefPriority > reliefPriority) {
							partOpsManager.remove(connectionType, interferingPartOp);
						} else {
							canAdd = false;
						}
					}
				}
			}
		}
		return canAdd;
	}

	public void addPartOperationQuietly(PartOperation partOperation) {
		addPartOperationQuietly(CONNECTION_TYPE.FLAT, partOperation);
		addPartOperationQuietly(CONNECTION_TYPE.BENT, partOperation);
		addPartOperationQuietly(CONNECTION_TYPE.AS_IS, partOperation);
	}

	/**
	 * Works on a copy so setSubject and setConnectionType never change the caller's operation.
	 * Returns whether it was stored, and leaves the caches untouched.
	 */
	public boolean addPartOperationQuietly(CONNECTION_TYPE connectionType, PartOperation partOperation) {
		partOperation = partOperation.copy();
		boolean addPartOp = canAddPartOperation(connectionType, partOperation);
		if (addPartOp) {
			if (connectionType == partOperation.getConnectionType()) {
				partOpsManager.add(connectionType, partOperation);
			} else {
				// The subject is taken out of its own type's part coordinates into local
				// coordinates, then into part coordinates for the target type.
				Thing2D subject = partOperation.getSubject();
				subject = CoordinateChangeFactory.putThing2DInLocalCoords(subject, partOperation.getConnectionType());
				subject = CoordinateChangeFactory.putThing2DInPartCoords(subject, connectionType);
				partOperation.setSubject(subject);
				partOperation.setConnectionType(connectionType);
				partOpsManager.add(connectionType, partOperation);
			}
		}
		return addPartOp;
	}

	public void clearPartOperations() {
		partOpsManager.clear();
		clearCaches();
	}

	public void removePartOperation(CONNECTION_TYPE connectionType, PartOperation partOperation) {
		// Face operations on other faces that depend on this operation are removed from those
		// faces first.
		if (!partOperation.getDependentFaceOperations().isEmpty()) {
			List<FaceWithFaceOperation> faceOps = partOperation.getDependentFaceOperations();
			for (FaceWithFaceOperation faceOp : faceOps) {
				faceOp.getFace().removeFaceOperation(faceOp.getFaceOperation());
			}
		}
		partOpsManager.remove(connectionType, partOperation);
		clearCaches();
	}

	public void removePartOperation(int idx, CONNECTION_TYPE connectionType) {
		// idx indexes that type's list, so an out-of-range index throws IndexOutOfBoundsException
		// from List.get.
		removePartOperation(connectionType, partOpsManager.getPartOperations(connectionType).get(idx));
	}

	public void removePartOperations(CONNECTION_TYPE connectionType, List<PartOperation> partOperations) {
		for (PartOperation partOperation : partOperations) {
			removePartOperation(connectionType, partOperation);
		}
	}

	/**
	 * Delegates to the manager and does not clear caches, unlike removePartOperation.
	 */
	public void removePartOpBySubject(CONNECTION_TYPE connectionType, Thing2D subject) {
		partOpsManager.removePartOpBySubject(connectionType, subject);
	}

	public void removePartOpBySubject(CONNECTION_TYPE connectionType, Attachment2D attachment) {
		removePartOpBySubject(connectionType, attachment.getChild());
	}

	public List<BendLinePartOp> getBendLinePartOps() {
		return partOpsManager.getBendLinePartOps();
	}

	/**
	 * Uses the actual solid when it is cached; otherwise it scans the flatpattern corners.
	 */
	public double[] getRealMinima(CONNECTION_TYPE connectionType) {
		if (cachedActualSolid != null) {
			return cachedActualSolid.getRealMinima(connectionType);
		} else {
			// Each axis starts at 100000, so with no corners the result is {100000, 100000,
			// 100000}, and any coordinate at or above that bound is never picked.
			double[] mins = { 100000, 100000, 100000 };
			List<double[]> corners = getCorners(connectionType);
			for (double[] corner : corners) {
				if (corner[0] < mins[0]) {
					mins[0] = corner[0];
				}
				if (corner[1] < mins[1]) {
					mins[1] = corner[1];
				}
				if (corner[2] < mins[2]) {
					mins[2] = corner[2];
				}
			}
			return mins;
		}
	}

	/**
	 * Returns the corner points of the sheet flatpattern profile, accumulated from the profile's
	 * attachment location through the end points of its existing segments.
	 */
	public List<double[]> getCorners(CONNECTION_TYPE connectionType) {
		List<double[]> corners = new ArrayList<double[]>();
		// Called for its lazy build; the cached field is read directly afterwards.
		if (getSheetFlatpattern() != null) {
			CompositePath sheetProfile = cachedSheetFlatpattern.getProfile();
			if (sheetProfile != null) {
				Attachment2D attachment = sheetProfile.getAttach2D();
				// Arrays.copyOf pads a shorter location with zeros to three values; z comes only
				// from this start point, because segments add 0 to it.
				double[] offset = (attachment == null) ? new double[] { 0, 0, 0 } : Arrays.copyOf(attachment.getDLocation(), 3);
				for (PathSegment segment : sheetProfile.getSegments()) {
					if (segment.isExist()) {
						// Segment end points are summed as increments from the running position.
						// Example: attachment at (10, 5, 0) with ends (20, 0) and (0, 10) gives
						// corners (30, 5, 0) and (30, 15, 0); segments whose isExist is false are
						// skipped.
						offset = VecMath.add(offset, new double[] { segment.getEnd().getX().getVal().doubleValue(), segment.getEnd().getY().getVal().doubleValue(), 0 });
						corners.add(offset);
					}
				}
			}
		}

		return corners;
	}

	public void setParser(Parser parser, boolean deepSet) {
		super.setParser(parser, deepSet);
		// The null checks allow calls before the blank or manager is assigned; each operation
		// subject under every connection type gets the same parser and deepSet flag.
		if (sheetBlank != null) {
			sheetBlank.setParser(parser, deepSet);
		}
		if (partOpsManager != null) {
			for (Map.Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOpsManager.getPartOperations().entrySet()) {
				for (PartOperation partOperation : entry.getValue()) {
					Thing2D subject = partOperation.getSubject();
					if (subject != null) {
						subject.setParser(parser, deepSet);
					}
				}
			}
		}
	}
}
