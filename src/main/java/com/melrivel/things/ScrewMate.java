package com.melrivel.things;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ScrewMate extends Part{
	public static enum SCREW_FINISH{
		BLACK,
		NATURAL,
		STAINLESS;
		
		public Color getColor(){
			switch(this){
				case BLACK:
					return Color.BLACK;
				case NATURAL:
					return new Color(0.6f,0.6f,0.6f);
				case STAINLESS:
					return new Color(224,223,219);
				// Every constant has a case, so this is reached only if a constant is added
				// without one. The caller then gets null.
				default:
					Logger.getInstance().addEntry("debug", "programmer forgot a case");
					return null;
			}
		}
	}
	/**
	 * Thread name to diameter. Metric names are entered in both cases because HashMap lookups are
	 * case-sensitive.
	 */
	public static final Map<String,Double> threadDiams = new HashMap();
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

		threadDiams.put("m1.6",  0.0622);
		threadDiams.put("m2", 0.0780);
		threadDiams.put("m2.5", 0.0976);
		threadDiams.put("m3", 0.1173);
		threadDiams.put("m3.5", 0.1370);
		threadDiams.put("m4", 0.1566);
		threadDiams.put("m5", 0.1960);
		threadDiams.put("m6", 0.2352);
		threadDiams.put("m8", 0.3139);
		threadDiams.put("m10", 0.3924);

		threadDiams.put("M1.6",  0.0622);
		threadDiams.put("M2", 0.0780);
		threadDiams.put("M2.5", 0.0976);
		threadDiams.put("M3", 0.1173);
		threadDiams.put("M3.5", 0.1370);
		threadDiams.put("M4", 0.1566);
		threadDiams.put("M5", 0.1960);
		threadDiams.put("M6", 0.2352);
		threadDiams.put("M8", 0.3139);
		threadDiams.put("M10", 0.3924);

	}
	//maps "<drive> <head>" to the text used in the part number
	public static final Map<String, String> DRIVE_STYLES;
	
	static{
		Map<String, String> dictionary = new HashMap<String, String>();
		dictionary.put("phillips flathead", "phillips flathead");
		dictionary.put("phillips panhead", "phillips panhead");
		dictionary.put("hex flathead", "hex flathead");
		dictionary.put("hex panhead", "hex panhead");
		
		DRIVE_STYLES = dictionary;
	}
	public Cylinder shaft;
	public Solid head;
	private Value headDiam;
	private Value headHeight;
	private Value length;
	private Value cutoutDiam;
	private Value minDist;
	private Value minThickness;
	private String thread;
	private Circle hole;
	private Circle keepAway;  //can be used to show the keepaway matte around the screw that a panel cannot be made in.
	private boolean countersunk;
	private SCREW_FINISH finish;
	private Value angle;
	private boolean selfTapping;
	private String driveStyle;
	
	private boolean regeneratePaths;

	public Value getAngle() {
		return angle;
	}

	public void setAngle(Value angle) {
		this.angle = angle;
	}
	
	/**
	 * This builds only an identity and a finish. No dimensions are set, so no solids are
	 * generated.
	 */
	public ScrewMate(String partNumber){
		this.setPartnumber(partNumber);
		this.setName(null);
		this.setID(UUID.randomUUID().toString());
		this.setHardware(true);
		finish = SCREW_FINISH.NATURAL;
		pieces = new ArrayList();
	}

	/**
	 * The thread is looked up in Screw.threadDiams, not this class's map. A name missing there
	 * throws NumberFormatException, which generatePaths catches and logs.
	 */
	public Double getThreadDiam() throws NumberFormatException{
		if(Screw.threadDiams.containsKey(thread))
			return Screw.threadDiams.get(thread);
		else
			throw new NumberFormatException("Could not find " + thread + " in thread diameters");
	}
	
	public Value getCutoutDiam() {
		return cutoutDiam;
	}

	public void setCutoutDiam(Value CutoutDiam) {
		this.cutoutDiam = CutoutDiam;
	}

	public Cylinder getShaft() {
		return shaft;
	}

	public void setShaft(Cylinder shaft) {
		this.shaft = shaft;
	}

	public Solid getHead() {
		return head;
	}

	public void setHead(Solid head) {
		this.head = head;
	}

	public Value getHeadDiam(){
		return headDiam;
	}
	
	public void setHeadDiam(Value headDiam){
		this.headDiam = headDiam;
	}
	
	/**
	 * headDiam must be set. For a diameter of 0.3 this returns 0.15.
	 */
	public double getHeadRad(){
		return headDiam.getVal() * 0.5;
	}
	
	public Value getHeadHeight() {
		return headHeight;
	}

	public void setHeadHeight(Value headHeight) {
		this.headHeight = headHeight;
	}
	
	public Value getLength() {
		return length;
	}

	public void setLength(Value length) {
		this.length = length;
	}

	public boolean isCountersunk() {
		return countersunk;
	}

	public void setCountersunk(boolean countersunk) {
		this.countersunk = countersunk;
	}

	public SCREW_FINISH getFinish() {
		return finish;
	}

	public void setFinish(SCREW_FINISH finish) {
		this.finish = finish;
	}

	/**
	 * @return "self tapping" attribute from spec
	 */
	public boolean isSelfTapping() {
		return selfTapping;
	}
	/**
	 * @param selfTapping "self tapping" attribute from spec
	 */
	public void setSelfTapping(boolean selfTapping) {
		this.selfTapping = selfTapping;
	}

	/**
	 * If the thread is metric (ie m3)
	 * @return true if the thread name starts with a lower case 'm'
	 */
	public boolean isMetric(){
		// Only a lower-case 'm' counts, so "M3" is not metric here even though it has a diameter
		// entry.
		return this.thread != null && !this.thread.isEmpty() && this.thread.charAt(0) == 'm';
	}
	
	@Override
	public void setParser(Parser parser, boolean deepSet){
		super.setParser(parser, deepSet);
		if(length != null)
			length.setParser(parser);
		if(cutoutDiam != null)
			cutoutDiam.setParser(parser);
		if(minDist != null)
			minDist.setParser(parser);
		if(minThickness != null)
			minThickness.setParser(parser);
		if(headDiam != null)
			headDiam.setParser(parser);
		if(shaft != null)
			shaft.setParser(parser, deepSet);
		if(head != null)
			head.setParser(parser, deepSet);
		if(angle != null)
			angle.setParser(parser);
	}

	public Value getMinDist() {
		return minDist;
	}

	public void setMinDist(Value minDist) {
		this.minDist = minDist;
	}

	public String getThread() {
		return thread;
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
	
	/**
	 * get a descriptive label; an identifier used for the spec
	 * @return descriptive label
	 */
	@Override
	public String getDescriptiveLabel(){
		return "fastener";	
	}
	
	public String getDriveStyle(){
		return driveStyle;
	}
	
	public void setDriveStyle(String driveStyle){
		this.driveStyle = driveStyle;
	}

	/**
	 * generate an instance screw
	 * @param name 
	 * @param height length of the shaft
	 * @param headHeight
	 * @param headDiam
	 * @param cutoutDiam literal
	 * @param minimumThickness minimum thickness that the screw can be used in
	 * @param minDist minimum distance
	 * @param thread thread name, used to look up the thread diameter
	 * @param angle countersink angle
	 * @param countersunk value determining if the hole should be countersunk on the panel
	 * @param finish (color)
	 * @param driveStyle
	 * @param parser
	 * @throws BadFormulaException if one of the values cannot be parsed
	 */
	public ScrewMate(String name, String height, String headHeight, String headDiam,
			String cutoutDiam, String minimumThickness, String minDist, String thread,
			String angle, boolean countersunk, SCREW_FINISH finish, String driveStyle,
			Parser parser) throws BadFormulaException{
		pieces = new ArrayList();
		this.setName(name);
		// The parser is set before the Values are built. The Values made below also receive it
		// directly.
		this.setParser(parser, true);
		this.setHardware(true);
		this.length = new Value(height, parser);
		this.headHeight = new Value(headHeight, parser);
		this.headDiam = new Value(headDiam, parser);
		this.thread = thread;
		this.cutoutDiam = new Value(cutoutDiam,parser);
		this.minDist = new Value(minDist,parser);
		this.minThickness = new Value(minimumThickness,parser);
		this.angle = new Value(angle, parser);
		this.setID(UUID.randomUUID().toString());
		this.finish = finish;
		this.countersunk = countersunk;
		this.driveStyle = driveStyle;
		generatePaths();
	}

	private volatile List<Connectable> pieces;
	
	/**
	 * Builds the head and shaft solids from the current values. Every exception is caught and
	 * logged, so on failure head and shaft keep whatever they held before.
	 */
	private void generatePaths(){
		try{
			// A placeholder, or a screw made with the part-number-only constructor (cutoutDiam is
			// null), gets no solids.
			if(isPlaceholder() || cutoutDiam == null)
				return;
			
			if(countersunk){
				// Flat head: a cylinder whose two diameters are the head diameter and the thread
				// diameter, giving the countersunk taper.
				head = new Cylinder(this.getName()+"-head", headHeight.getVal(), headDiam.getVal(), this.getThreadDiam(), 0, false, this.getParser());
			} else{  //defaults to pan head
				CompositePath path = new CompositePath(); 

				// Pan head: a half profile is swept around the axis. For headHeight 0.1, x = y =
				// 0.05, so the arc runs from (0.05, -0.05) to (0.0354, -0.0146), and the line
				// closes at (0, -0.05).
				path.setAttach2D(new Attachment2D(headDiam.getVal() / 4.0, 0, 0, getParser())); 

				double x = headHeight.getVal() * 0.5;
				double y = headHeight.getVal() * 0.5;
				double r2o2 = Math.sqrt(2)/2;
				path.addSegment(new ArcSegment(x, 0-y, x*r2o2, 0-y+(r2o2*y), getParser()));
				path.addSegment(new LineSegment(0.0, 0-(headHeight.getVal()*0.5), getParser()));

				head = new RotationalSolid(this.getName() + "-head", path);
			}

			shaft = new Cylinder(this.getName()+"-shaft", length.getVal(), this.getThreadDiam(), this.getThreadDiam(), 0, false, this.getParser());

			//override the solid color depending on the finish
            head.setColorOverride(this.finish.getColor());
            shaft.setColorOverride(this.finish.getColor());

			// This must run after head and shaft are assigned, because both are placed from those
			// fields.
			setHeadAndShaftMatePts();
		} catch(Exception e){
			Logger.getInstance().addEntry("silly", "Unable to generate paths for " + this.getPartnumber() + " name: " + this.getName());
			EventQueueProxy.writeEventWithStacktraceToFile(e, "couldn't generate paths for screw");
		}
	}

	private void setHeadAndShaftMatePts() throws BadFormulaException{
		new AbsolutePlace(this, head);
		//the shaft is flipped 180 degrees about the x axis
		List<ValueTransform3D> transformsForFlip = new ArrayList();
		// The shaft is turned 180 degrees about +x, so it points away from the head. The head is
		// placed with no transform.
		ValuePoint3D xDir = new ValuePoint3D(new Value(new Double(1), getParser()),  new Value(new Double(0), getParser()), new Value(new Double(0), getParser()));
		Value rotation = new Value(new Double(180), getParser());		
		transformsForFlip.add(new ValueRotation3D(rotation, xDir));
		new AbsolutePlace(this, shaft, transformsForFlip, new Value("true", getParser()));
	}
	
	public Countersink getCountersink(){
		// Returns null when there is no hole, as drawHole treats it, or the hole has no countersink.
		if(hole != null && hole.hasCountersink()){
			return hole.getCountersink();
		} else
			return null;
	}

	@Override
	public void conversionsAfterImport6to7(){
		super.conversionsAfterImport6to7();
	}
	
	/**
	 * Import a ScrewMate from the yaml attribute map
	 * @param attributeMap with the required information to create a new ScrewMate
	 * @param parser 
	 * @return the newly created ScrewMate
	 */
	public static ScrewMate importYAML(Map<String, Object> attributeMap, Parser parser){
		ScrewMate newScrew = null;
		// These keys are required. A missing one makes get return null, and toString then throws.
		String	height = attributeMap.get("height").toString();
		String headHeight = attributeMap.get("head height").toString();
		String headDiam = attributeMap.get("head diameter").toString();
		String cutoutDiam = attributeMap.get("cutout diameter").toString();
		String name = attributeMap.get("name").toString();
		String minDist = attributeMap.get("min distance").toString();
		String thread = attributeMap.get("thread").toString();
		String angle;
		if(attributeMap.containsKey("angle")){
			angle = attributeMap.get("angle").toString();
		} else if (thread.contains("M"))
		{
			angle = "90";
		} else{
			angle = "82";
		}
		String csStyle = attributeMap.get("head style").toString();
		// Any head style other than "flat" (matched ignoring case) is treated as pan.
		boolean countersunk = csStyle.equalsIgnoreCase("flat") ? true:false;
		boolean selfTapping = false;
		
		if (attributeMap.containsKey("selfTapping")){
			selfTapping = Boolean.valueOf(attributeMap.get("selfTapping").toString());
		}
		else
			selfTapping = false;
		
		String minimumThickness = "0";
		if(attributeMap.containsKey("min thickness")){
			minimumThickness = attributeMap.get("min thickness").toString();
		}
		SCREW_FINISH finish = SCREW_FINISH.NATURAL;
		if(attributeMap.containsKey("finish"))
			finish = SCREW_FINISH.valueOf(attributeMap.get("finish").toString());

		//read in a drive style
		//if one isn't stored in the yaml file, it should be assumed to be a phillips head
		String driveStyle;
		if (attributeMap.containsKey("drive style")){
			driveStyle = attributeMap.get("drive style").toString();
		}
		else {
			driveStyle = "phillips"; 
		}
		
		//check the drive style and add that to the part number
		if(driveStyle != null){
			//get the part number
			String tempPartNumber = attributeMap.get("partnumber").toString();
			// The part number is rewritten only when it names neither drive, so a part number that
			// already has one is left as it is.
			if(!tempPartNumber.contains("phillips") && !tempPartNumber.contains("hex")){
				//check if it is a flat head or pan head to replace the text for it.
				if(tempPartNumber.contains("flathead") && getDriveStyle(driveStyle + " flathead") != null){
					// The drive must form a key of DRIVE_STYLES with the head text, for example
					// "hex flathead". If it does not, the part number is left as it is.
					tempPartNumber = tempPartNumber.replace("flathead", getDriveStyle(driveStyle + " flathead"));
				} else if(tempPartNumber.contains("panhead") && getDriveStyle(driveStyle + " panhead") != null){
					tempPartNumber = tempPartNumber.replace("panhead", getDriveStyle(driveStyle + " panhead"));
				}
			}
			// This writes back into the caller's map, so importHelperYAML below sees the rewritten
			// part number.
			attributeMap.put("partnumber", tempPartNumber);
		}
		
		try{
			newScrew = new ScrewMate(name, height, headHeight, headDiam,
					cutoutDiam, minimumThickness, minDist, thread, angle, countersunk, 
					finish, driveStyle, parser);
		} catch(BadFormulaException ex){
			Logger.getInstance().addEntry("minor", "Failed to import Screw " + name);
			return null;
		}
		Thing2D.importHelperYAML(newScrew, attributeMap);
		newScrew.setSelfTapping(selfTapping);

		// The constructor already generated paths, but before importHelperYAML applied the
		// remaining attributes. This run uses the final state.
		newScrew.generatePaths();
		
		return newScrew;

	}


	@Override
	public Map<String, Map<String, Object>> exportPD() {
		Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();

		exportHelper(attributeMap);

		// When the summary export handles the part, only the helper attributes are written.
		if(!this.exportSummaryPD(attributeMap)){	

		attributeMap.put("height", length.exportPD());
		attributeMap.put("head height", headHeight.exportPD());
		attributeMap.put("head diameter", headDiam.exportPD());
		attributeMap.put("cutout diameter", cutoutDiam.exportPD());
		attributeMap.put("min distance", minDist.exportPD());
		attributeMap.put("head style", countersunk ? "flat":"pan");
		attributeMap.put("thread", thread);
		attributeMap.put("angle", angle.exportPD());
		attributeMap.put("min thickness", minThickness.exportPD());
		attributeMap.put("finish", finish);
		
		// The key is written only when true. importYAML treats an absent key as false.
		if(selfTapping)
			attributeMap.put("selfTapping", selfTapping);
		
		attributeMap.put("drive style", driveStyle);
		}
		
		Map<String, Map<String, Object>> topLevel = new HashMap();
		topLevel.put("Screw", attributeMap);
		
		return topLevel;
	}

	private void drawHole(DisplayStrategy displayStrategy, LayerDrawOptions drawOptions, Graphics2D g){
		if(this.hole != null){
			DisplayManager displayManager = displayStrategy.getDisplayManager();
			List<Thing2DDrawStrategy> drawStrategies = displayManager.getThing2DDrawStrategies();
			
			//temporarily increase the pixel width for this part
			double oldPixelWidth = drawStrategies.get(0).getPixelWidth();
			for(Thing2DDrawStrategy thing2DDrawStrategy: drawStrategies){
				thing2DDrawStrategy.setPixelWidth(2);
			}

			// A separate cutout-layer options object is used so the hole draws as a cutout
			// whatever layer the caller is drawing. Only showCutouts is carried over.
			LayerDrawOptions cutoutOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.CUTOUT);
			cutoutOptions.showCutouts = drawOptions.showCutouts;
			hole.draw(g, cutoutOptions, displayStrategy);	
			
			//revert the pixel width back to how it was
			for(Thing2DDrawStrategy thing2DDrawStrategy: drawStrategies){
				thing2DDrawStrategy.setPixelWidth(oldPixelWidth);
			}
		}
	}
	
	public static String getDriveStyle(String driveStyle){
		if(DRIVE_STYLES.containsKey(driveStyle)){
			return DRIVE_STYLES.get(driveStyle);
		}else{
			return null;
		}
	}

	@Override
	public String toString(){
		return "Screw" + this.getPartnumber() + "{" +
				"head diam=" + this.headDiam +
				", length=" + this.length +
				", minDist=" + this.minDist +
				", minThickness=" + this.minThickness +
				", thread=" + this.thread +
				", height=" + this.length +
				", countersunk=" + this.countersunk +
				", drive style" + this.driveStyle +
				'}';
	}
	
}
