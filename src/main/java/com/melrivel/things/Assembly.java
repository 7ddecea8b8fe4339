/*
 * Models an assembly of 3D things. It holds a parser, a version history keyed by save-date
 * strings, optional quoted units, a camera point, display flags and an optional view transform. It
 * is built by its constructors, by copy(), by conversion from a legacy assembly, or by importPD
 * and importYAML. The importers read the assembly's own settings and then hand components, attach
 * points, connections and notes to Thing3D helpers. exportPD writes the map form back out.
 * setView3D moves a view transform into the parent AbsolutePlace connection, and the view helpers
 * apply the stored view3D to vectors only when it is non-null.
 */
package com.melrivel.things;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.CoordinateTransform;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.DisplayListManager;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.io.File;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Assembly extends Thing3D
{

	/**
	 * setView3D always leaves this null. It only becomes non-null through the legacy and copy
	 * constructors or through copyNonThingAttributes.
	 */
	private CoordinateTransform view3D;
	/**
	 * Holds one display list per GL draw state. All of them are deleted in finalize.
	 */
	private final DisplayListManager axisDispList = new DisplayListManager();
	private ValuePoint3D initialCameraPt;
	/**
	 * Maps a formatted save date to a version string. An import that carries no date is stored
	 * under the empty key. A TreeMap orders its keys as strings, not by time.
	 */
	private TreeMap<String, String> pdVersion;
	private Units.UNITS pdUnits = null;
	private boolean silkscreeningWarningSeen = false;
	private boolean autogenerateExclusionZones = false;
	private boolean useMergedFlats = true;

	public boolean useMergedFlats()
	{
		return useMergedFlats;
	}

	public void setUseMergedFlats(boolean useMergedFlats)
	{
		this.useMergedFlats = useMergedFlats;
	}

	public boolean isSilkscreeningWarningSeen()
	{
		return silkscreeningWarningSeen;
	}

	public void setSilkscreeningWarningSeen(boolean silkscreeningWarningSeen)
	{
		this.silkscreeningWarningSeen = silkscreeningWarningSeen;
	}


	private Footprint parentFootprint = null;

	public Footprint getParentFootprint()
	{
		return parentFootprint;
	}

	public void setParentFootprint(Footprint parentFootprint)
	{
		this.parentFootprint = parentFootprint;
	}

	public boolean hasParentFootprint()
	{
		return parentFootprint != null;
	}

	@Override
	public String getDescriptiveLabel()
	{
		return "assembly";
	}

	/**
	 * Returns the pd versions of the assembly, keyed by save date.
	 */
	public TreeMap<String, String> getPdVersion()
	{
		return pdVersion;
	}

	public void addPdVersionStringWithDate(String versionString)
	{
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
		// The key is the current date and time in the default locale's medium-date, long-time
		// format. Two calls that format to the same string leave only the later version.
		pdVersion.put(df.format(new Date()), versionString);
	}

	public void addPdVersionStringWithEmptyDate(String versionString)
	{
		// Only one undated entry can exist, so each call replaces the previous undated version.
		pdVersion.put("", versionString);
	}

	public void setPdVersion(TreeMap<String, String> pdVersion)
	{
		this.pdVersion = pdVersion;
	}

	public String getPdVersionString()
	{
		// Needs at least one entry: getLastSaveDate calls lastEntry(), which returns null on an
		// empty map.
		return pdVersion.get(getLastSaveDate());
	}

	/**
	 * The keys sort as strings, not in time, so each is read back with the format
	 * addPdVersionStringWithDate writes. The latest one is returned; a key that does not read
	 * back, such as the empty date, counts only when none does.
	 */
	public String getLastSaveDate()
	{
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
		// The string-largest key is the fallback when no key parses as a date.
		String lastKey = pdVersion.lastEntry().getKey();
		Date lastDate = null;
		for (String key : pdVersion.keySet())
		{
			Date date = df.parse(key, new ParsePosition(0));
			// Keys that fail to parse, such as the empty key, are skipped. Because of !before, a
			// later-iterated key with an equal date replaces the earlier one.
			if (date != null && (lastDate == null || !date.before(lastDate)))
			{
				lastKey = key;
				lastDate = date;
			}
		}
		return lastKey;
	}

	public void savePdVersion()
	{
		StringBuilder sb = new StringBuilder();
		// Records a fixed version text, a space and a second fixed token under the current date.
		sb.append("4.5.3");
		sb.append(" ");
		sb.append("Jun09,16");
		addPdVersionStringWithDate(sb.toString());
	}

	public Units.UNITS getPdUnits()
	{
		return pdUnits;
	}

	public void setPdUnits(Units.UNITS pdUnits)
	{
		this.pdUnits = pdUnits;
	}

	public DisplayList getAxisDispList(GLDrawOptions.GL_DRAW_STATE gLDrawState)
	{
		return axisDispList.getDispLists(gLDrawState);
	}

	public int getAxisListNum(GLDrawOptions.GL_DRAW_STATE gLDrawState)
	{
		return getAxisDispList(gLDrawState).getListNum();
	}

	public ValuePoint3D getInitialCameraPt()
	{
		return initialCameraPt;
	}

	public void setInitialCameraPt(ValuePoint3D initialCameraPt)
	{
		this.initialCameraPt = initialCameraPt;
	}

	public CoordinateTransform getView3D()
	{
		return view3D;
	}

	public void setView3D(CoordinateTransform view3D)
	{
		// Reuses the parent connection if it is already an AbsolutePlace. Otherwise it creates a
		// new AbsolutePlace, makes this its child and adds it.
		Connectable c = getParentConnection();
		AbsolutePlace ap;
		if (c instanceof AbsolutePlace)
		{
			ap = (AbsolutePlace) c;
		}
		else
		{
			ap = new AbsolutePlace();
			ap.setChild(this);
			this.addConnection(ap);
		}
		// This view3D is the parameter, which shadows the field. The inverses of its transforms
		// are added to the placement, and then the field is cleared. As a result getView3D returns
		// null after any call, and the view helpers below do nothing until the field is set by
		// another path.
		if (view3D != null)
		{
			ap.addTransforms(Transform3DFactory.getInverseValueTransforms(view3D.getValueTransforms()));
		}
		this.view3D = null;
	}

	public boolean isAutogenerateExclusionZones()
	{
		return autogenerateExclusionZones;
	}

	public void setAutogenerateExclusionZones(boolean autogenerateExclusionZones)
	{
		this.autogenerateExclusionZones = autogenerateExclusionZones;
	}

	@Override
	protected void finalize() throws Throwable
	{
		// Frees the axis display lists before the object is collected.
		axisDispList.deleteAllDispLists();

		super.finalize();

	}

	public Assembly()
	{
		super();
		this.setName("Un-named Assembly");
		// The second argument true asks setParser to apply the parser deeply.
		this.setParser(new Parser(), true);
		this.view3D = null;
		this.initialCameraPt = null;
		this.pdVersion = new TreeMap<String, String>();
	}

	public Assembly(String name)
	{
		super();
		this.setName(name);
		this.setParser(new Parser(), true);
		this.view3D = null;
		this.initialCameraPt = null;
		this.pdVersion = new TreeMap<String, String>();
	}

	private Assembly(Assembly original)
	{
		super(original);
		// The copy shares the same version map as the original, so a version added to either
		// appears in both.
		this.pdVersion = original.pdVersion;
		if (original.view3D != null)
		{
			this.view3D = new CoordinateTransform(original.view3D);
		}
		// The camera point is not carried over to the copy.
		this.initialCameraPt = null;
		// Rebuilds the parent placement, so the copy keeps its position without sharing the
		// original connection.
		copyParentConnection(original);
	}

	public Assembly(Assembly_v6 legacy)
	{
		super(legacy);
		if (legacy.getView3D() != null)
		{
			this.view3D = new CoordinateTransform(legacy.getView3D());
		}
		// An old assembly that holds faces is itself their part, so its faces move into a Part of
		// its name. The part takes the metal its parameters give, or else the legacy metal below.
		Part part = null;
		// Walks a snapshot of the child connections, so moving connections to the part does not
		// change the list being iterated.
		for (Connectable c : new ArrayList<Connectable>(getChildConnections()))
		{
			if (c.getChild() instanceof Face)
			{
				// The part is created only when the first face is found, so all faces end up in
				// one part that is placed under this assembly.
				if (part == null)
				{
					part = new Part(getName());
					part.setParser(getParser(), true);
					part.setMetal(getMetal());
					new AbsolutePlace(this, part);
				}
				c.moveTo(part, c.getChild());
			}
		}
		// Fills in the legacy metal only on parts that have no metal yet. This can include the
		// part created above if getMetal() returned null.
		if (legacy.getMetal() != null)
		{
			List<Part> parts = Class3DCollector.getThing3DsByClassIn(this, Part.class);
			for (Part p : parts)
			{
				if (p.getMetal() == null)
					p.setMetal(legacy.getMetal());
			}
		}
		this.pdVersion = new TreeMap<String, String>();
		// The legacy version has no save date, so it goes under the empty key.
		this.addPdVersionStringWithEmptyDate(legacy.getPdVersion());
		this.initialCameraPt = null;
	}

	/**
	 * Reads data from an XML Element containing the assembly definition from a pd file,
	 * and turns it into a Assembly.
	 */
	public static Assembly importPD(Thing3D parent, Element assem, Parser defaultParser, boolean summary)
	{
		Element paramsNode = null;
		Element compsNode = null;
		Element conNode = null;
		Element apNode = null;
		Element dIdNode = null;
		Element transformsNode = null;
		Element cameraPtNode = null;
		Element notesEl = null;

		Assembly main = null;

		Parser parser = null;

		NodeList nodes = assem.getChildNodes();
		// Child names are matched without regard to case. If a name repeats, the last element with
		// it is the one kept. Each match is cast to Element.
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase("parameters"))
			{
				paramsNode = (Element) n;
			}
			else if (n.getNodeName().equalsIgnoreCase("components"))
			{
				compsNode = (Element) n;
			}
			else if (n.getNodeName().equalsIgnoreCase("connections"))
			{
				conNode = (Element) n;
			}
			else if (n.getNodeName().equalsIgnoreCase("AttachPts"))
			{
				apNode = (Element) n;
			}
			else if (n.getNodeName().equalsIgnoreCase("DesignID"))
			{
				dIdNode = (Element) n;
			}
			else if (n.getNodeName().equalsIgnoreCase("Transforms"))
			{
				transformsNode = (Element) n;
			}
			else if (n.getNodeName().equalsIgnoreCase("CameraPt"))
			{
				cameraPtNode = (Element) n;
			}
			else if (n.getNodeName().equalsIgnoreCase("Notes"))
			{
				notesEl = (Element) n;
			}
		}

		//Take care of the parameters node first

		if (paramsNode != null)
		{
			parser = Parser.importV5(paramsNode, defaultParser);
		}
		else if (defaultParser != null)
		{
			parser = defaultParser;
		}	else
			{
				parser = new Parser();
		}

		// Only an element named Assembly, in any case, produces a result. For any other name the
		// method returns null after the parameters are read.
		if (assem.getNodeName().equalsIgnoreCase("Assembly"))
		{
			String name = assem.getAttribute("name");

			main = new Assembly(name);
			if (assem.hasAttribute("designer"))
			{
				main.addPdVersionStringWithEmptyDate(assem.getAttribute("designer"));
			}
			main.setParser(parser, true);
			importHelperPD(main, assem);

			if (transformsNode != null)
			{
				// Goes through setView3D, so any view found in the file ends up in the parent
				// placement rather than in the field.
				main.importTransforms(transformsNode);
			}

			if (cameraPtNode != null)
			{
				try
				{
					main.setInitialCameraPt(ValuePoint3D.importV5(cameraPtNode, parser));
				}
				catch (BadFormulaException ex)
				{
					Logger.getInstance().addEntry("minor", "Unable to import camera point");
				}
			}

			if (dIdNode != null)
			{
				Thing3D.importDIDV5(main, dIdNode);
			}

			try
			{
				main.importExists(assem);
			}
			catch (BadFormulaException ex)
			{
				// A formula in the exists data that fails to parse leaves the assembly with no
				// exists value instead of failing the import.
				main.setExist(null);
			}

			Thing3D.importIsTemplate(main, assem);

			//imported components
			if (!summary)
			{
				if (compsNode != null)
				{
					Thing3D.importComponentsPD(main, compsNode, parser);
				}
				if (apNode != null)
				{
					Thing3D.importAttachPtsPD(main, apNode, parser);
				}
				if (conNode != null)
				{
					// Connections are imported only when a parent is given.
					if (parent != null)
					{
						Thing3D.importConnectionsPD(parent, main, conNode, parser);
					}
				}
				if (notesEl != null)
				{
					Thing3D.importNotesV5(main, notesEl);
				}
			}
		}

		return main;
	}

	private void importTransforms(Element transEl)
	{
		NodeList nodes = transEl.getChildNodes();
		Node n = null;
		Element vEl = null;

		// If several View3D children exist, the last one is used.
		for (int i = 0; i < nodes.getLength(); i++)
		{
			n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase("View3D"))
			{
				vEl = (Element) n;
			}
		}
		if (vEl != null)
		{
			this.setView3D(CoordinateTransform.importV3(vEl, this.getParser()));
		}
	}

	public static Assembly importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parentParser, boolean summary)
	{
		Parser parser = null;
		if (attributeMap.containsKey("Parser") && attributeMap.get("Parser") != null)
		{
			try
			{
				// If the Parser entry is not a map, the cast fails and is logged, and the parser
				// then falls back to the parent parser or a new one.
				parser = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parentParser);
			}
			catch (ClassCastException ex)
			{
				Logger.getInstance().addEntry("minor", "could not import parser for assembly " + attributeMap.get("name").toString());
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}
		}
		if (parser == null)
		{

			if (parentParser != null)
			{
				parser = parentParser;
			}
			else
			{
				parser = new Parser();
			}
		}

		// A "name" entry is required; if it is missing, toString() on null throws.
		Assembly child = new Assembly(attributeMap.get("name").toString());
		if (attributeMap.containsKey("designer"))
		{
			if (attributeMap.get("designer") instanceof Map)
			{
				// A map under "designer" replaces the whole version history. Any other value
				// becomes a single undated entry.
				child.pdVersion = new TreeMap((Map<String, String>) attributeMap.get("designer"));
			}
			else
			{
				child.addPdVersionStringWithEmptyDate(attributeMap.get("designer").toString());
			}
		}

		if (attributeMap.containsKey("QuotedUnits"))
		{
			// Units.UNITS.valueOf throws IllegalArgumentException for a name that matches no
			// constant.
			child.pdUnits = Units.UNITS.valueOf(attributeMap.get("QuotedUnits").toString());
		}

		child.setParser(parser, true);

		Thing.importHelperYAML(child, attributeMap);

		if (attributeMap.containsKey("DesignID"))
		{
			Thing3D.importDIDYAML(child, attributeMap);
		}

		try
		{
			child.importExistsYAML(attributeMap);
		}
		catch (BadFormulaException ex)
		{
			child.setExist(null);
		}

		Thing3D.importIsTemplateYAML(child, attributeMap);

		if (!summary)
		{
			if (attributeMap.containsKey("Components"))
			{
				try
				{
					Thing3D.importComponentsYAML(child, (List<Map<String, Object>>) attributeMap.get("Components"), parser);
				}
				catch (ClassCastException ex)
				{
					Logger.getInstance().addEntry("minor", "tried to import a " + attributeMap.get("Components").getClass().getName() + " as a list");
					Thing3D.importComponentsYAML(child, (List<Map<String, Object>>) attributeMap.get("Components"), parser);
				}
			}

			if (attributeMap.containsKey("AttachPts"))
			{
				Thing3D.importAttachPtsYAML(child, (List<Map<String, Object>>) attributeMap.get("AttachPts"), parser);
			}

			Thing3D.importViewThing3DManagerYAML(child, attributeMap, parser);

			if (attributeMap.containsKey("Connections"))
			{
				// Unlike importPD, this call is made even when parent is null.
				Thing3D.importConnectionsYAML(parent, child, (List<Map<String, Object>>) attributeMap.get("Connections"), parser);
			}

			if (attributeMap.containsKey("Transforms"))
			{
				// Runs after the connections are imported, so setView3D's check for an
				// AbsolutePlace parent connection sees one created by that import.
				child.importTransformsYAML((Map<String, Object>) attributeMap.get("Transforms"));
			}

			if (attributeMap.containsKey("CameraPt") && attributeMap.get("CameraPt") != null)
			{
				try
				{
					child.setInitialCameraPt(ValuePoint3D.importYAML((Map<String, Object>) attributeMap.get("CameraPt"), parser));
				}
				catch (BadFormulaException ex)
				{
					Logger.getInstance().addEntry("minor", "Unable to import camera point");
				}
			}
		}

		return child;
	}

	private void importTransformsYAML(Map<String, Object> map)
	{
		if (map.containsKey("View3D"))
		{
			Map<String, Object> coMap = (Map<String, Object>) map.get("View3D");
			if (coMap != null)
			{
				try
				{
					this.setView3D(CoordinateTransform.importYAML(coMap, "View3D", this.getParser()));
				}
				catch (NullPointerException ex)
				{
					// If building the transform throws a NullPointerException, a View3D transform
					// with a null second argument is passed to setView3D instead.
					this.setView3D(new CoordinateTransform(CoordinateTransform.TRANSFORM_TYPE.View3D, null));
				}
			}
		}
	}

	@Override
	public void conversionsAfterImport()
	{
		super.conversionsAfterImport();
		if (this.getFileVersion() < 9.2)
		{
			// files older than 9.2 don't mark the assembly parser as top level yet, so do so.
			this.getParser().setTopLevel(true);
		}
	}

	/**
	 * Converts the assembly into a summary list of things which, if
	 * imported from yaml, would recreate the assembly
	 */
	public Map<String, Map<String, Object>> exportPD()
	{
		Map<String, Object> entry = new LinkedHashMap<>();

		// Only an assembly with no parent writes the version history and the quoted units.
		if (this.getParent() == null)   // top level
		{
			entry.put("designer", this.pdVersion);
			if (this.getPdUnits() != null)
			{
				entry.put("QuotedUnits", this.getPdUnits().toString());
			}
		}
		// The entry is a LinkedHashMap, so the exported keys keep the order of these calls.
		exportDIDPD(entry);
		exportHelper(entry);
		exportViewThing3DManager(entry);
		exportTransforms(entry);
		exportConnectionsPD(entry);
		exportAttachPtsPD(entry);
		exportComponentsPD(entry);

		Map<String, Map<String, Object>> topLevel = new HashMap<>();
		// Wraps the entry under the single key "Assembly", the type name the importer is handed.
		topLevel.put("Assembly", entry);
		return topLevel;
	}

	/**
	 * Adds the view transform to the given map unless it is missing or the identity.
	 */
	private void exportTransforms(Map<String, Object> parentMap)
	{
		if (view3D != null && !view3D.isIdentity())
		{
			Map<String, Object> mp = new LinkedHashMap<>();
			view3D.export(mp);
			parentMap.put("Transforms", mp);
		}
	}

	@Override
	public Assembly copy()
	{
		// The private constructor copies the assembly's own state and parent placement, then
		// deepCopyConnections copies its children.
		Assembly copy = new Assembly(this);
		copy.deepCopyConnections(this);
		return copy;
	}

	private void copyParentConnection(Assembly old)
	{
		// Only an AbsolutePlace parent is copied. The new placement gets copied transforms, no
		// parent, and a copy of the exists value or null.
		if (old.getParentConnection() instanceof AbsolutePlace)
		{
			AbsolutePlace oldAP = (AbsolutePlace) old.getParentConnection();
			List<ValueTransform3D> transforms = ValueTransform3D.copyList(oldAP.getTransforms());
			Value exist = old.getExist();
			if (exist == null)
			{
				new AbsolutePlace(null, this, transforms, null);
			}
			else
			{
				new AbsolutePlace(null, this, transforms, exist.copy());
			}

		}
	}

	/**
	 * Copies the non-thing attributes of another Thing into this Thing.
	 */
	@Override
	public void copyNonThingAttributes(Thing thing)
	{
		super.copyNonThingAttributes(thing);
		if (thing instanceof Assembly)
		{
			Assembly assembly = (Assembly) thing;
			this.view3D = new CoordinateTransform(assembly.view3D);
			if (assembly.initialCameraPt != null)
			{
				this.initialCameraPt = new ValuePoint3D(assembly.initialCameraPt);
			}
			else
			{
				this.initialCameraPt = new ValuePoint3D();
			}
		}
	}

	public static Assembly createAssemblyFromFile(File file, String metalThickness, String metalType, String metalColor, String kFactor) throws InvalidOperatorException
	{
		String fileName = file.getName();
		// Strips the text from the last dot onward: "panel.v2.dxf" becomes "panel.v2", "README"
		// stays unchanged, and ".cfg" becomes an empty name.
		int extIndex = fileName.lastIndexOf(".");
		if (extIndex >= 0)
		{
			fileName = fileName.substring(0, extIndex);
		}
		Assembly assembly = new Assembly();
		assembly.setName(fileName);
		assembly.updateMetalInfo(metalThickness, metalType, metalColor);
		// Adds the k-factor string as a template parameter named "KFactor" in the assembly's
		// parameter set.
		Parameter param = new Parameter("KFactor", kFactor, assembly.getParser().getParameterSet());
		param.setTemplate(true);
		assembly.getParser().getParameterSet().add(param);
		return assembly;
	}

	public double[] toViewCoords(double[] v)
	{
		if (view3D != null)
		{
			// With a view set, the vector is oriented first and then shifted. The ascend step
			// through CoordinateChangeFactory runs whether or not a view is set.
			v = orientToView(v);

			double sX = view3D.getShiftXDouble();
			double sY = view3D.getShiftYDouble();
			double sZ = view3D.getShiftZDouble();
			Translation3D trans = new Translation3D(new double[]
			{
 sX, sY, sZ
			});
			v = trans.applyToVector(v);
		}
		return CoordinateChangeFactory.ascend(v, this, this, Connectable.CONNECTION_TYPE.BENT, this.silkscreeningWarningSeen);
	}

	public double[] fromViewCoords(double[] v)
	{
		if (view3D != null)
		{
			double sX = view3D.getShiftXDouble();
			double sY = view3D.getShiftYDouble();
			double sZ = view3D.getShiftZDouble();
			Translation3D trans = new Translation3D(new double[]
			{
 sX, sY, sZ
			});
			// Applies the inverse of translateToView and then the inverse of orientToView, which
			// is the reverse order of toViewCoords' view steps.
			v = trans.applyInverseToVector(v);
			v = orientFromView(v);
		}
		return v;
	}

	public double[] translateToView(double[] v)
	{
		if (view3D != null)
		{
			double sX = view3D.getShiftXDouble();
			double sY = view3D.getShiftYDouble();
			double sZ = view3D.getShiftZDouble();
			Translation3D trans = new Translation3D(new double[]
			{
 sX, sY, sZ
			});
			v = trans.applyToVector(v);
		}
		return v;
	}

	public double[] translateFromView(double[] v)
	{
		if (view3D != null)
		{
			double sX = view3D.getShiftXDouble();
			double sY = view3D.getShiftYDouble();
			double sZ = view3D.getShiftZDouble();
			Translation3D trans = new Translation3D(new double[]
			{
 sX, sY, sZ
			});
			v = trans.applyInverseToVector(v);
		}
		return v;
	}

	public double[] orientToView(double[] v, Thing t, Connectable.CONNECTION_TYPE connectionType)
	{
		// Asks the factory to carry the orientation from thing t up to this assembly's view for
		// the given connection type.
		return CoordinateChangeFactory.ascendOrientationToAssemblyView(v, t, this, connectionType);
	}

	public double[] orientToView(double[] v)
	{
		if (view3D != null)
		{
			// Rotates about the z axis, whose sign flips when z is inverted, and then multiplies
			// each axis by +1 or -1. For example, with only x inverted and a rotation of 0, (1, 2,
			// 3) becomes (-1, 2, 3).
			double iZ = view3D.isInvertZ() ? -1.0 : 1.0;
			double r = view3D.getRotationDouble();
			Rotation3D rotation = new Rotation3D(r, new double[]
			{
				0, 0, iZ
			});
			v = rotation.applyToVector(v);

			double iX = view3D.isInvertX() ? -1.0 : 1.0;
			double iY = view3D.isInvertY() ? -1.0 : 1.0;
			Scale3D scale = new Scale3D(new double[]
			{
 iX, iY, iZ
			});
			v = scale.applyToVector(v);
		}
		return v;
	}

	public double[] orientFromView(double[] v)
	{
		if (view3D != null)
		{
			double iX = view3D.isInvertX() ? -1.0 : 1.0;
			double iY = view3D.isInvertY() ? -1.0 : 1.0;
			double iZ = view3D.isInvertZ() ? -1.0 : 1.0;
			Scale3D scale = new Scale3D(new double[]
			{
 iX, iY, iZ
			});
			// Undoes orientToView in reverse order: first the ±1 scale, then the rotation about
			// the same signed z axis.
			v = scale.applyInverseToVector(v);

			double r = view3D.getRotationDouble();
			Rotation3D rotation = new Rotation3D(r, new double[]
			{
				0, 0, iZ
			});
			v = rotation.applyInverseToVector(v);
		}
		return v;
	}

	@Override
	public void setParser(Parser newParser, boolean deepSet)
	{
		super.setParser(newParser, deepSet);
	}

	public void checkListeners()
	{
		Parser p = this.getParser();
		if (p != null)
		{
			p.checkListeners();
		}
		if (this.view3D != null)
		{
			// The view transform has its own parser, so its listeners are checked as well as the
			// assembly's.
			view3D.getParser().checkListeners();
		}
	}

	/**
	 * Returns whether the base part of this assembly is hardware.
	 */
	public boolean isHardware()
	{
		// Expects ThingInterrogator.getBasePart to return a part; a null result would throw here.
		return (ThingInterrogator.getBasePart(this)).isHardware();
	}
}
