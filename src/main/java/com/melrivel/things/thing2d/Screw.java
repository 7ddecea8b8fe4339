/*
 * Models a screw as a 2D footprint that yields a cutout circle, a keep-away circle and 3D head and
 * shaft solids, all built from formula-backed Values and a thread diameter looked up in a static
 * table. The constructors, YAML import, copy and unClone paths end by calling generatePaths, which
 * clears old attachments and rebuilds hole, keepAway, head and shaft together with zero-offset
 * mate points. Placement callbacks then either tie head and shaft to the containing face through
 * FootPt-based RelativePlaces recorded in pieces, or join the head straight to the shaft, and
 * onRemovalFromFace undoes the face ties. Canvas drawing, SVG export and DXF export all work from
 * the hole, the keep-away circle and the thread diameter.
 */
package com.melrivel.things.thing2d;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.FootPt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ReplaceFastenerTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Screw extends Footprint implements IsFastener {

	/**
	 * RelativePlaces this screw created between its face and its head or shaft; emptied at each
	 * placement so stale links are never reused. The volatile keyword only makes a reassigned
	 * reference visible across threads; the ArrayList itself has no synchronization.
	 */
	private volatile List<Connectable> pieces;

	/**
	 * Finish of the screw; its colour becomes the colour override of both the head and the shaft
	 * solids in generatePaths.
	 */
	public static enum SCREW_FINISH {

		BLACK, NATURAL, STAINLESS;

		public Color getColor() {
			switch (this) {
			case BLACK:
				return Color.BLACK;
			case NATURAL:
				return new Color(.6f, .6f, .6f);
			case STAINLESS:
				return new Color(224, 223, 219);
			}
			// Reached only if a constant has no case above; the caller then receives null as the
			// colour.
			Logger.getInstance().addEntry("debug", "programmer forgot a case");
			return null;
		}
	}
	
	/**
	 * Diameter per thread designation, read only through exact key lookup in getThreadDiam. Each
	 * metric size appears under both a lowercase and an uppercase key with equal values, so "m3"
	 * and "M3" resolve alike while "M3x0.5" finds nothing.
	 */
	public static final Map<String, Double> threadDiams = new HashMap<String, Double>();
	static {
		threadDiams.put("1/4-20", 0.2489);
		threadDiams.put("3/8-16", 0.375);
		threadDiams.put("2-56", 0.086);
		threadDiams.put("2-64", 0.086);
		threadDiams.put("3-48", 0.099);
		threadDiams.put("3-56", 0.099);
		threadDiams.put("4-40", 0.112);
		threadDiams.put("4-48", 0.112);
		threadDiams.put("5-40", 0.125);
		threadDiams.put("5-44", 0.125);
		threadDiams.put("6-32", 0.138);
		threadDiams.put("6-40", 0.138);
		threadDiams.put("8-32", 0.164);
		threadDiams.put("8-36", 0.164);
		threadDiams.put("10-24", 0.19);
		threadDiams.put("10-32", 0.19);
		// metric sizes
		threadDiams.put("m1.6", 0.0622);
		threadDiams.put("m2", 0.078);
		threadDiams.put("m2.5", 0.0976);
		threadDiams.put("m3", 0.1173);
		threadDiams.put("m3.5", 0.137);
		threadDiams.put("m4", 0.1566);
		threadDiams.put("m5", 0.196);
		threadDiams.put("m6", 0.2352);
		threadDiams.put("m8", 0.3139);
		threadDiams.put("m10", 0.3924);
		
		// capitalized versions of the metric keys
		threadDiams.put("M1.6", 0.0622);
		threadDiams.put("M2", 0.078);
		threadDiams.put("M2.5", 0.0976);
		threadDiams.put("M3", 0.1173);
		threadDiams.put("M3.5", 0.137);
		threadDiams.put("M4", 0.1566);
		threadDiams.put("M5", 0.196);
		threadDiams.put("M6", 0.2352);
		threadDiams.put("M8", 0.3139);
		threadDiams.put("M10", 0.3924);
	}

	/**
	 * Maps each known drive-and-head combination to itself, so getDriveStyle works as a membership
	 * test that returns the same text or null.
	 */
	public static final Map<String, String> DRIVE_STYLES = new HashMap<String, String>();
	static {
		DRIVE_STYLES.put("phillips flathead", "phillips flathead");
		DRIVE_STYLES.put("phillips panhead", "phillips panhead");
		DRIVE_STYLES.put("hex flathead", "hex flathead");
		DRIVE_STYLES.put("hex panhead", "hex panhead");
	}

	/**
	 * Public solids rebuilt by every generatePaths call; anything holding an old reference keeps a
	 * solid that no longer belongs to this screw.
	 */
	public Cylinder shaft;
	public Solid head;

	/**
	 * Dimensions kept as Values so they can hold formulas; generatePaths dereferences each one,
	 * and any that is null stops the rebuild at that point through the catch block.
	 */
	private Value headDiam;
	private Value headHeight;
	private Value length;
	private Value cutoutDiam;
	private Value minDist;
	private Value minThickness;
	/**
	 * Key into threadDiams; a value missing from the table makes getThreadDiam throw and aborts
	 * geometry generation.
	 */
	private String thread;
	/**
	 * Cutout and exclusion circles; both stay null until generatePaths succeeds, and for a
	 * placeholder screw they are never built.
	 */
	private Circle hole;
	private Circle keepAway;
	/**
	 * Chooses both the head solid (cylinder versus revolved profile) and whether the head or the
	 * shaft sits at offset zero in the face.
	 */
	private boolean countersunk;
	private SCREW_FINISH finish;
	private Value angle;
	private boolean selfTapping;

	private String driveStyle;

	/* flag to rebuild the utility paths on the next placement in a face,
	 * otherwise the head and shaft stay in a stale position
	 */
	private boolean regeneratePaths;

	/**
	 * Calls generatePaths first so the part wraps the current head rather than a stale one. The
	 * part ID is built from this screw's ID, so two calls on the same screw give parts with the
	 * same ID.
	 */
	public Part getMatePart() {
		generatePaths();
		Part part = new Part("Pem " + this.getPartnumber() + " Part");
		part.setID("Pem Part for ID: " + this.getID());
		part.setTemplate(true);
		part.setHardware(true);
		part.setPartnumber(this.getPartnumber() + " Part");
		new AbsolutePlace(part, this.head);
		return part;
	}

	/**
	 * Reports head and shaft IDs only when both solids exist; a screw whose geometry was never
	 * generated returns an empty list.
	 */
	@Override
	public List<String> getDndItems() {
		List<String> dndItems = new ArrayList<String>();
		if (getHead() != null && getShaft() != null) {
			dndItems.add(getHead().getID());
			dndItems.add(getShaft().getID());
		}
		return dndItems;
	}

	public Value getAngle() {
		return angle;
	}

	public void setAngle(Value angle) {
		this.angle = angle;
	}

	/**
	 * Exact-key lookup. For example "4-40" returns 0.112, while a null thread or a designation
	 * absent from the table throws NumberFormatException, which callers must be ready for.
	 */
	public Double getThreadDiam() throws NumberFormatException {
		if (this.threadDiams.containsKey(this.thread)) {
			return this.threadDiams.get(this.thread);
		} else {
			throw new NumberFormatException("Could not find " + this.thread + " in thread diameters");
		}
	}

	public Value getCutoutDiam() {
		return this.cutoutDiam;
	}

	public void setCutoutDiam(Value CutoutDiam) {
		this.cutoutDiam = CutoutDiam;
	}

	public Cylinder getShaft() {
		return this.shaft;
	}

	public void setShaft(Cylinder shaft) {
		this.shaft = shaft;
	}

	public Solid getHead() {
		return this.head;
	}

	public void setHead(Solid head) {
		this.head = head;
	}

	public Value getHeadDiam() {
		return this.headDiam;
	}

	public void setHeadDiam(Value headDiam) {
		this.headDiam = headDiam;
	}

	/**
	 * Half of headDiam, e.g. a head diameter of 0.3 gives 0.15; it throws if headDiam has not been
	 * set.
	 */
	public double getHeadRad() {
		return this.headDiam.getVal() * 0.5;
	}

	public Value getHeadHeight() {
		return this.headHeight;
	}

	public void setHeadHeight(Value headHeight) {
		this.headHeight = headHeight;
	}

	public Value getLength() {
		return this.length;
	}

	public void setLength(Value length) {
		this.length = length;
	}

	public boolean isCountersunk() {
		return this.countersunk;
	}

	public void setCountersunk(boolean countersunk) {
		this.countersunk = countersunk;
	}

	public SCREW_FINISH getFinish() {
		return this.finish;
	}

	public void setFinish(SCREW_FINISH finish) {
		this.finish = finish;
	}

	public boolean isSelfTapping() {
		return selfTapping;
	}

	public void setSelfTapping(boolean selfTapping) {
		this.selfTapping = selfTapping;
	}

	/**
	 * One-shot request read by onPlacementInFace, which rebuilds the geometry and then resets the
	 * flag to false.
	 */
	public void setRegeneratePaths(boolean regeneratePaths) {
		this.regeneratePaths = regeneratePaths;
	}

	/**
	 * Only a leading lowercase 'm' counts, so "m4" is metric and "M4" returns false; null or empty
	 * threads return false.
	 */
	public boolean isMetric() {
		return (this.thread != null && !this.thread.isEmpty() && this.thread.charAt(0) == 'm');
	}

	@Override
	public void setParser(Parser parser, boolean deepSet) {
		// The superclass is given the parser first; each non-null Value and solid is then rebound
		// so all formulas resolve against the same parser, and only the solids receive deepSet.
		super.setParser(parser, deepSet);
		if (this.length != null) {
			length.setParser(parser);
		}
		if (this.cutoutDiam != null) {
			cutoutDiam.setParser(parser);
		}
		if (this.minDist != null) {
			minDist.setParser(parser);
		}
		if (this.minThickness != null) {
			minThickness.setParser(parser);
		}
		if (this.headDiam != null) {
			headDiam.setParser(parser);
		}
		if (this.shaft != null) {
			shaft.setParser(parser, deepSet);
		}
		if (this.head != null) {
			head.setParser(parser, deepSet);
		}
		if (this.angle != null) {
			angle.setParser(parser);
		}
	}

	public Value getMinDist() {
		return this.minDist;
	}

	public void setMinDist(Value minDist) {
		this.minDist = minDist;
	}

	public String getThread() {
		return this.thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public Value getMinThickness() {
		return minThickness;
	}

	public void setMinThickness(Value minThickness) {
		this.minThickness = minThickness;
	}

	@Override
	public String getDescriptiveLabel() {
		// Fixed label shared by every screw, whatever its part number.
		return "fastener";
	}

	@Override
	public List<Selectable2D> getDraggables() {
		// A fresh empty list on every call: a screw offers no drag handles.
		return new ArrayList<Selectable2D>();
	}

	public String getDriveStyle() {
		return driveStyle;
	}

	public void setDriveStyle(String driveStyle) {
		this.driveStyle = driveStyle;
	}

	public Screw() {
		// Delegates with an empty part number.
		this("");
	}

	/**
	 * Leaves every dimension Value null and builds no geometry, so a screw made here needs its
	 * fields set and generatePaths called before it can draw or export.
	 */
	public Screw(String partNumber) {
		this.setPartnumber(partNumber);
		this.setName(null);
		this.setType(PATH_TYPE.SCREW);
		this.setID(UUID.randomUUID().toString());
		this.setHardware(true);
		this.finish = SCREW_FINISH.NATURAL;
		this.pieces = new ArrayList<Connectable>();
	}

	/**
	 * The copy always gets its own random UUID. A source without a name contributes only its part
	 * number and no geometry, while a named source has each Value rebuilt through new Value and
	 * its paths regenerated.
	 */
	public Screw(Screw screw) {
		this.pieces = new ArrayList<Connectable>();
		this.setType(PATH_TYPE.SCREW);
		this.setID(UUID.randomUUID().toString());
		this.setPlaceholder(screw.isPlaceholder());
		this.setParsedPartNumStr(screw.getParsedPartNumStr());
		this.setHardware(true);
		this.setTemplate(screw.isTemplate());
		if (screw.getName() == null) {
			this.setPartnumber(screw.getPartnumber());
			this.setName(null);
		} else {
			this.setName(screw.getName());
			this.setDisplayName(screw.getDisplayName());
			// At this point every Value field of the new screw is still null, so the null checks
			// in setParser skip them and only the superclass and solid state are affected.
			this.setParser(screw.getParser(), true);
			this.setPartnumber(screw.getPartnumber());
			this.setManufacturer(screw.getManufacturer());
			this.setDescription(screw.getDescription());
			this.countersunk = screw.countersunk;
			this.headDiam = new Value(screw.getHeadDiam());
			this.headHeight = new Value(screw.getHeadHeight());
			this.cutoutDiam = new Value(screw.getCutoutDiam());
			this.minDist = new Value(screw.minDist);
			this.setVerified(screw.isVerified());
			this.thread = screw.thread;
			this.length = new Value(screw.getLength());
			this.angle = new Value(screw.getAngle());
			this.minThickness = new Value(screw.getMinThickness());
			this.finish = screw.getFinish();
			this.driveStyle = screw.getDriveStyle();
			// Must stay after every field assignment above, because generatePaths reads all of
			// them.
			this.generatePaths();
		}
		// Existence is copied in both branches.
		this.setExist(screw.getExist());

	}

	/**
	 * Each string is turned into a Value against the given parser, and a bad formula throws
	 * BadFormulaException out of the constructor. The parser is set first so that getParser inside
	 * generatePaths returns it. selfTapping is not taken here; importYAML sets it afterwards.
	 */
	public Screw(String name, String height, String headHeight, String headDiam, String cutoutDiam,
			String minimumThickness, String minDist, String thread, String angle, boolean countersunk,
			SCREW_FINISH finish, String driveStyle, Parser parser) throws BadFormulaException {
		this.pieces = new ArrayList<Connectable>();
		this.setName(name);
		this.setParser(parser, true);
		this.setHardware(true);
		this.length = new Value(height, parser);
		this.headHeight = new Value(headHeight, parser);
		this.headDiam = new Value(headDiam, parser);
		this.thread = thread;
		this.cutoutDiam = new Value(cutoutDiam, parser);
		this.minDist = new Value(minDist, parser);
		this.minThickness = new Value(minimumThickness, parser);
		this.angle = new Value(angle, parser);
		this.setID(UUID.randomUUID().toString());
		this.finish = finish;
		this.countersunk = countersunk;
		this.driveStyle = driveStyle;
		this.setType(PATH_TYPE.SCREW);
		this.generatePaths();
	}

	@Override
	protected void generatePaths() {
		// Old attachments are cleared first so that repeated calls replace the cutout and
		// keep-away instead of stacking them. When the screw is a placeholder or has no cutout
		// diameter, this clearing is the only effect.
		this.clearAttach2Ds();

		try {

			if (!this.isPlaceholder() && this.cutoutDiam != null) {

				// Circle for the actual cutout
				hole = new Circle(this.cutoutDiam.getVal() / 2, this.getParser());
				// The cutout radius is half of cutoutDiam, e.g. 0.2 gives 0.1; name and ID embed
				// the part number and screw ID, so they change if those change before the next
				// generation.
				hole.setName("Hole Cutout for " + this.getPartnumber());
				hole.setType(PATH_TYPE.CUTOUT);
				hole.setID("Hole Cutout for " + this.getID());
				hole.setTemplate(this.isTemplate());
				// Set up countersink
				if (countersunk) {
					hole.setCountersink(new Countersink(this));
				}

				// Put the cutout on the plate
				Attachment2D a = new Attachment2D(this, this.hole, 0, 0, 0, this.getParser());
				a.setDerived(true);
				// The cutout takes this screw's bottom or top side only once the screw itself has
				// an attachment; an unplaced screw leaves the cutout's side setting alone.
				if (this.getAttach2D() != null) {
					a.setOnSameSide(this.isOnBottom());
				}

				// Circle for the keepaway area
				keepAway = new Circle(this.minDist.getVal(), this.getParser());
				keepAway.setName("Hole Exclusion for " + this.getPartnumber());
				keepAway.setType(PATH_TYPE.EXCLUSION);
				keepAway.setID("Hole Exclusion for " + this.getID());
				keepAway.setTemplate(this.isTemplate());

				a = new Attachment2D(this, keepAway, 0, 0, 0, this.getParser());
				a.setDerived(true);

				// Head for 3d view

				if (this.countersunk) {
					// The countersunk head is a Cylinder built from headHeight, headDiam and the
					// thread diameter, so an unknown thread throws here and the shaft is never
					// rebuilt.
					head = new Cylinder(this.getName() + "-head", this.headHeight.getVal(), this.headDiam.getVal(),
							this.getThreadDiam(), 0.0, false, this.getParser());

				} else {

					CompositePath path = new CompositePath();
					// The revolved profile starts a quarter of headDiam away from the axis.
					path.setAttach2D(new Attachment2D(this.headDiam.getVal() / 4.0, 0, 0, this.getParser()));
					// generate something that looks like a fillister head
					double x = this.headHeight.getVal() * 0.5;
					double y = this.headHeight.getVal() * 0.5;
					// With headHeight 0.1, x and y are 0.05, and r2o2 is about 0.7071. The arc
					// then uses (0.05, -0.05) and (0.0354, -0.0146), and the line ends at (0,
					// -0.05).
					double r2o2 = Math.sqrt(2.0) / 2.0;
					path.addSegment(new ArcSegment(x, -y, x * r2o2, -y + r2o2 * y, this.getParser()));
					path.addSegment(new LineSegment(0.0, -this.headHeight.getVal() * 0.5, this.getParser()));
					this.head = new RotationalSolid(this.getName() + "-head", path);
				}

				// A null finish fails here; the catch below logs it, and head keeps its new solid
				// without colour or mate points.
				head.setColorOverride(finish.getColor());
				head.setSolidsVBOID("Screw Head " + this.getPartnumber());
				head.setDisplayName(this.getDisplayName() + " Head");

				// shaft for 3d view
				this.shaft = new Cylinder(this.getName() + "-shaft", this.length.getVal(), this.getThreadDiam(),
						this.getThreadDiam(), 0.0, false, this.getParser());
				// The shaft uses length as its height and the thread diameter for both of its
				// diameter arguments.
				shaft.setColorOverride(finish.getColor());
				shaft.setDisplayName(this.getDisplayName() + " Shaft");
				shaft.setSolidsVBOID("Screw Shaft " + this.getPartnumber());
				// Runs only once both solids exist, since it sets IDs and mate points on each of
				// them.
				this.setHeadAndShaftMatePts();
			}
		} catch (Exception ex) {
			Logger.getInstance()
					.addEntry("silly", "Unable to generate paths for " + this.getPartnumber() + " name: " + getName());
			EventQueueProxy.writeEventWithStacktraceToFile(ex, "couldn't generate paths for screw");
		}
	}

	/**
	 * Sets the head and shaft ids and adds their mating points.
	 */
	private void setHeadAndShaftMatePts() {
		// MATE POINT FOR HEAD
		head.setID("Head for Screw ID: " + this.getID());
		// IDs derive from the screw ID, so each regeneration reproduces the same head and shaft
		// IDs. The mate point sits at the origin with all three extra Values at zero.
		head.addAttachPt(new SolidMatePt(head, true, new ValuePoint3D(0.0, 0.0, 0.0, this.getParser()),
				"MatePtForHead " + this.getID(), new Value(0.0, this.getParser()), new Value(0.0, this.getParser()),
				new Value(0.0, this.getParser())));

		// MATE POINT FOR SHAFT
		shaft.setID("Shaft for Screw ID: " + this.getID());
		shaft.addAttachPt(new SolidMatePt(shaft, true, new ValuePoint3D(0.0, 0.0, 0.0, this.getParser()),
				"MatePtForShaft " + this.getID(), new Value(0.0, this.getParser()), new Value(0.0, this.getParser()),
				new Value(0.0, this.getParser())));
	}
	
	/**
	 * @return the countersink of the hole, or null if it has none
	 */
	public Countersink getCountersink() {
		// Requires a generated hole; calling this before generatePaths has produced one throws.
		if (hole.hasCountersink()) {
			return hole.getCountersink();
		}
		return null;
	}

	@Override
	public Circle getHole() {
		return this.hole;
	}

	@Override
	public Circle getKeepAway() {
		return this.keepAway;
	}

	/**
	 * For an IsFastener this returns the Actual Mating Geometry.
	 */
	@Override
	public Thing3D getThing3DForMate() {
		// The head is the geometry that mates; it is null until generatePaths has built it.
		return head;
	}

	/**
	 * Take necessary steps to preplace this class
	 */
	@Override
	public void conversionsAfterImport6to7() {
		super.conversionsAfterImport6to7();
		// After the shared conversions, placement is run so that head and shaft get tied to the
		// face or to each other.
		this.onPlacementInFace();

	}

	/**
	 * Searches the library YAML files for a "Screw" with this part number; the cast expects the
	 * result to be a Screw or null.
	 */
	public static Screw importYAML(String partnumber, Parser p) {
		Thing2D child = null;
		// go down the list of yaml files and try to import a Screw of this part
		// number
		child = Thing2D.importThing2DFromLibraryYAML(partnumber, child, "Screw");
		return (Screw) child;
	}

	/**
	 * The keys height, head height, head diameter, cutout diameter, name, min distance, thread,
	 * head style and partnumber are required; a missing one makes toString throw on null.
	 */
	public static Screw importYAML(Map<String, Object> attributeMap, Parser parser) {
		Screw newScrew = null;
		String height = attributeMap.get("height").toString();
		String headHeight = attributeMap.get("head height").toString();
		String headDiam = attributeMap.get("head diameter").toString();
		String cutoutDiam = attributeMap.get("cutout diameter").toString();
		String name = attributeMap.get("name").toString();
		String minDist = attributeMap.get("min distance").toString();
		String thread = attributeMap.get("thread").toString();
		String angle;
		if (attributeMap.containsKey("angle")) {
			angle = attributeMap.get("angle").toString();
		} else {
			// The default only checks for an uppercase "M", so a thread written as "m3" gets 82
			// while "M3" gets 90.
			if (thread.contains("M")) {
				angle = "90";
			} else {
				angle = "82";
			}
		}
		// Only "flat" (any case) yields a countersunk screw; every other head style counts as not
		// countersunk.
		boolean countersunk = attributeMap.get("head style").toString().equalsIgnoreCase("flat") ? true : false;
		boolean selfTapping = false;
		if (attributeMap.containsKey("selfTapping")) {
			selfTapping = Boolean.valueOf(attributeMap.get("selfTapping").toString());
		} else {
			selfTapping = false;
		}
		String minimumThickness = "0";
		if (attributeMap.containsKey("min thickness")) {
			minimumThickness = attributeMap.get("min thickness").toString();
		}
		SCREW_FINISH finish = SCREW_FINISH.NATURAL;
		if (attributeMap.containsKey("finish")) {
			// valueOf needs the exact constant name, e.g. "BLACK"; any other text throws
			// IllegalArgumentException.
			finish = SCREW_FINISH.valueOf(attributeMap.get("finish").toString());
		}

		String driveStyle;
		if (attributeMap.containsKey("drive style")) {
			driveStyle = attributeMap.get("drive style").toString();
		} else {
			// default to phillips when no drive style is given
			driveStyle = "phillips";
		}

		// part numbers without a drive style get one inserted before the head type
		if (driveStyle != null) {
			// Worked example: partnumber "X flathead" with drive "hex" looks up "hex flathead",
			// which is known, and becomes "X hex flathead". A drive such as "torx" finds no entry
			// and leaves the number unchanged, and numbers already containing "phillips" or "hex"
			// are never touched.
			String tempPartNumber = attributeMap.get("partnumber").toString();
			if (!tempPartNumber.contains("phillips") && !tempPartNumber.contains("hex")) {
				if (tempPartNumber.contains("flathead")) {
					String style = Screw.getDriveStyle(driveStyle + " flathead");
					if (style != null) {
						tempPartNumber = tempPartNumber.replace("flathead", style);
					}
				} else if (tempPartNumber.contains("panhead")) {
					String style = Screw.getDriveStyle(driveStyle + " panhead");
					if (style != null) {
						tempPartNumber = tempPartNumber.replace("panhead", style);
					}
				}
			}
			// Writes back into the caller's map, so importHelperYAML below sees the rewritten part
			// number.
			attributeMap.put("partnumber", tempPartNumber);
		}

		try {
			// A BadFormulaException from any dimension ends the import with a null result after
			// logging.
			newScrew = new Screw(name, height, headHeight, headDiam, cutoutDiam, minimumThickness, minDist, thread,
					angle, countersunk, finish, driveStyle, parser);
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "Failed to import Screw " + name);
			return null;
		}

		newScrew.setSelfTapping(selfTapping);
		// The shared helper may change identity fields such as the part number, and generatePaths
		// runs again so that the hole and keep-away names and IDs use the final values.
		Thing2D.importHelperYAML(newScrew, attributeMap);
		newScrew.generatePaths();
		return newScrew;
	}
    
	@Override
	public Map<String, Map<String, Object>> exportPD() {
		// A LinkedHashMap keeps keys in insertion order for the written output.
		Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
		exportHelper(attributeMap);

		// When a summary is written, the dimension keys are left out. Otherwise the keys mirror
		// those read by importYAML, so an export can be read back in; selfTapping is written only
		// when true, matching the import default of false.
		if (!exportSummaryPD(attributeMap)) {
			attributeMap.put("height", length.exportPD());
			attributeMap.put("head height", headHeight.exportPD());
			attributeMap.put("head diameter", headDiam.exportPD());
			attributeMap.put("cutout diameter", cutoutDiam.exportPD());
			attributeMap.put("min distance", minDist.exportPD());
			// Written as "flat" or "pan", the two cases importYAML tells apart.
			attributeMap.put("head style", countersunk ? "flat" : "pan");
			attributeMap.put("thread", thread);
			attributeMap.put("min thickness", minThickness.exportPD());
			attributeMap.put("angle", angle.exportPD());
			attributeMap.put("finish", finish);
			if (selfTapping) {
				attributeMap.put("selfTapping", selfTapping);
			}
			attributeMap.put("drive style", driveStyle);
		}

		exportAttachmentPD(attributeMap);
		Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
		topLevel.put("Screw", attributeMap);
		return topLevel;
	}

	
    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN, IsDrawable2D drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option){
        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB Max Memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024));
        
        try {
	        LayerDrawOptions layerDrawOptions = drawable2D.getDrawOptions();
	        // The second argument tells the draw options whether the screw lies on the side being
	        // shown.
	        if (layerDrawOptions.doDraw(this, isOnBottom() == drawable2D.showingBottom())) {
				//generate g element for this hole
				Element e = doc.createElement("g");
				e.setAttribute("id", this.getClass().getSimpleName());			
			
				// Handle Translation
				e.setAttribute("transform", String.format("translate(%f, %f)", this.getAttach2D().getLocation().getX().getVal(), this.getAttach2D().getLocation().getY().getVal()));
		    	
				//Make sure we handle non-uniform scaling on the thread hole.
				Element subE = doc.createElement("g");
				subE.setAttribute("transform", String.format("scale(%f, %f)", this.getAttach2D().getScaleFactor().getX().getVal(), this.getAttach2D().getScaleFactor().getY().getVal()));
				
				Element subSubE = doc.createElement("g");
				subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)", this.getAttach2D().getRotCCW().getVal()));		
		
				subE.appendChild(subSubE);
				e.appendChild(subE);
				//generate the basic cutout shape
				
				double radiusThread = this.getThreadDiam()/2.0;
				//generate the outer cutout outline
				Element outerThread = doc.createElement("circle");
				outerThread.setAttribute("cx", "0");
				outerThread.setAttribute("cy", "0");
				outerThread.setAttribute("r", String.format("%f", radiusThread));
				outerThread.setAttribute("fill", "none");
				outerThread.setAttribute("stroke", String.format("rgb(%d,%d,%d)", 0,0,0));
				outerThread.setAttribute("stroke-width", Double.toString(Conversions.ptsToInches(1)));

				//the outer thread outline is drawn on both sides
				subSubE.appendChild(outerThread);
				
				// On the shown side an extra outline and a solid dot of one fifth of the radius
				// are drawn; seen from the other side, two crossing lines are drawn with a stroke
				// of one fifth of the radius.
				if (this.isOnBottom() == drawable2D.showingBottom()) {																
					//generate the outer cutout outline using a thin outline width
					Element outLineCutout = doc.createElement("circle");
					outLineCutout.setAttribute("cx", "0");
					outLineCutout.setAttribute("cy", "0");
					outLineCutout.setAttribute("r", String.format("%f", radiusThread));
					outLineCutout.setAttribute("fill", "none");
					outLineCutout.setAttribute("stroke", String.format("rgb(%d,%d,%d)", 0,0,0));
					outLineCutout.setAttribute("stroke-width", Double.toString(Conversions.ptsToInches(1)));
														
					// generate inner filled in circle
					Element innerCircle = doc.createElement("circle");
					innerCircle.setAttribute("cx", "0");
					innerCircle.setAttribute("cy", "0");
					innerCircle.setAttribute("r", String.format("%f", radiusThread/5.0));
					innerCircle.setAttribute("fill", String.format("rgb(%d,%d,%d)", 0,0,0));
					subSubE.appendChild(outLineCutout);
					subSubE.appendChild(innerCircle);
				
				} else {
					//generate the x shown to indicate a hole from below
					Element innerCross1 = doc.createElement("line");
					innerCross1.setAttribute("x1", String.format("%f", -radiusThread));
					innerCross1.setAttribute("y1", "0");
					innerCross1.setAttribute("x2", String.format("%f", radiusThread));
					innerCross1.setAttribute("y2", "0");
					innerCross1.setAttribute("stroke", String.format("rgb(%d,%d,%d)", 0,0,0));
					innerCross1.setAttribute("stroke-width", Double.toString(radiusThread/5.0));
		
					Element innerCross2 = doc.createElement("line");
					innerCross2.setAttribute("x1", "0");
					innerCross2.setAttribute("y1", String.format("%f", -radiusThread));
					innerCross2.setAttribute("x2", "0");
					innerCross2.setAttribute("y2", String.format("%f",radiusThread));
					innerCross2.setAttribute("stroke", String.format("rgb(%d,%d,%d)", 0,0,0));
					innerCross2.setAttribute("stroke-width", Double.toString(radiusThread/5.0));

					subSubE.appendChild(innerCross1);
					subSubE.appendChild(innerCross2);
				}
					
				//append this hole to the parent
				parentN.appendChild(e);
			}
        } catch (NullPointerException e) {
        	// skip the export when required data is missing
        }
		// Missing placement data raises a NullPointerException that skips the whole element;
		// alignType is returned unchanged either way.
		return alignType;
    }
    
	@Override
	public Screw copy() {
		// Goes through the copy constructor, so the copy carries a new UUID.
		return new Screw(this);
	}

	@Override
	public void copyNonThingAttributes(Thing t) {
		// For a Screw source the Values are rebuilt and the paths regenerated. For any other Thing
		// only the superclass attributes are copied, and this screw's own ID is kept in both
		// cases.
		super.copyNonThingAttributes(t);
		if (t instanceof Screw) {
			Screw p = (Screw) t;
			this.cutoutDiam = new Value(p.getCutoutDiam());
			this.headDiam = new Value(p.getHeadDiam());
			this.headHeight = new Value(p.getHeadHeight());
			this.length = new Value(p.getLength());
			this.angle = new Value(p.getAngle());
			this.countersunk = p.countersunk;
			this.finish = p.finish;
			this.thread = new String(p.thread);
			this.minDist = new Value(p.minDist);
			this.minThickness = new Value(p.minThickness);
			this.driveStyle = new String(p.driveStyle);
			this.setVerified(p.isVerified());
			this.generatePaths();
		}
	}

	@Override
	public Screw clone() throws CloneNotSupportedException {
		// The superclass makes the clone, then cloneAttributes gives it its own Value clones so
		// that formula edits on one screw do not reach the other; the Strings stay shared.
		Screw p = (Screw) super.clone();
		cloneAttributes(p);
		return p;
	}
	
	@Override
	public Screw backUpClone() throws CloneNotSupportedException {
		Screw p = (Screw) super.backUpClone();
		cloneAttributes(p);
		return p;
	}
	
	private void cloneAttributes(Screw screw) throws CloneNotSupportedException {
		screw.cutoutDiam = (cutoutDiam == null) ? null : cutoutDiam.clone();
		screw.minDist = (minDist == null) ? null : minDist.clone();
		screw.minThickness = (minThickness == null) ? null : minThickness.clone();
		screw.thread = thread;
		screw.length = (length == null) ? null : length.clone();
		screw.angle = (angle == null) ? null : angle.clone();
		screw.headDiam = (headDiam == null) ? null : headDiam.clone();
		screw.headHeight = (headHeight == null) ? null : headHeight.clone();
		screw.countersunk = countersunk;
		screw.driveStyle = driveStyle;
	}
	

	@Override
	public void unClone(Object o) {
		// Values are taken over by reference from the backup. generatePaths runs even when the
		// argument is not a Screw, rebuilding from whatever this screw already holds.
		super.unClone(o);
		if (o instanceof Screw) {
			Screw p = (Screw) o;
			this.setCutoutDiam(p.cutoutDiam);
			this.setAngle(p.angle);
			this.setMinDist(p.minDist);
			this.setMinThickness(p.minThickness);
			this.setThread(p.thread);
			this.setHeight(p.getLength());
			this.setHeadHeight(p.getHeadHeight());
			this.setHeadDiam(p.getHeadDiam());
			this.setCountersunk(p.countersunk);
			this.setFinish(p.getFinish());
			this.setDriveStyle(p.getDriveStyle());
		} else {
			Logger.getInstance().addEntry("debug", "tried to unclone a screw from a " + o.getClass().getName());
		}
		this.generatePaths();
	}
    
    @Override
    public boolean duplicates(Thing2D t) {
    	if (t instanceof Screw) {
            // Two screws count as duplicates when their part numbers are equal; no other kind of
            // Thing2D ever matches.
            return this.getPartnumber().equals(t.getPartnumber());
		} else {
        return false;
		}
    }
    
    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
    	// Intersection uses the cutout circle at the origin, not the keep-away: cutout 0.2 gives
    	// an ellipse at (-0.1, -0.1), 0.2 wide and high.
    	double r = this.cutoutDiam.getVal() / 2.0;
    	return new Ellipse2D.Double(-r, -r, 2*r, 2*r);
    }

	@Override
	public Area getAbsoluteArea() {
		// Uses the keep-away outline moved by the absolute transform, so area tests use the
		// exclusion circle.
		GeneralPath gp = getGeneralPath();
		AffineTransform at = getTransform();
		gp.transform(at);
		return new Area(gp);
	}
	
	@Override
	public Area getAreaRelativeTo(Thing2D parent) {
		// Same keep-away outline, expressed in the coordinates of the given parent.
		GeneralPath gp = getGeneralPath();
		AffineTransform at = getTransformTo(parent);
		gp.transform(at);
		return new Area(gp);
	}
	
	@Override
	public GeneralPath getGeneralPath() {
	  	// An empty path stands in until generatePaths has built the keep-away circle.
	  	if (keepAway == null)
    		return new GeneralPath();
		return keepAway.getGeneralPath();
	}

	@Override
	public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
		// When drawing is enabled, the order is keep-away, then the hole, then a marker. The
		// marker is white on a background whose channels are all at most 50, black otherwise; it
		// is a cross on the shown side and, from the other side, a filled disk of radius r/3 (r
		// 0.1 gives a disk 0.0667 across). When the screw is not drawn, only the hole is painted.
		if (this.isExist()) {
			if (this.isDrawn(drawOptions)) {
				if (headDiam != null && thread != null) {
					keepAway.draw(g, drawOptions, displayStrategy);
					Stroke oldStroke = g.getStroke();
					// Two pixels are converted to inches at the current resolution, so the line
					// keeps its width on screen at any zoom.
					g.setStroke(new BasicStroke((float) displayStrategy.getDisplayManager().getDisplayResolution().fromPixelsToInches(2)));
					boolean OnThisSide = this.isOnBottom() == drawOptions.isShowingBottom();
					Color oldC = g.getColor();
					drawHole(displayStrategy, drawOptions, g);
					double r = hole.getRadius().getVal();
					if (!displayStrategy.drawOnlyOutlines()) {
						int red = displayStrategy.getBackgroundColor().getRed();
						int green = displayStrategy.getBackgroundColor().getGreen();
						int blue = displayStrategy.getBackgroundColor().getBlue();
						if (red <= 50 && green <= 50 && blue <= 50)
							g.setColor(Color.white);
						else
							g.setColor(Color.black);
						if (OnThisSide) {
							GeneralPath gp = new GeneralPath();
							gp.moveTo(-r, 0);
							gp.lineTo(r, 0);
							gp.moveTo(0, -r);
							gp.lineTo(0, r);
							g.draw(gp);
						} else {
							g.fill(new Ellipse2D.Double(-r/3, -r/3, 2*r/3, 2*r/3));
						}
					}
					// Restores the colour and stroke so that later drawing is not affected.
					g.setColor(oldC);
					g.setStroke(oldStroke);
				}
			} else {
				drawHole(displayStrategy, drawOptions, g);
			}
		}
	}

	private void drawHole(DisplayStrategy displayStrategy, LayerDrawOptions drawOptions, Graphics2D g) {
		// the hole is drawn with cutout layer options and a fixed pixel width
		if (hole != null) {
			DisplayManager displayManager = displayStrategy.getDisplayManager();
			List<Thing2DDrawStrategy> drawStrategies = displayManager.getThing2DDrawStrategies();
			double oldPixelWidth = drawStrategies.get(0).getPixelWidth();

			for (Thing2DDrawStrategy thing2DDrawStrategy : drawStrategies) {
				thing2DDrawStrategy.setPixelWidth( 2);
			}
			// Only showCutouts is carried over from the caller's options; everything else comes
			// from the cutout layer.
			LayerDrawOptions cutoutOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.CUTOUT);
			cutoutOptions.showCutouts = drawOptions.showCutouts;
			this.hole.draw(g, cutoutOptions, displayStrategy);
			for (Thing2DDrawStrategy thing2DDrawStrategy : drawStrategies) {
				thing2DDrawStrategy.setPixelWidth(oldPixelWidth);
			}
		}
	}

	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
		// Tools: the shared attachment properties, the inside/outside choice and a fastener
		// replacement keyed by this part number.
		EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
		// wider than normal editors
		props.setToolWidth(400);
		props.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
		props.addFixedTool(new InsideOutsideTool(editor, false));
		props.addFixedTool(new ReplaceFastenerTool(editor, false, this.getPartnumber()));
		return props;
	}

	@Override
	public String getENTITIES() {
		String s = "";
		// Builds the geometry on demand; if the hole still does not exist, a log entry is written
		// and an empty string is returned.
		if (hole == null) {
			this.generatePaths();
		}
		if (hole != null) {
			return hole.getENTITIES();
		} else {
			Logger.getInstance().addEntry("silly", "The screw " + this.getPartnumber() + " had no cutout");
		}
		return s;
	}
	
	@Override
	public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer) {
		if (hole == null) {
			this.generatePaths();
		}
		if (hole != null) {
			String lineType = dxfLayer.getLineTypeForThisThing2D(this);
			// A copy of the options is given the layer line type so that the caller's options stay
			// unchanged.
			DXFOptions opts = dxfOptions.copy();
			opts.setLineType(lineType);
			hole.buildDXFEntityString(sb, opts, dxfLayer);
		}
	}

    /**
     * 
     * define behavior when something is just dragged into a different face.
     * 
     * just indicating that this can exist, but it should be non off the face.
     */
    @Override
    public void onCloneInFace() {
        // Rebuilds the zero-offset mate points after clearing all of them. Unlike
        // onPlacementInFace, the old pieces are dropped without calling removeParentConnections on
        // their children.
        if (head != null && shaft != null && this.isExist()) {
            head.clearAttachPts();
            shaft.clearAttachPts();
            // MATE POINT FOR HEAD
            setHeadAndShaftMatePts();
            // removing all connected pieces dealt will obsolete rotatable points and relative places
            pieces.clear();
            head.setParser(getParser(), true);
            shaft.setParser(getParser(), true);
	        // if it's associated with a face.
	        Face containingFace = this.getContainingFace();
	        if (containingFace != null) {
	            if(countersunk){
	            	if (this.getAttach2D() != null && hole != null && hole.getAttach2D() != null) {
	            		hole.getAttach2D().setOnSameSide(true);
	            	}
	            	//put head in face, extend shaft out
	            	head.setOffsetDistance(new Value(0.0, containingFace.getParser()));
	            	shaft.setOffsetDistance(new Value(headHeight));
	            } else {
	            	head.setOffsetDistance(new Value(headHeight));
	            	shaft.setOffsetDistance(new Value(0.0, this.getParser()));
	            }
	        	// in this case they should be attached to face.
	            attachScrewPieceToFace(containingFace, shaft);
	            // The shaft is attached before the head, and each call adds its RelativePlace to
	            // pieces.
	            attachScrewPieceToFace(containingFace, head);
	        }
        }
    }

	@Override
	public void onPlacementInFace() {
		// Runs the superclass placement first, then honours a pending regeneration request once.
		// Old pieces are detached from their children, and head and shaft are then tied to the
		// face, or joined to each other when there is no face or the screw sits on a mated
		// component.
		super.onPlacementInFace();
		if (this.regeneratePaths) {
			this.generatePaths();
			this.regeneratePaths = false;
		}
		if (head != null && shaft != null && this.isExist()) {
			for (Connectable connectable : pieces) {
				if (connectable != null && connectable.getChild() != null) {
					connectable.getChild().removeParentConnections();	
				}
			}
			// removing all connected pieces dealt will obsolete rotatable points and relative places
			pieces.clear();
			head.setParser(getParser(), true);
			shaft.setParser(getParser(), true);
			Face containingFace = this.getContainingFace();
	        if (containingFace != null && !this.isOnMatedComponent()) {
	            if(countersunk){
	            	if (this.getAttach2D() != null && hole != null && hole.getAttach2D() != null) {
	            		hole.getAttach2D().setOnSameSide(true);
	            	}
	            	//put head in face, extend shaft out
	            	head.setOffsetDistance(new Value(0.0, containingFace.getParser()));
	            	shaft.setOffsetDistance(new Value(headHeight));
	            } else {
	            	head.setOffsetDistance(new Value(headHeight));
	            	shaft.setOffsetDistance(new Value(0.0, this.getParser()));
	            }
	        	// in this case they should be attached to face.
	            attachScrewPieceToFace(containingFace, shaft);
	            attachScrewPieceToFace(containingFace, head);
	        } else {
	        	attachHeadToShaft();
	        }
		}		
	}
	

	private void attachHeadToShaft() {
		// Uses the same offsets as a face placement, then adds a new pair of origin mate points
		// and links the head to the shaft with a RelativePlace. Unlike the face case, nothing is
		// recorded in pieces.
		if(countersunk){
        	if (this.getAttach2D() != null && hole != null && hole.getAttach2D() != null) {
        		hole.getAttach2D().setOnSameSide(true);
        	}
        	//put head in face, extend shaft out
        	head.setOffsetDistance(new Value(0.0, this.getParser()));
        	shaft.setOffsetDistance(new Value(headHeight));
        } else {
        	head.setOffsetDistance(new Value(headHeight));
        	shaft.setOffsetDistance(new Value(0.0, this.getParser()));
        }
		
		SolidMatePt headPt = new SolidMatePt(head, null, new ValuePoint3D(0.0, 0.0, 0.0, this.getParser()), "headShaft Pt " + this.getID(), new Value(0.0, this.getParser()), new Value(0.0, this.getParser()), new Value(0.0, this.getParser()));
		head.addAttachPt(headPt);
		SolidMatePt shaftPt = new SolidMatePt(shaft, null, new ValuePoint3D(new Value(0.0, this.getParser()), new Value(0.0, this.getParser()), new Value(0.0, this.getParser())), "shaftHead Pt " + this.getID(), new Value(0.0, this.getParser()), new Value(0.0, this.getParser()), new Value(0.0, this.getParser()));
		shaft.addAttachPt(shaftPt);
		new RelativePlace(headPt, shaftPt, head, shaft, new Value(0.0, this.getParser()), null);
	}

    /**
     * 
     * Attaches a given part to a mate point on a face. This will need to be redone anytime the screw is removed or
     * pulled back out of the face.
     * 
     * We will only attach the part if there exists ** only 1 ** free mate point. This is to guard against the case
     * where we attach a part like a standoff with a base and a shaft. Either one could be attached, but currently
     * if we have simply 
     * 
     * base_AP <-- attach to this and we make a screw attachment.
     * RP
     * shaft_AP <-- attach to this and we make a screw attachment
     * 
     * Then we will get into a dog chasing its tail, always attaching to any free mate point.
     * 
     * @param parentFace
     * @param solid
     */
    private void attachScrewPieceToFace(Face parentFace, Solid solid){
    	
    	//remove all derived connections
        int i = solid.getConnections().size();
        while (--i >= 0) {
        	Connectable c = solid.getConnections().get(i);
        	if(c.isDerived()){
        		solid.removeConnection(c);
        		if (c.getParent() != null) {
        			c.getParent().removeConnection(c);
        		}
        	}
        }	

    	// Collects attach points with no connection. Exactly one leads to a new FootPt on the face
    	// and a RelativePlace recorded in pieces; none does nothing, and more than one is only
    	// logged.
    	List<AttachPt> apsForMate = new ArrayList<AttachPt>();
        
        for ( AttachPt ap : solid.getAttachPts()){
        	if(ap.getConnection() == null){
        		apsForMate.add(ap);
        	}
        }
        
        if(apsForMate.size() > 1){
        	Logger.getInstance().addEntry("silly", "Unable to determine which point to attach screw piece to because multiples exist.");
        } else if (!apsForMate.isEmpty()) {
            FootPt fp = new FootPt(this);
            parentFace.addAttachPt(fp);
            RelativePlace rp = new RelativePlace(fp, apsForMate.get(0), parentFace, solid, new Value(0.0, this.getParser()), new Value(1.0, this.getParser()));
            pieces.add(rp);
        }
    }

	@Override
	public void onRemovalFromFace() {
		// For each solid, the last FootPt found is removed from the face together with its child
		// connection. If the shaft has no FootPt, the one found on the head is passed again.
		super.onRemovalFromFace();
		// detach the head and shaft from the containing face
		if (head != null && shaft != null) {
			Face f = this.getContainingFace();
			if (f != null) {
				FootPt fp = null;
				for (AttachPt ap: head.getAttachPts()) {
					if (ap instanceof FootPt) {
						fp = (FootPt) ap;
					}
				}
				f.removeChildConnectionToThing3D(head);
				f.removeAttachPt(fp);
				for (AttachPt ap: shaft.getAttachPts()) {
					if (ap instanceof FootPt) {
						fp = (FootPt) ap;
					}
				}
				f.removeChildConnectionToThing3D(shaft);
				f.removeAttachPt(fp);
			}
		}
	}

	public static String getDriveStyle(String driveStyle) {
		// Example: "hex panhead" returns "hex panhead", while "torx panhead" or a bare "hex"
		// returns null.
		if (DRIVE_STYLES.containsKey(driveStyle)) {
			return DRIVE_STYLES.get(driveStyle);
		}
		return null;
	}

	@Override
	public String toString() {
		// The length Value is printed twice, under both "length" and "height".
		return "Screw" + this.getPartnumber() + "{" + "head diam=" + headDiam + ", length=" + length + ", minDist="
				+ minDist + ", minThickness=" + minThickness + ", thread=" + thread + ", height=" + length
				+ ", countersunk=" + countersunk + ", drive style" + driveStyle + '}';
	}
	
}
