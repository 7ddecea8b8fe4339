/*
 * Holds one projected 2D view of a Part, defined by a normal and an up direction, as the root of a
 * tree of attached 2D children such as dimension lines and one lazily created bitmap child. YAML
 * import fills the vectors, the selection flag and the children, and export writes them back in a
 * fixed key order under a "DimensionedView" key. The two vectors feed makePlane2D, which drives
 * snap point regeneration and the projected model bounds. makeAdjustedView chains rendering, scale
 * calculation, snap point regeneration and child updates, and the scale it stores as dpi later
 * sizes the canvas margin.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds2D;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.snappoints.ProjectedSnapPt;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.things.thing2d.visitors.DuplicateDimensionLinesRemover;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.things.viewThing3Ds.IsProjectedView;
import com.melrivel.utils.Constants;
import com.melrivel.utils.MapHelpers;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.imaging.ImageWriteException;

public class DimensionedView extends Thing2D implements IsProjectedView, IsEditorRootThing2D {

	/**
	 * Set through setPart, which also passes the part's parser and 3D snap points to the view; the
	 * bitmap child copies this reference only when it is first created.
	 */
	protected Part part = null;
	/**
	 * Direction the view looks along; together with upDir it must pass ValuePoint3D.validate
	 * before a plane or snap points are built from them.
	 */
	protected ValuePoint3D normal = null;
	protected ValuePoint3D upDir = null;
	protected boolean selected = false;
	/**
	 * Created lazily by getDimensionedViewBitmap and also held in the child list, so removing it
	 * takes both detaching it and nulling this field.
	 */
	protected DimensionedViewBitmap dimensionedViewBitmap;
	/**
	 * Zero until setBaseImage runs, in which case getRectForCanvas falls back to 72.
	 */
	protected double dpi; // used currently for margin around each view

	public DimensionedView() {
		super();
		template = true;
		setType(PATH_TYPE.OUTLINE); // outline color for view rectangle and children
	}

	public DimensionedView(String viewName) {
		super(viewName);
		template = true;
		setType(PATH_TYPE.OUTLINE); // outline color for view rectangle and children
	}

	/**
	 * Shares the Part reference but gives the copy its own normal and upDir, so both vectors must
	 * be non-null on the source.
	 */
	public DimensionedView(DimensionedView other) {
		super(other);
		this.part = other.part;
		this.normal = other.normal.copy();
		this.upDir = other.upDir.copy();
		this.selected = other.selected;
	}

	public DimensionedView copy() {
		return new DimensionedView(this);
	}

	public static DimensionedView importDimensionedViewYAML(Map<String, Object> dimensionedViewMap, Parser parser) {
		DimensionedView dimensionedView = new DimensionedView();
		importDimensionedViewHelperYAML(dimensionedView, dimensionedViewMap, parser);
		return dimensionedView;
	}

	/**
	 * The normal and upDir keys are optional; when absent, the field keeps its current value,
	 * which is null for a freshly constructed view.
	 */
	protected static void importDimensionedViewHelperYAML(DimensionedView dimensionedView, Map<String, Object> dimensionedViewMap, Parser parser) {
		Thing2D.importHelperYAML(dimensionedView, dimensionedViewMap, parser);

		// A bad formula is logged, and the vector falls back to that of a front view.
		if (dimensionedViewMap.containsKey("normal")) {
			try{
				dimensionedView.setNormal(ValuePoint3D.importYAML((Map<String, Object>) dimensionedViewMap.get("normal"), parser));
			}catch(BadFormulaException ex){
				Logger.getInstance().addEntry("debug", "Normal had bad import");
				dimensionedView.setNormal(0.0, 0.0, -1.0);
			}
		}
		if (dimensionedViewMap.containsKey("upDir")) {
			try{
				dimensionedView.setUpDir(ValuePoint3D.importYAML((Map) dimensionedViewMap.get("upDir"), parser));
			}catch(BadFormulaException ex){
				Logger.getInstance().addEntry("debug", "UpDir had bad import");
				dimensionedView.setUpDir(0.0, 1.0, 0.0);
			}
		}

		try{
			// Passed a null first argument; a bad formula in the attachment is only logged, and
			// the import carries on.
			Thing2D.importAttachmentYAML(null, dimensionedView, dimensionedViewMap);
		}catch(BadFormulaException ex){
			Logger.getInstance().addEntry("debug", "DimensionedView had bad attach2D import");
		}
		if (dimensionedViewMap.containsKey("Attachment2Ds") && dimensionedViewMap.get("Attachment2Ds") != null) {
			// import children
			importChildrenYAML(dimensionedView, (List<Map<String, Object>>) dimensionedViewMap.get("Attachment2Ds"));
		}
		// Selected only when the key exists and its value prints as "true" in any letter case, so
		// "TRUE" selects, while a missing key or "yes" leaves it false.
		dimensionedView.setSelected(dimensionedViewMap.containsKey("selected") && dimensionedViewMap.get("selected").toString().equalsIgnoreCase("true"));
	}

	private static void importChildrenYAML(DimensionedView dimensionedView, List<Map<String, Object>> attachments) {
		for (Map<String, Object> attachment : attachments) {
			// import one child
			String childName = attachment.keySet().iterator().next();
			Map<String, Object> childMap = (Map<String, Object>) attachment.get(childName);
			try {
				Parser p = dimensionedView.getParser(); // child shares the parser with the view
				Thing2D child = importDirectlyFromMap(childName, childMap, p);
				importGenericHelperYAML(dimensionedView, child, childMap);
			} catch (NullPointerException ex) {
				Logger.getInstance().addEntry("debug", "failed to import a child when importing DimensionedView for " + dimensionedView.toString());
				Logger.getInstance().addEntry("debug", "Null Pointer Exception");
				Logger.getInstance().addEntry("debug", MapHelpers.makeStringFromYAMLMap(childMap));
			}
		}
	}

	@Override
	public void conversionsAfterImport() {
		super.conversionsAfterImport();
		// Removes duplicate dimension lines among this view's children once the base post-import
		// conversions have run.
		DuplicateDimensionLinesRemover.removeDuplicationIn(this);
	}

	// export
	public Map<String, Map<String, Object>> exportPD() {
		// LinkedHashMap keeps keys in the order the helper writes them: name, ID, normal, upDir,
		// selected, then Attachment2Ds.
		Map<String, Object> attributeMap = new LinkedHashMap<>();
		exportDimensionedViewHelper(attributeMap);
		Map<String, Map<String, Object>> topLevel = new HashMap<>();
		topLevel.put("DimensionedView", attributeMap);
		return topLevel;
	}

	protected void exportDimensionedViewHelper(Map<String, Object> attributeMap){
			exportName(attributeMap);
			exportID(attributeMap);
			exportNormal(attributeMap);
			exportUpDir(attributeMap);
			// Writes selected only when it is true, so an unselected view has no key and
			// re-imports as false.
			exportSelected(attributeMap);
			exportFlatsPD(attributeMap);
	}

	@Override
	public boolean isExportable(){
		// isTemplate here always returns true, so this is true unless a subclass overrides
		// isTemplate.
		return isTemplate() || (!getChildren().isEmpty());
	}

	private void exportNormal(Map<String, Object> attributeMap) {
		attributeMap.put("normal", normal.exportPD());
	}

	private void exportUpDir(Map<String, Object> attributeMap) {
		attributeMap.put("upDir", upDir.exportPD());
	}

	private void exportSelected(Map<String, Object> attributeMap) {
		if (selected) {
			attributeMap.put("selected", true);
		}
	}

	//flatteners
	public void exportFlatsPD(Map<String, Object> parentMap) {
		// Null and non-exportable children are skipped, which leaves out the bitmap child; an
		// empty list is still written under Attachment2Ds.
		List flats = new ArrayList();
		for (Thing2D child : getChildren()) {
			if (child != null && child.isExportable()) {
				Map linkedMap = new LinkedHashMap();
				linkedMap.putAll(child.exportPD());
				flats.add(linkedMap);
			}
		}
		parentMap.put("Attachment2Ds", flats);
	}

	///////////////////////////////////////////////////
	//// EDITOR
	///////////////////////////////////////////////////

	public boolean isTemplate(){
		return true;
	}

	//////////////////////////////////////////////////////////////////////////
	// IsProjectedView interface
	//////////////////////////////////////////////////////////////////////////

	@Override
	public Part getThingDrawn() {
		return part;
	}

	@Override
	public Parser getProjectedViewParser() { return getParser(); }

	@Override
	public double[] getCenterOfProjectedView(LayerDrawOptions drawOptions){
		return getDimensionedViewBitmap().getCenter(drawOptions);
	}

	@Override
	public Plane2D makeProjectionPlane(Visibility visibility){
		// The visibility argument is not used, so every visibility gets the same plane.
		return makePlane2D();
	}

	@Override
	public void attachSnapPtToFront(SnapPt snapPt) {
		addAttach2DToFront(snapPt.getAttach2D());
	}

	public void attachSnapPtToBack(SnapPt snapPt) {
		addAttach2DToBack(snapPt.getAttach2D());
	}

	//////////////////////////////////////////////////
	// DimensionedView-specific things, mostly for dims
	//////////////////////////////////////////////////

	public Plane2D makePlane2D() {
		// If either vector fails validation, a default Plane2D is returned instead.
		if (ValuePoint3D.validate(upDir) && ValuePoint3D.validate(normal)) {
			return Plane2D.makePlane(getNormal(), getUpDir());
		}

		return new Plane2D();
	}

	public Rectangle2D.Double getModelBounds(){
		Plane2D plane = makePlane2D();
		// Projects the part onto the view plane and keeps only the absolute width-vector
		// components, so the rectangle sits at the origin with non-negative width and height.
		Bounds2D bounds = Bounds2D.getProjectedBounds(part, plane);
		double[] projWidthVector = bounds.getWidthVector();
		double modelWidth = Math.abs(projWidthVector[0]);
		double modelHeight = Math.abs(projWidthVector[1]);
		return new Rectangle2D.Double(0, 0, modelWidth, modelHeight);
	}

	public double[] getLeftAxis() {
				return VecMath.cross(getUpDir(), getNormal());
	}

	// part
	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
			this.part = part;
			if (null != part) {
					// A null part only clears the field; the parser and snap points from an
					// earlier part stay set.
					setParser(part.getParser(), true);
					setSnapPts3D(part.getSnapPts3D());
			}
	}

	// normal
	public double[] getNormal() {
		return normal.getDPoint();
	}

	public void setNormal(ValuePoint3D normal) {
			this.normal = normal;
	}

	public void setNormal(double x, double y, double z) {
			// The new point takes the parser the view holds at this moment, so calling this after
			// setPart binds it to the part's parser.
			setNormal(new ValuePoint3D(x, y, z, getParser()));
	}

	public void setNormal(double[] normal) {
			setNormal(new ValuePoint3D(normal, getParser()));
	}

	// upDir
	public double[] getUpDir() {
			return upDir.getDPoint();
	}

	public void setUpDir(ValuePoint3D upDir) {
			this.upDir = upDir;
	}

	public void setUpDir(double x, double y, double z) {
			setUpDir(new ValuePoint3D(x, y, z, getParser()));
	}

	public void setUpDir(double[] upDir) {
			setUpDir(new ValuePoint3D(upDir, getParser()));
	}

	// selected
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	//////////////////////////////////////////////////////////////////////////
	// dimension modification stuff
	//////////////////////////////////////////////////////////////////////////

	@Override
	public void updateSnapPtID(SnapPt snapPt) {
		// The result is "viewID, oldID"; each call adds another prefix to whatever ID the snap
		// point already has.
		String id = ProgrammaticIDBuilder.buildIDForThing2D(this);
		snapPt.setID(id + ", " + snapPt.getID());
	}

	// this is redefined for each view - which must guarantee uniqueness based on view type and location / orientation.
	@Override
	public void updateProjectedSnapPtID(ProjectedSnapPt projectedSnapPt, Visibility visibility){
		// Same prefixing as updateSnapPtID with the visibility inserted, giving "viewID,
		// visibility, oldID" on the 2D projected point.
		String id = ProgrammaticIDBuilder.buildIDForThing2D(this);
		SnapPoint2D snapPt = projectedSnapPt.getProjectedSnapPt2D();
		snapPt.setID(id + ", " + visibility.toString() + ", " + snapPt.getID());
	}

	@Override
	public SnapPt makeBoundingProjectedSnapPt(double[] dSnapPt, String name, Visibility visibility) {
		return makeBoundingSnapPt(dSnapPt, name, visibility);
	}

	public List<SnapPt> regenerateSnapPts(LayerDrawOptions drawOptions) {
		List<SnapPt> snapPtsAdded = new ArrayList();
		// With an invalid vector, the returned list is empty and the existing 2D snap points and
		// bounds are left untouched.
		if (ValuePoint3D.validate(upDir) && ValuePoint3D.validate(normal)) {// snapPts need a valid upDir and normal
			clearProjectedSnapPts2D(drawOptions.visibility); // removes 2D snapPts created from the previous draw
			snapPtsAdded = calcSnapPts(drawOptions);
			snapPointManager.regenerateBoundsFromProjectedSnapPts(drawOptions.visibility); // here setting bounds from 2D snapPoints
		}
		return snapPtsAdded;
	}
    
	public List<SnapPt> calcSnapPts(LayerDrawOptions drawOptions) {
		return snapPointManager.addSnapPtsToProjectedView(this, drawOptions);
	}

	///////////////////////////////////////////////////
	// setup and update for autogenerate dim lines
	///////////////////////////////////////////////////

	// override in subclass as needed.
	public void resetFaceAfterAutogenerationOfDimensionLines() {
	}

	//overriden in subclass as needed
	public List<PathFace> getFacesForAutogenerationOfDimensionLines() {
		return ThingInterrogator.getPathFaces(getPart()); // override this in a subclass to get just part of the part
	}

	//////////////////////////////////////////////////////////////////////////
	// end dimension modification stuff
	//////////////////////////////////////////////////////////////////////////

	// other drawing and image stuff

	public DimensionedViewBitmap getDimensionedViewBitmap(){
		// The first call builds the bitmap and adds it as a child, so even read-only callers such
		// as getCenterOfProjectedView change the child list once.
		if (!hasDimensionedViewBitmap()) {
			setDimensionedViewBitmap(new DimensionedViewBitmap());
		}
		return dimensionedViewBitmap;
	}
	
	private void setDimensionedViewBitmap(DimensionedViewBitmap dimensionedViewBitmap){
		// The bitmap takes the part held at this moment; a later setPart on the view does not
		// reach an existing bitmap.
		dimensionedViewBitmap.setPart(part);
		addChild(dimensionedViewBitmap); // add first
		this.dimensionedViewBitmap = dimensionedViewBitmap;

	}

	public boolean hasDimensionedViewBitmap(){
		return dimensionedViewBitmap != null;
	}

	public void clearDimensionedViewBitmap(){
		if(dimensionedViewBitmap != null) {
			// Detaching from the parent and nulling the field are both needed, since with only the
			// field nulled the next getter would add a second bitmap beside the old child.
			dimensionedViewBitmap.removeFromParent(); // remove this too.
		}
		dimensionedViewBitmap = null;
	}

	public void clearDimensionedViewBitmapImages(){
		if(dimensionedViewBitmap != null ){
			// Drops both images but keeps the bitmap child in place, unlike
			// clearDimensionedViewBitmap.
			dimensionedViewBitmap.clearAdjustedImage();
			dimensionedViewBitmap.clearBaseImage();
		}
	}

	public void addChild(Thing2D child) {
		if(child != null) {
			if (child.getAttach2D() == null) {
				// A child without an attachment gets one at the origin using the view's parser;
				// every non-null child is then appended to the back of the attachment list.
				child.setAttach2D(new Attachment2D(0, 0, 0, getParser()));
			}
			addAttach2DToBack(child.getAttach2D());
		}
	}

	/////////////////////
	// image properties
	/////////////////////


	public void flushImages() {
		if (null != dimensionedViewBitmap) {
			dimensionedViewBitmap.flushImages();
		}
	}


	public void setBaseImage(BufferedImage image, double dpi){
		getDimensionedViewBitmap().setBaseImage(image, dpi); // also sets the adjusted image.
		// The stored dpi is what getRectForCanvas uses to size its margin.
		this.dpi = dpi;
	}

	public void setAdjustedImage(BufferedImage adjustedImage){
		getDimensionedViewBitmap().setAdjustedImage(adjustedImage);
	}

	public BufferedImage getAdjustedImage(){
		// Creates the bitmap if it is absent, but getImage is called on the adjusted Bitmap
		// directly, so setBaseImage must have run first.
		return getDimensionedViewBitmap().getAdjustedImage().getImage();
	}

	// we add a small margin around the image to let you snap onto it easier.
	@Override
	public Rectangle2D.Double getRectForCanvas(LayerDrawOptions layerDrawOptions, boolean showingBottom) {
		Rectangle2D.Double rect = getRect(layerDrawOptions, showingBottom);
		// The margin is 10 pixels' worth per side: at the 72 fallback, x and y move by 10/72 ≈
		// 0.139 and width and height grow by 20/72 ≈ 0.278; at a dpi of 144 these halve.
		double dpi = this.dpi != 0 ? this.dpi : 72;
		rect.x -= (10.0 / dpi);
		rect.y -= (10.0 / dpi);
		rect.width += (20.0 / dpi);
		rect.height += (20.0 / dpi);
		return rect;
	}

	public BufferedImage makeAdjustedView(LayerDrawOptions drawOptions, int w, int h) throws IOException, ImageWriteException {
		// we have to do this in order: 1) create new image, 2) create new bounds, 3) tweak snapPts for re-export metadata, 4) export with metadata.
		BufferedImage baseImage = makeBaseView(drawOptions, w, h);
		// The scale factor, in image pixels per model inch, is stored as the view's dpi.
		setBaseImage(baseImage, calcImageScaleFac(baseImage)); // sets the base and adjusted images and their bounds
		regenerateSnapPts(drawOptions); // snapPoints must be updated before the snapPt-dependent children below.
		updateSnapPtDependentChildren(drawOptions);
		// The font size comes from w and h, which give the same pixels per inch as the base image
		// when it has that size.
		DPIDependentThing2DsUpdater.updateDPIDependentChildren(this, drawOptions, getFixedFontSize(w, h));
		return ExportFactory.exportDimensionedViewToImage(this, drawOptions, w, h);
	}

	/** Makes base image, filled, no text in specified size (in pixels) */
	protected BufferedImage makeBaseView(LayerDrawOptions drawOptions, int w, int h) {
		// calcImageScaleFac and getImagePixelToInch build this same camera, so all three use the
		// same frustum padding.
		Camera camera = Camera.createDefaultCamera(ViewState.PROJECTION_MODE.ORTHOGRAPHIC, 1.0);
		updateCamera(camera, w, h);
		return DimensionedViewFactory.makeFilledViewOf(part, camera, w, h, drawOptions);
	}


	/** This says how many pixels per inch are in base image */
	protected double calcImageScaleFac(BufferedImage baseImage){

		// same camera creation as in makeBaseView
		Camera camera = Camera.createDefaultCamera(ViewState.PROJECTION_MODE.ORTHOGRAPHIC, 1.0);

		// Returned unchanged when baseImage is null.
		double scaleFac = 72; // inches -> points.
		if(baseImage != null) {
			int imageWidth = baseImage.getWidth();
			int imageHeight = baseImage.getHeight();
			updateCamera(camera, imageWidth, imageHeight); // camera must be same size for scale to be determined!
			double canvasRatio = (double) imageWidth / imageHeight;
			Rectangle2D.Double modelBounds = getModelBounds(); // accounts for 3d rotation; in 3d inches.
			double padding = camera.getFrustumPadding();
			double modelWidth = modelBounds.width + padding;
			double modelHeight = modelBounds.height + padding;
			double modelRatio = modelWidth / modelHeight;
			// Fits by the limiting side: an 800x400 image (ratio 2) with a padded model of 10x2
			// (ratio 5) is width-limited, giving 800/10 = 80 pixels per inch, while a padded 4x4
			// model would be height-limited at 400/4 = 100.
			if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps)) {
			scaleFac = imageWidth / (modelWidth);
			} else {
			scaleFac = imageHeight / (modelHeight);
			}
		}
		return scaleFac;
	}

	public double getFixedFontSize( double imageWidth, double imageHeight ){
		// Inversely proportional to pixels per inch, so doubling the image's pixels per inch
		// halves the returned size.
		return 18 * (Constants.ScreenResolution / getImagePixelToInch(imageWidth, imageHeight));
	}

	// pixels per inch
	public double getImagePixelToInch(double imageWidth, double imageHeight){
		double pixelToInch;
		// Same fit as calcImageScaleFac but from the given sizes; the camera gets them truncated
		// to int, while the ratio uses the doubles.
		double canvasRatio = imageWidth / imageHeight;
		// in 3d inches.
		Rectangle2D.Double modelBounds = getModelBounds(); // accounts for 3d rotation

		Camera camera = Camera.createDefaultCamera(ViewState.PROJECTION_MODE.ORTHOGRAPHIC, 1.0);
		updateCamera(camera, (int) imageWidth, (int) imageHeight);
		double padding = camera.getFrustumPadding();
		double modelWidth = modelBounds.width + padding;
		double modelHeight = modelBounds.height + padding;
		double modelRatio = modelWidth / modelHeight;
		if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps)) {
			pixelToInch = imageWidth / (modelWidth);
		} else {
			pixelToInch = imageHeight / (modelHeight);
		}
		return pixelToInch;
	}

	protected void updateCamera(Camera camera, int w, int h){
		// sets the initial camera extrinsics for this view.
		camera.initCamera(w, h, part);
		camera.setViewPointFor(this);
	}

}
