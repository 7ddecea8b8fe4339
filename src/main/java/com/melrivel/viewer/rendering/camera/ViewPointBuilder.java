/*
 * Builds named ViewPoint camera orientations, each a view normal plus an up direction, for
 * assemblies, parts and faces. The Thing3D entry points choose by runtime type: assemblies get
 * fixed world-axis vectors with Z up, parts are routed to their initial face, and faces are
 * computed from their own normal. Face views start from a front normal and up direction lifted out
 * of face coordinates by CoordinateChangeFactory, into either the parent part's orientation or the
 * assembly view. The other views are then made by rotating or crossing those two vectors with
 * VecMath. Each builder labels the ViewPoint with the thing's display name and hands the thing's
 * Parser to every setter, and types with no branch get a default ViewPoint.
 */
package com.melrivel.viewer.rendering.camera;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.utils.Constants;

/**
 * Only static builders live here and no fields are kept, so calls share no state and may come in
 * any order.
 */
public class ViewPointBuilder {
	
	//make a new ViewPoint based on the given vectors
	public static ViewPoint makeCustomViewPoint(Thing3D t, double[] normal, double[] upDir) {
		ViewPoint customViewPt = new ViewPoint(t.getDisplayName() + " - Custom View Pt");
		Parser p = t.getParser();
		customViewPt.setNormal(normal, p);
		customViewPt.setUpDir(upDir, p);
		return(customViewPt);
	}

	
	//assemblies use the standard view, parts and faces are viewed in part orientation
	//faces are viewed from the bottom
	public static ViewPoint makeFrontViewPoint(Thing3D t) {
		// Assembly is tested before Part, so a thing matching both gets the fixed world-axis view.
		// A null thing fails every instanceof test and falls through to the default ViewPoint.
		if (t instanceof Assembly) {
			return(makeStandardFrontViewPoint((Assembly) t));
		} 
		else if (t instanceof Part) {
			return(makeFrontViewPoint((Part) t));
		} 
		else if (t instanceof Face) {
			// Faces always pass true here, so the camera uses the normal of the face's bottom
			// side.
			return(makeFrontViewPointInPartOrientation((Face) t, true));
		}
		return(new ViewPoint()); //default view point
	}
	
	/**
	 * Same dispatch order as the front view, and the face case again shows the bottom side.
	 */
	public static ViewPoint makeBackViewPoint(Thing3D t) {

		if (t instanceof Assembly) {
			return(makeStandardBackViewPoint((Assembly) t));
		} 
		else if (t instanceof Part) {
			return(makeBackViewPoint((Part) t));
		} 
		else if (t instanceof Face) {
			return(makeBackViewPointInPartOrientation((Face) t, true));
		}
		return(new ViewPoint()); //default view point
	}

	
	public static ViewPoint makeRightViewPoint(Thing3D t) {

		if (t instanceof Assembly) {
			return(makeStandardRightViewPoint((Assembly) t));
		} 
		else if (t instanceof Part) {
			return(makeRightViewPoint((Part) t));
		} 
		else if (t instanceof Face) {
			return(makeRightViewPointInPartOrientation((Face) t, true));
		}
		return(new ViewPoint()); //default view point
	}
	
	public static ViewPoint makeLeftViewPoint(Thing3D t) {

		if (t instanceof Assembly) {
			return(makeStandardLeftViewPoint((Assembly) t));
		} 
		else if (t instanceof Part) {
			return(makeLeftViewPoint((Part) t));
		} 
		else if (t instanceof Face) {
			return(makeLeftViewPointInPartOrientation((Face) t, true));
		}
		return(new ViewPoint()); //default view point
	}
	
	//assemblies use the standard view, parts and faces are viewed in part orientation
	//faces are viewed from the bottom
	public static ViewPoint makeBottomViewPoint(Thing3D t) {
		
		if (t instanceof Assembly) {
			return(makeStandardBottomViewPoint((Assembly) t));
		} 
		else if (t instanceof Part) {
			return(makeBottomViewPoint((Part) t));
		} 
		else if (t instanceof Face) {
			return(makeBottomViewPointInPartOrientation((Face) t, true));
		}
		return(new ViewPoint()); //default view point
	}
	
	//assemblies use the standard view, parts and faces are viewed in part orientation
	//faces are viewed from the bottom
	public static ViewPoint makeTopViewPoint(Thing3D t) {

		if (t instanceof Assembly) {
			return(makeStandardTopViewPoint((Assembly) t));
		} 
		else if (t instanceof Part) {
			return(makeTopViewPoint((Part) t));
		} 
		else if (t instanceof Face) {
			return(makeTopViewPointInPartOrientation((Face) t, true));
		}
		return(new ViewPoint()); //default view point
	}
	
	//show a fixed diagonal vector from the right, front, top
	public static ViewPoint makeIsometricViewPoint(Thing3D t) {
		// There is no Face branch, so a face falls through to the default ViewPoint rather than an
		// isometric one.
		if (t instanceof Assembly) {
			return(makeStandardIsometricViewPoint((Assembly) t));
		}
		if (t instanceof Part) {
			return(makeIsometricViewPoint((Part) t));
		}
		return(new ViewPoint()); //default view point
	}
	
	//view rotated 30 degrees off the front view
	public static ViewPoint makeOffsetViewPoint(Thing3D t) {
		// Assemblies have no offset branch and get the default ViewPoint, and this one-argument
		// form always shows a face's bottom side.
		if (t instanceof Part) {
			return(makeOffsetViewPoint((Part) t));
		}
		if (t instanceof Face) {
			return(makeOffsetViewPointInPartOrientation((Face) t, true));
		}
		return(new ViewPoint()); //default view point
	}
	
	/**
	 * The flag only reaches the Face case. The Part case goes through makeOffsetViewPoint(Part),
	 * which always uses the bottom side of the initial face whatever the flag says.
	 */
	public static ViewPoint makeOffsetViewPoint(Thing3D t, boolean isShowingBottom) {
		if (t instanceof Part) {
			return(makeOffsetViewPoint((Part) t));
		}
		if (t instanceof Face) {
			return(makeOffsetViewPointInPartOrientation((Face) t, isShowingBottom));
		}
		return(new ViewPoint()); //default view point
	}
	//--------------------------------------------------------//
	//standard views
	//--------------------------------------------------------//
	
	//start viewing from the front of the cabinet
	public static ViewPoint makeStandardFrontViewPoint(Thing3D t) {
		// Fixed world axes: the normal is -Y and up is +Z. Back, right and left below keep +Z up
		// and use +Y, +X and -X as normals.
		ViewPoint frontViewPoint = new ViewPoint(t.getDisplayName() + " - Standard Front View Pt");
		Parser p = t.getParser();
		frontViewPoint.setNormal(0, -1, 0,p);
		frontViewPoint.setUpDir(0, 0, 1, p);
		return(frontViewPoint);
	}

	//start viewing from the back of the cabinet
	public static ViewPoint makeStandardBackViewPoint(Thing3D t) {
		ViewPoint backViewPoint = new ViewPoint(t.getDisplayName() + " - Standard Back View Pt");
		Parser p = t.getParser();
		backViewPoint.setNormal(0, 1, 0, p);
		backViewPoint.setUpDir(0, 0, 1, p);
		return(backViewPoint);

	}
	
	//start viewing from the right side of the cabinet
	public static ViewPoint makeStandardRightViewPoint(Thing3D t) {
		ViewPoint tViewPoint = new ViewPoint(t.getDisplayName() + " - Standard Right View Pt");
		Parser p = t.getParser();
		tViewPoint.setNormal(1, 0, 0, p);
		tViewPoint.setUpDir(0, 0, 1, p);
		return(tViewPoint);
	}
	
	//start viewing from the left side of the cabinet
	public static ViewPoint makeStandardLeftViewPoint(Thing3D t) {
		ViewPoint frontViewPoint = new ViewPoint(t.getDisplayName() + " - Standard Left View Pt");
		Parser p = t.getParser();
		frontViewPoint.setNormal(-1, 0, 0, p);
		frontViewPoint.setUpDir(0, 0, 1, p);
		return(frontViewPoint);
	}
	
	//start viewing from the top of the cabinet
	public static ViewPoint makeStandardTopViewPoint(Thing3D t) {
		ViewPoint frontViewPoint = new ViewPoint(t.getDisplayName() + " - Standard Top View Pt");
		Parser p = t.getParser();

		//panels are viewed along the opposite normal
		if (ThingInterrogator.isPanel(t)) {
			frontViewPoint.setNormal(0, 0, -1, p);
		} else {
			frontViewPoint.setNormal(0, 0, 1, p);
		}
		// Up is +Y here because the normal lies along Z, and +Z would be parallel to it and could
		// not serve as an up direction.
		frontViewPoint.setUpDir(0, 1, 0, p);
		return(frontViewPoint);
	}
	
	
	//start viewing from the bottom of the cabinet
	public static ViewPoint makeStandardBottomViewPoint(Thing3D t) {
		ViewPoint frontViewPoint = new ViewPoint(t.getDisplayName() + " - Standard Bottom View Pt");
		Parser p = t.getParser();

		//panels are viewed along the opposite normal
		if (ThingInterrogator.isPanel(t)) {
			frontViewPoint.setNormal(0, 0, 1, p);
		} else {
			frontViewPoint.setNormal(0, 0, -1, p);
		}
		frontViewPoint.setUpDir(0, 1, 0, p);
		return(frontViewPoint);
	}

	//start viewing from an isometric view
	public static ViewPoint makeStandardIsometricViewPoint(Thing3D t) {
		ViewPoint startViewPoint = new ViewPoint(t.getDisplayName() + " - Standard Isometric View Pt");
		double[] vec;
		// More than one face picks (1,-1,1), otherwise (-1,-1,1). After normalizing, each
		// component has size 1/√3, about 0.577.
		if (ThingInterrogator.getFaces(t).size() > 1) {
			vec = VecMath.normalize(new double[] { 1.0, -1.0, 1.0 });
		} else {
			vec = VecMath.normalize(new double[] { -1.0, -1.0, 1.0 });
		}
		Parser p = t.getParser();
		// Only the view vector is given here. The up direction is left to updateViewPreserveUpDir
		// instead of being set explicitly as the other builders do.
		startViewPoint.updateViewPreserveUpDir(vec, p);
		return(startViewPoint);
	}
	
	//--------------------------------------------------------//
	//part viewpoints, based on the part's initial face
	//--------------------------------------------------------//
	public static ViewPoint makeFrontViewPoint(Part p) {
		// Part views use the part's initial face with its bottom side. If that face is null, the
		// calc method sets nothing and the ViewPoint keeps whatever its constructor gave it.
		ViewPoint frontViewPt = new ViewPoint("Part: " + p.getDisplayName() + " - Front View Pt");
		calcFrontNormalAndUpDirInPartOrientation(p.getInitialFace(), frontViewPt, true);
		return(frontViewPt);
	}
	
	public static ViewPoint makeBackViewPoint(Part p) {
		ViewPoint backViewPt = new ViewPoint("Part: " + p.getDisplayName() + " - Back View Pt");
		calcBackNormalAndUpDirInPartOrientation(p.getInitialFace(), backViewPt, true);
		return(backViewPt);
	}
	
	public static ViewPoint makeRightViewPoint(Part p) {
		ViewPoint rightViewPt = new ViewPoint("Part: " + p.getDisplayName() + " - Right View Pt");
		calcRightNormalAndUpDirInPartOrientation(p.getInitialFace(), rightViewPt, true);
		return(rightViewPt);
	}
	
	public static ViewPoint makeLeftViewPoint(Part p) {
		ViewPoint leftViewPt = new ViewPoint("Part: " + p.getDisplayName() + " - Left View Pt");
		calcLeftNormalAndUpDirInPartOrientation(p.getInitialFace(), leftViewPt, true);
		return(leftViewPt);
	}
	
	public static ViewPoint makeBottomViewPoint(Part p) {
		ViewPoint bottomViewPt = new ViewPoint("Part: " + p.getDisplayName() + " - Bottom View Pt");
		calcBottomNormalAndUpDirInPartOrientation(p.getInitialFace(), bottomViewPt, true);
		return(bottomViewPt);
	}
	
	public static ViewPoint makeTopViewPoint(Part p) {
		ViewPoint topViewPt = new ViewPoint("Part: " + p.getDisplayName() + " - Top View Pt");
		calcTopNormalAndUpDirInPartOrientation(p.getInitialFace(), topViewPt, true);
		return(topViewPt);
	}
	
	//show a fixed diagonal vector from the right, front, top
	public static ViewPoint makeIsometricViewPoint(Part p) {
		ViewPoint isometricViewPoint = new ViewPoint("Part: " + p.getDisplayName() + " - Isometric View Pt");
		Parser parser = p.getParser();
		// Unlike the assembly version, the vector is not normalized here, so setNormal receives a
		// vector of length √3. Up is set explicitly to +Z.
		if (ThingInterrogator.getFaces(p).size() > 1) {
			isometricViewPoint.setNormal(1.0, -1.0, 1.0, parser);
		} else {
			isometricViewPoint.setNormal(-1.0, -1.0, 1.0, parser);
		}
		isometricViewPoint.setUpDir(0.0, 0.0, 1.0, parser);
		return(isometricViewPoint);
	}
	
	//view rotated 30 degrees off the front view
	public static ViewPoint makeOffsetViewPoint(Part p) {
		ViewPoint offsetViewPt = new ViewPoint("Part: " + p.getDisplayName() + " - Offset View Pt");
		calcOffsetNormalAndUpDirInPartOrientation(p.getInitialFace(), offsetViewPt, true);
		return(offsetViewPt);
	}
	
	//--------------------------------------------------------//
	//in assembly viewport
	//--------------------------------------------------------//
		
	public static ViewPoint makeFrontViewPointInAssemblyViewOrientation(Face f, boolean onBottom) {
		// The Bottom/Top word only changes the display name, while the same flag also picks which
		// side's normal the view uses.
		String onOrientation = (onBottom) ? " Bottom" : " Top";
		ViewPoint frontViewPt = new ViewPoint("Face: " + f.getDisplayName() + onOrientation + " - Front View Pt");
		calcFrontNormalAndUpDirInAssemblyViewOrientation(f, frontViewPt, onBottom);
		return(frontViewPt);
	}
	
	/**
	 * Both vectors are lifted into the assembly view with BENT connections, so normal and up end
	 * in one frame. A null face leaves the ViewPoint untouched.
	 */
	private static void calcFrontNormalAndUpDirInAssemblyViewOrientation(Face f, ViewPoint frontViewPt, boolean onBottom) {
		if (f != null) {
			double[] frontNormal = getFrontOnNormalInAssemblyViewOrientation(f, onBottom); //stays the same for 90 degree corners
			double[] frontUpDir = getFrontOnUpDirInAssemblyViewOrientation(f, frontNormal);
			Parser p = f.getParser();
			frontViewPt.setNormal(frontNormal, p);
			frontViewPt.setUpDir(frontUpDir, p);
		}
	}
		
	public static ViewPoint makeFrontViewPointInAssemblyViewOrientationInDesigner(Face f, boolean onBottom) {
		String onOrientation = (onBottom) ? " Bottom" : " Top";
		ViewPoint frontViewPt = new ViewPoint("Face: " + f.getDisplayName() + onOrientation + " - Front View Pt");
		// Differs from the method above only in the up direction. It skips the test for a normal
		// left unchanged by the assembly view and follows the face transform's y flip alone.
		calcFrontNormalAndUpDirInAssemblyViewOrientationInDesigner(f, frontViewPt, onBottom);
		return(frontViewPt);
	}
	private static void calcFrontNormalAndUpDirInAssemblyViewOrientationInDesigner(Face f, ViewPoint frontViewPt, boolean onBottom) {
		if (f != null) {
			double[] frontNormal = getFrontOnNormalInAssemblyViewOrientation(f, onBottom); //stays the same for 90 degree corners
			double[] frontUpDir = getFrontOnUpDirInAssemblyViewOrientationInDesigner(f);
			Parser p = f.getParser();
			frontViewPt.setNormal(frontNormal, p);
			frontViewPt.setUpDir(frontUpDir, p);
		}
	}
	

	//--------------------------------------------------------//
	//in part orientation
	//--------------------------------------------------------//
	public static ViewPoint makeFrontViewPointInPartOrientation(Face f, boolean onBottom) {
		String onOrientation = (onBottom) ? " Bottom" : " Top";
		ViewPoint frontViewPt = new ViewPoint("Face: " + f.getDisplayName() + onOrientation + " - Front View Pt");
		calcFrontNormalAndUpDirInPartOrientation(f, frontViewPt, onBottom);
		return(frontViewPt);
	}
	
	/**
	 * Every part-orientation view begins with this same pair: the chosen side's normal and the
	 * matching up direction, both lifted from face coordinates into the parent part's orientation.
	 */
	private static void calcFrontNormalAndUpDirInPartOrientation(Face f, ViewPoint frontViewPt, boolean onBottom) {
		if (f != null) {
			double[] frontNormal = getFrontOnNormalInPartOrientation(f, onBottom); //stays the same for 90 degree corners
			double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);
			Parser p = f.getParser();
			frontViewPt.setNormal(frontNormal, p);
			frontViewPt.setUpDir(frontUpDir, p);
		}
	}
	
	public static ViewPoint makeBackViewPointInPartOrientation(Face f, boolean onBottom) {
		String onOrientation = (onBottom) ? " Bottom" : " Top";
		ViewPoint backViewPt = new ViewPoint("Face: " + f.getDisplayName() + onOrientation + " - Back View Pt");
		calcBackNormalAndUpDirInPartOrientation(f, backViewPt, onBottom);
		return(backViewPt);
	}
	
	private static void calcBackNormalAndUpDirInPartOrientation(Face f, ViewPoint backViewPt, boolean onBottom) {
		if (f != null) {
			double[] frontNormal = getFrontOnNormalInPartOrientation(f, onBottom);
			double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);
			// Turning the normal 180° about the up direction reverses it within the plane normal
			// to up, and up is kept. For normal (0,0,1) and up (0,1,0) the back normal is
			// (0,0,-1).
			double[] backNormal = VecMath.applyRotationDegrees(180.0, frontUpDir, frontNormal);
			Parser p = f.getParser();
			backViewPt.setNormal(backNormal, p);
			backViewPt.setUpDir(frontUpDir, p);
		}
	}
	
	public static ViewPoint makeRightViewPointInPartOrientation(Face f, boolean onBottom) {
		String onOrientation = (onBottom) ? " Bottom" : " Top";
		ViewPoint rightViewPt = new ViewPoint("Face: " + f.getDisplayName() + onOrientation + " - Right View Pt");
		calcRightNormalAndUpDirInPartOrientation(f, rightViewPt, onBottom);
		return(rightViewPt);
	}

	private static void calcRightNormalAndUpDirInPartOrientation(Face f, ViewPoint rightViewPt, boolean onBottom) {
		if (f != null) {
			double[] frontNormal = getFrontOnNormalInPartOrientation(f, onBottom); // stays the same for 90 degree corners
			double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);
			// Right and left turn the front normal a quarter turn about the up direction, by +90°
			// here and -90° for the left view, so the two face opposite ways. Up is kept
			// unchanged.
			double[] rightNormal = VecMath.applyRotationDegrees(90.0, frontUpDir, frontNormal);
			Parser p = f.getParser();
			rightViewPt.setNormal(rightNormal, p);
			rightViewPt.setUpDir(frontUpDir, p);
		}
	}
	
	public static ViewPoint makeLeftViewPointInPartOrientation(Face f, boolean onBottom) {
		String onOrientation = (onBottom) ? " Bottom" : " Top";
		ViewPoint leftViewPt = new ViewPoint("Face: " + f.getDisplayName() + onOrientation + " - Left View Pt");
		calcLeftNormalAndUpDirInPartOrientation(f, leftViewPt, onBottom);
		return(leftViewPt);
	}
	
	private static void calcLeftNormalAndUpDirInPartOrientation(Face f, ViewPoint leftViewPt, boolean onBottom) {
		if (f != null) {
			double[] frontNormal = getFrontOnNormalInPartOrientation(f, onBottom); //stays the same for 90 degree corners
			double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);
			double[] leftNormal = VecMath.applyRotationDegrees(-90.0, frontUpDir, frontNormal);
			Parser p = f.getParser();
			leftViewPt.setNormal(leftNormal, p);
			leftViewPt.setUpDir(frontUpDir, p);
		}
	}
	
	public static ViewPoint makeBottomViewPointInPartOrientation(Face f, boolean onBottom) {
		String onOrientation = (onBottom) ? " Bottom" : " Top";
		ViewPoint bottomViewPt = new ViewPoint("Face: " + f.getDisplayName() + onOrientation + " - Bottom View Pt");
		calcBottomNormalAndUpDirInPartOrientation(f, bottomViewPt, onBottom);
		return(bottomViewPt);
	}
	
	
	private static void calcBottomNormalAndUpDirInPartOrientation(Face f, ViewPoint bottomViewPt, boolean onBottom) {
		if (f != null) {
			double[] frontNormal = getFrontOnNormalInPartOrientation(f, onBottom); //stays the same for 90 degree corners
			double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);
			// The left axis is up × normal. For up (0,1,0) and normal (0,0,1) it is (1,0,0).
			// Turning both normal and up by the same 90° about this axis tilts the whole camera
			// frame and keeps them perpendicular. Turning the normal alone would leave it parallel
			// to the old up.
			double[] leftAxis = VecMath.cross(frontUpDir, frontNormal);
			double[] bottomNormal = VecMath.applyRotationDegrees(90.0, leftAxis, frontNormal);
			double[] bottomUpDir = VecMath.applyRotationDegrees(90.0, leftAxis, frontUpDir);
			Parser p = f.getParser();
			bottomViewPt.setNormal(bottomNormal, p);
			bottomViewPt.setUpDir(bottomUpDir, p);
		}
	}

	public static ViewPoint makeTopViewPointInPartOrientation(Face f, boolean onBottom) {
		String onOrientation = (onBottom) ? " Bottom" : " Top";
		ViewPoint topViewPt = new ViewPoint("Face: " + f.getDisplayName() + onOrientation + " - Top View Pt");
		calcTopNormalAndUpDirInPartOrientation(f, topViewPt, onBottom);
		return(topViewPt);
	}

	private static void calcTopNormalAndUpDirInPartOrientation(Face f, ViewPoint topViewPt, boolean onBottom) {
		if (f != null) {
			double[] frontNormal = getFrontOnNormalInPartOrientation(f, onBottom); // stays the same for 90 degree corners
			double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);
			double[] leftAxis = VecMath.cross(frontUpDir, frontNormal);
			// The top view uses -90° about the same left axis, the opposite tilt from the bottom
			// view.
			double[] topNormal = VecMath.applyRotationDegrees(-90.0, leftAxis, frontNormal);
			double[] topUpDir = VecMath.applyRotationDegrees(-90.0, leftAxis, frontUpDir);
			Parser p = f.getParser();
			topViewPt.setNormal(topNormal, p);
			topViewPt.setUpDir(topUpDir, p);
		}
	}

	public static ViewPoint makeOffsetViewPointInPartOrientation(Face f, boolean onBottom) {
		String onOrientation = (onBottom) ? " Bottom" : " Top";
		ViewPoint OffsetViewPt = new ViewPoint("Face: " + f.getDisplayName() + onOrientation + " - Offset View Pt");
		calcOffsetNormalAndUpDirInPartOrientation(f, OffsetViewPt, onBottom);
		return(OffsetViewPt);
	}
	
	/**
	 * Mixes the assembly-view normal with the designer up rule, the same pairing as
	 * makeFrontViewPointInAssemblyViewOrientationInDesigner, then applies the offset turn.
	 */
	public static ViewPoint makeOffsetViewPointInAssemblyOrientationForDesigner(Face f, boolean onBottom) {
		String onOrientation = (onBottom) ? " Bottom" : " Top";
		ViewPoint offsetViewPt = new ViewPoint("Face: " + f.getDisplayName() + onOrientation + " - Offset View Pt");
		calcOffsetNormalAndUpDirInAssemblyOrientationForDesigner(f, offsetViewPt, onBottom);
		return offsetViewPt;
	}
	
	private static void calcOffsetNormalAndUpDirInPartOrientation(Face f, ViewPoint OffsetViewPt, boolean onBottom) {
		if (f != null) {
			double[] normal = getFrontOnNormalInPartOrientation(f, onBottom);
			double[] upDir = getFrontOnUpDirInPartOrientation(f, normal);
			// Left is up × normal. It is yawed 30° about up, and up is then pitched -30° about the
			// new left. The normal is rebuilt as newLeft × newUp so all three stay perpendicular.
			// With no rotation this gives back the normal: (1,0,0) × (0,1,0) = (0,0,1).
			double[] leftDir = VecMath.cross(upDir, normal);
			double[] offsetLeftDir = VecMath.applyRotationDegrees(30.0, upDir, leftDir);
			double[] offsetUpDir = VecMath.applyRotationDegrees(-30.0, offsetLeftDir, upDir);
			double[] offsetNormal = VecMath.cross(offsetLeftDir, offsetUpDir);
			Parser p = f.getParser();
			OffsetViewPt.setNormal(offsetNormal, p);
			OffsetViewPt.setUpDir(offsetUpDir, p);
		}
	}
	
	private static void calcOffsetNormalAndUpDirInAssemblyOrientationForDesigner(Face f, ViewPoint offsetViewPt, boolean onBottom) {
		if (f != null) {
			// Applies the same 30° yaw and -30° pitch as the part-orientation offset, but starts
			// from the assembly-view normal and the designer up direction.
			double[] normal = getFrontOnNormalInAssemblyViewOrientation(f, onBottom);
			double[] upDir = getFrontOnUpDirInAssemblyViewOrientationInDesigner(f);
			double[] leftDir = VecMath.cross(upDir, normal);
			double[] offsetLeftDir = VecMath.applyRotationDegrees(30.0, upDir, leftDir);
			double[] offsetUpDir = VecMath.applyRotationDegrees(-30.0, offsetLeftDir, upDir);
			double[] offsetNormal = VecMath.cross(offsetLeftDir, offsetUpDir);
			Parser p = f.getParser();
			offsetViewPt.setNormal(offsetNormal, p);
			offsetViewPt.setUpDir(offsetUpDir, p);
		}
	}

	private static double[] getFrontOnNormalInAssemblyViewOrientation(Face f, boolean onBottom) {
		// getNormalVector(onBottom) picks which side's normal is used. It is then lifted from the
		// face to its parent assembly view, treating the connection as BENT.
		double[] frontNormal = f.getNormalVector(onBottom);
		Assembly a = f.getParentAssembly();
		frontNormal = CoordinateChangeFactory.ascendOrientationToAssemblyView(frontNormal, f, a, Connectable.CONNECTION_TYPE.BENT); // stays the same for 90 degree corners;
		return(frontNormal);
	}

	private static double[] getFrontOnUpDirInAssemblyViewOrientation(Face f, double[] frontNormal) {
		Assembly a = f.getParentAssembly();
		// Up is built in face coordinates against frontNormal and then lifted along the same path
		// as the normal, so both end in the assembly view.
		double[] frontUpDir = getFrontOnUpDir(f, frontNormal); 
		frontUpDir = CoordinateChangeFactory.ascendOrientationToAssemblyView(frontUpDir, f, a, Connectable.CONNECTION_TYPE.BENT);
		return(frontUpDir);
	}
	private static double[] getFrontOnUpDirInAssemblyViewOrientationInDesigner(Face f) {
		Assembly a = f.getParentAssembly();
		double[] frontUpDir = getFrontOnUpDirInDesigner(f);
		frontUpDir = CoordinateChangeFactory.ascendOrientationToAssemblyView(frontUpDir, f, a, Connectable.CONNECTION_TYPE.BENT);
		return(frontUpDir);
	}

	private static double[] getFrontOnNormalInPartOrientation(Face f, boolean onBottom) {
		// assumes no parts are at 45 degrees to the assembly,parent object
		double[] frontNormal = f.getNormalVector(onBottom);
		// The normal is lifted only as far as the parent part, not into the assembly view, so
		// parts keep their own orientation whatever their placement.
		Part part = f.getParentPart();
		// ascend from the face to the part orientation
		frontNormal = CoordinateChangeFactory.ascendOrientation(frontNormal, f, part, Connectable.CONNECTION_TYPE.BENT); // stays the same for 90 degree corners
		return(frontNormal);
	}

	private static double[] getFrontOnUpDirInPartOrientation(Face f, double[] frontNormal) {
		Part part = f.getParentPart();
		double[] frontUpDir = getFrontOnUpDir(f, frontNormal);
		frontUpDir = CoordinateChangeFactory.ascendOrientation(frontUpDir, f, part, Connectable.CONNECTION_TYPE.BENT);
		return(frontUpDir);
	}

	private static double[] getFrontOnUpDir(Face f, double[] frontNormal) {
		// Up starts as +Y in face coordinates and only its y sign can change, so the result is
		// always (0,1,0) or (0,-1,0).
		double[] frontUpDir = new double[] { 0.0, 1.0, 0.0 };
		FaceToViewCoordinateTransform faceTrans = f.getFaceTrans();
		// Only the y entry, flips[1], is read, and its final value alone sets the sign of up.
		boolean[] flips = faceTrans.getFlipsRelativeTo3D();

		// see if the normal is unchanged in the assembly view
		double[] bottomNormal = CoordinateChangeFactory.ascendOrientationToAssemblyView(frontNormal, f, f.getParentAssembly(), Connectable.CONNECTION_TYPE.BENT);
		if (VecMath.equalVectors( bottomNormal, frontNormal, Constants.eps)){ // flip the flip if it starts from the bottom
			// Example: flips[1] false with an unchanged normal becomes true, so up is (0,-1,0).
			// flips[1] true with an unchanged normal becomes false, so up stays (0,1,0). A changed
			// normal leaves the transform's flip as it was.
			flips[1] = !flips[1]; 	
		}

		if (flips[1]) { // up dir is +y
			frontUpDir[1] = -frontUpDir[1];
		}

		return(frontUpDir);

	}
	
	private static double[] getFrontOnUpDirInDesigner(Face f) {
		// Starts from the same +Y and y flip as getFrontOnUpDir, but with no assembly-view
		// comparison. The result therefore depends on the face transform alone and not on which
		// side is shown.
		double[] frontUpDir = new double[] { 0.0, 1.0, 0.0 };
		FaceToViewCoordinateTransform faceTrans = f.getFaceTrans();
		boolean[] flips = faceTrans.getFlipsRelativeTo3D();
		if (flips[1]) { // up dir is +y
			frontUpDir[1] = -frontUpDir[1];
		}
		return(frontUpDir);
	}
	
}
