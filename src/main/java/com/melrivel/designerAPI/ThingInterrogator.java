/*
 * Answers questions about a design model for reports, quoting and checks, using only static
 * methods over assemblies, parts, 3D and 2D things, faces and notes. Most methods guard against a
 * null argument by logging a "minor" entry and returning a sentinel such as -1, a placeholder
 * string or an empty collection, then hand the real work to a collector, visitor strategy or
 * bounds helper. Screw counting runs getNumberScrews into getScrewList, which merges PEM-derived
 * screws, non-template screws and two screws per rackmount handle, with the handle screw type
 * built from assembly parameters. Note export collects notes, files those with no visibility under
 * CUSTOMER, then makes one pass per ManufacturingOperation. The only shared state is the constant
 * line separator.
 */
package com.melrivel.designerAPI;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds2D;
import com.melrivel.space.Bounds3D;
import com.melrivel.space.PathLengthFactory;
import com.melrivel.space.Value;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Note;
import com.melrivel.things.Part;
import com.melrivel.things.PartsCleanerForTech;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.visitors.CircleWithCountersinkCollector;
import com.melrivel.things.thing2d.visitors.CircleWithTappedHoleCollector;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.thing2d.visitors.CountersinkCollectorStrategy;
import com.melrivel.things.thing2d.visitors.CutoutsNotLoadedCollector;
import com.melrivel.things.thing2d.visitors.DigitalPrintGraphicsCollector;
import com.melrivel.things.thing2d.visitors.FootprintCollector;
import com.melrivel.things.thing2d.visitors.NoteRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.SilkscreenColorStringCollector;
import com.melrivel.things.thing2d.visitors.SilkscreenGraphicsCollector;
import com.melrivel.things.thing2d.visitors.TappedHoleCollectorStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.ThingsWithNotesCollector;
import com.melrivel.things.thing2d.visitors.UserCutoutCollectorStrategy;
import com.melrivel.things.thing2d.visitors.UserFeatureCollectorStrategy;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.things.visitors.DirectPrintingTally;
import com.melrivel.things.visitors.HardwareCollector;
import com.melrivel.things.visitors.NoteCollectorStrategy;
import com.melrivel.things.visitors.PartCollector;
import com.melrivel.things.visitors.SilkscreenSidesCalculator;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.DesignerRevision;
import com.melrivel.utils.ListHelpers;
import com.melrivel.viewer.utils.visibility.CategoryVisibility;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.workstations.stations.AbstractStationController;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThingInterrogator {
	
	/**
	 * Outcomes of getUserScrewChoices: no "Screw Type" parameter at all, a formula that is not the
	 * "Natural <word> Panhead" pattern, or that pattern with the result set by which designer
	 * revision first created the assembly and which one last saved it.
	 */
	public enum USER_SCREW_CHOICES { 
		NOT_OFFERED_CHOICE, 
		DEFINITIVE_CHOICE,
		OFFERED_BUT_NO_SELECTION,
		NOT_OFFERED_CHOICE_AT_CREATION_BUT_COULD_HAVE_ALTERED_AFTER}
	
	/**
	 * Line separator appended after each line of the multi-line text that getPDVersionsString and
	 * getClassAndLocationOfThing2D build.
	 */
	private static final String eol = Constants.eol;
	
	/**
	 * A null thing gives the literal "null thing" rather than an exception, so callers building
	 * text still get a printable value.
	 */
	public static String getName(Thing thing) {
		if(thing  == null) {
			Logger.getInstance().addEntry("minor", "tried to get name of null thing");
			return "null thing";
		}
		return thing.getName();
	}
	
	public static String getDisplayName(Thing thing) {
		if(thing  == null) {
			Logger.getInstance().addEntry("minor", "tried to get name of null thing");
			return "null thing";
		}
		return thing.getDisplayName();
	}
	
	/**
	 * The two sentinels tell the failures apart: -1 means no thing was given, 0 means the thing
	 * exists but has no revision manager to ask.
	 */
	public static int getRevision(Thing thing) {
		if(thing  == null) {
			Logger.getInstance().addEntry("minor", "tried to get revision for null thing");
			return -1;
		}
		
		if(thing.getRevisionManager() == null) {
			Logger.getInstance().addEntry("minor", "tried to get revision when there was no revision manager for thing " + thing.getName());
			return 0;
		}
		
		return thing.getRevisionManager().getRevision();
	}
	
	/** gets the design id of the thing */
	public static String getDesignID(Thing thing) {
		if(thing  == null) {
			Logger.getInstance().addEntry("minor", "tried to get design ID for null thing");
			return "null thing";
		}
		
		return thing.getDesignID();
	}
	
	
	/** gets the part or assembly id */
	public static String getProjectID(Thing thing) {
		if(thing  == null) {
			Logger.getInstance().addEntry("minor", "tried to get project ID for null thing");
			return "null thing";
		}
		return thing.getID();
	}
	
	/**
	 * Falls back to "Unknown" when no units are recorded, while getUnits below returns "no units"
	 * for the same case; callers that compare against the text must match the method they call.
	 */
	public static String getPDUnits(Assembly assembly) {
		if(assembly == null) {
			Logger.getInstance().addEntry("minor", "tried to find units for null assembly");
			return "null assembly";
		}
		
		if(assembly.getPdUnits() == null) {
			Logger.getInstance().addEntry("silly", "tried to find units but none listed");
			return "Unknown";
		}
		//TODO maybe there is a legacy unit
		return assembly.getPdUnits().toString();
	}
	
	/**
	 * The version map is keyed by save-date text, and each value holds a version and a build date
	 * separated by a space. The first entry in key order is reported as the first save. When there
	 * is more than one entry, the entry stored under the assembly's last save date is reported as
	 * well. A value of "X Y" gives a "Version: X" line followed by a "Build Date: Y" line.
	 */
	public static String getPDVersionsString(Assembly assembly) {
		if(assembly == null) {
			Logger.getInstance().addEntry("minor", "tried to get pd versions for null assembly");
			return "null assembly";
		}
		
		if(assembly.getPdVersion() == null || assembly.getPdVersion().isEmpty()) {
			Logger.getInstance().addEntry("minor", "tried to get pd versions when there were none on assembly " + assembly.getName());
			return "no versions";
		}
		
		// Both the null and the empty case returned above, so firstKey below cannot throw
		// NoSuchElementException.
		TreeMap<String, String> pdVersion = assembly.getPdVersion();
		
		StringBuilder versions = new StringBuilder();
		
		String firstSave = pdVersion.firstKey();
		if(firstSave == null) {
			//nothing to do;
		} else {
			String firstVersion = pdVersion.get(firstSave);
			if(firstVersion != null) {
				// String.split always returns at least one element, so the Version line is always
				// written. The Build Date line appears only when a space splits off a second
				// token, and any tokens after the second are dropped.
				String[] tokens = firstVersion.split(" ");
				if(tokens.length > 0) {
					versions.append("  - Version: ");
					versions.append(tokens[0]);
					versions.append(eol);
					
					if(tokens.length > 1) {
						versions.append("  - Build Date: ");
						versions.append(tokens[1]);
						versions.append(eol);
					}
				}
				// An empty key would print a blank date, so the First Save Date line is written
				// only for a non-empty key.
				if(!firstSave.isEmpty()) {
					versions.append("  - First Save Date: ");
					versions.append(firstSave);
					versions.append(eol);
				}
			}
		}
		
		// With a single entry only the first-save block is written, so the same version is not
		// printed twice. With more entries, a last save date that is null or is not a key in the
		// map adds nothing.
		if(pdVersion.size() > 1) {
			String lastSave = assembly.getLastSaveDate();
			if(lastSave == null) {
				//nothing to do;
			} else {
				String lastVersion = pdVersion.get(lastSave);
				if(lastVersion == null) {
					//nothing to do
				} else {
					String[] tokens = lastVersion.split(" ");
					if(tokens.length > 0) {
						versions.append("  - Version: ");
						versions.append(tokens[0]);
						versions.append(eol);
						
						if(tokens.length > 1) {
							versions.append("  - Build Date: ");
							versions.append(tokens[1]);
							versions.append(eol);
						}
					}
					if(!lastSave.isEmpty()) {
						versions.append("  - Last Save Date: ");
						versions.append(lastSave);
						versions.append(eol);
					}
				}
			}
			
		}
		
		return versions.toString();
	}
	
	
	public static String getUnits(Assembly assembly) {
		if(assembly == null) {
			Logger.getInstance().addEntry("minor", "tried to get the units for a null assembly");
			return "null assembly";
		}
		
		if(assembly.getPdUnits() == null) {
			Logger.getInstance().addEntry("minor", "units for assembly " + assembly.getName() + " were null.");
			return "no units";
		}
		
		return assembly.getPdUnits().toString();
	}
	
	/**
	 * Unlike most methods here, this one has no null guard: the assembly, its parser and its
	 * parameter set must all be present. Any formula other than the default pattern counts as a
	 * user choice, so "Black Phillips Panhead" gives DEFINITIVE_CHOICE and "Natural Phillips
	 * Panhead" goes on to the revision checks.
	 */
	public static USER_SCREW_CHOICES getUserScrewChoices(Assembly assembly) {
		
		Parameter screwType = assembly.getParser().getParameterSet().getTemplateParamByName("Screw Type");
		
		if(screwType == null) {
			return USER_SCREW_CHOICES.NOT_OFFERED_CHOICE;
		} else {
			
			//some models have this, but it does not correspond to a user choice if it is there.
			if(screwType.getFormula().matches("Natural [^\\s]* Panhead")) {
				
				//if this was created in v4.4.2 or earlier, it can't have been a user choice
				TreeMap<String, String> pdVersions = assembly.getPdVersion();
				// String.matches needs the whole formula to fit the pattern, so adding a fourth
				// word makes it a definitive choice. The revision of the first save is tested
				// before the current version string. An assembly created after 4.4.2 is
				// OFFERED_BUT_NO_SELECTION, one only saved after 4.4.2 could have been altered
				// since, and anything else, including an empty version map, is NOT_OFFERED_CHOICE.
				if(!pdVersions.isEmpty() && (new DesignerRevision(pdVersions.firstEntry().getValue())).compareTo(new DesignerRevision("4.4.2")) > 0) {
					return ThingInterrogator.USER_SCREW_CHOICES.OFFERED_BUT_NO_SELECTION;
				} else if(!pdVersions.isEmpty() && (new DesignerRevision(assembly.getPdVersionString())).compareTo(new DesignerRevision("4.4.2")) > 0) {
					return ThingInterrogator.USER_SCREW_CHOICES.NOT_OFFERED_CHOICE_AT_CREATION_BUT_COULD_HAVE_ALTERED_AFTER;
				} else {
					return ThingInterrogator.USER_SCREW_CHOICES.NOT_OFFERED_CHOICE;
				}
			
			} else  {
				return ThingInterrogator.USER_SCREW_CHOICES.DEFINITIVE_CHOICE;
			}
		}
	}

	/**
	 * The "Chem Film" template parameter is evaluated through the assembly's parser by its label
	 * and read as a truth value. A formula error is logged as an error and reported as not chem
	 * filmed, the same answer as a missing parameter.
	 */
	public static boolean isChemFilm(Assembly assembly) {
		if (assembly == null) {
			Logger.getInstance().addEntry("minor", "tried to find out whether a null part is chem filmed");
			return false;
		}
		
		Parameter p = assembly.getParser().getParameterSet().getTemplateParamByName("Chem Film"); 
		if (p != null) {
			try {
				Value val = new Value(p.getLabel(), assembly.getParser());
				return val.getTruth();
			} catch (BadFormulaException e) {
				 Logger.getInstance().addEntry("error", "BadFormula in parameter: " + p.toString());
				return false;
			}
		} else {
			Logger.getInstance().addEntry("minor", "missing chem film option");
			return false;
		}
	}

	/**
	 * Returns the unevaluated formula text of "Default Color", or a fixed placeholder sentence
	 * when the parameter is absent. The assembly must be non-null.
	 */
	public static String getDefaultColorString(Assembly assembly) {
		String defaultColorStr = "Morgan Screwed this up.";
		if (assembly.getParser().getParameterSet().getParamByName("Default Color") != null) {
			defaultColorStr = assembly.getParser().getParameterSet().getParamByName("Default Color").getFormula();
		} 
		return defaultColorStr;
	}
	
	/**
	 * Picks the collector overload from the runtime type. Any other Thing, including null, logs an
	 * error and returns an empty set. Callers whose static type is Thing3D reach the map-returning
	 * getMasking further down instead, because Java picks an overload from the static type.
	 */
	public static Set<? extends Thing> getMasking(Thing thing) {
		Set<? extends Thing> things = new HashSet<Thing2D>();
		
		if(thing instanceof Thing3D) {
			things = Thing2DByPathTypeCollector.getThing2Ds((Thing3D)thing, Thing2D.PATH_TYPE.MASKING, false);
		} else if(thing instanceof Thing2D) {
			things = Thing2DByPathTypeCollector.getThing2Ds((Thing2D)thing, Thing2D.PATH_TYPE.MASKING, false);
		} else {
			Logger.getInstance().addEntry("error", "Programmer forgot a case");
		}
		return things;
	}

	public static boolean hasMasking (Thing thing) {
		return !getMasking(thing).isEmpty();
	}
	
	/** determines whether the thing3D or one of its children has direct printing */
	public static boolean hasDirectPrinting(Thing3D thing3D) {
		Set<Thing2D> graphics = Thing2DByPathTypeCollector.getThing2Ds(thing3D, Thing2D.PATH_TYPE.GRAPHIC, false);

		Face face;
		for(Thing2D graphic: graphics) {
			face = graphic.getContainingFace();
			if(face != null && face.isDirectColorPrinting(graphic.isOnBottom())) {
				return true;
			}
		}
		
		return false;
	}
	/** determines whether the part itself has direct printing */
	public static boolean hasDirectPrintingInPartOnly(Part part) {
		return DigitalPrintGraphicsCollector.hasDigitalPrintGraphicsInPartOnly(part);		
	}
	
	/** determines whether there are any graphics that are not direct printed */
	public static boolean hasSilkscreens(Thing3D thing3D) {
		Set<Thing2D> graphics = Thing2DByPathTypeCollector.getThing2Ds(thing3D, Thing2D.PATH_TYPE.GRAPHIC, false);

		Face face;
		for(Thing2D graphic: graphics) {
			face = graphic.getContainingFace();
			if(face != null && face.isDirectColorPrinting(graphic.isOnBottom())) {
				//no action
			} else {
				return true;
			}
		}
		return false;
	}
	/** determines whether there are any silkscreens in part only, useful for parts that are part of 3D_Parts */
	public static boolean hasSilkscreensInPartOnly(Part part) {
		return SilkscreenGraphicsCollector.hasSilkscreenGraphicsInPartOnly(part);		
	}
	
	/** determines whether the face or one of its subfaces has artwork on that side */
	public static boolean hasGraphicsOnSide(Face face, boolean onBottom) {
		List<Thing2D> things = face.getFlats().getAllChildren();

		for(Thing2D thing: things) {
			if(thing.getType() == Thing2D.PATH_TYPE.GRAPHIC && thing.isOnBottom() == onBottom) {
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * Unlike hasGraphicsOnSide, this goes through the path-type collector (with its third flag set
	 * to true) and then filters by side. The list order follows the iteration order of the
	 * returned set.
	 */
	public static List<Thing2D> getGraphicsOnSide(Face face, boolean onBottom) {
		List<Thing2D> graphicsOnSide = new ArrayList<Thing2D>();
		Set<Thing2D> graphics = Thing2DByPathTypeCollector.getThing2Ds(face, Thing2D.PATH_TYPE.GRAPHIC, true);
		
		for(Thing2D graphic: graphics) {
			if(graphic.isOnBottom() == onBottom) {
				graphicsOnSide.add(graphic);
			}
		}
		return graphicsOnSide;
	}
	
	public static boolean hasGraphics(Face face) {
		return (hasGraphicsOnSide(face, true) || hasGraphicsOnSide(face, false));
	}
	
	/** determines whether any face of the part has graphics on either side */
	public static boolean hasGraphics(Part part) {
		for(Face face: ThingInterrogator.getFaces(part)) {
			if(hasGraphics(face)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Grab a string list of silkscreen colors for this assembly
	 */
	public static Set<String> getSilkscreenColorList(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get silkscreen colors for null thing3D");
			return new HashSet<String>();
		} else {
			return SilkscreenColorStringCollector.getSilkscreenColorsInThing3D(thing3D);
		}
	}

	/**
	 * A null argument gives a fresh, default Bounds3D rather than null, so callers can read it
	 * without checking.
	 */
	public static Bounds3D get3DBounds(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get bounds of null thing3D");
			return new Bounds3D();
		} else {	
			return Bounds3D.get3DBounds(thing3D);
		}
	}
	
	public static Bounds3D getFlatBounds(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get bounds of null thing3D");
			return new Bounds3D();
		} else {	
			return Bounds3D.getFlatBounds(thing3D);
		}
	}
	
	/**
	 * A null or unsupported thing fails both instanceof tests and gets a unit rectangle at the
	 * origin, so callers never see null bounds.
	 */
	public static Rectangle2D.Double getFlatViewBounds(Thing thing) {
		if(thing instanceof Thing2D) {
			return Bounds2D.getRelativeViewRect((Thing2D) thing);
		} else if(thing instanceof Thing3D) {
			return Bounds3D.getFlatViewBounds((Thing3D) thing);
		} else {
			return new Rectangle2D.Double(0, 0, 1, 1);
		}
	}
	
	public static double getCuttingDistance(Thing3D thing3D)  {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get the cutting distance of null thing3D");
			return 0;
		} else {
			return PathLengthFactory.calcCuttingDistance(thing3D);
		}
	}
	
	/**
	 * The -1 returned for null keeps "no thing" apart from a real count of zero. Wrappers such as
	 * hasUserCutout compare with > 0, so a null argument reads as false there.
	 */
	public static int getNumberUserFeatures(Thing3D thing3D)  {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of user features on null thing3D");
			return -1;
		} else {
			return UserFeatureCollectorStrategy.getNumUserFeaturesin(thing3D);
		}

	}
	
	/**
	 * Both boolean flags are passed straight through to the collector's quantity count for CUTOUT
	 * paths.
	 */
	public static int getNumberCutouts(Thing3D thing3D)  {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of cutouts on null thing3D");
			return -1;
		} else {
			return Thing2DByPathTypeCollector.getQuantityInThing3D(thing3D, Thing2D.PATH_TYPE.CUTOUT, true, true);
		}

	}
	
	public static int getNumberUserCutouts(Thing3D thing3D)  {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of user cutouts on null thing3D");
			return -1;
		} else {
			return UserCutoutCollectorStrategy.getUserCutoutsIn(thing3D).size();
		}

	}
	
	/**
	 * Returns null, not an empty list, when given null, so callers have to check before iterating,
	 * unlike getCutoutCircles which returns an empty list.
	 */
	public static List<Thing2D> getUserCutouts(Thing3D thing3D)  {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get user cutouts on null thing3D");
			return null;
		} else {
			return UserCutoutCollectorStrategy.getUserCutoutsIn(thing3D);
		}

	}
	
	public static int getNumberUserCutouts(Thing2D thing2D)  {
		if(thing2D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of user cutouts on null thing3D");
			return -1;
		} else {
			return UserCutoutCollectorStrategy.getUserCutoutsIn(thing2D).size();
		}

	}
	
	public static List<Thing2D> getUserCutouts(Thing2D thing2D)  {
		if(thing2D == null) {
			Logger.getInstance().addEntry("minor", "tried to get user cutouts on null thing3D");
			return null;
		} else {
			return UserCutoutCollectorStrategy.getUserCutoutsIn(thing2D);
		}

	}
	
	public static List<Thing2D> getUserFeatures(Thing3D thing3D)  {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of user features on null thing3D");
			return null;
		} else {
			return UserFeatureCollectorStrategy.getUserFeaturesin(thing3D);
		}

	}
	
	public static int getNumberPEMs(Thing3D thing3D)  {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of pems on null thing3D");
			return -1;
		} else {
			return Class2DCollector.getThing2DsByClassIn(thing3D, PEM.class).size();
		}
	}
	
	/**
	 * This is the method to use when you want an accurate count of screws needed to install a given part/assembly
	 */
	public static int getNumberScrews(Thing3D thing3D) throws BadScrewFinishAndTypeException  {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of screws on null thing3D");
			return -1;
		} else {
			Map<String, Integer> screws = null;
			// Assembly is tested first, so the Assembly overload of getScrewList handles anything
			// that is an Assembly.
			if(thing3D instanceof Assembly) {
				screws = ThingInterrogator.getScrewList((Assembly) thing3D);
			} else if(thing3D instanceof Part) {
				screws = ThingInterrogator.getScrewList((Part) thing3D);
			}
			
			if(screws == null) {
				Logger.getInstance().addEntry("minor", "can only get number of screws for part or assembly at this time");
				return -1;
			} 
			
			int num = 0;
			for(Map.Entry<String, Integer> entry: screws.entrySet()) {
				num = num + entry.getValue();
			}	
			return num;
		}
	}
	
	/**
	 * Gets a list of circles with countersinks. It declares that this Thing2D's list of children 
	 * submits to the iterator.
	 *
	 * @param thing2D
	 * @return a list of thing2Ds that are circles with countersinks
	 */
	public static List<Thing2D> getCirclesWithCountersinks(Thing2D thing2D) {
		List<Thing2D> circlesWithCountersinks = new ArrayList<Thing2D>();
		Set<Circle> circles = Class2DCollector.getThing2DsByClassIn(thing2D, Circle.class);
		if(thing2D.isExist())  {
			for(Circle circle:circles) { //N.B.: this will not check higher level things to determine if hidden
				if(circle.hasCountersink()) {
					circlesWithCountersinks.add(circle);
				}
			}
		}
		return circlesWithCountersinks;
	}
	
	/**
	 * Gets a list of circles with Tapped Holes. It declares that this Thing2D's list of children 
	 * submits to the iterator.
	 *
	 * @param thing2D
	 * @return a list of thing2Ds that are circles with Tapped Holes
	 */
	public static List<Thing2D> getCirclesWithTappedHoles(Thing2D thing2D) {
		List<Thing2D> circlesWithTappedHoles = new ArrayList<Thing2D>();
		Set<Circle> circles = Class2DCollector.getThing2DsByClassIn(thing2D, Circle.class);

		if(thing2D.isExist()) {
			for(Circle circle:circles) { //N.B.: this will not check higher level things to determine if hidden
				if(circle.hasTappedHole()) {
					circlesWithTappedHoles.add(circle);
				}
			}
		}
		return circlesWithTappedHoles;
	}
	
	/**
	 * A visibility matches only when it has exactly the same runtime class as the query and
	 * satisfies it, so an instance of a subclass of the query's class is skipped. There is no null
	 * guard on thing3D or visibility.
	 */
	public static boolean hasCutoutWithVisibility(Thing3D thing3D, Visibility visibility) {

		Set<Thing2D> thing2Ds = Class2DCollector.getThing2DsByClassIn(thing3D, Thing2D.class);
		for(Thing2D t : thing2Ds) {
			if (t.getType() == Thing2D.PATH_TYPE.CUTOUT) {
				for(Visibility vis: t.getVisibilityList().getVisibilities()) {
					if (vis.getClass() == visibility.getClass() && vis.satisfies(visibility)) {
						return true;
					}
				}
			}
		}
		return false;	
	}
	
	
	public static boolean hasUserCutout(Thing2D thing2D) {
		return (getNumberUserCutouts(thing2D) > 0);
	}
	
	/**
	 * Accepts any Thing, so both 2D and 3D trees can be searched. It keeps only circles whose path
	 * type is CUTOUT and returns an empty list for null.
	 */
	public static List<Circle> getCutoutCircles(Thing thing) {
		
		List<Circle> circles = new ArrayList<Circle>();
		
		if((thing  == null)) {
			Logger.getInstance().addEntry("minor", "tried to get circles on null thing3D");

		} else {
			Set<? extends Thing2D> circs = Class2DCollector.getThing2DsByClassIn(thing, Circle.class);
			for(Thing2D t: circs) {
				if((t instanceof Circle) && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
					circles.add((Circle) t);
				}
			}
		}
			
		return circles;
	}
	
	/**
	 * Same filtering as getCutoutCircles, but for Rectangle cutouts under a 3D thing.
	 */
	public static List<Rectangle> getCutoutRectangles(Thing3D thing3D) {
		List<Rectangle> rects = new ArrayList<Rectangle>();
		
		if((thing3D  == null)) {
			Logger.getInstance().addEntry("minor", "tried to get rectangles on null thing3D");
		} else {
			Set<? extends Thing2D> recSet = Class2DCollector.getThing2DsByClassIn(thing3D, Rectangle.class);
			for(Thing2D t: recSet) {
				if((t instanceof Rectangle) && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
					rects.add((Rectangle) t);
				}
			}
			
		}
		return rects;
	}
	
	/**
	 * This Thing3D overload returns typed circles from the countersink collector and has no
	 * existence check, unlike the Thing2D overload above, which returns plain Thing2D items.
	 */
	public static List<Circle> getCirclesWithCountersinks(Thing3D thing3D) {
		List<Circle> countersinks;
		if((thing3D  == null)) {
			Logger.getInstance().addEntry("minor", "tried to get number of countersinks on null thing3D");
			countersinks = new ArrayList<Circle>();
		} else {
			countersinks = CircleWithCountersinkCollector.getCountersinksInThing3D(thing3D);
		}
		
		return countersinks;
	}

	/** gets a map of circle countersinks by tip type, note that it does not tabulate hidden items, so if you have
	 * things sent to different places, there is no way to tell since position info is not retained
	 */
	public static Map<String, List<Circle>> getCirclesWithCountersinksByType(Thing3D thing3D) {
		List<Circle> circles = ThingInterrogator.getCirclesWithCountersinks(thing3D);
		
		Map<String, List<Circle>> map = new HashMap<String, List<Circle>>();
		for(Circle circle: circles) {
			String type = circle.getCountersink().toString();
			if(!map.containsKey(type)){
			    map.put(type, new ArrayList<Circle>());
			}
			map.get(type).add(circle);
		}
		
		return map;	
	}
	
	/**
	 * Counts through a strategy separate from the circle collector above, and returns -1 for null
	 * so that hasCountersinks gives false.
	 */
	public static int getNumberCountersinks(Thing3D thing3D)  {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of countersinks on null thing3D");
			return -1;
		} else {
			return CountersinkCollectorStrategy.getNumCountersinksInThing3D(thing3D);
		}

	}
	
	public static boolean hasCountersinks(Thing3D thing3D) {
		return (getNumberCountersinks(thing3D) > 0);
	}
	
	/**
	 * The "part only" variants count just this part's own items and leave out any child parts
	 * nested under it.
	 */
	public static int getNumberCountersinksInPartOnly(Part part)  {
		if(part == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of countersinks on null thing3D");
			return -1;
		} else {
			return CountersinkCollectorStrategy.getNumCountersinksPartOnly(part);
		}
	}
	
	public static boolean hasCountersinksInPartOnly(Part part) {
		return (getNumberCountersinksInPartOnly(part) > 0);
	}
	
	public static List<Circle> getCirclesWithTappedholes(Thing3D thing3D) {
		List<Circle> tappedHoles;
		if((thing3D  == null)) {
			Logger.getInstance().addEntry("minor", "tried to get tappedholes on null thing3D");
			tappedHoles = new ArrayList<Circle>();
		} else {
			tappedHoles = CircleWithTappedHoleCollector.getTappedHolesInThing3D(thing3D);
		}
		return tappedHoles;
	}
	
	public static int getNumberTappedHoles(Thing3D thing3D)  {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of tapped holes on null thing3D");
			return -1;
		} else {
			return TappedHoleCollectorStrategy.getNumTappedHolesInThing3D(thing3D);
		}
	}
	
	public static boolean hasTappedHoles(Thing3D thing3D) {
		return (getNumberTappedHoles(thing3D) > 0);
	}
	
	
	public static int getNumberTappedHolesPartOnly(Part part)  {
		if(part == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of tapped holes on null thing3D");
			return -1;
		} else {
			return TappedHoleCollectorStrategy.getNumTappedHolesPartOnly(part);
		}
	}
	
	public static boolean hasTappedHolesInPartOnly(Part part) {
		return (getNumberTappedHolesPartOnly(part) > 0);
	}
	
	
	/**
	 * combineCollinear is passed straight to BendCollector. isPanel and hasBends below always pass
	 * false.
	 */
	public static int getNumberOfBends(Thing3D thing3D, boolean combineCollinear) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to count number of bends in null thing3D");
			return -1;
		} else {
			return BendCollector.getNumBends(thing3D, combineCollinear);
		}
	}
	
	/**
	 * No null guard here, unlike the weld counts below. ANY asks for every weld type.
	 */
	public static boolean hasWelding(Thing3D thing3D) {
		return !WeldCollector.getWeldsInThing3D(thing3D, Weld.WELD_TYPE.ANY).isEmpty();
	}
	
	/**
	 * The collector's quantity is a double. Spot and tack counts are truncated to int, so 3.0
	 * becomes 3, while seam welds keep the double because the value is a length.
	 */
	public static int getNumberSpotWelds(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of welds on null thing3D");
			return -1;
		} else {
			return (int) WeldCollector.getQuantityInThing3D(thing3D, Weld.WELD_TYPE.SPOT);
		}
	}
	
	public static int getNumberTackWelds(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get number of welds on null thing3D");
			return -1;
		} else {
			return (int) WeldCollector.getQuantityInThing3D(thing3D, Weld.WELD_TYPE.TACK);
		}
	}
	
	public static double getLengthOfSeamWelds(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get length of welds on null thing3D");
			return -1;
		} else {
			return WeldCollector.getQuantityInThing3D(thing3D, Weld.WELD_TYPE.SEAM);
		}
	}
	
	/**
	 * determines whether or not a part has bends or not.
	 * 
	 * @param part
	 * @return true if the part has no bends
	 */
	public static boolean isPanel(Part part) {
		return BendCollector.getNumBends(part, false) == 0;
	}
	
	/**
	 * determines whether or not a part has bends or not.
	 * 
	 * @param thing
	 * @return true if the thing (Part or sub-assembly) is a single panel
	 */
	public static boolean isPanel(Thing thing) {
		
		if(thing instanceof Thing3D) {
			List<Part> sheetParts = getSheetParts((Thing3D)thing);
			// Return true if there is one part with no bends
			return sheetParts.size() == 1 && isPanel(sheetParts.get(0));
		}

		return false;
	}
	
	/**
	 * Loose nuts are counted per part number. Null gives an empty, modifiable map.
	 */
	public static Map<String, Integer> getLooseNutList(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get list of loose nuts in null thing3D");
			return new HashMap<String, Integer>();
		} else {
			return Class2DCollector.getLooseNutQuantityByPartnumber(thing3D);
		}
	}
	
	public static Map<String, Integer> getPEMList(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get list of pems in null thing3D");
			return new HashMap<String, Integer>();
		} else {
			return Class2DCollector.getPemsByPartnumber(thing3D, PEM.class);
		}
	}
	
	public static Map<String, Integer> getPEMListInPartOnly(Part part) {
		if(part == null) {
			Logger.getInstance().addEntry("minor", "tried to get list of pems in null thing3D");
			return new HashMap<String, Integer>();
		} else {
			return Class2DCollector.getPemsByPartnumberInPartOnly(part, PEM.class);
		}
	}
	
	/**
	 * Both PEM list getters copy the collected set into an ArrayList, so order follows the set's
	 * iteration and callers can change the list freely.
	 */
	public static List<PEM> getPEMs(Thing thing) {
		if(thing != null) {
			return ListHelpers.asArrayList(Class2DCollector.getThing2DsByClassIn(thing, PEM.class));
		} else {
			Logger.getInstance().addEntry("minor", "tried to get list of pems in null thing");
			return new ArrayList<PEM>();
		}
	}
	
	public static List<PEM> getPEMsInPartOnly(Part part) {
		if(part != null) {
			return ListHelpers.asArrayList(Class2DCollector.getThing2DsByClassInPartOnly(part, PEM.class));
		} else {
			Logger.getInstance().addEntry("minor", "tried to get list of pems in null thing");
			return new ArrayList<PEM>();
		}
	}
	
	/**
	 * Returns every Screw item placed in the tree, not the computed install count from
	 * getScrewList.
	 */
	public static List<Screw> getScrews(Thing thing) {
		if(thing != null) {
			return ListHelpers.asArrayList(Class2DCollector.getThing2DsByClassIn(thing, Screw.class));
		} else {
			Logger.getInstance().addEntry("minor", "tried to get list of pems in null Thing3D");
			return new ArrayList<Screw>();
		}
	}
	
	/**
	 * This is the method to use when you want to know how many screw need to get put in a given
	 * part or assembly.  Even if it is a screw choice that is saved in handles at time of creation
	 */
	public static Map<String, Integer> getScrewList(Assembly assembly) throws BadScrewFinishAndTypeException {
		if(assembly  == null) {
			Logger.getInstance().addEntry("minor", "tried to get list of screws in null thing3D");
			return new HashMap<String, Integer>();
		} else {
			// Get the screw list created from the PEM info
			Map<String, Integer> screwQuantities = Class2DCollector.getScrewFromPemInfo(assembly);
			
			
			Map<String, Integer> nonTemplateScrewQuantities = Class2DCollector.getNonTemplateScrews(assembly);
			if(!nonTemplateScrewQuantities.isEmpty())  {
				addNonTemplateScrews(nonTemplateScrewQuantities, screwQuantities);
			}
			
			// determine the screw type to use for handles
			String screwType = getScrewTypeForHandles(assembly);

			Map<String, Integer> hardwareList = HardwareCollector.getNonPEMHardwareInThing3D(assembly, false);
			if(!hardwareList.isEmpty()) {
				addScrewsForHardware(hardwareList, screwQuantities, screwType);
			}
			
			return screwQuantities;
		}
	}

	/**
	 * Same merge as the Assembly overload, but the handle screw type comes from the part's parent
	 * assembly, so a part with handles needs a parent assembly.
	 */
	public static Map<String, Integer> getScrewList(Part part) throws BadScrewFinishAndTypeException {
		if(part  == null) {
			Logger.getInstance().addEntry("minor", "tried to get list of screws in null thing3D");
			return new HashMap<String, Integer>();
		}
		
		Map<String, Integer> screwQuantities = Class2DCollector.getScrewFromPemInfo(part);
		Map<String, Integer> nonTemplateScrewQuantities = Class2DCollector.getNonTemplateScrews(part);
		if(!nonTemplateScrewQuantities.isEmpty())  {
			addNonTemplateScrews(nonTemplateScrewQuantities, screwQuantities);
		}
		
		// determine the screw type to use for handles
		Map<String, Integer> hardwareList = HardwareCollector.getNonPEMHardwareInThing3D(part, false);
		if (!hardwareList.isEmpty()) {
			addScrewsForHardware(hardwareList, screwQuantities, ThingInterrogator.getScrewTypeForHandles(part.getParentAssembly()));
		}

		return screwQuantities;
	
	}
	
	/**
	 * Handles get a Flathead screw when the part number mentions "Mounting Brackets" or when
	 * either the "Mounting Brackets" or the "Removable Front Cover" parameter evaluates to a
	 * magnitude above 0.5. Otherwise they get a Panhead. A parameter that fails to parse counts as
	 * off. For example, finish "Black" with Removable Front Cover = 1 gives "Black Flathead".
	 */
	private static String getScrewTypeForHandles(Assembly assembly) throws BadScrewFinishAndTypeException {
		// determine the screw type to use for handles
		String screwFinish = ThingInterrogator.getScrewFinishString(assembly);
		
		String screwType;

		ParameterSet params = assembly.getParser().getParameterSet();
		Boolean mountingBrackets;
		try {
			mountingBrackets = Math.abs(params.parse("Mounting Brackets").doubleValue()) > 0.5;
		} catch (BadFormulaException ex) {
			mountingBrackets = false;
		}
		
		Boolean removableFrontCover;
		try {
			removableFrontCover = Math.abs(params.parse("Removable Front Cover").doubleValue()) > 0.5;
		} catch (BadFormulaException ex) {
			removableFrontCover = false;
		}
		
		if(!assembly.getPartnumber().contains("Mounting Brackets") && !mountingBrackets && !removableFrontCover) {
			screwType =   screwFinish + " Panhead";
		} else {
			screwType = screwFinish + " Flathead";
		}
		return screwType;
	}

	/**
	 * something like Natural Phillips Panhead
	 */
	public static String getScrewSelectionString(Thing thing) throws BadScrewFinishAndTypeException {
		String screwNaturalOrNotString = null;

		try {
			Assembly assembly;
			if(thing instanceof Assembly) {
				assembly = (Assembly)thing;
			} else {
				assembly = thing.getParentAssembly();
			}
			
			try {
				screwNaturalOrNotString = assembly.getParser().getLastParameterSubSet().parseString("Screw Type");
			} catch (NullPointerException ex) {
				screwNaturalOrNotString = "Natural Phillips Panhead";
			}
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("debug", "Screw Type not Found");
		}
		
		// An unresolved parameter comes back as its own name; fall back to a default instead of failing.
		if (screwNaturalOrNotString != null && screwNaturalOrNotString.equals("Screw Type")) screwNaturalOrNotString = "natural phillips panhead";
		
		// Only the BadFormulaException path gets here with null, and it turns into the checked
		// exception that the screw-list callers declare.
		if (null == screwNaturalOrNotString) {
			throw new BadScrewFinishAndTypeException("Null Finish and Type");
		}

		return screwNaturalOrNotString;
	}

	/**
	 * natural, black, zinc
	 */
	public static String getScrewFinishString(Thing thing) throws BadScrewFinishAndTypeException
	{
		// The first space-separated word is the finish. "Natural Phillips Panhead" gives
		// "Natural", and the lowercase fallback gives "natural", which then also shows up in
		// handle screw keys.
		String screwNaturalOrNotString = getScrewSelectionString(thing);

		String finish = screwNaturalOrNotString.split(" ")[0];

		return finish;
	}

	public static String getScrewTypeString(Thing thing) throws BadScrewFinishAndTypeException {
		String screwNaturalOrNotString = getScrewSelectionString(thing);

		// The second word is the drive type, "Phillips" in the example above. A one-word selection
		// would throw ArrayIndexOutOfBoundsException.
		String finish = screwNaturalOrNotString.split(" ")[1];

		return finish;
	}
	
	/**
	 * Each handle part number is matched by prefix to a screw size, at two screws per handle. For
	 * example, 3 hardware entries counted under "Medium Rackmount Handle ..." with type "Natural
	 * Panhead" add 6 to the key "8-32 3/8in Natural Panhead screw". Other hardware leaves quantity
	 * at 0 and is skipped.
	 */
	private static void addScrewsForHardware(Map<String, Integer> hardwareList, Map<String, Integer> screwQuantities, String screwType) {

		String screw = "";
		int quantity = 0;
		for (Map.Entry<String, Integer> entry : hardwareList.entrySet()) {
			String pn = entry.getKey();
			// Resetting quantity for each entry stops a non-handle entry from reusing the previous
			// entry's count. The stale screw text is then never used, because a zero quantity
			// skips the write.
			quantity = 0;
			if (pn.startsWith("Small Rackmount Handle")) {
				screw = "6-32 3/8in";
				quantity = 2 * entry.getValue();
			} else if (pn.startsWith("Medium Rackmount Handle")) {
				screw = "8-32 3/8in";
				quantity = 2 * entry.getValue();
				
			} else if (pn.startsWith("Large Chrome Rackmount Handle")) {
				screw = "10-32 3/8in";
				quantity = 2 * entry.getValue();
			} else if (pn.startsWith("Large Rackmount Handle")) {
				screw = "10-32 1.25in"; 
				quantity = 2 * entry.getValue();
			}
			
			if (quantity != 0) {
				screw = String.format("%s %s screw", screw, screwType);
				
				if (screwQuantities.containsKey(screw)) {
					screwQuantities.put(screw, screwQuantities.get(screw) + quantity);
				} else
					screwQuantities.put(screw, quantity);
			}
		}
	}

	/**
	 * Merges by key, adding quantities when the screw name is already present and inserting it
	 * otherwise.
	 */
	private static void addNonTemplateScrews(Map<String, Integer> nonTemplateScrews, Map<String, Integer> screwQuantities) {
		for (Map.Entry<String, Integer> entry : nonTemplateScrews.entrySet()) {
			if(screwQuantities.containsKey(entry.getKey())) {
				screwQuantities.put(entry.getKey(), screwQuantities.get(entry.getKey()) + entry.getValue());
			} else {
				screwQuantities.put(entry.getKey(), entry.getValue());
			}
		}
		
	}

	/**
	 * Shortens each hardware part number to the text before its first whitespace run followed by
	 * "Part", and sums the quantities of names that end up the same. For example, "Small Rackmount
	 * Handle Part A" with 2 and "Small Rackmount Handle Part B" with 3 become "Small Rackmount
	 * Handle" with 5.
	 */
	public static Map<String, Integer> getHardwareList(Thing3D thing3D) {
		if(thing3D  == null) {
			Logger.getInstance().addEntry("minor", "tried to get the hardware list for a null item");
			return new HashMap<String, Integer>();
		}
		// Get the non-PEM hardware list
		Map<String, Integer> hardwareList = HardwareCollector.getNonPEMHardwareInThing3D(thing3D, false);

		// Replace full partnumbers with "base" partnumbers.
		Map<String, String> transformList = new HashMap<String, String>();
		String patternString = "\\s+Part";
		Pattern pattern = Pattern.compile(patternString);
		for (Map.Entry<String, Integer> entry : hardwareList.entrySet()) {
			String partnumber = entry.getKey();
			Matcher matcher = pattern.matcher(partnumber);
			if (matcher.find()) {
				transformList.put(partnumber, pattern.split(partnumber)[0]);
			}
		}
		for (Map.Entry<String, String> entry : transformList.entrySet()) {
			Integer qty = hardwareList.remove(entry.getKey());
			Integer existing = hardwareList.get(entry.getValue());
			// Reading existing after earlier puts is what makes several full names that shorten to
			// the same base add together instead of overwriting each other.
			hardwareList.put(entry.getValue(), existing == null ? qty : existing + qty);
		}
		return hardwareList;
	}

	/**
	 * Collects every Part, removes hardware parts from that list, then counts duplicates, so each
	 * distinct part maps to how many times it appears.
	 */
	public static Map<Part, Integer> getPartQuantityMap(Assembly assembly) {
		if(assembly == null) {
			Logger.getInstance().addEntry("minor", "tried to get parts list for null assembly");
			return new HashMap<Part, Integer>();
		}
		
		List<Part> parts = Class3DCollector.getThing3DsByClassIn(assembly, Part.class);
		PartsCleanerForTech.stripHardwareParts(parts);
		return PartsCleanerForTech.countPartsForDuplicates(parts);
	}
	
	public static List<Part> getNonHardwareParts(Assembly assembly) {
		if(assembly == null) {
			Logger.getInstance().addEntry("minor", "tried to get parts list for null assembly");
			return new ArrayList<Part>();
		}
		
		return PartCollector.getNonHardwareParts(assembly);
	}
	
	public static List<Part> getSheetParts(Assembly assembly) {
		if(assembly == null) {
			Logger.getInstance().addEntry("minor", "tried to get parts list for null assembly");
			return new ArrayList<Part>();
		}
			
		return PartCollector.getSheetParts(assembly);
	}
	
	/**
	 * The base part is the first collected part whose parent connection is an absolute placement.
	 * Returns null when there is none, and the order of the collected parts decides which one wins
	 * if several qualify.
	 */
	public static Part getBasePart(Assembly assembly) {
		for(Part part: PartCollector.getAllParts(assembly)) {
			if(part.getParentConnection() instanceof AbsolutePlace) {
				return part;
			}
		}
		
		return null;
	}

	/**
	 * Dereferences getBasePart's result directly, so the assembly must have a base part; otherwise
	 * a NullPointerException is thrown.
	 */
	public static boolean isBasePartIn(Assembly assembly, Part part) {
		return (ThingInterrogator.getBasePart(assembly)).equals(part);
	}

	public static Part getBaseNonHardwarePart(Assembly assembly) {
		for(Part part: ThingInterrogator.getNonHardwareParts(assembly)) {
			if(part.getParentConnection() instanceof AbsolutePlace) {
				return part;
			}
		}
		return null;
	}
	
	public static List<String> getPartsByID(Assembly assembly) {
		List<String> partIDs = new ArrayList<String>();
		for(Part part: ThingInterrogator.getNonHardwareParts(assembly)) {
			partIDs.add(part.getID());
		}
		
		return partIDs;
	}
	
	/**
	 * Only an Assembly is searched, so a Part, or anything else including null, gives an empty
	 * list.
	 */
	public static List<Part> getNonHardwareParts(Thing thing) {
		if(thing instanceof Assembly) {
			return ThingInterrogator.getNonHardwareParts((Assembly)thing);
		} else {
			return new ArrayList<Part>();
		}
	}
	
	public static List<Part> getSheetParts(Thing3D thing3D) {
		return PartCollector.getSheetParts(thing3D);
	}

	public static boolean hasSheetParts(Thing3D thing3D) {
		return !getSheetParts(thing3D).isEmpty();
	}
	
	public static Part getFirstSheetPart(Thing3D thing3D) {
		List<Part> sheetParts = getSheetParts(thing3D);
		if(!sheetParts.isEmpty()) {
			return sheetParts.get(0);
		}
		return null;
	}
	
	public static boolean hasSheetMetalParts(Thing3D thing3D) {
		return PartCollector.hasSheetMetalParts(thing3D);
	}
	
	public static List<PathBend> getBends(Thing3D thing3D) {
		if(thing3D instanceof Part) {
			return BendCollector.getBendsInPart((Part)thing3D);
		} else {
			return BendCollector.getBendsInThing3D(thing3D);
		}
	}
	
	public static boolean hasBends(Thing3D thing3D) {
		return BendCollector.getNumBends(thing3D, false) > 0;
	}
		
	/**
	 * Uses the thing's own metal if it has one, otherwise the first sheet part that has a metal.
	 * Returns null if none is found. thing3D must be non-null.
	 */
	public static MetalInfo getMetal(Thing3D thing3D) {
		MetalInfo metal = thing3D.getMetal();
		if(metal == null) {
			List<Part> parts = getSheetParts(thing3D);
			for(Part part: parts) {
				if(part.getMetal() != null) {
					metal = part.getMetal();
					break;
				}
			}
		}
		return metal;
	}
	
	/**
	 * Evaluates the "Length" parameter through the part's parser. A null part, a missing parameter
	 * and a formula error all give -1.
	 */
	public static double getLengthOfExtrudedPart(Part part) {
		if(part == null) {
			Logger.getInstance().addEntry("minor", "tried to get length of null part");
			return -1;
		}
		
		Parameter lengthParam = part.getParser().getParameterSet().getParamByName("Length");
		if (lengthParam != null) {
			try {
				Value lengthV = new Value("Length", part.getParser());
				return lengthV.getVal();
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("debug", "Unable to calculate length of part");
				return -1;
			}
		}

		return -1;
	}
	
	/**
	 * Error cases return descriptive text instead of a number, so callers must not parse the
	 * result blindly. A metal thickness of 0.06 gives "0.06".
	 */
	public static String getThicknessOfSheetPart(Part part) {
		if(part == null) {
			Logger.getInstance().addEntry("minor", "tried to get thickness of null part");
			return "null part";
		}
		
		if(!part.isSheetPart()) {
			Logger.getInstance().addEntry("minor", "tried to get thickness of non-sheet metal part");
			return "not sheet metal part";
		}
		
		if(part.getMetal() == null) {
			Logger.getInstance().addEntry("minor", "tried to get thickness of part with no metal");
			return "null metal";
		}
		
		return Double.toString(part.getMetal().getThickness());
	}
	
	public static String getGaugeOfSheetPart(Part part) {
		if(part == null) {
			Logger.getInstance().addEntry("minor", "tried to get thickness of null part");
			return "null part";
		}
		
		if(!part.isSheetPart()) {
			Logger.getInstance().addEntry("minor", "tried to get thickness of non-sheet metal part");
			return "not sheet metal part";
		}
		
		if(part.getMetal() == null) {
			Logger.getInstance().addEntry("minor", "tried to get thickness of part with no metal");
			return "null metal";
		}
		
		return part.getMetal().getThicknessForQuote();
	}
	
	/**
	 * No null guard here, while isSweepPart below maps null to false.
	 */
	public static boolean isSheetPart(Part part) {
		return part.isSheetPart();
	}
	
	public static boolean isSweepPart(Part part) {
		return (part!=null) ? part.isSweepPart() : false;
	}
	
	/**
	 * Extruded assemblies, sides and solids are recognised only by the text "Extruded" in their
	 * display name or part number.
	 */
	public static boolean isExtrudedAssembly(Assembly assembly) {
		return assembly.getDisplayName().contains("Extruded");
	}
	
	public static boolean isExtrudedSidePart(Part part) {
		return isSweepPart(part) && part.getDisplayName().contains("Extruded");
	}
	
	public static boolean isExtrudedSideSolid(Solid solid) {
		return (solid instanceof Sweep) && solid.getPartnumber().contains("Extruded");
	}
	
	/**
	 * Looks the part up by ID under the assembly. An ID that is not found gives false.
	 */
	public static boolean isSweepPart(Assembly assembly, String partID) {
		Part part = (Part) ThingByIDRetriever.getThingByID(assembly, partID, Part.class);
		if (part != null) {
			return part.isSweepPart();
		} else {
			return false;
		}
	}

	public static String getColorOfPart(Part part) {
		if(part == null) {
			Logger.getInstance().addEntry("minor", "tried to get color of null part");
			return "null part";
		}
		
		if(part.getMetal() == null) {
			Logger.getInstance().addEntry("minor", "tried to get color of part with no metal");
			return "null metal";
		}
		
		return part.getMetal().getColorName();
	}
	
	public static String getMaterialName(Part part) {
		if(part == null) {
			Logger.getInstance().addEntry("minor", "tried to get material name of null part");
			return "null part";
		}
		
		if(part.getMetal() == null) {
			Logger.getInstance().addEntry("minor", "tried to get material name of part with no metal");
			return "null metal";
		}
		
		return part.getMetal().getMaterialName();
	}
	
	public static int getNumberSilkscreenSetups(Assembly assembly) {
		if(assembly  == null) {
			Logger.getInstance().addEntry("minor", "tried to get number silkscreen setups for null thing3D");
			return -1;
		} else {
			return SilkscreenSidesCalculator.getNumSilkscreenSidesForThing3D(assembly);
		}
	}
	
	//TODO this method needs to account for how many sides if the silkscreens were on both sides
	public static int getNumberSilkscreenSetups(Part part) {
		if(part  == null) {
			Logger.getInstance().addEntry("minor", "tried to get number silkscreen setups for null thing3D");
			return -1;
		} else {
			return SilkscreenSidesCalculator.getNumSilkscreenSidesForThing3D(part);
		}
	}
	
	public static int getNumberSilkscreenSetupsInPartOnly(Part part) {
		if(part  == null) {
			Logger.getInstance().addEntry("minor", "tried to get number silkscreen setups for null thing3D");
			return -1;
		} else {
			return SilkscreenSidesCalculator.getNumSilkscreenSidesForOnly(part);
		}
	}
	
	public static List<Point2D.Double> getWidthHeightsForDirectPrinting(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get Width and Height for all Direct Digital Prints for null thing3D");
			return new ArrayList<Point2D.Double>();
		} else {
			return DirectPrintingTally.getWidthHeightsForPrinting(thing3D);
		}
	}
	
	public static Set<String> getCutoutsNotLoaded(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get cutouts not loaded for a null thing3D");
			return new HashSet<String>();
		} else {
			return CutoutsNotLoadedCollector.getCutoutsNotLoadedIn(thing3D);
		}
	}
	
	/**
	 * Empty-visibility notes are handled first: they get CUSTOMER and are removed from the working
	 * list, so the per-operation passes never see them. Each operation then tags the notes its
	 * category visibility satisfies. A note visible to two operations ends up as one PrincessNote
	 * carrying both.
	 */
	public static List<PrincessNote> getNotesForPrincess(Thing thing) {
		List<PrincessNote> princessNotes = new ArrayList<PrincessNote>();
		
		if (thing  == null) {
			Logger.getInstance().addEntry("minor", "tried to get the notes from a null thing");
		} else {
			List<Note> notes = ThingInterrogator.getNotesListFromThing(thing);
			ThingInterrogator.dealWithEmptyVisibilities(notes, princessNotes);
			for (ManufacturingOperation op : ManufacturingOperation.values()) {
				ThingInterrogator.processListForOneOperation(op, notes, princessNotes);
			}
		}
		
		return princessNotes;
	}

	//helper method that does the translation depending what kind of thing it is
	private static List<Note> getNotesListFromThing(Thing thing) {
		List<Note> notes = new ArrayList<Note>();
		
		if(thing instanceof Thing3D) {
			NoteCollectorStrategy strategy = new NoteCollectorStrategy();
			Thing3DVisitor.visit(strategy, (Thing3D) thing);
			notes.addAll(strategy.getNotes());					
		} else if(thing instanceof Thing2D) {
			NoteRetrieverStrategy strategy = new NoteRetrieverStrategy();
			Thing2DVisitor.visit(strategy, (Thing2D) thing);
			notes.addAll(strategy.getNotes());			
		} else {
			Logger.getInstance().addEntry("error", "programmer missed a case!");
		}
		return notes;
	}
	
	/**
	 * Matching notes are removed after the loop, which keeps iteration over notes valid. The
	 * caller's list is mutated.
	 */
	private static void dealWithEmptyVisibilities(List<Note> notes,	List<PrincessNote> princessNotes) {
		List<Note> notesToRemove = new ArrayList<Note>();
		
		for(Note note: notes) {
			if(note.getVisibilityList().getVisibilities().isEmpty()) {
				PrincessNote n = new PrincessNote(note.getId(), note.getNote());
				n.addOperation(ManufacturingOperation.CUSTOMER);
				princessNotes.add(n);
				notesToRemove.add(note);
			}
		}
		notes.removeAll(notesToRemove);
	}

	/**
	 * Merging relies on PrincessNote equality: when an equal entry already exists, the operation
	 * goes onto the stored instance and the freshly built one is thrown away.
	 */
	private static void processListForOneOperation(ManufacturingOperation op,
			List<Note> notes, List<PrincessNote> princessNotes) {
		CategoryVisibility opVis = op.getCategoryVisibility();
		
		for(Note note: notes) {
			if(note.getVisibilityList().satisfies(opVis)) {
				PrincessNote n = new PrincessNote(note.getId(), note.getNote());
				if(princessNotes.contains(n)) {
					n = princessNotes.get(princessNotes.indexOf(n));
				} else {
					princessNotes.add(n);
				}
				n.addOperation(op);
			}
		}
	}

	/**
	 * Never returns null: a null thing or a thing with no notes gives a new empty LinkedList.
	 */
	public static List<Note> getNotes(Thing thing) {
		if (thing  == null) {
			Logger.getInstance().addEntry("minor", "tried to get the notes from a null thing");
			return new LinkedList<Note>();
		} else {
			if (thing.getNotes() == null) {
				return new LinkedList<Note>();
			} else {
				return thing.getNotes();
			}
		}		
	}
	
	/**
	 * Gets the entire list of faces in one assembled 3D thing.  It does not look at a "hidden" value.
	 */
	public static List<Face> getFaces(Thing3D thing) { 
		return ListHelpers.asArrayList(Class3DCollector.getThing3DsByClassIn(thing, Face.class));
	}
	
	/**
	 * gets the list of faces in part only. so if there are any sub parts (such as 
	 * part hidden for threading, they are not looked at.  Does not look at a "hidden" value.
	 * Useful for doing gscode.
	 * 
	 * If you want just one sheet part, probably you want to get all parts first, then use
	 * the singular "Part" interrogator call, which would allow you to sub discriminate among
	 * your parts to refuse if there is a miter cut or other reason.
	 */
	public static List<Face> getFacesInPartOnly(Part part) {
		// The true flag limits collection to the part itself, per the comment above.
		return ListHelpers.asArrayList(Class3DCollector.getThing3DsByClassIn(part, true, Face.class));
	}
	
	public static List<PathFace> getPathFaces(Thing3D thing) {
		return ListHelpers.asArrayList(Class3DCollector.getThing3DsByClassIn(thing, PathFace.class));
	}
	
	/** filters out faces that are not pickable */
	public static List<Face> getPickableFaces(Thing3D thing) {
		List<Face> faces = ListHelpers.asArrayList(Class3DCollector.getThing3DsByClassIn(thing, Face.class));
		
		int idx = faces.size();
		while(--idx >= 0) {
			if(!faces.get(idx).isPickable())
				faces.remove(idx);
		}
		
		return faces;
	}
	
	public static Set<Face> getFacesWithNotesIn(Thing3D thing3D) {

		if (thing3D  == null) {
			Logger.getInstance().addEntry("minor", "tried to find faces with notes on a null thing3D");
			return new HashSet<Face>();
		} else {
			 return ThingsWithNotesCollector.getFacesWithNotesIn(thing3D);
		}
	}
	
	/**
	 * Searches only the direct children of the face's flats, not deeper descendants, and returns
	 * the first ID match or null.
	 */
	public static Thing2D getThing2DWithID(Face face, String uuid) {
		return getThing2DWithID(face.getFlats(), uuid);
	}
	
	public static Thing2D getThing2DWithID(Thing2D thing2D, String uuid) {
		for(Thing2D child: thing2D.getChildren()) {
			if(child.getID().equals(uuid)) {
				return child;
			}
		}
		
		return null;
	}
	
	/**
	 * Each 2D item under the face's flats that has notes maps to its notes, and getNotes
	 * guarantees a non-null list.
	 */
	public static Map<Thing2D, List<Note>> getThing2DsWithNotes(Face face) {
		if(face == null) {
			Logger.getInstance().addEntry("minor", "tried to find notes on thing2Ds in null face");
			return new HashMap<Thing2D, List<Note>>();
		} else {
			Set<Thing2D> thing2DsWithNotes = ThingsWithNotesCollector.getThing2DsWithNotesIn(face.getFlats());
			Map<Thing2D, List<Note>> notesForThing2Ds = new HashMap<Thing2D, List<Note>>();
			for(Thing2D thing2D: thing2DsWithNotes) {
				notesForThing2Ds.put(thing2D, ThingInterrogator.getNotes(thing2D));
			}
			
			return notesForThing2Ds;
		}
	}
	
	/**
	 * Reports each masking path object with a label holding its width and height rounded to
	 * display digits and its simple class name, such as Rectangle. Masked items that are not
	 * PathObjects are left out of the map.
	 */
	public static Map<Thing2D, String> getMasking(Thing3D thing3D) {
		if(thing3D == null) {
			Logger.getInstance().addEntry("minor", "tried to get masking for null thing3D");			
			return new HashMap<Thing2D, String>();
		} else {
			Set<Thing2D> masked = Thing2DByPathTypeCollector.getThing2Ds(thing3D, Thing2D.PATH_TYPE.MASKING, false, true);
			
			Map<Thing2D, String> maskingMap = new HashMap<Thing2D, String>();
			for(Thing2D t2d: masked) {
				if(t2d instanceof PathObject) {
					PathObject po = (PathObject) t2d;
					Rectangle2D r = po.getRectBounds();
					String className = po.getClass().getSimpleName();
					maskingMap.put(t2d, String.format("[%s, %s, %s]", Config.Instance().roundToDisplayDigits(r.getWidth()), Config.Instance().roundToDisplayDigits(r.getHeight()), className));
				}
			}
			return maskingMap;
		}
	}
	
	
	/**
	 * 
	 * @param thing2D
	 * @return returns the class of thing2D and the loc of the p1 in the root thing2D's coord sys.
	 * 
	 * This assumes that all thing2Ds are rotated relative to their parent, not the root.  If they at some point were
	 * rotated relative to the root, parsing this could be really complicated.
	 */
	public static String getClassAndLocationOfThing2D(Thing2D thing2D) {
		if(thing2D  == null) {
			Logger.getInstance().addEntry("minor", "tried to get class and loc of null thing2D");
			return "null thing2D";
		} else {
			StringBuilder sb = new StringBuilder("--");
			
			//class of thing2D 
			sb.append(thing2D.getClass().getSimpleName());
			sb.append("--");
			sb.append(eol);
			
			//location of p1 in root coordinate system
			double[] v = thing2D.toRoot2DCoords(new double[]{0,0});
			sb.append(" (");
			sb.append(Double.toString(v[0]));
			sb.append(", ");
			sb.append(Double.toString(v[1]));
			sb.append(")");
			sb.append(eol);
			sb.append("--");
			sb.append(eol);
			
			return sb.toString();
		}
	}

	/**
	 * Null gives an empty result object, so callers can read it without checking.
	 */
	public static DesignCheckResults getDesignCheckInfo(Thing3D thing3D) {
		if(thing3D  == null) {
			Logger.getInstance().addEntry("minor", "tried to check design of null thing3D");
			return new DesignCheckResults();
		} else {
			return Thing3DDesignChecker.doFullDesignCheck(thing3D);
		}
	}
	
	//TODO clean this up to be based on interfaces for adding thing2Ds and notes later
	public static boolean isWIThing2D(Thing2D t){
		
		if (t.isSnapPtDependent()){
			return true;
		}
		
		for (RestrictedVisibility visibility : t.getVisibilityList().getRestrictedVisibilities()) {
			if(AbstractStationController.hasControllerIn(visibility.getRestriction())) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean isWINote(Note note) {
		for (RestrictedVisibility visibility : note.getVisibilityList().getRestrictedVisibilities()) {
			if(AbstractStationController.hasControllerIn(visibility.getRestriction())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Counts bitmap graphics whose procedural option is FixGraphic. Other graphic types are
	 * ignored.
	 */
	public static int getNumberOfGraphicsThatNeedFixing(Part part) {
		int num = 0;
		Set<Thing2D> thing2Ds = Thing2DByPathTypeCollector.getThing2Ds(part, Thing2D.PATH_TYPE.GRAPHIC, false);
		for(Thing2D thing2DTemp: thing2Ds){
			if(thing2DTemp instanceof Bitmap) {
				Bitmap bitmap = (Bitmap)thing2DTemp;
				if(bitmap.getProceduralOption().equals(Bitmap.PROCEDURAL_OPTION.FixGraphic)) {
					num++;
				} 
			}
		}
		
		return num;
	}

	/** given this thing2D somehere in an assembly, you ask for its toplevel thing2D, then check if it is a group
	 *  recursively go up until you get to the Thing2D parent or last group.
	 */
	public static Thing2D getTopLevelGroup(Thing2D thing2D) {
		Thing parentThing = thing2D.getParent();

		if ((parentThing instanceof Thing2D)) {
			Thing2D parentThing2D = (Thing2D)parentThing;
			if(parentThing2D.isGroup() && (!parentThing2D.equals(thing2D.getRootThing2D()))) {
				return getTopLevelGroup(parentThing2D);
			}
		}
		
		return thing2D;
	}
	
	/**
	 * Gets a user added brackets
	 * @return a list of user added footprints of the given thing
	 */
	
	public static List<Footprint> getUserAddedBrackets(Thing3D thing3D) {
		List<Footprint> brackets = new ArrayList<Footprint>();
		if((thing3D  == null)) {
			Logger.getInstance().addEntry("minor", "tried to get brackets on null thing3D");
		} else {
			List<Footprint> footprints = FootprintCollector.getFootprintsInThing3D(thing3D);
			for(Footprint f : footprints) {
				if(!f.isHardware() && !f.isTemplate()) {
					brackets.add(f);
					}
			}
		}
		return brackets;
	}
	
	/**
	 * As with the circle getters, footprints are only returned when thing2D itself exists, and
	 * thing2D must be non-null.
	 */
	public static List<Footprint> getUserAddedBrackets(Thing2D thing2D) {
		List<Footprint> brackets = new ArrayList<Footprint>();
		Set<Footprint> footprints = Class2DCollector.getThing2DsByClassIn(thing2D, Footprint.class);
		if(thing2D.isExist()) {
			
			for(Footprint f : footprints) { 
				if(!f.isHardware() && !f.isTemplate()) {
					brackets.add(f);
					}
				}
			
			}
		return brackets;
	}
	

}
