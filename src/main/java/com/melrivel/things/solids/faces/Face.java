package com.melrivel.things.solids.faces;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.formula.visitors.ParserOutlinerStrategy;
import com.melrivel.geom.Plane;
import com.melrivel.geom.PlaneFactory;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.AreaFactory;
import com.melrivel.space.Bounds2D;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Point3D;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueTranslation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.attachments.SeamInfo;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.backup.AfterCloneOfFaceVisitor;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.absolute.FaceAbsolute;
import com.melrivel.things.solids.faces.faceoperations.BendReliefFaceOp;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.solids.faces.faceoperations.FaceOperationsManager;
import com.melrivel.things.solids.segments.SolidSegmentVerts;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.LayerList;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.IsArcAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.things.visitors.FaceCoordinateTransformGenerator;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceFactory;
import com.melrivel.viewer2D.GraphicTexturer;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.listeners.EditorThing2DToDrawChangedListener;
import com.sun.opengl.util.texture.Texture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A sheet face. The base profile is the outline before face operations, and the adjusted profile
 * is the result after them. The adjusted profile is cleared to null and rebuilt on the next
 * getAdjustedProfile.
 */
public abstract class Face extends Solid implements EditorThing2DToDrawChangedListener {

  //The transform from Face coordinates to View coordinates.
  //When a Face is created the z axis is along the normal.
  //  However a the user rotates the Face away from the
  // coordinate system of the normal, these values store
  // the information that will get the user from Face coordinates
  // to View coordinates and back again.
  //This object owns the Face's Origin.
  //The flipX and flipY values determine whether or not the flats
  //need to be flipped before processing.  (For instance when making Dxfs).
  private FaceToViewCoordinateTransform faceTrans;
  private FaceFlats flats;
  private FaceAbsolute faceAbsolute;
  //The bending profile used for determining the flat profile.
  //self coordinates.
  private CompositePath baseProfile;
  //The final profile put into the Flats.  Transformed by any
  // adjusting faceOperations to the baseProfile.
  private CompositePath adjustedProfile;
  private FaceOperationsManager faceOpsManager;

	public static enum SHAPE_CONTAINMENT {
		NONE, PARTIAL, FULL
	};

	/**
	 * 
	 * Used when searching for a face.  Tells whether to search for a face on
	 * top of the part, on bottom, or both
	 */
	public static enum SIDE_SEARCH_FLAG {
    TOP, BOTTOM, BOTH, NONE;
    
    /**
     * BOTH matches only TOP and BOTTOM edges. Other edge types never match any flag.
     */
    public boolean matchesSurfaceSide(EDGE_TYPE type) {
    	switch( this ) {
				case TOP:
					return type == EDGE_TYPE.TOP;
				case BOTTOM:
					return type == EDGE_TYPE.BOTTOM;
				case BOTH:
					return type == EDGE_TYPE.TOP || type == EDGE_TYPE.BOTTOM;
				case NONE:
					 return false;
				default:
					//throws a runtime error if code for a new SIDE_SEARCH_FLAG is added without
					//  implementing checks for surface side.
					throw new RuntimeException( "A side search flag was added without implementing a matches surface side entry." );
			}
    }
    
    /*
     * Tells if this SIDE_SEARCH_FLAG will match a Thing2D that is on the bottom side of the face.
     */
    public boolean thing2DMatchesSurfaceSide(boolean onBottom) {
    	// onBottom is true for a Thing2D on the bottom side, so TOP matches everything not on the
    	// bottom.
    	switch( this ) {
    		case TOP:
				return !onBottom;
			case BOTTOM:
				return onBottom;
			case BOTH:
				return true;
			case NONE:
				 return false;
			default:
				//throws a runtime error if code for a new SIDE_SEARCH_FLAG is
				//added without
				//  implementing checks for surface side.
				throw new RuntimeException( "A side search flag was added without implementing a matches surface side entry." );
    	}
    }
    
    /**
     * The labels differ from the constant names: TOP reads "inside", BOTTOM reads "outside", and
     * NONE is empty. Text compared against toString must use these labels.
     */
    @Override
    public String toString() {
      switch( this ) {
				case TOP:
					return "inside";
				case BOTTOM:
					return "outside";
				case BOTH:
					return "both";
				case NONE:
					return "";
				default:
					//throws a runtime error if code for a new SIDE_SEARCH_FLAG is added without
					//  implementing checks for surface side.
					throw new RuntimeException( "A side search flag was added without implementing a matches surface side entry." );
			}
    }
  };

	public static enum LOCAL_AXIS {
	  XY,
	  YZ,
	  XZ;
	  
	  /**
	   * Projects the origin and the unit x and y points onto the face's plane. If x lands on the
	   * origin's projection within Constants.eps, x runs along the normal and the face is YZ. If y
	   * does, it is XZ. Oblique planes and a null plane fall back to XY.
	   */
	  public static LOCAL_AXIS getLocalAxis(Face face) {
	  	Assembly assembly = face.getParentAssembly();
	  	double[] o = {0,0,0};
	  	double[] x = {1,0,0};
	  	double[] y = {0,1,0};
	  	Plane plane = PlaneFactory.getRelativePlaneForThing3D(face, assembly, true, true);
	  	if(plane != null) {
	  		double[] oP = plane.projectPoint(o);
	  		double[] xP = plane.projectPoint(x);
	  		double[] yP = plane.projectPoint(y);
	  		double tolerance = Constants.eps;
	  		if(VecMath.equal2D(oP, xP, tolerance)) {
	  			return YZ;
	  		} else if(VecMath.equal2D(oP, yP, tolerance)) {
	  			return XZ;
	  		}
	  	} else {
	  		Logger.getInstance().addEntry("debug", "Plane for the face " + face.getDisplayName() + " was null!");
	  	}
	  	return XY;
	  }
	  
	  /**
	   * The result depends only on the arguments, not on the constant it is called on. The sign of
	   * the normal along the face's axis picks the side: an XY face with normal (0,0,-1) gives
	   * BOTTOM.
	   */
	  public Camera.VIEW_POINT getViewPointFor(Face face, double[] normal) {
	  	Camera.VIEW_POINT viewPoint = Camera.VIEW_POINT.CUSTOM;
	  	switch(getLocalAxis(face)) {
	  		case XY:
	  			boolean isAbovePlane = ScalarMath.isNegative(normal[2]);
	  			if(isAbovePlane) {
	  				viewPoint = Camera.VIEW_POINT.BOTTOM;
	  			} else {
	  				viewPoint = Camera.VIEW_POINT.TOP;
	  			}
	  			break;
	  		case XZ:
	  			isAbovePlane = ScalarMath.isNegative(normal[1]);
	  			if(isAbovePlane) {
	  				viewPoint = Camera.VIEW_POINT.FRONT;
	  			} else {
	  				viewPoint = Camera.VIEW_POINT.BACK;
	  			}
	  			break;
	  		case YZ:
	  			isAbovePlane = ScalarMath.isNegative(normal[0]);
	  			if(isAbovePlane) {
		  			viewPoint = Camera.VIEW_POINT.LEFT;
		  		} else {
		  			viewPoint = Camera.VIEW_POINT.RIGHT;
		  		}
	  			break;
	  	}
	  	return viewPoint;
	  }
	}
	
  /**
   * Keyed by child seam and replaced wholesale by recordSeamInfo.
   */
  private Map<Seam, SeamInfo> seamInfo = new HashMap<Seam, SeamInfo>();
  /**
   * Ordered layer names. Constructors seed "Default".
   */
  private final LayerList layers ;


  private boolean bottomDirectPrinting;
  private boolean topDirectPrinting;
  private boolean alreadyAskedAboutSilkscreensBottom; //used for files before version 8.00.
  private boolean alreadyAskedAboutSilkscreensTop; //used for files before version 8.00.

  //Used for texturing 3D view.
  private final GraphicTexturer texturer;
  private  Texture topTexture;
  private  Texture bottomTexture;
  private  BufferedImage topImage;
  private  BufferedImage bottomImage;
  /**
   * Raised when a new silkscreen image is made and cleared by makeTextures.
   */
  private boolean needsNewTexture = false;
  private LinkedFlats linkedFlats;

  public boolean isBottomDirectPrinting() {
    return bottomDirectPrinting;
  }

  /**
   * true selects the bottom and false the top, the same convention as setDirectPrinting and
   * isAlreadyAskedAboutSilkscreens.
   */
  public boolean isDirectColorPrinting(boolean bottom){
    if (bottom) {
      return isBottomDirectPrinting();
    } else {
      return isTopDirectPrinting();
    }
  }

  public void setBottomDirectPrinting(boolean bottomDirectPrinting) {
    this.bottomDirectPrinting = bottomDirectPrinting;
  }

  public boolean isTopDirectPrinting() {
    return topDirectPrinting;
  }

  public void setTopDirectPrinting(boolean topDirectPrinting) {
    this.topDirectPrinting = topDirectPrinting;
  }

  public void setDirectPrinting(boolean bottom, boolean directPrinting){
    if (bottom) {
      setBottomDirectPrinting(directPrinting);
    } else {
      setTopDirectPrinting(directPrinting);
    }
  }

  public boolean isAlreadyAskedAboutSilkscreensBottom() {
    return alreadyAskedAboutSilkscreensBottom;
  }

  public boolean isAlreadyAskedAboutSilkscreens(boolean bottom){
    if (bottom) {
      return isAlreadyAskedAboutSilkscreensBottom();
    } else {
      return isAlreadyAskedAboutSilkscreensTop();
    }
  }

  public void setAlreadyAskedAboutSilkscreensBottom(boolean alreadyAskedAboutSilkscreensBottom) {
    this.alreadyAskedAboutSilkscreensBottom = alreadyAskedAboutSilkscreensBottom;
  }

  public boolean isAlreadyAskedAboutSilkscreensTop() {
    return alreadyAskedAboutSilkscreensTop;
  }

  public void setAlreadyAskedAboutSilkscreensTop(boolean alreadyAskedAboutSilkscreensTop) {
    this.alreadyAskedAboutSilkscreensTop = alreadyAskedAboutSilkscreensTop;
  }

  /**
   * Recurses depth-first through child faces. At this level it does nothing more, so the work is
   * whatever overrides add.
   */
  public void setBaseToAdjustedInChildren(){
  	for( Connectable c : getChildConnections() ){
      if(c.getChild() instanceof Face){
        Face childFace = (Face)c.getChild();
        childFace.setBaseToAdjustedInChildren();
      }
    }
  }

  /**
   *
   * @See baseProfile field.
   *
   * @return Returns the profile where no FaceOperations have been applied
   */
  public CompositePath getBaseProfile() {
  	// The default regenerateBaseProfile does nothing, so this can still return null after logging.
  	if( baseProfile == null ) {
  		regenerateBaseProfile();
  	}
  	//Logs the case where the base profile is still null.
  	if( baseProfile == null ) {
  		Logger.getInstance().addEntry( "debug", "The face " + this + " has no base profile!" );
  	}
  	
    return baseProfile;
  }

	/**
	 * This method also clears the adjusted profile.
	 * @param baseProfile
	 */
	public void setBaseProfile( CompositePath baseProfile ) {
		// Snaps the path shut when its ends are within Constants.eps, and otherwise closes it with
		// a line.
		try {
			if( !baseProfile.closeIfClose( Constants.eps ) ) {
				baseProfile.closeWithLine();
			}
		} catch( NullPointerException ex ) {
			Logger.getInstance().addEntry( "minor", "Couldn't set base profile for face " + getName() );
			Logger.getInstance().addEntry( "minor", "--- top parser ---" );
			Logger.getInstance().addEntry( "minor", ParserOutlinerStrategy.getOutlineForParser( getParentAssembly().getParser(), true, false, false ) );
			Logger.getInstance().addEntry( "minor", "--- faces parser's top ---" );
			Logger.getInstance().addEntry( "minor", ParserOutlinerStrategy.getOutlineForParser( getParser().getRootParser(), true, false, false ) );
		}
		
		//If we're setting a baseProfile that has an attach2D, we need to make sure any values in that attach2D
		// get transfered to the parent AbsolutePlace.
		Attachment2D attachment = baseProfile.getAttach2D();
		// Placement data moves onto the parent AbsolutePlace and the attachment is cleared so it
		// isn't applied twice. With any other parent connection the transforms are discarded along
		// with the attachment.
		if( attachment != null ) { 
			List<Transform3D> transforms = attachment.getTransforms();
			if( getParentConnection() instanceof AbsolutePlace ) {
				AbsolutePlace ap = (AbsolutePlace)getParentConnection();
				ap.addTransforms( transforms, getParser() );
			}
			//Now that we've added the new values to the AbsolutePlace, remove them from the attachment.
			baseProfile.setAttach2D( null );
		}
		
		this.baseProfile = baseProfile;
		this.baseProfile.setParentFace( this );
		this.baseProfile.setType( Thing2D.PATH_TYPE.OUTLINE );
		// The adjusted profile is rebuilt lazily from the new base on the next getAdjustedProfile.
		clearAdjustedProfile();
	}

  /** 
   * A layout to bend from. Code that looks at the bends or the
   * flats of the assembly should refer to this layout.
   *
   * @return The polygon that is to used to generate the outline in the view.
   */
  public CompositePath getAdjustedProfile() {
    // Built on first use. It can stay null when no base profile can be made.
    if(adjustedProfile == null) {
      initAdjustedProfile();
    }
    return adjustedProfile;
  }
  
  /*
   * Rebuilds the adjustedProfile from a copy of the baseProfile and then
   * reapplies all the face operations.
   */
  public void initAdjustedProfile() {
    //There are certain circumstances (like an import from old version) where the baseProfile may not
    // be set.  Set it if we get that far.
  	if( baseProfile == null ) {
  		// Needed when the base profile was never set. If building the composite path fails, both
  		// profiles stay null and getAdjustedProfile returns null.
  		try {
  			setBaseProfile( getCompositePath() );
  		} catch( NullPointerException ex ) {
  			Logger.getInstance().addEntry( "error", "bad composite path in face " + getName() );
  			Logger.getInstance().addEntry( "error", ex.getMessage() );
  		}
  	}
    
    // Derived children belong to the previous profile and are removed before the profile is
    // rebuilt and the operations rerun.
    if( baseProfile != null ) {
      //removes all the derived child connections.
      removeAllDerivedChildConnections();

      // The operations work on a copy so the base profile stays untouched.
      setAdjustedProfile(baseProfile.copy());
      adjustedProfile.setType(Thing2D.PATH_TYPE.OUTLINE);
      applyFaceOperations();
    }
  }
  
  /**
   * When the profile carries an attachment and the parent is an AbsolutePlace, the attachment's
   * location replaces every transform on that place. The face coordinate transforms are then
   * regenerated and the attachment is dropped. A zero translation leaves the existing transforms
   * alone. With any other parent connection the attachment stays on the profile, which is what
   * updateParentConnection later reads.
   */
  protected void setAdjustedProfile(CompositePath profile) {    
    if(profile.getAttach2D() != null) {
      Connectable c = getParentConnection();
      if(c instanceof AbsolutePlace) {
        AbsolutePlace ap = (AbsolutePlace)c;
        //Transform the face so that the location of the first point on the profile is at the origin.
        ValuePoint2D loc = profile.getAttach2D().getLocation();
        ValueTranslation3D translation = new ValueTranslation3D(new ValuePoint3D(loc));
        if(!translation.isIdentity()) {
          ap.clearTransforms();
          ap.addTransform(translation);
          FaceCoordinateTransformGenerator.generateFaceCoordinateTransforms(this, false);
        }
        profile.setAttach2D(null);
      }
    }
    adjustedProfile = profile;
    adjustedProfile.setType(Thing2D.PATH_TYPE.OUTLINE);
  }
  
  /**
   * The old profile is copied before it is replaced so the seams can compare old and new edge
   * positions. On the first call there is no old profile, so no seams are touched.
   */
  public void updateAdjustedProfile(CompositePath adjustedProfile) {
    if(this.adjustedProfile == null) {
      setAdjustedProfile(adjustedProfile);
    } else {
      CompositePath oldProfile = new CompositePath(this.adjustedProfile);
      setAdjustedProfile(adjustedProfile);
      updateSeamConnections(oldProfile);
    }
  }
  
	public void clearAdjustedProfile() {
		adjustedProfile = null;
  }
  
  /**
   * Rebuilds the base profile, the profile *before* any face operations are applied.
   * Subclasses override this; the default does nothing.
   */
  public void regenerateBaseProfile() {
  }
  
  /**
   * Unlike initAdjustedProfile, this goes through updateAdjustedProfile, so seam connections
   * follow the new outline. With no base profile it only logs and leaves the adjusted profile as
   * it is.
   */
  public void regenerateAdjustedProfile() {
    if(baseProfile == null) {
      Logger.getInstance().addEntry("minor", "BaseProfile is null! Should always be initialized!");
    } else {
      //removes all the derived child connections.
      removeAllDerivedChildConnections();

      //Defensive copy so baseProfile isn't ruined.
      updateAdjustedProfile(baseProfile.copy());
      applyFaceOperations();
    }
  }
  
  /**
   * Does nothing, not even resetting connections, when there are no operations. Otherwise
   * connections are reset to AS_IS and the operations run in manager order, each on the result of
   * the one before.
   */
  private void applyFaceOperations() {
    if( faceOpsManager != null && !faceOpsManager.isEmpty() ) {
      resetParentAndChildConnections();
            
      for(FaceOperation faceOp : faceOpsManager.getFaceOperations()) {
        faceOp.operateOn(this);
      }
    }
  }
  
  /* 
   * All the children that are attached via a derived connection are
   * removed from the parent things that own them.
   */
  public void removeAllDerivedChildConnections() {
  	// Each derived child is removed from the parent Thing that owns it.
  	for(Connectable connectable : getChildConnections() ) {
      if(connectable.isDerived()) {
        //The parent of the child is the derivative thing 3D.  Remove it from that Parent Thing.
        connectable.getChild().removeFromParent();
      }
    }
  }



  /**
   * Regenerate the fully dimensioned views of the parent part, if there is one.
   */
  public void regenerateFullyDimensionedViews() {
  	Part p = getParentPart();
  	if( p != null ) {
  		p.regenerateFullyDimensionedViews();
  	}
  }
  
  /**
   * Clear the fully dimensioned views of the parent part, if there is one.
   */
  public void clearDimensionedViews() {
  	Part p = getParentPart();
  	if( p != null ) {
  		p.clearFullyDimensionedViews();
  	}
  }
  
  /**
   * Uses FLAT, and updates the parent side before the children.
   */
  public void updateSeamConnections(CompositePath oldAdjustedProfile) {
  	Connectable.CONNECTION_TYPE type = Connectable.CONNECTION_TYPE.FLAT;
   	updateParentConnection(type);
    updateChildConnections(type, oldAdjustedProfile);
  }

	/**
	 * Only acts when the parent connection is a Seam from another Face whose SeamInfo for that
	 * seam was recorded by recordSeamInfo. A nonzero attachment location on the adjusted profile
	 * means the profile moved. The seam's child-side location is then pulled back by the distance
	 * between the recorded child-side end and the new one, and the location is zeroed. For
	 * example, a recorded end of (10,0,0), a new end of (7,0,0) and a child-side location of 20
	 * give a diff of 3 and a new location of 17. The diff is a magnitude, so this step never
	 * increases the child-side location.
	 */
	public void updateParentConnection(Connectable.CONNECTION_TYPE type) {
		Connectable parentConnection = getParentConnection();
		if( parentConnection instanceof Seam && parentConnection.getParent() instanceof Face ) {
      Face parentFace = (Face)parentConnection.getParent();
      Seam seam = (Seam)parentConnection;
      SeamInfo parentFaceSeamInfo = parentFace.getSeamInfo().get(seam);
      if(parentFaceSeamInfo != null) {
        //include translation because of edge numbers that may have changed.
        double[] loc = getAdjustedProfile().getAttach2D().getDLocation();
        if(!VecMath.equal2D(loc, new double[] {0,0})) {
          try {
            // We need to calculate the new seam location.
            PathSegmentAbsolute childSideEdge = makeSegmentsInFaceCoords(type).get(0);
            // Takes the point at the full path length of edge 0, which is the end of the edge this
            // face hangs from. It is then carried through the inverse transforms from the part's
            // initial face, in list order, so it can be compared with the recorded end.
            double[] end = getLocOnEdge(Integer.valueOf(0), childSideEdge.pathLength(), true, type);
            List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(getParentPart().getInitialFace(), this, type);
            
            for (Transform3D transform : transforms ) {
              end = transform.applyToVector(end);
            }
            
            // Subtract from the child side location. 
            double diff = VecMath.magnitude(VecMath.subtract(parentFaceSeamInfo.getChildSideEnd(), end));
            seam.setChildSideLoc(seam.getChildSideLoc() - diff);

            //Reset the translation to 0 since we have now accounted for it.
            getAdjustedProfile().getAttach2D().getLocation().getX().setValStr(0.0);
            getAdjustedProfile().getAttach2D().getLocation().getY().setValStr(0.0);

            //Also need to reset the end of the child side.
            if(!VecMath.equal2D(parentFaceSeamInfo.getChildSideEnd(), end)) {
              parentFaceSeamInfo.setChildSideEnd(end);
            }
          } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("debug", "shouldn't get this");
          }
        }
      }
    }
	}
  
	/**
	 * Only seams whose old location still lies on the current boundary are told to update. That
	 * check uses the 1e-10 tolerance with arcs excluded. The rest keep their parameters.
	 */
	public void updateChildConnections(Connectable.CONNECTION_TYPE connectionType, CompositePath oldAdjustedProfile) {
  	for( Connectable c : getChildConnections() ) {
      if(c instanceof Seam) {
        Seam s = (Seam)c;
        //Send a message to the seam and let it update its own parent parameters.
        double[] loc = s.getTranslation(connectionType, oldAdjustedProfile);
        if(this.hasPointOnBoundary(loc,false,connectionType)) {
        	s.updateSeamsParentParameters(connectionType, oldAdjustedProfile);
        }
      }
    }
  }
  
  /**
   * Resets to AS_IS. The parent is reset first, then the children.
   */
  public void resetParentAndChildConnections() {
    Connectable parentConnection = getParentConnection();
    if(parentConnection != null) {
      parentConnection.resetConnection(this, Connectable.CONNECTION_TYPE.AS_IS);
    }
    for(Connectable c : getChildConnections()) {
      c.resetConnection(this, Connectable.CONNECTION_TYPE.AS_IS);
    }
  }
  
  public FaceOperationsManager getFaceOpsManager() {
    return faceOpsManager;
  }

  /**
   * Needs a manager. Every constructor sets one.
   */
  public List<FaceOperation> getFaceOperations() {
    return faceOpsManager.getFaceOperations();
  }

  public boolean hasFaceOperations() {
    return !faceOpsManager.getFaceOperations().isEmpty();
  }
  
  public void setFaceOpsManager(FaceOperationsManager faceOpsManager) {
    this.faceOpsManager = faceOpsManager;
  }
  
  public void removeFaceOperation(FaceOperation faceOperation) {
    faceOpsManager.remove(faceOperation);
    //Clears the adjusted bend profiles since it's not sure which ones were removed and to which effect.
    clearAdjustedProfile();
  }

  /**
   * The index must be valid for the manager.
   */
  public void removeFaceOperation(int idx) {
  	FaceOperation faceOperation = faceOpsManager.get(idx);
  	faceOpsManager.remove(faceOperation);
    //Clears the adjusted bend profiles since it's not sure which ones were removed and to which effect.
    clearAdjustedProfile();
  }

  public void addFaceOperation(FaceOperation faceOperation) {
  	addFaceOperationQuietly(faceOperation);
  	//Clears the adjusted bend profiles since it's not sure which ones were added and to which effect.
    clearAdjustedProfile();
  }
  
  /**
   * Null is ignored. The adjusted profile is not cleared, so the caller decides when to rebuild.
   */
  public void addFaceOperationQuietly(FaceOperation faceOperation ) {
  	if( faceOperation != null ) {
  		faceOpsManager.add( faceOperation );
  	}
  }
  
  /**
   * The adjusted profile is left as it is. It reflects the cleared operations only after a
   * rebuild.
   */
  public void clearFaceOperations() {
    faceOpsManager.clear();
  }
  
  public FaceAbsolute getFaceAbsolute() {
    return faceAbsolute;
  }

  public void setFaceAbsolute(FaceAbsolute faceAbsolute) {
    this.faceAbsolute = faceAbsolute;
  }
  
  public LinkedFlats getLinkedFlats() {
    return linkedFlats;
  }

  public void setLinkedFlats(LinkedFlats linkedFlats) {
    this.linkedFlats = linkedFlats;
  }
  
  /**
   * Sets the flats of this face, marks them as a template and syncs them with the face.
   */
  public final void setFlats(FaceFlats flats) {
    // A null value is stored as is and nothing is synced.
    this.flats = flats;
    if(flats != null ) {
      flats.setTemplate(true);
      syncFlats();
    }
  }

  /**
   * The adjusted profile is built first because setFlats calls syncFlats, which reads the field
   * directly and skips sizing while it is null. Silkscreens are generated last, from the cloned
   * flats.
   */
  public final void cloneFlatsFrom(Face originalFace) throws CloneNotSupportedException {
    initAdjustedProfile();
    setFlats(originalFace.getFlats().clone());
    AfterCloneOfFaceVisitor.syncClonedFace(this);
    generateSilkscreens();
  }
  
  /**
   * Places the flats at the profile's lowest corner and sizes them to its bounding box. Corners at
   * (2,1) and (12,6) give x 2, y 1, width 10, height 5. Nothing is sized without a parser or an
   * adjusted profile, and this never triggers a rebuild.
   */
  public void syncFlats() {
    if(flats != null) {
      flats.setParentFace(this);
      flats.setFileVersion(getFileVersion());
      if(getParser() != null) {
        flats.setParser(getParser(), true);
        if(adjustedProfile != null) {
          try {
            double[] ll = getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
            flats.setX(new Value(Double.valueOf(ll[0]), getParser()));
            flats.setY(new Value(Double.valueOf(ll[1]), getParser()));
            Double width = getWidth();
            Double height = getHeight();
            if(width != null && height != null) {
              flats.setWidth(new Value(width, getParser()));
              flats.setHeight(new Value(height, getParser()));
            }
          } catch(NullPointerException ex) {
            Logger.getInstance().addEntry("debug", "bad entity in flats");
          }
        }
      }
    }
  }
  
  @Override
  public final FaceFlats getFlats() {
    return flats;
  }
  
  public void regenerateMergedThing2Ds() {
  	//We might not have flats at this point.
  	if( flats != null ) {
  		flats.regenerateMergedThing2Ds();
  	}
  }
  
  /**
   * Works on a copy, so this face's own flats keep their unmerged entities. The flats must be
   * non-null.
   */
  public FaceFlats calcMergedFlats() {
  	FaceFlats mergedFlats = flats.copy();
		mergedFlats.regenerateMergedThing2Ds();
		mergedFlats.removeMergedThing2DEntities();
		return mergedFlats;
  }
    
	/**
	 * Takes the width of the BOUNDING RECTANGLE of the face's profile.
	 */
  public Double getWidth() {
    // Bounding box of the adjusted profile. An empty profile gives an empty path whose bounds are
    // all zero, so this returns 0.
    GeneralPath gp = getGeneralPath();
    Rectangle2D rect = gp.getBounds2D();
    if(rect == null) {
      return null;
    }
    return rect.getWidth();
  }

  public Double getHeight() {
    GeneralPath gp = getGeneralPath();
    Rectangle2D rect = gp.getBounds2D();
    
    if(rect == null) {
      return null;
    }
    return rect.getHeight();
  }
  
  /**
   * The x location of the bounds of the face.
   * @return this methods calculates the bounds via calculated flat pattern. does not use Value.
   */
  public Double getX() {
    // Comes from the profile's bounding box, not from the flats' Value fields. An empty profile
    // gives 0.
    GeneralPath gp = getGeneralPath();
    return gp.getBounds2D().getMinX();
  }

  /**
   * The y location of the bounds of the face.
   * @return this methods calculates the bounds via calculated flat pattern. does not use Value.
   */
  public Double getY() {
    GeneralPath gp = getGeneralPath();
    return gp.getBounds2D().getMinY();
  }
  
  
  
  /**
   * Uses Bounds2D's relative rectangle, whereas getCenter uses only the profile's bounding box.
   */
  public double[] getOverallCenter(LayerDrawOptions drawOptions) {
  	Rectangle2D.Double bounds = Bounds2D.getRelativeRect(this, drawOptions);
		return new double[] { bounds.getCenterX(), bounds.getCenterY() };
  }
  
  public double[] getOverallCenter() {
  	Rectangle2D.Double bounds = Bounds2D.getRelativeRect(this);
		return new double[] { bounds.getCenterX(), bounds.getCenterY() };
  }
  
  public double[] getCenter(){
    return new double[] { getCenterX(), getCenterY() };
  }

  /**
   * @return The x center of the bounds of the face.
   */
  public Double getCenterX(){
    GeneralPath gp = getGeneralPath();
    return gp.getBounds2D().getCenterX();
  }

  /**
   * @return The y center of the bounds of the face.
   */
  public Double getCenterY() {
    GeneralPath gp = getGeneralPath();
    return gp.getBounds2D().getCenterY();
  }

  /**
   * @return The furthermost extent of the face in the direction of positive x.
   */
  public Double getMaxX() {
  	return getGeneralPath().getBounds2D().getMaxX();
  }

  
  /**
   * @return The furthermost extent of the face in the direction of negative x.
   */
  public Double getMinX() {
    return getGeneralPath().getBounds2D().getMinX();
  }
  
  /**
   * @return The furthermost extent of the face in the direction of positive y.
   */
  public Double getMaxY() {
  	return getGeneralPath().getBounds2D().getMaxY();
  }
  
  /**
   * @return The furthermost extent of the face in the direction of negative y.
   */
  public Double getMinY() {
  	return getGeneralPath().getBounds2D().getMinY();
  }

  public Rectangle2D getProfileBounds(){
    GeneralPath gp = getGeneralPath();
    return gp.getBounds2D();
  }

  /**
   * @return The bounds of the face's flat faceTrans in flat coordinates.  This is used in FPTs composing a 2d overlap to determine position and size and therefore
   * always returns the real values in doubles.
   */
  public abstract Rectangle2D.Double getFlatViewBounds();
  
  public Rectangle2D.Double getRectBounds() {
  	return Bounds2D.getRelativeRect(this);
  }

  public Rectangle2D.Double getRectBounds(LayerDrawOptions drawOptions) {
  	return Bounds2D.getRelativeRect(this, drawOptions);
  }

  public Rectangle2D.Double getRectBounds(LayerDrawOptions drawOptions,boolean showingBottom) {
  	return Bounds2D.getRelativeRect(this, drawOptions,showingBottom);
  }

  public List<double[]> getBounds2D(){
  	return Bounds2D.getRelativeBounds(this);
  }

  @Override
  public FaceToViewCoordinateTransform getFaceTrans() {
    return faceTrans;
  }

  /**
   * Careful, there is no guarantee that the new faceTrans will be synced with the
   * actual state of the view.
   * @param faceTrans
   */
  public void setFaceTrans(FaceToViewCoordinateTransform faceTrans) {
    this.faceTrans = faceTrans;
  }

  /**
   * @return Returns the seamInfo.
   */
  public Map<Seam, SeamInfo> getSeamInfo() {
    return seamInfo;
  }

  /**
   * @param seamInfo The seamInfo to set.
   */
  public void setSeamInfo(Map<Seam, SeamInfo> seamInfo) {
    this.seamInfo = seamInfo;
  }

	/**
	 * The end of the child side is used to see where we should be attached next.
	 * Doing this helps to ensure that when we bend up, we know what point on
	 * the edge that we're suppose to be connected to.
	 * @see SeamInfo
	 */
	
  public void recordSeamInfo() {
    // Builds a fresh map each time, in FLAT, and replaces the old map wholesale. A seam whose info
    // can't be built is left out, so updateParentConnection skips that child.
    Map<Seam, SeamInfo> si = new HashMap<Seam, SeamInfo>();
    for (Connectable c : getChildConnections()) {
      if (c instanceof Seam) {
        Seam s = (Seam) c;
        try { 
        	si.put(s, new SeamInfo(s, Connectable.CONNECTION_TYPE.FLAT));
        } catch (ObjectNotFoundException ex) { //was unable to make the seamInfo.
            Logger.getInstance().addEntry("silly", "SeamInfo could not be instantiated!!");
        }
      }
    }
    setSeamInfo(si);
  }
  
  /**
   * The parent bend, if any, comes first, followed by child bends in order.
   */
  public List<PathBend> getSurroundingBends(){
    List<PathBend> surroundingBends = new ArrayList<PathBend>();
    Thing3D parent = getParent();
    if (parent instanceof PathBend) {
      surroundingBends.add((PathBend)parent);
    }
    for (Thing3D child : get3DChildren()) {
      if (child instanceof PathBend) {
        surroundingBends.add((PathBend)child);
      }
    }
    return surroundingBends;
  }
  
  public void clearSurroundingProfiles(){
    for (PathBend bend : getSurroundingBends()) {
      bend.clearBendProfiles();
    }
  }
  
  public boolean hasSilkscreenPaths(){
    Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(Thing2D.PATH_TYPE.GRAPHIC);
    collector.visitThing3Ds(this);
    return !collector.getThing2Ds().isEmpty();
  }

  @Override
  public void setEntireThingVerified(boolean verified) {
    super.setEntireThingVerified(verified);
    if(flats != null) {
      flats.setEntireThingVerified(verified);
    }
  }
  
  /**
   * Removing before adding keeps a single registration when the same parser is set again.
   */
  @Override
  public void setParser(Parser p, boolean deepSet) {
    if(p != null) {
      p.removeListener(this);
    }
    super.setParser(p, deepSet);
    if(p != null) {
      p.addListener(this);
    }
  }

  @Override
  public TreePath getTreePath() {
    if(getParentPart() != null) {
      return getParentPart().getTreePath().pathByAddingChild(this);
    } else {
      return new TreePath(this);
    }
  }

  /**
   * Requires flats to be set.
   */
  @Override
  public List<Thing> getTreeChildren() {
    List<Thing> children = super.getTreeChildren();
    children.addAll(flats.getTreeChildren());
    return children;
  }
  
  @Override
  public String getDescriptiveLabel() {
    return "face";
  }
  
  /**
   * @param pts the map to which the face's origin is added.
   */
  public void addImportantPointsToList(Map<double[], Thing> pts){
    // Keys are array objects, so equal points from different faces don't replace each other.
    if(getFaceTrans() != null){
      pts.put(getFaceTrans().getOrigin().getDPoint(), this);
    }
  }

  public void moveLayerUp(String layer) {
    moveToPosition(layer, layers.indexOf(layer)+1);
  }

  public void moveLayerDown(String layer) {
    moveToPosition(layer, layers.indexOf(layer)-1);
  }

  /**
   * Rebuilds the list with the layer inserted before whatever sits at newPos once the layer has
   * been taken out. Moving A to 1 in [A,B,C] gives [B,A,C]. Moving A to 2 gives [B,C,A], since the
   * loop never reaches index 2 and the layer is appended. A single-layer list or an out-of-range
   * position leaves the order unchanged. The range check uses the size before removal.
   */
  private void moveToPosition(String layer, int newPos) {
    if((layers.size() > 1) && (newPos >= 0) && (newPos < layers.size())) {
      List<String> newList = new ArrayList<String>();
      layers.remove(layer);
      int currentPosInNewMap = 0;
      for(String existingLayer : layers.getLayerList()) {
        if(newPos == currentPosInNewMap) {
          newList.add(layer);
        }
        newList.add(existingLayer);
        currentPosInNewMap++;
      }
      if(!newList.contains(layer)) {
        newList.add(layer);
      }
      setLayers(newList);
    }
  }

  public void deleteLayer(String layerName) {
    List<Attachment2D> attachment2Ds = getFlats().getAttachment2Ds();
    int idx = attachment2Ds.size();
    // Walks backwards so removing an attachment doesn't shift the ones still to be visited.
    // Children with no layer name are always kept.
    while(--idx >= 0) {
      Attachment2D attach2D = attachment2Ds.get(idx);
      Thing2D child = attach2D.getChild();
      if (child.getLayerName() != null){
        if(child.getLayerName().equals(layerName)) {
          attachment2Ds.remove(attach2D);
        }
      }
    }
    layers.remove(layerName);
  }
  
  public LayerList getLayers() {
    return layers;
  }

  public void setLayers(List<String> layers) {
    this.layers.setLayerList(layers);
  }

  public void renameLayer(String layerName, String newName) {
    List<Attachment2D> attachment2Ds = getFlats().getAttachment2Ds();
    int idx = attachment2Ds.size();
    // Only the layer name stored on each child changes. The attachments themselves stay in place.
    while(--idx >= 0) {
      Attachment2D attach2D = attachment2Ds.get(idx);
      Thing2D child = attach2D.getChild();
      if(child.getLayerName() != null && child.getLayerName().equals(layerName)) {
        child.setLayerName(newName);
      }
    }
    
    // The old position is remembered so the renamed layer goes back to the same slot. Renaming
    // Paint to Ink in [Default,Paint,Holes] passes through [Default,Holes,Ink] and ends as
    // [Default,Ink,Holes].
    int position = layers.indexOf(layerName);
    layers.remove(layerName);
    layers.add(newName);
    moveToPosition(newName, position);
    
  }

	/**
	 * Finds out if any other face of the parent part has a corner lying above the plane of this face.
	 * @param onBottom Tells whether to check the bottom corners against the bottom plane
	 * or the top corners against the top plane.
	 * @return returns whether some other face has a corner above this face.
	 */
	public boolean hasFacesLyingAboveThis( boolean onBottom ) {
		// Compares bottom corners with the bottom plane, or top corners with the top plane, in
		// AS_IS with a 0.001 tolerance. A null plane gives false.
		Plane plane = PlaneFactory.getRelativePlaneForThing3D( this, getParentPart(), onBottom, true );
		
		for( Face face : Class3DCollector.<Face>getThing3DsByClassIn( getParentPart(), Face.class) ) {
			if( !face.equals( this ) ) {
				List<double[]> corners = onBottom ? face.getCorners( Connectable.CONNECTION_TYPE.AS_IS ) : face.getTopCorners( Connectable.CONNECTION_TYPE.AS_IS );
				for( double[] corner : corners ) {
					double[] partCorner = face.toPart3DCoords( corner, Connectable.CONNECTION_TYPE.AS_IS );
					if( plane != null && plane.classifyPoint( partCorner, 0.001 ) == Plane.POINT_CLASSIFIER.ABOVE_PLANE ) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Same test as hasFacesLyingAboveThis but on BENT corners. A face with several corners above
	 * is added once.
	 */
	public Set<Face> getFacesLyingAboveThis(boolean onBottom ){
	  Set<Face> facesLyingAboveThisFace = new HashSet<Face>();
    Plane plane = PlaneFactory.getRelativePlaneForThing3D( this, getParentPart(), onBottom, true );
    
    for( Face face : Class3DCollector.<Face>getThing3DsByClassIn( getParentPart(), Face.class) ) {
      if( !face.equals( this ) ) {
        List<double[]> corners = onBottom ? face.getCorners( Connectable.CONNECTION_TYPE.BENT ) : face.getTopCorners( Connectable.CONNECTION_TYPE.BENT );
        for( double[] corner : corners ) {
          corner = face.toPart3DCoords( corner, Connectable.CONNECTION_TYPE.BENT );
          if( plane != null && plane.classifyPoint( corner, 0.001 ) == Plane.POINT_CLASSIFIER.ABOVE_PLANE ) {
          	facesLyingAboveThisFace.add(face);
          }
        }
      }
    }
    return facesLyingAboveThisFace;
	}
	
	/**
	 *@return This is used to get the area of the Face for embossing designation.
	 */	
  public double calcArea(){
    // Segments are forced CCW so the summed contributions are positive. Each contribution already
    // holds the shoelace 0.5, so the sum is the area, as in AreaFactory.calcArea. This is measured
    // on the FLAT layout in part coordinates.
    double area = 0;
    List<PathSegmentAbsolute> segments = makeSegmentsInPartCoords(Connectable.CONNECTION_TYPE.FLAT);
    PathSegmentAbsoluteInterragator.orientCCW( segments );
    for(PathSegmentAbsolute segment : segments ) {
        area += segment.areaContribution();
    }
    return area;
  }

  /**
   * An Area excludes its own edges, so this tests a 0.002 by 0.002 square centred on the point.
   * The point counts only if the whole square is inside. For a profile spanning 0 to 10, the point
   * (0.0005, 5) fails. Boundary points are left to hasPartPointOnBoundary.
   */
  public boolean containsPartPoint( double x, double y, Connectable.CONNECTION_TYPE connectionType ) {
  	List<PathSegmentAbsolute> segments = makeSegmentsInPartCoords(connectionType);
  	Area area = AreaFactory.makeArea( segments );
  	//We automatically want to include the boundaries.  Since Areas don't actually contain theur own boundaries,
  	//  we will kludge it by just checking a single point WITHIN the profile, that just happens to be totally surrounded
  	//  by the area.
  	double eps = 0.001;
  	x -= eps;
  	y -= eps;
		double width = 2*eps;
  	Rectangle2D.Double rect = new Rectangle2D.Double( x, y, width, width );
  	return area.contains( rect );
  }
  
  public boolean containsPartPoint( double[] pt, Connectable.CONNECTION_TYPE connectionType ) {
  	return containsPartPoint( pt[0], pt[1], connectionType );
  }
  
  /**
   * Same square test as containsPartPoint, but against segments in face coordinates.
   */
  public boolean containsPoint( double x, double y, Connectable.CONNECTION_TYPE connectionType ) {
  	List<PathSegmentAbsolute> segments = makeSegmentsInFaceCoords(connectionType);
  	Area area = AreaFactory.makeArea( segments );
  	//We automatically want to include the boundaries.  Since Areas don't actually contain theur own boundaries,
  	//  we will kludge it by just checking a single point WITHIN the profile, that just happens to be totally surrounded
  	//  by the area.
  	double eps = 0.001;
  	x -= eps;
  	y -= eps;
		double width = 2*eps;
  	Rectangle2D.Double rect = new Rectangle2D.Double( x, y, width, width );
  	return area.contains( rect );
  }
  
  /**
   * 
   * @param pt  pt is assumed to be in "side" coordinates.  the coordinate system we see when actually looking at
   * a face.  The X and Y values together are translated correctly to Face Coordinates.
   * @return  returns true if the pt is contained within the surface area indicated by the connection type.
   */
  public boolean containsPoint( double[] pt, Connectable.CONNECTION_TYPE connectionType ) {
  	return containsPoint( pt[0], pt[1], connectionType );
  }
  
  /**
   * This is necessary because there are almost always discrepencies between exact values.
   * Good for when using to check if a profile contains a point or to see if a parent parameter of a seam
   * has been connected.  I believe the second should be examined to make sure that it's correct because it can
   * sometimes lead to points right on the edge misbehaving.
   * @param pt
   * @param canBeArc Tells whether or not we can count arc segments.
   * @return
   */
  public boolean hasPointOnBoundary(double[] pt, boolean canBeArc, Connectable.CONNECTION_TYPE connectionType) {
  	//The tolerance is very small, since tests for points on boundary may contain very fine differences.  We want to
  	// keep this small enough that we don't accidentally pick up a segment or two extra because of the tolerance.
  	return hasPointOnBoundary( pt, canBeArc, connectionType, 1e-10 );
  }
  
  /**
   * This is necessary because there are almost always discrepencies between exact values.
   * Good for when using to check if a profile contains a point or to see if a parent parameter of a seam
   * has been connected.  I believe the second should be examined to make sure that it's correct because it can
   * sometimes lead to points right on the edge misbehaving.
   */
  public boolean hasPointOnBoundary(double[] pt, boolean canBeArc, Connectable.CONNECTION_TYPE connectionType, double tolerance) {
    // A point counts when it is within tolerance of a segment and that segment lies on the
    // boundary of the area built from all the segments. The costly area check runs only after the
    // cheap distance check passes.
    List<PathSegmentAbsolute> segs = makeSegmentsInFaceCoords(connectionType);
    Area area = AreaFactory.makeArea(segs);
    
    //NOTE: There is duplicate code here because having both segments onBoundary checks are
    // often very expensive and this provides a check between them to only do the second if needed.
    for(PathSegmentAbsolute seg : segs) {
      if(seg instanceof IsArcAbsolute && canBeArc) {
        if(seg.isOnPathSegment(pt, tolerance) && seg.isOnBoundary(area)) {
          return true;
        }
      } else {
        if(seg.isOnPathSegment(pt, tolerance) && seg.isOnBoundary(area)) {
          return true;
        }
      }
    }
    return false;
  }
  
  public boolean hasPartPointOnBoundary(double[] pt, boolean canBeArc, Connectable.CONNECTION_TYPE connectionType) {
  	//The tolerance is very small, since tests for points on boundary may contain very fine differences.  We want to
  	// keep this small enough that we don't accidentally pick up a segment or two extra because of the tolerance.
  	return hasPartPointOnBoundary( pt, canBeArc, connectionType, 1e-10 );
  }
  
  /**
   * This is necessary because there are almost always discrepencies between exact values.
   * Good for when using to check if a profile contains a point or to see if a parent parameter of a seam
   * has been connected.  The difference is here that the pt is assumed to be in Part coordinates rather than
   * Face coordinates. I believe the second should be examined to make sure that it's correct because it can
   * sometimes lead to points right on the edge misbehaving.
   */
   public boolean hasPartPointOnBoundary(double[] pt, boolean canBeArc, Connectable.CONNECTION_TYPE connectionType, double tolerance) {
    List<PathSegmentAbsolute> segs = makeSegmentsInPartCoords(connectionType);
    Area area = AreaFactory.makeArea(segs);
    
    //NOTE: There is duplicate code here because having both segments onBoundary checks are
    // often very expensive and this provides a check between them to only do the second if needed.
    for(PathSegmentAbsolute seg : segs) {
      if(seg instanceof IsArcAbsolute && canBeArc) {
        if(seg.isOnPathSegment(pt, tolerance) && seg.isOnBoundary(area)) {
          return true;
        }
      } else {
        if(seg.isOnPathSegment(pt, tolerance) && seg.isOnBoundary(area)) {
          return true;
        }
      }
    }
    return false;

  }

  @Override
  public Face getFaceAtPoint(double x, double y, Connectable.CONNECTION_TYPE connectionType ) {
    // The interior is checked first, then the boundary with arcs counted. If neither matches,
    // super decides.
    if(containsPoint(x, y, connectionType) || hasPointOnBoundary(new double[] { x, y }, true, connectionType)) {
      return this;
    } else {
    	return super.getFaceAtPoint( x, y, connectionType );
    }
  }
  
  @Override
  public Face getFaceAtPartPoint( double x, double y, Connectable.CONNECTION_TYPE connectionType ) {
  	if(containsPartPoint( x, y, connectionType ) || hasPartPointOnBoundary(new double[] { x, y }, true, connectionType)) {
      return this;
    } else {
    	return super.getFaceAtPartPoint( x, y, connectionType );
    }
  }
  
  /**
   * Each cutout gets its own Area, and the segment test uses its default tolerance. Cutouts are
   * checked last to first, and the first hit ends the search.
   */
  public boolean hasPointOnBoundaryOfFaceCutouts(List<List<PathSegmentAbsolute>> cutouts, double[] pt, boolean canBeArc) {
  	int idx = cutouts.size();
    while(--idx >= 0) {
    	List<PathSegmentAbsolute> segs = cutouts.get(idx);
        Area area = AreaFactory.makeArea(segs);
        for(PathSegmentAbsolute seg : segs) {
          if(seg instanceof IsArcAbsolute && canBeArc) {
            if(seg.isOnPathSegment(pt) && seg.isOnBoundary(area)) {
            	return true;
            }
          } else {
            if(seg.isOnPathSegment(pt) && seg.isOnBoundary(area)) {
            	return true;
            }
          }
        }
      }
    return false;
  }
  
	/**
	 * Rebuilds the unit vector for the angle, mirrors it, and reads the angle back with atan2, so
	 * the result lies in (-180, 180]. x is negated when invertX is NOT set, and y when invertY is
	 * set. With neither flag, 30 becomes 150. With both flags it becomes -30. With only invertX it
	 * stays 30.
	 */
	public double flipAngleForDXF( double ang ) {
    double[] coords = { ( Math.cos( Conversions.deg2rad( ang ) ) ), ( Math.sin( Conversions.deg2rad( ang ) ) ) };
    if( !faceTrans.isInvertX() ) {
      coords[0] = -coords[0];
    } 
    if( faceTrans.isInvertY() ) {
      coords[1] = -coords[1];
    }
    return Conversions.rad2deg( Math.atan2( coords[1], coords[0] ) );
  }
	
	/**
	 * A sweep reverses sign exactly when flipAngleForDXF applies a single reflection. That happens
	 * when both flags are set or when neither is.
	 */
	public double flipDAngleForDXF( double dang ) {
		if( ( !faceTrans.isInvertX() && !faceTrans.isInvertY() )
			|| ( faceTrans.isInvertX() && faceTrans.isInvertY() ) ) {
			return -dang;
		}
		return dang;
	}
  
	
	/**
	 * Mirrors within the bounding-box width and height, writing into the array it was given and
	 * returning it. With a width of 10, x = 3 becomes 7.
	 */
	public double[] flipZPointForDXF( double[] val ) {
    boolean[] flips = faceTrans.getVisualFlipsRelativeTo3D();
		if( flips[0] ) {
			val[0] = getWidth() - val[0];
		}
		if( flips[1] ) {
			val[1] = getHeight() - val[1];
		}
		return val;
	}

	/**
	 * Same as flipZPointForDXF except x is mirrored when the visual x flip is NOT set.
	 */
	public double[] flipXPointForDXF( double[] val ) {
    boolean[] flips = faceTrans.getVisualFlipsRelativeTo3D();
		if( !flips[0] ) {
			val[0] = getWidth() - val[0];
		}
		if( flips[1] ) {
			val[1] = getHeight() - val[1];
		}
		return val;
	}
  
	public abstract void buildDXFEntityString( StringBuilder sb, DXFOptions dxfOptions );
	
	@Override
	protected List<GLSurface> generateGLSurfaces(GLInstance gLInstance, boolean useMergedFlats) {
	  return GLSurfaceFactory.createSurfacesFromFace(this, gLInstance, useMergedFlats);
	}

  @Override
  protected List<GLSurface> generateDynamicGLSurfaces(GLInstance gLInstance) {
    return GLSurfaceFactory.createDynamicSurfacesFromFace(this, gLInstance, true);
  }

  public double getEdgeAngle(Integer edgeNum) {
    CompositePath profile = getAdjustedProfile();
    if(profile == null) {
      return 0;
    }
    return profile.getEdgeAngle(edgeNum);
  }

  /**
   * Returns the absolute rotation along a face's edge. Defaults to the CCW angle
   * of the face edge relative to the positive x axis, in degrees. The angle is
   * turned by 180 degrees depending on the profile's orientation and Outgoing.
   * 
   * @param edgeNum
   * @param Outgoing
   * @return a rotation about the z axis.
   */
  public Rotation3D getRotationOnEdge(Integer edgeNum, Boolean Outgoing) {
    // Worked numbers: on a CCW profile, edge angle 90 with Outgoing gives 270. On a CW profile,
    // edge angle 350 without Outgoing gives 530, normalized to 170.
    double spin = getEdgeAngle(edgeNum);
    if (getAdjustedProfile().isCCW()) {
      if (Outgoing) {
        spin = spin + 180;
      }
    } else {
      if (!Outgoing) {
        spin = spin + 180;
      }
    }
    
    spin = Conversions.mod360(spin, true);
    // rotate the moving part around the z axis.
    return new Rotation3D(spin, new double[] { 0, 0, 1 });
  }
  
  /**
   * An edge number past the end is logged and replaced by 0. For a line, the segment's end is used
   * as a direction, scaled to whereAt, and mapped to absolute coordinates. With a local end of
   * (4,3) and whereAt 2.5, that gives (2,1.5) before mapping. For an arc, whereAt is an arc
   * length: with radius 2 and whereAt π, the point lies π/2 past theta0. Any other segment type
   * gives null. z is always 0.
   */
  public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing, Connectable.CONNECTION_TYPE type) {
    if (getAdjustedProfile() == null)
      return null;
    if (adjustedProfile.isEmpty()) {
      Logger.getInstance().addEntry("error", "no vertices in this polyface!");
    } else if (edgeNum.intValue() >= adjustedProfile.getNumberOfExistingSegments()) {
      Logger.getInstance().addEntry("minor", getName() + ": asking for edge #" + edgeNum.toString() + " of face " + getName() + " when there are only " + adjustedProfile.getNumberOfExistingSegments() + " segments.");
      edgeNum = 0;
    }
    
    PathSegment ps = adjustedProfile.getExistingSegmentByIndex(edgeNum);
    
    double[] pt = null;
    if (ps instanceof LineSegment) {
      pt = ps.getEnd().getDPoint();
      pt = VecMath.normalize(pt);
      pt = VecMath.scale(pt, whereAt);
      pt = ps.getAbsoluteFromLocalSegmentCoordinates(pt);
    } else if (ps instanceof ArcSegment) {
      ArcSegment as = (ArcSegment) ps;
      double angle = whereAt / as.getRadiusD();
      angle += as.getTheta0();
      pt = ps.getAbsoluteFromLocalSegmentCoordinates(VecMath.add(as.getCenter(), new double[] { as.getRadiusD() * Math.cos(angle), as.getRadiusD() * Math.sin(angle) }));
    } else {
      return null;
    }
    
    return new double[] { pt[0], pt[1], 0 };
  }


	/**
	 * Gets the position of the start of an edge, raised to the coordinates of the reference.
	 * @param reference  tells what we're getting results relative to: part or assembly.
	 * @param edgeNum  says which edge we're interested in.
	 * @param type tells what connection type we're considering.
	 * @return
	 * @throws ObjectNotFoundException 
	 */
	public double[] fromLocalCoords( Thing3D reference, int edgeNum, Connectable.CONNECTION_TYPE type ) throws ObjectNotFoundException {
    double[] v = getLocOnEdge(edgeNum, 0, true, type);

		//Do the coordinate transforms.
    //Forces the vector to be raised to a new parent.
    //The new vector is still relative to the ancestor of this thing.
    v = CoordinateChangeFactory.ascend( v, this, reference, type );
    return v;
	}


	/**
	 * Takes a vector, v, and orients it to the view of the parent assembly, if there is one.
	 * @param v
	 * @param type
	 * @return
	 * @throws ObjectNotFoundException
	 */
  public double[] getOrientationRelativeToView( double[] v, Connectable.CONNECTION_TYPE type ) throws ObjectNotFoundException {
		//Do the coordinate transforms.
    Assembly assembly = getParentAssembly();
		if( assembly != null ) {
      v = assembly.orientToView(v, this, type);
    }
    return v;
  }
	
	//We're setting the local z value of all of them to 0.
  public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing, Connectable.CONNECTION_TYPE type, CompositePath profile) {
    if(profile == null) {
      return null;
    } else if(profile.isEmpty()) {
      Logger.getInstance().addEntry("error", "no vertices in this polyface!");
    } else if(edgeNum.intValue() >= profile.getNumberOfExistingSegments()) {
      Logger.getInstance().addEntry("minor", getName() + ": asking for edge #" + edgeNum.toString() + " of face " + getName() + " when there are only " + profile.getNumberOfExistingSegments() + " points.");
      edgeNum = 0;
    }

    PathSegment ps = profile.getExistingSegmentByIndex(edgeNum);
    
    double[] dir = null;
    if (ps instanceof LineSegment) {
      dir = ps.getEnd().getDPoint();
      dir = VecMath.normalize(dir);
      dir = VecMath.scale(dir, whereAt);
      dir = ps.getAbsoluteFromLocalSegmentCoordinates(dir);
    } else if (ps instanceof ArcSegment) {
      ArcSegment as = (ArcSegment) ps;
      double angle = whereAt / as.getRadiusD();
      angle += as.getTheta0();
      dir = ps.getAbsoluteFromLocalSegmentCoordinates(VecMath.add(as.getCenter(), new double[] { as.getRadiusD() * Math.cos(angle), as.getRadiusD() * Math.sin(angle) }));
    } else {
      return null;
    }
    
    return new double[] { dir[0], dir[1], 0 };
  }
	

	/**
	 * 
	 * @param edgeNum  The edge of the face we're interested in.
	 * @return
	 */
  public boolean isEdgeAttached(Integer edgeNum) {
    // Only existing seams count. As a parent, the edge must match the seam's parent side. As a
    // child, edge 0 is always taken.
    for (Connectable c : getConnections()) {
      if (c.isExist() && (c instanceof Seam)) {
        Seam s = (Seam) c;
        if (s.isParent(this)) {
          if (s.getParentSide().equals(edgeNum)) {
            return true;
          }
        } else {
          //It is a child.  Extending a child connection off the 0 edge
          // is illegal, so this prevents extending another edge.
          if(edgeNum == 0) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Bottom snap points sit at z 0. IDs are prefixed with this face's ID and ", BOTTOM, ", and
   * cutout points also get "CUTOUT: " and the cutout name.
   */
  public List<SnapPoint3D> getSnapPts(Connectable.CONNECTION_TYPE connectionType) {
    List<SnapPoint3D> snapPts = new ArrayList<SnapPoint3D>();
    String id = ProgrammaticIDBuilder.buildIDFor(this)+", BOTTOM, ";
    if (getAdjustedProfile() != null) {
      for (SnapPoint2D snapPt : getFlats().makeSnapPts(false)) {
        snapPt.setID(id + snapPt.getID());
        SnapPoint3D snapPt3D = new SnapPoint3D(snapPt);
        snapPt3D.addSolid(this);
        snapPts.add(snapPt3D);
      }
    }
    id = id+"CUTOUT: ";
    for( Thing2D cutout : Thing2DByPathTypeCollector.getThing2Ds( flats, Thing2D.PATH_TYPE.CUTOUT, true, true ) ) {
        for (SnapPoint2D snapPt : cutout.makeSnapPts(true)) {
          snapPt.setID(id + cutout.getDisplayName() + ", " + snapPt.getID());
          SnapPoint3D cutoutSnapPt = new SnapPoint3D(snapPt);
          cutoutSnapPt.addSolid(this);
          snapPts.add(cutoutSnapPt);
        }
    }
    return snapPts;
  }
  
  /**
   * Same as getSnapPts but raised by the metal thickness and tagged ", TOP, ". Requires metal to
   * be set.
   */
  public List<SnapPoint3D> getTopSnapPts(Connectable.CONNECTION_TYPE connectionType) {
    List<SnapPoint3D> snapPts = new ArrayList<SnapPoint3D>();
    String id = ProgrammaticIDBuilder.buildIDFor(this)+", TOP, ";
    double thickness = getMetal().getThickness();
    if (getAdjustedProfile() != null) {
      for (SnapPoint2D snapPt : getFlats().makeSnapPts(false)) {
        snapPt.setID(id + snapPt.getID());
        SnapPoint3D snapPt3D = new SnapPoint3D(snapPt, thickness);
        snapPt3D.addSolid(this);
        snapPts.add(snapPt3D);
      }
    }
    id = id+"CUTOUT: ";
    for( Thing2D cutout : Thing2DByPathTypeCollector.getThing2Ds( flats, Thing2D.PATH_TYPE.CUTOUT, true, false ) ) {
      for (SnapPoint2D snapPt : cutout.makeSnapPts(true)) {
        snapPt.setID(id + cutout.getDisplayName() + ", " + snapPt.getID());
        SnapPoint3D cutoutSnapPt = new SnapPoint3D(snapPt, thickness);
        cutoutSnapPt.addSolid(this);
        snapPts.add(cutoutSnapPt);
      }
    }
    return snapPts;
  }
  
  /**
   * Corners of the adjusted profile at z 0. The list is empty when there is no profile.
   */
  public List<double[]> getCorners(Connectable.CONNECTION_TYPE connectionType){
    List<double[]> corners = new ArrayList<double[]>();
    if (getAdjustedProfile() != null) {
      for (double[] pt : getAdjustedProfile().getCorners()) {
        corners.add(new double[] {pt[0], pt[1], 0.0});
      }
    }
    return corners;
    
  }
  
  /**
   * Same outline as getCorners, lifted to z = metal thickness.
   */
  public List<double[]> getTopCorners(Connectable.CONNECTION_TYPE connectionType){
    List<double[]> corners = new ArrayList<double[]>();
    if (getAdjustedProfile() != null) {
      double thickness = getMetal().getThickness();
      for (double[] pt : getAdjustedProfile().getCorners()) {
        corners.add(new double[] {pt[0], pt[1], thickness});
      }
    }
    return corners;
  }
  
  public SolidSegmentVerts getBottomVertsAt(int sideNumber, Connectable.CONNECTION_TYPE cType) {
    SolidSegmentVerts bottomVerts = new SolidSegmentVerts();
    if (getAdjustedProfile() != null) {
      SolidSegmentVerts flatVerts = adjustedProfile.getSolidSegmentVertsAt(sideNumber);
      for (double[] flatVert : flatVerts.getVerts()) {
        bottomVerts.addVert(new double[] {flatVert[0], flatVert[1], 0.0});
      }
    }
    return bottomVerts;
  }
  
  public SolidSegmentVerts getTopVertsAt(int sideNumber, Connectable.CONNECTION_TYPE cType) {
    SolidSegmentVerts topVerts = new SolidSegmentVerts();
    if (getAdjustedProfile() != null) {
      SolidSegmentVerts flatVerts = adjustedProfile.getSolidSegmentVertsAt(sideNumber);
      double thickness = getMetal().getThickness();
      for (double[] flatVert : flatVerts.getVerts()) {
        topVerts.addVert(new double[] {flatVert[0], flatVert[1], thickness});
      }
    }
    return topVerts;
  }
  
  /**
   * With no corners, all three minima stay at 100000. Coordinates above 100000 never register. z
   * is 0 whenever there is a corner.
   */
  @Override
  public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
    //make the mins REEEAAALLLLLLLLLLLLLLLLLLLLLLYYY BIG
    double[] mins = { 100000, 100000, 100000 };

    for (double[] corner : getCorners(connectionType)) {
      if (corner[0] < mins[0])
        mins[0] = corner[0];
      if (corner[1] < mins[1])
        mins[1] = corner[1];
      if (corner[2] < mins[2])
        mins[2] = corner[2];
    }
    return mins;
  }

  public double[] getRealMaxima(Connectable.CONNECTION_TYPE connectionType) {
    //make the maxes REEEAAALLLLLLLLLLLLLLLLLLLLLLYYY SMALL
    double[] max = { -100000, -100000, -100000 };

    for (double[] corner : getCorners(connectionType)) {
      if (corner[0] > max[0])
        max[0] = corner[0];
      if (corner[1] > max[1])
        max[1] = corner[1];
      if (corner[2] > max[2])
        max[2] = corner[2];
    }
    return max;
  }

  /**
   * One pass gives both extremes. Corners at (2,1) and (12,6) give the rectangle (2,1,10,5). With
   * no corners the width and height are negative.
   */
  public Rectangle2D.Double getFlatRealBounds(){
    //make the mins REEEAAALLLLLLLLLLLLLLLLLLLLLLYYY BIG
    double[] realMin = { 100000, 100000, 100000 };
    //make the maxes REEEAAALLLLLLLLLLLLLLLLLLLLLLYYY SMALL
    double[] realMax = { -100000, -100000, -100000 };
    for (double[] corner : getCorners(Connectable.CONNECTION_TYPE.FLAT)) {
      if (corner[0] < realMin[0]) realMin[0] = corner[0];
      if (corner[1] < realMin[1]) realMin[1] = corner[1];
      if (corner[2] < realMin[2]) realMin[2] = corner[2];
      
      if (corner[0] > realMax[0]) realMax[0] = corner[0];
      if (corner[1] > realMax[1]) realMax[1] = corner[1];
      if (corner[2] > realMax[2]) realMax[2] = corner[2];
    }
    double w = realMax[0] - realMin[0];
    double h = realMax[1] - realMin[1];
    double x = realMin[0];
    double y = realMin[1];
    return new Rectangle2D.Double(x, y, w, h);
  }
  
  /**
   * Corners are mapped into view space through the face transform, or the identity when there is
   * none. z is taken from the untransformed corner.
   */
  @Override
  public Point3D getViewMinima() {
    AffineTransform transform;
    if(getFaceTrans() == null) {
      transform = new AffineTransform();
      transform.setToIdentity();
    } else {
      transform = getFaceTrans().getAffineTransformFaceToView(true);
    }
    List<double[]> corners = getCorners(Connectable.CONNECTION_TYPE.AS_IS);
    Point3D minPoint = new Point3D(100000.0, 100000.0, 100000.0);
    for(double[] corner : corners) {
      Point2D cornerPoint = new Point2D.Double();
      cornerPoint = transform.transform(new Point2D.Double(corner[0], corner[1]), cornerPoint);
      if(cornerPoint.getX() < minPoint.getX().getVal()) {
        minPoint.setX(cornerPoint.getX());
      }
      if(cornerPoint.getY() < minPoint.getY().getVal()) {
        minPoint.setY(cornerPoint.getY());
      }
      if(corner[2] < minPoint.getZ().getVal()) {
        minPoint.setZ(corner[2]);
      }
    }
    return minPoint;
  }
  
  /**
   * Same computation as getViewMinima.
   */
  public Point3D getFlatViewMinima() {
    AffineTransform transform;
    if(getFaceTrans() == null) {
      transform = new AffineTransform();
      transform.setToIdentity();
    } else {
      transform = getFaceTrans().getAffineTransformFaceToView(true);
    }
    List<double[]> corners = getCorners(Connectable.CONNECTION_TYPE.AS_IS);
    Point3D minPoint = new Point3D(100000.0, 100000.0, 100000.0);
    for(double[] corner : corners) {
      Point2D cornerPoint = new Point2D.Double();
      cornerPoint = transform.transform(new Point2D.Double(corner[0], corner[1]), cornerPoint);
      if(cornerPoint.getX() < minPoint.getX().getVal()) {
        minPoint.setX(cornerPoint.getX());
      }
      if(cornerPoint.getY() < minPoint.getY().getVal()) {
        minPoint.setY(cornerPoint.getY());
      }
      if(corner[2] < minPoint.getZ().getVal()) {
        minPoint.setZ(corner[2]);
      }
    }
    return minPoint;
  }
  
  /**
   * With no face transform there are no view corners and Double.MAX_VALUE is returned.
   */
  public double getViewMinX(){
    double minX = Double.MAX_VALUE;    
    for(double[] corner : getViewCorners()) {
      if(corner[0] < minX) {
        minX = corner[0];
      }
    }
    return minX;
  }
  
  public double getViewMinY(){
    double minY = Double.MAX_VALUE;    
    for(double[] corner : getViewCorners()) {
      if (corner[1] < minY) {
        minY = corner[1];
      }
    }
    return minY;
  }
  
  /**
   * Adds the magnitude of the smallest view x to the profile width: a minimum of -4 and a width of
   * 10 give 14.
   */
  public double getViewWidth() {
    List<double[]> viewCorners = getViewCorners(); 
    double minX = Double.MAX_VALUE;    
    for (double[] viewCorner : viewCorners) {
      if (ScalarMath.lessThan(viewCorner[0], minX)) {
        minX = viewCorner[0]; 
      }
    }
    return Math.abs(minX) + getWidth();
  }
  
  public double getViewHeight() {
    List<double[]> viewCorners = getViewCorners(); 
    double minY = Double.MAX_VALUE;    
    for (double[] viewCorner : viewCorners) {
      if (ScalarMath.lessThan(viewCorner[1], minY)) {
        minY = viewCorner[1]; 
      }
    }
    return Math.abs(minY) + getHeight();
  }

  /**
   * Uses FLAT corners. The list is empty when there is no face transform.
   */
  private List<double[]> getViewCorners() {
    List<double[]> viewCorners = new ArrayList<double[]>();
    if(faceTrans == null) {
      return viewCorners;
    }
    for (double[] corner : getCorners(Connectable.CONNECTION_TYPE.FLAT)) {
      viewCorners.add(faceTrans.convertCoordinateFromFaceToView(corner));
    }    
    return viewCorners;    
  }

  /**
   * Fills and outlines the bottom and the top corner outlines of the face.
   */
  private void doSurfaceProfileDraw(Graphics2D g2, DisplayStrategy displayStrategy) {
    // The first corner is also appended at the end to close each outline. The first loop empties
    // profileCorners, so the list is reused for the top corners. Their z is dropped, so the same
    // 2D outline is drawn again. At least one corner is needed.
    if (isExist()) {
      List<double[]> corners = getCorners(Connectable.CONNECTION_TYPE.AS_IS);
      List<double[]> profileCorners = new ArrayList<double[]>();
      for (double[] vertex : corners) {
        profileCorners.add(Arrays.copyOf(vertex, 2));
      }
      GeneralPath outline = new GeneralPath();
      double[] point = profileCorners.remove(0);
      //Close the outline by returning to the first point.
      profileCorners.add(point);
      outline.moveTo(point[0], point[1]);
      while (!profileCorners.isEmpty()) {
        point = profileCorners.remove(0);
        outline.lineTo(point[0], point[1]);
      }
      Color oldC = g2.getColor();
      DisplayColorManager colorManager = displayStrategy.getDisplayManager().getDisplayColorManager();
      Color metalColor = colorManager.getMetalColor();
      g2.setColor(metalColor);
      g2.fill(outline);
      Color outlineColor = colorManager.getOutlineColor();
      g2.setColor(outlineColor);
      g2.draw(outline);
      g2.setColor(oldC);

      corners = getTopCorners(Connectable.CONNECTION_TYPE.AS_IS);
      for (double[] vertex : corners) {
        profileCorners.add(Arrays.copyOf(vertex, 2));
      }
      outline = new GeneralPath();
      point = profileCorners.remove(0);
      profileCorners.add(point);
      outline.moveTo(point[0], point[1]);
      while (!profileCorners.isEmpty()) {
        point = profileCorners.remove(0);
        outline.lineTo(point[0], point[1]);
      }
      g2.setColor(metalColor);
      g2.fill(outline);
      g2.setColor(outlineColor);
      g2.draw(outline);
      g2.setColor(oldC);
    }
  }

  /**
   * Draws the outlines of all of the bends associated with this face.
   */
  public void drawSurroundings(Graphics2D g2, DisplayStrategy displayStrategy, boolean showingBottom){
    //Save off the old transformation.
    AffineTransform oldT = g2.getTransform();
    
    // draw the profile of mating connections
    if (getMetal() != null) {
    	for(Connectable c : getConnections()){
    		c.drawProfile(g2, this, displayStrategy, showingBottom);
    	}
    }

    // Restores the transform after every connection has drawn its profile.
    g2.setTransform(oldT);

  }

  public void drawSurfaceProfiles(Graphics2D g2, Connectable connection, DisplayStrategy displayStrategy, boolean showingBottom) {
    doSurfaceProfileDraw(g2, displayStrategy);
  }
  
  /** 
   * This just returns the basic outline of the path defining the face.
   * 
   * @return The GeneralPath equivalent of the adjusted bend profile
   */
  public GeneralPath getGeneralPath() {
    // With no profile, an empty path is returned, so every bounds-based getter reads zero.
    if (getAdjustedProfile() != null) {
      return adjustedProfile.getGeneralPath();
    } else {//NOTE: lost flat info - create an empty profile
      Logger.getInstance().addEntry("silly", "asked for general path of a PathFace with no profile");
      return new GeneralPath();
    }
  }
  
  public GeneralPath getGeneralPathForSymmetryDetection() {
    return getGeneralPath();
  }
  
	//OPTIMIZE this could be cached
	public CompositePath getCompositePath() {
    // A new CCW path each call, owned by this face.
    CompositePath cp =  makeCompositePath();
    cp.setType( Thing2D.PATH_TYPE.OUTLINE );
    if( getParser() != null ) {
      cp.setParser( getParser(), true );
    }
		cp.orientCCW();
    cp.setParentFace( this );
    return cp;
	}
	
	public abstract CompositePath makeCompositePath();

	/**
	 * Prefers the adjusted profile, which may trigger its lazy build, and falls back to the base
	 * profile. If both are missing or building the segments throws IndexOutOfBoundsException, the
	 * list is empty.
	 */
	public List<PathSegmentAbsolute> makeSegmentsInFaceCoords( Connectable.CONNECTION_TYPE connectableType ) {
		
		List<PathSegmentAbsolute> segments = new ArrayList<PathSegmentAbsolute>();
    try {
      if( getAdjustedProfile() != null ) {
        segments = PathSegmentAbsoluteInterragator.makeAbsoluteSegments( adjustedProfile );
      } else if( baseProfile != null ) {
      	segments = PathSegmentAbsoluteInterragator.makeAbsoluteSegments( baseProfile );
    	} else {
      	Logger.getInstance().addEntry( "error", "no profile to make segments from on face " + getName() );
    	}
    } catch( IndexOutOfBoundsException ex ) {
      Logger.getInstance().addEntry( "error", "index out of bounds exception making absolute segments from profile for face: " + getName() );
      if( getParentPart() != null && getParentAssembly() != null ) {
        Logger.getInstance().addEntry( "error", "in part " + getParentPart().getName() + " in assembly " + getParentAssembly() );
      }
      Logger.getInstance().addEntry( "error", ex.getLocalizedMessage() );
    } 
    PathSegmentAbsoluteInterragator.setSegmentTypeTo( segments, PathSegmentAbsolute.SEG_TYPE.PROFILE );
    PathSegmentAbsoluteInterragator.setParentThing2D( segments, getFlats() );
    return segments;
  }

	/**
	 * No segment type is set, and IndexOutOfBoundsException is not caught here.
	 */
	public List<PathSegmentAbsolute> makeSegmentsInFaceCoordsNoSegType( Connectable.CONNECTION_TYPE connectableType ) {
		List<PathSegmentAbsolute> segments = new ArrayList<PathSegmentAbsolute>();
    if( getAdjustedProfile() != null ) {
      segments = PathSegmentAbsoluteInterragator.makeAbsoluteSegments( adjustedProfile );
    } else if( baseProfile != null ) {
      segments = PathSegmentAbsoluteInterragator.makeAbsoluteSegments( baseProfile );
    }
    PathSegmentAbsoluteInterragator.setParentThing2D( segments, getFlats() );
    
    return segments;
	}

	/**
	 * 
	 * @param type tells which connection type to use so we know which transforms to grab.
	 * @return a list of segments in PART coordinates.
	 */
	public List<PathSegmentAbsolute> makeSegmentsInPartCoords( Connectable.CONNECTION_TYPE type ) {
		// Profile segments carried from face to part coordinates.
		List<PathSegmentAbsolute> segments = makeSegmentsInFaceCoords(type);
		return toPartCoords( type, segments );
	}
	
	public List<PathSegmentAbsolute> makeSegmentsInPartCoordsNoSegType( Connectable.CONNECTION_TYPE type ) {
		List<PathSegmentAbsolute> segments = makeSegmentsInFaceCoordsNoSegType( type );
		return toPartCoords( type, segments );
	}
	
	/**
	 * Makes the profile segments in the coordinates of the parent assembly.
	 */
	public List<PathSegmentAbsolute> makeSegmentsInRootCoords( Connectable.CONNECTION_TYPE type ) {
		List<PathSegmentAbsolute> segments = makeSegmentsInPartCoords( type );
		
		//If the face is not in both a part and an assembly, the segments stay in part coordinates.
		Part p = getParentPart();
		Assembly a = getParentAssembly();
		if( p != null && a != null ) {
			try {
				// On ObjectNotFoundException the segments stay in part coordinates.
				List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween( a, p, type );
				if( !transforms.isEmpty() ) {
					for( PathSegmentAbsolute segment : segments ) {
						segment.applyInverseTransformsToSegment( transforms );
					}
				}
			} catch (ObjectNotFoundException ex) {
				Logger.getInstance().addEntry("minor", "Shouldn't get this here!");
			}
		}	
		return segments;
	}

  /**
   * Creates an empty Face using the given parser.
   * 
   * @param parser The parser
   */
	public Face( Parser parser ) {
		// setFlats runs before layers is assigned, so syncFlats must not touch layers.
		setParser(parser, true);
		texturer = new GraphicTexturer();
		topTexture = null;
		bottomTexture = null;
		topImage = null;
		bottomImage = null;
		color = "No Finish";
    bottomDirectPrinting = false;
    topDirectPrinting = false;
    alreadyAskedAboutSilkscreensBottom = false;
    alreadyAskedAboutSilkscreensTop = false;
    baseProfile = null;
    adjustedProfile = null;
    faceTrans = new FaceToViewCoordinateTransform( parser );
		setExist( new Value( Double.valueOf( 1.0 ), parser ) );
    setFlats( new FaceFlats( "Faces components", parser ) );
    getFlats().setFileVersion(getFileVersion());
    layers = new LayerList();
    layers.add("Default");
    faceOpsManager = new FaceOperationsManager(this);
    linkedFlats = null;
	}
	
  /**
   * Creates an empty Face with a new parser of its own.
   */
	public Face() {
		// Same defaults as Face(Parser), but with a parser of its own that the face transform and
		// exist value share.
		color = "No Finish";
		texturer = new GraphicTexturer();
		topTexture = null;
		bottomTexture = null;
		topImage = null;
		bottomImage = null;
		
		Parser p = new Parser();
		setParser( p, true );
		
    bottomDirectPrinting = false;
    topDirectPrinting = false;
    alreadyAskedAboutSilkscreensBottom = false;
    alreadyAskedAboutSilkscreensTop = false;
    baseProfile = null;
    adjustedProfile = null;
    faceTrans = new FaceToViewCoordinateTransform( p );
		
		setExist( new Value( Double.valueOf( 1.0 ), p ) );

    setFlats( new FaceFlats( "Faces components", p ) );
    getFlats().setFileVersion(getFileVersion());
    layers = new LayerList();
    layers.add("Default");
    faceOpsManager = new FaceOperationsManager(this);
    linkedFlats = null;
	}

  /**
   * copy constructor
   */
	protected Face( Face f ) {
		// Textures and images start empty and are regenerated. The base profile object is shared
		// with f, and the adjusted profile is rebuilt lazily. Layers start as just "Default"
		// rather than copied.
		super(f);
		texturer = new GraphicTexturer();
		topTexture = null;
		bottomTexture = null;
		topImage = null;
		bottomImage = null;
		
    bottomDirectPrinting = f.isBottomDirectPrinting();
    topDirectPrinting = f.isTopDirectPrinting();
    alreadyAskedAboutSilkscreensBottom = f.alreadyAskedAboutSilkscreensBottom;
    alreadyAskedAboutSilkscreensTop = f.alreadyAskedAboutSilkscreensTop;

    if(f.faceTrans != null) {
      faceTrans = new FaceToViewCoordinateTransform(f.faceTrans);
    } else {
      faceTrans = new FaceToViewCoordinateTransform(f.getParser());
    }
		setExist( new Value(f.getExist()) );

    if(f.getFlats() != null) {
      setFlats(f.getFlats().copy());
    }
    baseProfile = f.getBaseProfile();
    adjustedProfile = null;
    layers = new LayerList();
    layers.add("Default");
    faceOpsManager = new FaceOperationsManager(f);
    if(f.getLinkedFlats() != null) {
      linkedFlats = f.getLinkedFlats().copy();
    } else {
      linkedFlats = null;
    }
	}
	
	/**
	 * New Faces and FaceFlats should never be built off of this.  It's just here
	 * for import.
	 */
	public Face(Face_v6 f) {
		// The base profile stays null, so initAdjustedProfile builds it from makeCompositePath on
		// first use.
		super(f);
		texturer = new GraphicTexturer();
		topTexture = null;
		bottomTexture = null;
		topImage = null;
		bottomImage = null;
		
    bottomDirectPrinting = false;
    topDirectPrinting = false;
    alreadyAskedAboutSilkscreensBottom = false;
    alreadyAskedAboutSilkscreensTop = false;

    if(f.getFaceTrans() != null) {
      faceTrans = new FaceToViewCoordinateTransform(f.getFaceTrans());
    } else {
      faceTrans = new FaceToViewCoordinateTransform(f.getParser());
    }
		setExist( new Value(f.getExist()));

    if(f.getFlats() != null) {
      setFlats(new FaceFlats(f.getFlats()));
    }

    getFlats().setFileVersion(getFileVersion());
    
    baseProfile = null;
    adjustedProfile = null;
    layers = new LayerList();
    layers.add("Default");
    faceOpsManager = new FaceOperationsManager(this);
    linkedFlats = null;
	}
	
	/**
	 * 
	 * @param element document element to import
	 * @param parser 
	 */
  public static void importHelperV6(Thing3D parent, Face face, Element element, Parser parser ) {
		// Children are picked by element name, and a later duplicate overwrites an earlier one.
		// The order is: transform, attach points, components, flats, connections, and the flats
		// are set last. Connections are imported only when there is a parent. A missing or
		// unreadable transform falls back to a default one.
		NodeList	 nodes;

		Element compElem, apNode, flatElem, conEl, transEl, fctEl, notesEl, profileEl, faceOpElem;

		compElem = apNode = flatElem = conEl = transEl = fctEl = notesEl = profileEl = faceOpElem = null;
		
		face.setName( element.getAttribute( "name" ) );
		//TODO this is really a Thing method in disguise.
		if( element.getAttribute( "pickable" ).equalsIgnoreCase( "true" ) ) {
			face.setPickable( true );
		}

		Thing3D.importHelperPD(face, element);
		nodes = element.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);

			if (n.getNodeType() != Node.TEXT_NODE) {
				String nodeName = n.getNodeName();

				if (nodeName.equals("Components")) {
					compElem = (Element) n;
				} else if (nodeName.equals("Flats")) {
					flatElem = (Element) n;
				} else if (nodeName.equals("Connections")) {
					conEl = (Element) n;
				} else if (nodeName.equals("AttachPts")) {
					apNode = (Element) n;
				} else if (nodeName.equals("FaceCoordinateTransform")) {
					fctEl = (Element) n;
				} else if (nodeName.equals("Notes")) {
					notesEl = (Element) n;
				} else if(nodeName.equals("Profile")) {
          profileEl = (Element) n;
        } else if(nodeName.equals("FaceOperations")) {
          faceOpElem = (Element) n;
				}
			}
		}
		
		try {
			if(fctEl != null) {
				face.setFaceTrans(FaceToViewCoordinateTransform.importPD(fctEl, parser));
			} else {
				face.setFaceTrans(new FaceToViewCoordinateTransform(parser));
			}
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("debug", "Was not able to import the FaceCoordinateTransform for face "+face.getName());
			face.setFaceTrans(new FaceToViewCoordinateTransform(parser));
		}

		if(apNode != null) {
			Thing3D.importAttachPtsPD(face, apNode, parser);
		}

		if(compElem != null) {
			Thing3D.importComponentsPD(face, compElem, parser);
		}

		FaceFlats flats = new FaceFlats(face.getName()+" Flats");
		flats.setParser(parser, true);
		flats.setTemplate(true);
    flats.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, parser));
    flats.setFileVersion(face.getFileVersion());

		if(flatElem != null) {
			flats.importFlats(flatElem);
		}
		
		if(parent != null && conEl != null) {
			Thing3D.importConnectionsPD(parent, face, conEl, parser);
		}
		face.setFlats(flats);
	}

  /**
   * The layer list is the file's list or just "Default", plus any "layer" named by an attachment.
   * Each attachment map's first key is the child's name. The face transform is read before the
   * face operations, linked flats and components, and the flats come last. Direct-printing flags
   * are true only for a case-insensitive "true".
   */
  public static void importHelperYAML(Thing3D parent, Face face, Map<String, Object> attributeMap, Parser parser) {
    Solid.importHelperYAML(parent, face, attributeMap, parser);

    ArrayList<String> tempLayerList = new ArrayList<String>();

    //Some temp Layers for compatibility with old style files where layers were overridable by FPTs
    if(attributeMap.containsKey("layers")) {

    	tempLayerList = (ArrayList)attributeMap.get("layers");
    } else {
      tempLayerList.add("Default");
    }

    List<Map<String, Object>> attachmentList = (List<Map<String, Object>>)attributeMap.get("Attachment2Ds");
    if(attachmentList != null) {
      for(Map<String, Object> attachment : attachmentList) {
        String childName = attachment.keySet().iterator().next();
        Map<String, Object> childMap = (Map)attachment.get(childName);
        if(childMap.containsKey("layer")) {
          if(!tempLayerList.contains(childMap.get("layer").toString()))
            tempLayerList.add(childMap.get("layer").toString());
        }
      }
    }
    face.setLayers(tempLayerList);
    if(attributeMap.containsKey("Direct Printing")) {
      Map<String,Object> map = (Map)attributeMap.get("Direct Printing");
      if(map.containsKey("Bottom")) {
        face.setBottomDirectPrinting(map.get("Bottom").toString().equalsIgnoreCase("true"));
      }
      if(map.containsKey("Top")) {
        face.setTopDirectPrinting(map.get("Top").toString().equalsIgnoreCase("true"));
      }
      if(map.containsKey("Asked Bottom")) {
        face.setAlreadyAskedAboutSilkscreensBottom(map.get("Asked Bottom").toString().equalsIgnoreCase("true"));
      }
      if(map.containsKey("Asked Top")) {
        face.setAlreadyAskedAboutSilkscreensTop(map.get("Asked Top").toString().equalsIgnoreCase("true"));
      }
    }
    try {
      if(attributeMap.containsKey("FaceCoordinateTransform") && attributeMap.get("FaceCoordinateTransform") != null) {
        face.setFaceTrans(FaceToViewCoordinateTransform.importYAML((Map<String,Object>)attributeMap.get("FaceCoordinateTransform"), parser));
      } else {
        face.setFaceTrans(new FaceToViewCoordinateTransform(parser));
      }
    } catch(BadFormulaException ex) {
      Logger.getInstance().addEntry("debug", "Was not able to import the FaceCoordinateTransform for face "+face.getName());
      face.setFaceTrans(new FaceToViewCoordinateTransform(parser));
    }
    if(attributeMap.containsKey("FaceOperations") && attributeMap.get("FaceOperations") != null) {
      if(attributeMap.get("FaceOperations") instanceof List) {
        importFaceOperationsYAML(face, (List<Map<String, Object>>) attributeMap.get("FaceOperations"));
      }
    }
    if(attributeMap.containsKey("LinkedFlats") && attributeMap.get("LinkedFlats") != null) {
      LinkedFlats.importYAML(face, (Map<String, Object>)attributeMap.get("LinkedFlats"));
    }
    if(attributeMap.containsKey("Components") && attributeMap.get("Components") != null) {
      Thing3D.importComponentsYAML(face, (List<Map<String, Object>>)attributeMap.get("Components"), parser);
    }
    FaceFlats flats = new FaceFlats(face.getName()+" Flats", face.getParser());
    flats.setFileVersion(face.getFileVersion());
    if(attributeMap.containsKey("Attachment2Ds") && attributeMap.get("Attachment2Ds") != null) {
      flats.importFlatsYAML((List<Map<String, Object>>)attributeMap.get("Attachment2Ds"));
    }
    face.setFlats(flats);
  }
  
  /**
   * Each map is keyed by operation type. Unknown keys are logged and skipped.
   */
  public static void importFaceOperationsYAML(Face face ,List<Map<String, Object>> faceOperationsMap) {
    for(Map<String, Object> map : faceOperationsMap) {
      if(map.containsKey("CutFaceOp")) {
        CutFaceOperation.importYAML(face, (Map<String,Object>)map.get("CutFaceOp"));
      } else if(map.containsKey("BendReliefFaceOp")) {
        BendReliefFaceOp.importYAML(face, (Map<String,Object>)map.get("BendReliefFaceOp"));
      } else {
        Logger.getInstance().addEntry("error", "programmer forgot to add a case");
      }
    }
  }

  /**
   * Adds any missing "Layer" named by an attachment. The map must contain "Attachment2Ds".
   */
  public void loadChildLayers(Map<String,Object> attributeMap) {
    List<Map<String, Object>> attachmentList = (List<Map<String, Object>>)attributeMap.get("Attachment2Ds");
    LayerList tempLayerList = getLayers();
    for(Map<String, Object> attachment : attachmentList) {
      String childName = attachment.keySet().iterator().next();
      Map<String, Object> childMap = (Map)attachment.get(childName);
      if(childMap.containsKey("Layer")) {
        if(!tempLayerList.contains(childMap.get("Layer").toString())) {
          tempLayerList.add(childMap.get("Layer").toString());
        }
      }
    }
    setLayers((List)tempLayerList);
  }

  @Override
  public void conversionsAfterImport6to7() {
    super.conversionsAfterImport6to7();
    if(flats != null) {
      flats.conversionsAfterImport6to7();
    }
  }
  
  @Override
  public void conversionsAfterImport() {
    if(flats != null) {
      flats.conversionsAfterImport();
    }
    if(getFileVersion() < 8.0) { //only do this for files before version 8.0.
      if(flats != null && !flats.getChildren().isEmpty()) {
        if(!alreadyAskedAboutSilkscreensTop) {
          if(ThingInterrogator.hasGraphicsOnSide(this, false)) {
            //for silkscreens on the inside (top side) of the part where there is
            // multiple color ink, default to RGB.  If Single color, default to YCMK.
            if(ThingInterrogator.getSilkscreenColorList(this).size() > 1) {
              setDirectPrinting(false, true);
            } else {
              setDirectPrinting(false, false);
            }
            setAlreadyAskedAboutSilkscreensTop(true);
          }
        }
        if(!alreadyAskedAboutSilkscreensBottom) {
          if(ThingInterrogator.hasGraphicsOnSide(this, true)) {
            //for silkscreens on the bottom of the part where there is multiple color ink,
            // default to RGB.
            // If Single color, default to YCMK.
            if(ThingInterrogator.getSilkscreenColorList(this).size() > 1) {
              setDirectPrinting(true, true);
            } else {
              setDirectPrinting(true, false);
            }
            setAlreadyAskedAboutSilkscreensBottom(true);
          }
        }
      }
    }
    super.conversionsAfterImport();
  }
    
  /**
   * Exports the parts of the face that have to come first, since importing
   * goes in that order.
   * @param parentMap
   */
  public void exportFaceHelperFirst(Map<String, Object> parentMap) {
    // The direct-printing block is written only if either side was asked about. Otherwise the
    // importer leaves every flag false.
    parentMap.put("layers", getLayers().getLayerList());
    exportHelper(parentMap);
    if(isPickable()) {
      parentMap.put("pickable", true);
    }
    if(alreadyAskedAboutSilkscreensBottom || alreadyAskedAboutSilkscreensTop) {
      Map<String, Object> map = new LinkedHashMap<String, Object>();
      map.put("Top",isTopDirectPrinting());
      map.put("Bottom", isBottomDirectPrinting());
      map.put("Asked Bottom", alreadyAskedAboutSilkscreensBottom);
      map.put("Asked Top", alreadyAskedAboutSilkscreensTop);
      parentMap.put("Direct Printing",map);
    }
  }

 @Override
 public void exportSolidHelperLast(Map<String, Object> parentMap) {
    if(faceTrans != null) {
      faceTrans.exportPD(parentMap);
    }
    exportLinkedFlats(parentMap);
    exportFaceOperations(parentMap);
    exportComponentsPD(parentMap);
    super.exportSolidHelperLast(parentMap);
    // Empty flats are not written. The flats are renamed to the face name plus " Flats", matching
    // the name importHelperYAML gives them.
    if(getFlats() != null && !getFlats().isEmpty()) {
      getFlats().setName(getName()+" Flats");
      flats.exportFlatsPD(parentMap);
    }
    Logger.getInstance().addEntry("silly", "   - done exporting face "+getName());
  }

  private void exportLinkedFlats(Map<String, Object> parentMap) {
    if(linkedFlats != null) {
      parentMap.put("LinkedFlats", linkedFlats.exportPD(this));
    }
  }

  private void exportFaceOperations(Map<String, Object> parentMap){
    if(faceOpsManager != null && !faceOpsManager.isEmpty()){
      List<Map<String, Object>> faceOps = new ArrayList<Map<String, Object>>();
      for(FaceOperation faceOp : faceOpsManager.getFaceOperations()) {
        faceOps.add(faceOp.exportPD(this));
      }
      if(!faceOpsManager.isEmpty()) {
        parentMap.put("FaceOperations", faceOps);
      }
    }
  }

  public abstract void exportOutlineSVG(Document doc, Node parentN, IsDrawable2D drawable2D, SVGExportOption svgExportOption);

  /**
   * The outer groups carry identity translate, scale and rotate. The path starts at "M 0 0" and
   * adds only existing segments. The fill comes from the metal colour and requires metal to be
   * set.
   */
  public void exportBackgroundSVG(Document doc, Node parentN, IsDrawable2D drawable2D) {

		CompositePath profilePath = getAdjustedProfile();

		Element e = doc.createElement("g");
		Element subE = doc.createElement("g");
		Element subSubE = doc.createElement("g");

		// Create the root of the export group
		e.setAttribute("id", "Background");
		e.setAttribute("transform", String.format("translate(%f, %f)", 0.0, 0.0));

		// add the subgroup
		subE.setAttribute("transform", String.format("scale(%f, %f)", 1.0, 1.0));

		// finally add the original geometry
		subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)", 0.0));

		subE.appendChild(subSubE);
		e.appendChild(subE);

		// Build the profile path.
		Element eThing = doc.createElement("path");
		StringBuilder path = new StringBuilder("M 0 0");
		for (PathSegment p : profilePath.getSegments()) {
			if (p.isExist()) {
				p.addToSVG(path);
			}
		}
		eThing.setAttribute("d", path.toString());

		e.setAttribute("fill", String.format("rgb(%d,%d,%d)", getMetal().getColor().getRed(), getMetal().getColor().getGreen(), getMetal().getColor().getBlue()));
		subSubE.appendChild(eThing);

		parentN.appendChild(e);
	}

  public boolean isNeedsNewTexture() {
    return needsNewTexture;
  }

  public void setNeedsNewTexture(boolean needsNewTexture) {
    this.needsNewTexture = needsNewTexture;
  }

  public BufferedImage getTopImage() {
    return topImage;
  }

  public void setTopImage(BufferedImage topImage) {
    this.topImage = topImage;
  }

  public BufferedImage getBottomImage() {
    return bottomImage;
  }

  public void setBottomImage(BufferedImage bottomImage) {
    this.bottomImage = bottomImage;
  }

  /**
   * The texturer's side is set before each image is made. A side without graphics gets a null
   * image, and needsNewTexture is raised only when an image is made.
   */
  public void generateSilkscreens() {
    //NOTE: convert faceFlats to image
    if(flats != null) {
      texturer.setRoot(flats);
      if(hasTextures(SIDE_SEARCH_FLAG.BOTTOM)) {
        texturer.setOnBottom(true);
        bottomImage = texturer.makeTextureImage();
        needsNewTexture = true;
      } else {
        bottomImage = null;
      }
      if(hasTextures(SIDE_SEARCH_FLAG.TOP)) {
        texturer.setOnBottom(false);
        topImage = texturer.makeTextureImage();
        needsNewTexture = true;
      } else {
        topImage = null;
      }
    } else {
      bottomImage = null;
      topImage = null;
    }
  }

  @Override
  public GraphicTexturer getTexturer() {
    return texturer;
  }

  @Override
  public Texture getBottomTexture() {
    return bottomTexture;
  }

  @Override
  public Texture getTopTexture() {
    return topTexture;
  }

  /**
   * Makes textures from the silkscreen images when new ones are needed.
   */
  @Override
  public void makeTextures() {
    // A side whose image is null keeps its previous texture. The flag is cleared even when there
    // are no flats.
    if(needsNewTexture) {
      if(getFlats() != null) {
        if(bottomImage != null) {
          bottomTexture = GraphicTexturer.makeTexture(bottomImage);
        }

        if(topImage != null) {
          topTexture = GraphicTexturer.makeTexture(topImage);
        }
      }
      needsNewTexture = false;
    }
  }

  /**
   * remove textures from memory.
   */
  public void disposeTextures() {
    // Fields are nulled after disposal so a second call disposes nothing.
    if(bottomTexture != null) {
      bottomTexture.dispose();
      bottomTexture = null;
    }
    if(topTexture != null) {
      topTexture.dispose();
      topTexture = null;
    }
  }
  
  /**
   * Only a PathFace gets zones: the parent bend at edge 0, and each child bend at its seam's
   * parent side.
   */
  private void generateExclusionZonesForFlats() {
    //Gets called to add exclusion zones to our flats
    // exclusion zones define areas of the flat that should be kept free for bends, seams, or other purpose
    //If there is a parent and it's in a bend (we're a pathface) then get that edge.
    if(this instanceof PathFace) {
      Connectable parentC = getParentConnection();
      if(parentC instanceof Seam) {
        Seam s = (Seam) parentC;
        if(s.getParent() != null) {
          if(s.getParent() instanceof PathBend) {
            generateExclusionZoneAtEdgeIndex((PathBend) s.getParent(), 0);
          }
        }
      }
      // Now do the same thing for each of the kids.
      for(Connectable c : getChildConnections()) {
        if(c instanceof Seam) {
          Seam s = (Seam) c;
          if(s.getChild() != null) {
            if(s.getChild() instanceof PathBend) {
              generateExclusionZoneAtEdgeIndex((PathBend) s.getChild(), s.getParentSide());
            }
          }
        }
      }
    }
  }
  
  private void generateExclusionZoneAtEdgeIndex(PathBend bend, int edgeIndex) {
    Rectangle exclusionZone = bend.makeExclusionZone();
    try {
      attachExclusionZoneToFlats(edgeIndex, exclusionZone);
    } catch(NotFullyDefinedException ex) {
      Logger.getInstance().addEntry("debug", "could not make exclusion zone");
      Logger.getInstance().addEntry("debug", ex.getMessage());
    }
  }
  
  /**
   * An existing attachment is shifted by the edge start and its rotation increased by the edge
   * rotation. Otherwise a new attachment is made at the edge start.
   */
  private void attachExclusionZoneToFlats(int edgeNum, Rectangle exclusionZone) throws NotFullyDefinedException {
    double[] loc = getLocOnEdge(edgeNum, 0, false, Connectable.CONNECTION_TYPE.FLAT);
    double rot = getRotationOnEdge(edgeNum, false).getRotation();
    if(exclusionZone.getAttach2D() == null) {
      Attachment2D attach = new Attachment2D(loc[0], loc[1], 0.0, getParser());
      exclusionZone.setAttach2D(attach);
    } else {
      exclusionZone.getAttach2D().getLocation().getX().addInPlace(loc[0]);
      exclusionZone.getAttach2D().getLocation().getY().addInPlace(loc[1]);
    }
    
    exclusionZone.getAttach2D().getRotCCW().addInPlace(rot);
    
    if(flats != null) {
      flats.addAttach2D(exclusionZone.getAttach2D());
    }
  }
  
  /**
   * Textures are released if the face is garbage collected without disposeTextures being called.
   */
  @Override
  protected void finalize() throws Throwable {
    disposeTextures();
    super.finalize();
  }

  /**
   * The base profile is regenerated before super, so anything super triggers sees the new base.
   */
  @Override
  public void onParserModified(Parser p){
    regenerateBaseProfile();
    super.onParserModified(p);
  }
  
  @Override
  public boolean deferRecalcToLast(){
    return true;
  }
  
	@Override
	public void copyNonThingAttributes( Thing t ) {
		super.copyNonThingAttributes( t );
		if( t instanceof Face ) {
			Face face = (Face)t;
      faceTrans = new FaceToViewCoordinateTransform(face.getFaceTrans());
      baseProfile = face.baseProfile;
      clearAdjustedProfile();
		}
	}

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public boolean onThing2DToDrawChanged(Editor editor){
    UndoManager undoManager = editor.getUndoManager();
    if(undoManager.hasHistory() && getParentPart() != null){
      getParentPart().rebuildFlatpattern();
      List<UndoItem> undoItems = undoManager.getSortedHistory();
      for(UnCloneable modifiedUI : UndoManager.getModifiedUndoItemHandles(undoItems)){
        if(modifiedUI instanceof Thing){
          Thing t = (Thing) modifiedUI;
          if (t.getAutoGeneratedType() == AUTO_GENERATED_TYPE.AUTOGENERATED) {
            t.setAutoGeneratedType(AUTO_GENERATED_TYPE.MODIFIED_AUTOGENERATED);
          }
        }
      }
      for(UnCloneable deletedUI : UndoManager.getDeletedUndoItemHandles(undoItems)){
        if(deletedUI instanceof Thing2D){
          Thing2D t = (Thing2D) deletedUI;
          if (t.getAutoGeneratedType() == AUTO_GENERATED_TYPE.NOT_AUTOGENERATED) {
            t.removeFromParent();
          } else {
            t.setAutoGeneratedType(AUTO_GENERATED_TYPE.DELETED_AUTOGENERATED);
          }
        }
      }
      if(editor.hasViewer2DParent() == false){
        undoManager.clearHistory();
      }
      undoManager.fireStateChangedListeners();
    }
    // return true if there are no auto generated undo items
    return !undoManager.hasAutoGeneratedUndoItem();
  }
  
  /**
   * Three corners of the bounding box, (min,min), (max,max) and (max,min), are raised to assembly
   * view and the normal of their plane is returned. Without an assembly, getNormalVector is used.
   */
  public double[] getFaceNormalInAssembly(boolean onBottom){
    double[] pt1, pt2, pt3;
    if(null != getParentAssembly()){
      pt1 = CoordinateChangeFactory.ascendToAssemblyView(new double[]{getMinX(), getMinY()}, getFlats().get2DRoot(), getParentAssembly(), Connectable.CONNECTION_TYPE.AS_IS);
      pt2 = CoordinateChangeFactory.ascendToAssemblyView(new double[]{getMaxX(), getMaxY()}, getFlats().get2DRoot(), getParentAssembly(), Connectable.CONNECTION_TYPE.AS_IS);
      pt3 = CoordinateChangeFactory.ascendToAssemblyView(new double[]{getMaxX(), getMinY()}, getFlats().get2DRoot(), getParentAssembly(), Connectable.CONNECTION_TYPE.AS_IS);
      if (onBottom) {
        return VecMath.normalVector(pt1, pt2, pt3,true);
      } else {
        return VecMath.normalVector(pt1, pt2, pt3,false);
      }
    }else {
      return getNormalVector(onBottom);
    }
  }

  /**
   * Requires a face transform.
   */
  public String getThingInfoTreeHTML(){
    StringBuilder sb = new StringBuilder("Face ");
    sb.append(getName());
    sb.append("<ul>");
    sb.append("<li>");
    sb.append(getFaceTrans().toString());
    sb.append("<ul>");
    sb.append("<li>");
    sb.append("Flips: [");
    boolean[] flips = getFaceTrans().getFlipsRelativeTo3D();
    sb.append(flips[0]);
    sb.append(", ");
    sb.append(flips[1]);
    sb.append("]");
    sb.append("</li>");
    sb.append("<li>");
    sb.append("VisualFlips: [");
    flips = getFaceTrans().getVisualFlipsRelativeTo3D();
    sb.append(flips[0]);
    sb.append(", ");
    sb.append(flips[1]);
    sb.append("]");
    sb.append("</li>");
    sb.append("</ul>");
    sb.append("<li>");
    sb.append("Direct Printing");
    sb.append("<ul>");
    sb.append("<li>Bottom: ");
    sb.append(Boolean.toString(isBottomDirectPrinting()));
    sb.append("</li>");
    sb.append("<li>Top: ");
    sb.append(Boolean.toString(isTopDirectPrinting()));
    sb.append("</li></ul>");
    if(flats != null) {
        sb.append("</li><li>");
        sb.append(flats.getThingInfoTree());
        sb.append("</li>");
    }
    sb.append("</li></ul>");
      return sb.toString();
  }

  @Override
  public int vboHashCode(GLDrawOptions drawOptions) {
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(super.vboHashCode(drawOptions));
    builder.append(hasTexturer());
    builder.append(hasTextures(Face.SIDE_SEARCH_FLAG.TOP));
    builder.append(hasTextures(Face.SIDE_SEARCH_FLAG.BOTTOM));
    builder.append(drawOptions.getDrawOptions().showGraphics);
    builder.append(drawOptions.getDrawOptions().showMasking);
    builder.append(drawOptions.getDrawOptions().showTagsIn3D);
    builder.append(getWidth());
    builder.append(getHeight());
    builder.append(isFlat());
    return builder.toHashCode();
  }
}
