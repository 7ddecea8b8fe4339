package com.melrivel.viewer.rendering.gl.surfaces;

import Jama.Matrix;

import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.GLMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Pyramid;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Solid.EDGE_TYPE;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.callout3D.Callout3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.visitors.GenerateGLSurfacesVisitor;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface.PolyType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Builds renderable GL surfaces from solids. Every vertex is a six-element array: position x, y, z
 * followed by normal x, y, z.
 */
public class GLSurfaceFactory {
	public static List<GLSurface> createSurfacesFromCylinder(Cylinder cylinder, GLInstance gLInstance) {
		GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();

		// the axis of the cylinder runs vertically through the origin; if the height is zero,
		// this whole routine is bypassed and nothing is rendered.

		// create a list for holding all the surfaces for this cylinder
		List<GLSurface> surfs = new ArrayList<GLSurface>();

		int numPts = Constants.PointsInCylinder;

		// get the height of the cylinder...negative means that it goes up
		double height = -1.0 * cylinder.height;
		// A zero height produces no surfaces at all and returns an empty list.
		if (height != 0.0) {
			// create the vertex and normal component arrays
			double[] xOuter = new double[numPts];
			double[] yOuter = new double[numPts];
			double[] xOuterTop = new double[numPts];
			double[] yOuterTop = new double[numPts];
			double[] xInner = new double[numPts];
			double[] yInner = new double[numPts];
			double[] xNormal = new double[numPts];
			double[] yNormal = new double[numPts];

			// create the normals for the outer edge of the cylinder, for lighting
			List<double[]> normals = new ArrayList<double[]>();

			// determine what the color will be for this surface

			Color surfColor;
			// A 3D callout uses its own override colour. Other cylinders use the fill colour, or
			// the line colour in wireframe mode.
			if (gLDrawOptions.isFillState() || gLDrawOptions.isDecorateState()) {
				if (cylinder instanceof Callout3D) {
					surfColor = cylinder.getColorOverride();
				} else {
					// if the preference is for user-colored cylinders and the metal has a uniquely-defined color,
					// get the metal color. Otherwise, use the global default color list that can be chosen in
					// Preferences
					surfColor = cylinder.getFillColor(gLDrawOptions.isUseMetalColor());
				}
			} else {
				surfColor = getLineColor(cylinder, gLDrawOptions);
			}

			// the angular separation between the points in the circle segments, in radians
			double q = 2.0 * Math.PI / numPts;

			// populate the locations of the regular polygon vertices arrays;
			// also populate the normal arrays for use with lighting
			for (int idx = 0; idx < numPts; idx++) {
				// the angle of this sector relative to +X
				double theta = idx * q;

				// coordinates for the bottom outer diameter
				double r = 0.5 * cylinder.diam;
				// Every ring shares the same angles so that bottom, top and hole points line up
				// index by index. For example, with 36 points the angular step is 10 degrees.
				xOuter[idx] = r * Math.cos(theta);
				yOuter[idx] = r * Math.sin(theta);

				// coordinates for the top outer diameter
				r = 0.5 * cylinder.topDiam;
				xOuterTop[idx] = r * Math.cos(theta);
				yOuterTop[idx] = r * Math.sin(theta);

				// coordinates for the inner diameter
				r = 0.5 * cylinder.holeDiam;
				xInner[idx] = r * Math.cos(theta);
				yInner[idx] = r * Math.sin(theta);

				// components for normals in the XY plane - used for the inner side normals
				xNormal[idx] = Math.cos(theta);
				yNormal[idx] = Math.sin(theta);
			}

			// create 3D normal vectors for the side, by assembling neighbor points around the edge
			// start with the point where it wraps around
			double[] v1 = {xOuter[numPts-1] - xOuter[1], yOuter[1] - yOuter[numPts-1], 0.0};
			double[] v2 = {xOuterTop[0] - xOuter[0], yOuterTop[0] - yOuter[0], height};
			normals.add(VecMath.normalVector(v2, v1));
			for (int idx = 1; idx < numPts - 1; idx++) {
				v1 = new double[]{xOuter[idx + 1] - xOuter[idx - 1], yOuter[idx + 1] - yOuter[idx - 1], 0.0};
				v2 = new double[]{xOuterTop[idx] - xOuter[idx], yOuterTop[idx] - yOuter[idx], height};
				normals.add(VecMath.normalVector(v2, v1));
			}
			// then handle the last point, whose next point is the zeroth point
			v1 = new double[]{xOuter[0] - xOuter[numPts - 2], yOuter[0] - yOuter[numPts - 2], 0.0};
			v2 = new double[]{xOuterTop[numPts-1] - xOuter[numPts - 1], yOuterTop[numPts-1] - yOuter[numPts - 1], height};
			normals.add(VecMath.normalVector(v2, v1));

			// establish how much to shift in the Z direction from zero
			double offsetZ = 0.0;
			// The offset distance shifts the whole cylinder along Z. With no offset distance, the
			// shift stays 0.
			if (cylinder.getOffsetDistance() != null) {
				offsetZ = -cylinder.getOffsetDistance().getVal();
			}

			// create the bottom outer face as a polygon for a cylinder
			List<double[]> aLoop = new ArrayList<double[]>();
			for (int idx = 0; idx < numPts; idx++) {
				// each "point" is actually an array {x, y, z, nrmlx, nrmly, nrmlz}
				aLoop.add(new double[] { xOuter[idx], yOuter[idx], offsetZ, 0.0, 0.0, -1.0 });
			}
			// The bottom gets a hole cutout only for a through hole. A blind hole shows on the top
			// only.
			GLSurface surf = new GLStaticSurface(aLoop, cylinder, EDGE_TYPE.BOTTOM, surfColor, PolyType.POLYGON);
			// if there is a through hole in this cylinder, add the inner face as a cutout
			if (cylinder.holeDiam > 0 && !cylinder.blindHole) {
				aLoop = new ArrayList<double[]>();
				// create this list in reversed order to get the correct hole orientation
				for (int idx = numPts; --idx >= 0;) {
					// The hole loop is built in reverse so its winding is opposite to the outer
					// loop.
					aLoop.add(new double[] { xInner[idx], yInner[idx], offsetZ, 0.0, 0.0, -1.0 });
				}
				surf.addCutoutVerts(aLoop);
			}
			// done with bottom
			addSurface(surfs, surf);

			// create the top outer face
			aLoop = new ArrayList<double[]>();
			for (int idx = 0; idx < numPts; idx++) {
				// each "point" is actually an array {x, y, z, nrmlx, nrmly, nrmlz}
				aLoop.add(new double[] { xOuterTop[idx], yOuterTop[idx], height + offsetZ, 0.0, 0.0, 1.0 });
			}
			surf = new GLStaticSurface(aLoop, cylinder, EDGE_TYPE.TOP, surfColor, PolyType.POLYGON);
			// if there is a hole in this cylinder, add the inner face as a cutout
			if (cylinder.holeDiam > 0) {
				aLoop = new ArrayList<double[]>();
				for (int idx = numPts; --idx >= 0;) {
					aLoop.add(new double[] { xInner[idx], yInner[idx], height + offsetZ, 0.0, 0.0, 1.0 });
				}
				surf.addCutoutVerts(aLoop);
			}
			// done with top
			addSurface(surfs, surf);

			// define the side surfaces of the cylinder
			if (!gLDrawOptions.isFillState() && !gLDrawOptions.isDecorateState()) {
				// Outside fill and decorate modes, the sides are only the camera-facing outline
				// lines, not a shaded strip.
				addSurfaces(surfs, createDynamicSurfacesFromCylinder(cylinder, gLInstance));
			} else {
				// create the outer side face as a quad strip
				aLoop = new ArrayList<double[]>();
				for (int idx = 0; idx < numPts; idx++) {
					// Bottom and top outer points alternate with a shared side normal to form one
					// quad per sector.
					aLoop.add(new double[] { xOuter[idx], yOuter[idx], offsetZ, normals.get(idx)[0], normals.get(idx)[1], normals.get(idx)[2] });
					aLoop.add(new double[] { xOuterTop[idx], yOuterTop[idx], height + offsetZ, normals.get(idx)[0], normals.get(idx)[1], normals.get(idx)[2] });
				}
								//*** need to specially add a vertex to get the quadstrip to wrap around the diameter
								aLoop.add(new double[] { xOuter[0], yOuter[0], offsetZ, normals.get(0)[0], normals.get(0)[1], normals.get(0)[2] });
								// Repeating the first pair adds the last sector, which wraps the
								// strip around the full circle.
								aLoop.add(new double[] { xOuterTop[0], yOuterTop[0], height + offsetZ, normals.get(0)[0], normals.get(0)[1], normals.get(0)[2] });
				surf = new GLStaticSurface(aLoop, cylinder, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP);
				addSurface(surfs, surf);

				// create the inner side face as a quad strip
				if (cylinder.holeDiam > 0) {
					aLoop = new ArrayList<double[]>();
					for (int idx = 0; idx < numPts; idx++) {
						// note that the z components of the normals are zero and the normals are negated
						aLoop.add(new double[] { xInner[idx], yInner[idx], height + offsetZ, -xNormal[idx], -yNormal[idx], 0.0 });
						// The inner strip runs top then bottom, the reverse of the outer strip,
						// and its normals point in toward the axis.
						aLoop.add(new double[] { xInner[idx], yInner[idx], offsetZ, -xNormal[idx], -yNormal[idx], 0.0 });
					}
										//*** need to specially add a vertex to get the quadstrip to wrap around the diameter
										aLoop.add(new double[] { xInner[0], yInner[0], height + offsetZ, -xNormal[0], -yNormal[0], 0.0 });
										aLoop.add(new double[] { xInner[0], yInner[0], offsetZ, -xNormal[0], -yNormal[0], 0.0 });
					surf = new GLStaticSurface(aLoop, cylinder, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP);
					addSurface(surfs, surf);
				}

			}
		}

		return surfs;
	}

	public static List<GLSurface> createSurfacesFromPyramid(Pyramid pyramid, GLInstance gLInstance) {
		List<GLSurface> surfaces = new ArrayList<>();

		return surfaces;
	}

	public static List<GLSurface> createDynamicSurfacesFromPyramid(Pyramid pyramid, GLInstance gLInstance) {
		List<GLSurface> surfaces = new ArrayList<>();

		return surfaces;
	}

	public static List<GLSurface> createDynamicSurfacesFromCylinder(Cylinder cylinder, GLInstance gLInstance) {
		List<GLSurface> dynamicSurfaces = new ArrayList<GLSurface>();

		Camera camera = gLInstance.getCamera();
		double height = -1.0 * cylinder.height;
		if (height != 0.0 && camera != null) {
			Matrix M = camera.getTransformationMatrix();
			List<double[]> verts = GLSurfaceFactory.getCylinderWireframeSideVerts(cylinder, M);
			// Only a full set of four side vertices produces outline lines. A null result gives no
			// dynamic surfaces.
			if (verts != null && verts.size() == 4) {
				List<double[]> aLoop = new ArrayList<double[]>();
				// Repeating the same two vertices makes a quad with no width, which shows only as
				// the line between them.
				aLoop.add(verts.get(0));
				aLoop.add(verts.get(1));
				aLoop.add(verts.get(0));
				aLoop.add(verts.get(1));
				Color surfColor = getLineColor(cylinder, gLInstance.getGlDrawOptions());
				GLDynamicSurface dynamicSurface = new GLDynamicSurface(aLoop, cylinder, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP);
				dynamicSurfaces.add(dynamicSurface);

				// add another surface on the opposite side of the cylinder
				aLoop = new ArrayList<>();
				aLoop.add(verts.get(2));
				aLoop.add(verts.get(3));
				aLoop.add(verts.get(2));
				aLoop.add(verts.get(3));
				dynamicSurface = new GLDynamicSurface(aLoop, cylinder, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP);
				dynamicSurfaces.add(dynamicSurface);
			}
		}

		return dynamicSurfaces;
	}

	private static List<double[]> getCylinderWireframeSideVerts(Cylinder cylinder, Matrix M) {
		// The GL-space origin is expressed in the cylinder's own coordinates. Turning its XY
		// direction by 90 degrees gives the direction across the axis where the outline sides sit.
		double[] bottomCenter = GLMath.fromGLSpaceCoords(new double[] {0, 0, 0}, M, cylinder);
		double[] bottomCross = VecMath.normalize(new double[] {-bottomCenter[1], bottomCenter[0], 0.0});
		// A null from normalize means there is no usable direction across the axis, so no outline
		// is produced.
		if (bottomCross == null) return null;

		// get the height of the cylinder...negative means that it goes up
		double height = -1.0 * cylinder.height;
		double offsetZ = -cylinder.getOffsetDistance().getVal();

		List<double[]> verts = new ArrayList<double[]>();
		double[] n = bottomCross;
		double[] m = {-n[0], -n[1], -n[2]};

		double angle = VecMath.angle2DRadians(Arrays.copyOf(bottomCross, 2));
		double rb = 0.5 * cylinder.diam;
		double rt = 0.5 * cylinder.topDiam;
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);

		// The first side line runs from the bottom rim to the top rim at the chosen angle. For
		// example, diameter 10 at 90 degrees puts the bottom point at (0, 5, offsetZ).
		double[] u = {rb*cos, rb*sin, offsetZ};
		verts.add(new double[] {u[0], u[1], u[2], n[0], n[1], n[2]});
		double[] v = {rt*cos, rt*sin, offsetZ + height};
		verts.add(new double[] {v[0], v[1], v[2], m[0], m[1], m[2]});
		// The opposite side line is the first one turned 180 degrees about Z, which negates x and
		// y.
		u = new double[] {-u[0], -u[1], u[2]};
		n = new double[] {-n[0], -n[1], n[2]};
		verts.add(new double[] {u[0], u[1], u[2], n[0], n[1], n[2]});
		v = new double[] {-v[0], -v[1], v[2]};
		m = new double[] {-m[0], -m[1], m[2]};
		verts.add(new double[] {v[0], v[1], v[2], m[0], m[1], m[2]});

		return verts;
	}

	public static List<GLSurface> createSurfacesFromRotationalSolid(RotationalSolid solid, GLInstance gLInstance) {
		GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
		
		List<GLSurface> surfs = new ArrayList<>();

		List<double[]> radialPoints = new ArrayList<>();
		List<double[]> radialNormals = new ArrayList<>();

		CompositePath path = solid.getPath();
		// Each radial point is {r, z, 0}, starting at the attach location, with the offset
		// distance added to z. Later points are running sums of the path pieces.
		path.setIterator(Constants.PointsInSweep);
		double[] pathPiece = path.getNextPathPiece();
		double[] accumulator = {0.0, 0.0};
		if (path.getAttach2D() != null) {
			accumulator = path.getAttach2D().getDLocation();  // {x0, y0}
		}
		// include the offset distance
		accumulator[1] += solid.getOffsetDistance().getVal();
		accumulator = Arrays.copyOf(accumulator, 3); // {x0, y0, 0.0}
		radialPoints.add(accumulator);
		radialNormals.add(path.getThisPathNormal());
		while (pathPiece != null) {
			accumulator = VecMath.add(accumulator, pathPiece);
			radialPoints.add(accumulator);
			radialNormals.add(path.getThisPathNormal());
			pathPiece = path.getNextPathPiece();
		}

		// create the polygon properties for lines around the circle
		int numPts = Constants.PointsInCylinder;
		double[] coss = new double[numPts];
		double[] sins = new double[numPts];
		for (int k = 0; k < numPts; k++) {
			double delta = 2.0 * (double) k * Math.PI / (double) numPts;
			coss[k] = Math.cos(delta);
			sins[k] = Math.sin(delta);
		}

		// add planes at the ends and/or if the state calls for it
		if (!gLDrawOptions.isFillState() && !gLDrawOptions.isDecorateState()) {
			// get properties to create the wireframe
			Color surfColor = getLineColor(solid, gLDrawOptions);
			addCrossSectionSurface(surfs, solid, radialPoints.get(0), coss, sins, EDGE_TYPE.BOTTOM, surfColor);
			addCrossSectionSurface(surfs, solid, radialPoints.get(radialPoints.size()-1), coss, sins, EDGE_TYPE.TOP, surfColor);
			int mid = radialPoints.size() / 2;
			addCrossSectionSurface(surfs, solid, radialPoints.get(mid), coss, sins, EDGE_TYPE.BOTTOM, surfColor);
			// The extra rings come from the middle point and the second-to-last point, which needs
			// at least two radial points.
			addCrossSectionSurface(surfs, solid, radialPoints.get(radialPoints.size()-2), coss, sins, EDGE_TYPE.BOTTOM, surfColor);
			// get a view direction, and add two side lines at the angle facing the camera
			Camera camera = gLInstance.getCamera();
			if (camera != null) {
				Matrix M = camera.getTransformationMatrix();
				double[] bottomCenter = GLMath.fromGLSpaceCoords(new double[] {0, 0, 0}, M, solid);
				double[] bottomCross = VecMath.normalize(new double[] {-bottomCenter[1], bottomCenter[0], 0.0});
				// When no direction across the axis exists, only the rings are returned.
				if (bottomCross == null) return surfs;
				double angle = VecMath.angle2DRadians(Arrays.copyOf(bottomCross, 2));
				List<GLSurface> radialSurfaces = getRadialSurfacesAtAngle(solid, angle, radialPoints, radialNormals, surfColor);
				addSurfaces(surfs, radialSurfaces);
				for (GLSurface radialSurface : radialSurfaces) {
					List<double[]> radialVerts = new ArrayList<>();
					for (double[] v : radialSurface.getOuterVerts()) {
						// Negating x and y (and the normal's x and y) turns each outline line 180
						// degrees about Z, giving the opposite side.
						radialVerts.add(new double[] {-v[0], -v[1], v[2], -v[3], -v[4], v[5]});
					}
					addSurface(surfs, new GLDynamicSurface(radialVerts, solid, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP));
				}
			}
		} else {
			// fill or decorate mode
			Color surfColor = solid.getFillColor(gLDrawOptions.isUseMetalColor());
			addCrossSectionSurface(surfs, solid, radialPoints.get(0), coss, sins, EDGE_TYPE.BOTTOM, surfColor);
			addCrossSectionSurface(surfs, solid, radialPoints.get(radialPoints.size()-1), coss, sins, EDGE_TYPE.TOP, surfColor);
			// One strip is built per pair of consecutive radial points.
			for (int iStrip = 0; iStrip < radialPoints.size() - 1; iStrip++) {
				double[] radialPoint0 = radialPoints.get(iStrip);	// {R0, z0, 0}
				double[] radialPoint1 = radialPoints.get(iStrip+1);
				double r = radialPoint0[0];
				double z = radialPoint0[1];
				double R = radialPoint1[0];
				double Z = radialPoint1[1];
				double[] normal0 = radialNormals.get(iStrip);
				double[] normal1 = radialNormals.get(iStrip+1);
				double n0 = normal0[0];
				double n1 = normal0[1];
				double N0 = normal1[0];
				double N1 = normal1[1];

				// construct each quadstrip individually
				List<double[]> aLoop = new ArrayList<double[]>();
				// these points and normals are in the plane with normal equal to the vector (0, 0, 1).
				for (int k = 0; k < numPts; k++) {
					// The 2D profile normal (radial n0, axial n1) is spun around Z with each
					// point, so the lighting follows the revolved surface.
					aLoop.add(new double[] {r*coss[k], r*sins[k], z, n0*coss[k], n0*sins[k], n1});
					aLoop.add(new double[] {R*coss[k], R*sins[k], Z, N0*coss[k], N0*sins[k], N1});
				}
				// pick up the first two in order to get the loop to close
				aLoop.add(aLoop.get(0));
				aLoop.add(aLoop.get(1));
				GLSurface surf = new GLStaticSurface(aLoop, solid, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP);
				addSurface(surfs, surf);
			}
		}

		return surfs;
	}

	public static List<GLSurface> createDynamicSurfacesFromRotationalSolid(RotationalSolid solid, GLInstance gLInstance) {
		List<GLSurface> dynamicSurfs = new ArrayList<>();
		
		List<double[]> radialPoints = new ArrayList<>();
		List<double[]> radialNormals = new ArrayList<>();

		CompositePath path = solid.getPath();
		path.setIterator(Constants.PointsInSweep);
		double[] pathPiece = path.getNextPathPiece();
		double[] accumulator = {0.0, 0.0};
		if (path.getAttach2D() != null) {
			accumulator = path.getAttach2D().getDLocation();  // {x0, y0}
		}
		// include the offset distance
		accumulator[1] += solid.getOffsetDistance().getVal();
		accumulator = Arrays.copyOf(accumulator, 3); // {x0, y0, 0.0}
		radialPoints.add(accumulator);
		radialNormals.add(path.getThisPathNormal());
		while (pathPiece != null) {
			accumulator = VecMath.add(accumulator, pathPiece);
			radialPoints.add(accumulator);
			radialNormals.add(path.getThisPathNormal());
			pathPiece = path.getNextPathPiece();
		}

		Color surfColor = getLineColor(solid, gLInstance.getGlDrawOptions());
		
		// add two side lines at the angle facing the camera
		Camera camera = gLInstance.getCamera();
		if (camera != null) {
			Matrix M = camera.getTransformationMatrix();
			double[] bottomCenter = GLMath.fromGLSpaceCoords(new double[] {0, 0, 0}, M, solid);
			double[] bottomCross = VecMath.normalize(new double[] {-bottomCenter[1], bottomCenter[0], 0.0});
			if (bottomCross == null) return dynamicSurfs;
			double angle = VecMath.angle2DRadians(Arrays.copyOf(bottomCross, 2));
			List<GLSurface> radialSurfaces = getRadialSurfacesAtAngle(solid, angle, radialPoints, radialNormals, surfColor);
			addSurfaces(dynamicSurfs, radialSurfaces);
			for (GLSurface radialSurface : radialSurfaces) {
				List<double[]> radialVerts = new ArrayList<>();
				for (double[] v : radialSurface.getOuterVerts()) {
					radialVerts.add(new double[] {-v[0], -v[1], v[2], -v[3], -v[4], v[5]});
				}
				addSurface(dynamicSurfs, new GLDynamicSurface(radialVerts, solid, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP));
			}
		}

		return dynamicSurfs;
	}

	private static Color getSolidOverrideColor(Solid solid) {
		// extract the CAD line color
		Color lineColor = java.awt.Color.BLACK;

		// if there is no explicit color set in the solid, use the solid's color
		Color solidColor = solid.getColorOverride();
		if (solidColor == null) solidColor = solid.getColor();

		// determine what color to use for the line, based on the metal color
		lineColor = ColorChooser.chooseVisibleLineColorOnMetalColor(lineColor, solidColor);

		return lineColor;
	}

	private static void addCrossSectionSurface(List<GLSurface> surfs, RotationalSolid solid, double[] radialPoint, double[] coss, double[] sins, EDGE_TYPE edgeType, Color surfColor) {
		List<double[]> crossSectionLoop = new ArrayList<double[]>();

		double r = radialPoint[0];	// {R0, z0, 0}
		// A ring at a radius of about zero lies on the axis and is skipped.
		if (Math.abs(r) > Constants.eps) {
			double z = radialPoint[1];
			// Bottom rings face -Z and all other rings face +Z.
			double[] n = (edgeType == EDGE_TYPE.BOTTOM) ? new double[] {0, 0, -1} : new double[] {0, 0, 1};
			// these coss and sins are in the plane with normal equal to the vector (0, 0, 1). plus negation
			for (int k = 0; k < Constants.PointsInCylinder; k++) {
				crossSectionLoop.add(new double[] {r*coss[k], r*sins[k], z, n[0], n[1], n[2]});
			}
			addSurface(surfs, new GLStaticSurface(crossSectionLoop, solid, edgeType, surfColor, GLSurface.PolyType.POLYGON));
		}
	}

	private static List<GLSurface> getRadialSurfacesAtAngle(RotationalSolid solid, double angle, List<double[]> radialPoints, List<double[]> radialNormals, Color surfColor) {
		List<GLSurface> radialSurfaces = new ArrayList<>();

		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		for (int iStrip = 0; iStrip < radialPoints.size() - 1; iStrip++) {
			double[] radialPoint0 = radialPoints.get(iStrip);	// {R0, z0, 0}
			double[] radialPoint1 = radialPoints.get(iStrip+1);
			double r = radialPoint0[0];
			double z = radialPoint0[1];
			double R = radialPoint1[0];
			double Z = radialPoint1[1];
			double[] normal0 = radialNormals.get(iStrip);
			double[] normal1 = radialNormals.get(iStrip+1);
			double n0 = normal0[0];
			double n1 = normal0[1];
			double N0 = normal1[0];
			double N1 = normal1[1];

			// construct a dynamic surfaces at this angle
			double[] v1 = new double[] {r*cos, r*sin, z, n0*cos, n0*sin, n1};
			double[] v2 = new double[] {R*cos, R*sin, Z, N0*cos, N0*sin, N1};

			List<double[]> aLoop = new ArrayList<>();
			// Repeating v1 and v2 gives a quad with no width, which draws as a single line segment
			// in the profile.
			aLoop.add(v1);
			aLoop.add(v2);
			aLoop.add(v1);
			aLoop.add(v2);
			addSurface(radialSurfaces, new GLDynamicSurface(aLoop, solid, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP));
		}

		return radialSurfaces;
	}

	public static List<GLSurface> createSurfacesFromSweep(Sweep sweep, GLInstance gLInstance) {
		GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
		
		// Only fill mode builds shaded strips here. Every other state, including decorate, takes
		// the wireframe path.
		if (gLDrawOptions.isFillState() == false) {
			return createWireframeSurfacesFromSweep(sweep, gLDrawOptions);
		}

		// create a list for holding all the surfaces for this sweep
		List<GLSurface> surfs = new ArrayList<GLSurface>();

		GLSurface surf;

		MetalInfo metal = sweep.getMetal();
		if (metal == null) {
			Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
			return surfs;
		}


		// there is nothing to render if there is no area or path defined
		if (sweep.getArea() == null || sweep.getPath() == null) {
			Logger.getInstance().addEntry("debug", "trying to render an empty sweep");
			return surfs;
		}
		
		// The sweep rotation is wrt to face of the part to be attached to.
		// Turn this number into a matrix for later use.
		double angle = sweep.getSweepRotation().getVal();
		double cosa = Math.cos(Math.toRadians(angle));
		double sina = Math.sin(Math.toRadians(angle));
		// RSweep rotates about Z by the sweep rotation in degrees. For example, 90 degrees maps
		// (1, 0, 0) to (0, 1, 0).
		Matrix RSweep = Matrix.constructWithCopy(new double[][] {{cosa, -sina, 0.0}, {sina, cosa, 0.0}, {0.0, 0.0, 1.0}});

		// The sweep is going to start with a bottom face outlined by the sweep area.
		// create the bottom outer face as a polygon for this sweep
		double[] normal = {0.0, 0.0, -1.0};

		PathObject sweepArea = sweep.getArea();
		sweepArea.setIterator(Constants.PointsInSweep);
		double[] pathPiece = sweepArea.getNextPathPiece();
		List<double[]> base = new ArrayList<>();
		double[] basePt = {0, 0, 0};
		while (pathPiece != null) {
			// The base points are running sums of the area pieces starting from the origin. The
			// first stored point is therefore the end of the first piece.
			basePt = VecMath.add(basePt, pathPiece);
			base.add(basePt);
			pathPiece = sweepArea.getNextPathPiece();
		}
		// make sure that the sweep area is drawn with CW verts so that the
		// surfaces of the "top" and "side" of the composite surfaces of the sweep
		// are consistent
		if (VecMath.isCCW(base)) Collections.reverse(base);

		// rotatedBase is the layer before the first path piece. It has the sweep rotation but no
		// path transform.
		List<double[]> rotatedBase = new ArrayList<>();
		List<double[]> aLoop = new ArrayList<>();
		for (double[] v : base) {
			// apply RSweep to each point on the base shape and store the results in aLoop
			basePt = VecMath.matrixMultiply3x3(RSweep, v);
			rotatedBase.add(basePt);
			basePt = VecMath.concatArrays(basePt, normal);
			aLoop.add(basePt);
		}

		// create the bottom surface with the polygon defined above
		Color surfColor = sweep.getFillColor(gLDrawOptions.isUseMetalColor());
		surf = new GLStaticSurface(aLoop, sweep, EDGE_TYPE.BOTTOM, surfColor, PolyType.POLYGON);
		addSurface(surfs, surf);

		// now create all the side surfaces using triangle strips
		PathObject sweepPath = sweep.getPath();
		sweepPath.setIterator(Constants.PointsInSweep);
		pathPiece = sweepPath.getNextPathPiece();


		// Rup maps (x, y, z) to (x, -z, y), lifting the path's planar y into z. For example, a
		// piece (0, 1, 0) becomes (0, 0, 1), which matches the up direction exactly.
		Matrix Rup = Matrix.constructWithCopy(new double[][] {{1.0, 0.0, 0.0}, {0.0, 0.0, -1.0}, {0.0, 1.0, 0.0}});
		Matrix R = Matrix.identity(3, 3);
		double[] lastPathPiece = null;
		double[] translate = {0.0, 0.0, 0.0};

		double[] up = {0.0, 0.0, 1.0};	// assume the rotation is defined from this starting direction
		double[] perpPt = new double[3];

		List<double[]> lastLayer = rotatedBase;

		while (pathPiece != null) {

			aLoop = new ArrayList<double[]>();
			pathPiece = VecMath.matrixMultiply3x3(Rup, pathPiece);
			
			// R turns the up direction onto the current piece about their common perpendicular. R
			// is rebuilt from up for every piece and is not accumulated.
			normal = VecMath.normalVector(up, pathPiece);
			angle = VecMath.angleDegrees(up, pathPiece);
			Matrix ROld = R;
			// A zero or null axis means the piece is parallel or antiparallel to up. When the
			// angle is a non-zero multiple of 360 after mod360, the piece is reversed, and the
			// layer is flipped about Y instead.
			if (normal == null || VecMath.isZeroVector(normal, Constants.eps)) {
				if (Math.abs(Conversions.mod360(angle)) > Constants.eps) {
					R = VecMath.rotationMatrixViaDegrees(new double[] {0.0, 1.0, 0.0}, angle);
				} else {
					// in this case, the path is vertical, ignoring the small path pieces from rounding errors
					R = Matrix.identity(3, 3);
				}
			} else {
				R = VecMath.rotationMatrixViaDegrees(normal, angle);
			}

			translate = VecMath.add(translate, pathPiece);

			// accumulated summation to get the path piece to be the next layer down each time
			List<double[]> newLayer = new ArrayList<double[]>();
			// Each layer point is RSweep * (R * basePt + translate). The base shape is oriented to
			// the piece, moved to the running end of the path, and then given the sweep rotation.
			for (int idx = 0; idx < base.size(); idx++) {
				basePt = base.get(idx);
				basePt = VecMath.matrixMultiply3x3(R, basePt);
				basePt = VecMath.add(basePt, translate);
				basePt = VecMath.matrixMultiply3x3(RSweep, basePt);
				
				newLayer.add(basePt);
				double[] prevPt;
				if (idx == 0) {
					prevPt = base.get(base.size() - 1);
				} else {
					prevPt = base.get(idx - 1);
				}
				double[] nextPt;
				if (idx == base.size() - 1) {
					nextPt = base.get(0);
				} else {
					nextPt = base.get(idx + 1);
				}
				// The in-plane perpendicular of the prev-to-next chord, (-dy, dx), serves as the
				// side normal. For example, prev (0, 0) and next (2, 0) give (0, 2), which
				// normalises to (0, 1). The first and last base points wrap around to their
				// neighbours.
				perpPt[0] = -(nextPt[1] - prevPt[1]);
				perpPt[1] = nextPt[0] - prevPt[0];
				perpPt[2] = 0.0d;


				// The previous layer's vertices get the normal rotated by the previous R and the
				// new layer's by the current R. This keeps each ring lit as it was built.
				double[] normalForLighting = VecMath.normalize(VecMath.matrixMultiply3x3(ROld, perpPt));
				if (normalForLighting == null) {
					Logger.getInstance().addEntry("minor", "normal not found in sweep");
					normalForLighting = new double[] {1.0, 0.0, 0.0};
				}
				// The previous layer and the new layer alternate, so the loop forms a band between
				// them.
				aLoop.add(VecMath.concatArrays(lastLayer.get(idx), normalForLighting));
				normalForLighting = VecMath.normalize(VecMath.matrixMultiply3x3(R, perpPt));
				if (normalForLighting == null) {
					Logger.getInstance().addEntry("minor", "normal not found in sweep");
					normalForLighting = new double[] {1.0, 0.0, 0.0};
				}
				aLoop.add(VecMath.concatArrays(newLayer.get(idx), normalForLighting));
			}
			// pick up the first two in order to get the loop to close
			aLoop.add(aLoop.get(0));
			// Repeating the first two vertices closes the band around the base shape.
			aLoop.add(aLoop.get(1));

			lastLayer = newLayer;
			lastPathPiece = pathPiece;
			pathPiece = sweepPath.getNextPathPiece();

			// add the triangle strip surface for this layer
			surf = new GLStaticSurface(aLoop, sweep, EDGE_TYPE.SIDE, surfColor, PolyType.TRISTRIP);
			addSurface(surfs, surf);
		}

		// Finally, move to the last layer, and reverse the orientation to close to the loop.
		aLoop = new ArrayList<>();
		// The end cap reuses the last layer in reverse order, so it faces away from the start cap.
		// Its normal lies along the final path piece.
		normal = VecMath.normalize(lastPathPiece);
		for (int idx = lastLayer.size(); --idx >= 0;) {
			aLoop.add(VecMath.concatArrays(lastLayer.get(idx), normal));
		}
		surf = new GLStaticSurface(aLoop, sweep, EDGE_TYPE.BOTTOM, surfColor, PolyType.POLYGON);
		addSurface(surfs, surf);

		return surfs;
	}

	public static List<GLSurface> createWireframeSurfacesFromSweep(Sweep sweep, GLDrawOptions gLDrawOptions) {
		List<GLSurface> surfs = new ArrayList<>();
		
		GLSurface surf;

		MetalInfo metal = sweep.getMetal();
		if (metal == null) {
			Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
			return surfs;
		}


		// there is nothing to render if there is no area or path defined
		if (sweep.getArea() == null || sweep.getPath() == null) {
			Logger.getInstance().addEntry("debug", "trying to render an empty sweep");
			return surfs;
		}
		
		// The sweep rotation is wrt to face of the part to be attached to.
		// Turn this number into a matrix for later use.
		double angle = sweep.getSweepRotation().getVal();
		double cosa = Math.cos(Math.toRadians(angle));
		double sina = Math.sin(Math.toRadians(angle));
		Matrix RSweep = Matrix.constructWithCopy(new double[][] {{cosa, -sina, 0.0}, {sina, cosa, 0.0}, {0.0, 0.0, 1.0}});

		// The sweep is going to start with a bottom face outlined by the sweep area.
		// create the bottom outer face as a polygon for this sweep
		double[] normal = {0.0, 0.0, -1.0};

		PathObject sweepArea = sweep.getArea();
		sweepArea.setIterator(Constants.PointsInSweep);
		double[] pathPiece = sweepArea.getNextPathPiece();
		List<double[]> base = new ArrayList<>();
		double[] basePt = {0, 0, 0};
		while (pathPiece != null) {
			basePt = VecMath.add(basePt, pathPiece);
			base.add(basePt);
			pathPiece = sweepArea.getNextPathPiece();
		}
		// make sure that the sweep area is drawn with CW verts so that the
		// surfaces of the "top" and "side" of the composite surfaces of the sweep
		// are consistent
		if (VecMath.isCCW(base)) Collections.reverse(base);

		List<double[]> rotatedBase = new ArrayList<>();
		List<double[]> aLoop = new ArrayList<>();
		for (double[] v : base) {
			// apply RSweep to each point on the base shape and store the results in aLoop
			basePt = VecMath.matrixMultiply3x3(RSweep, v);
			rotatedBase.add(basePt);
			basePt = VecMath.concatArrays(basePt, normal);
			aLoop.add(basePt);
		}

		// create the bottom surface with the polygon defined above
		Color surfColor = getLineColor(sweep, gLDrawOptions);
		surf = new GLStaticSurface(aLoop, sweep, EDGE_TYPE.BOTTOM, surfColor, PolyType.POLYGON);
		addSurface(surfs, surf);

		// now create all the side surfaces using quad strips
		PathObject sweepPath = sweep.getPath();
		sweepPath.setIterator(Constants.PointsInSweep);
		pathPiece = sweepPath.getNextPathPiece();


		Matrix Rup = Matrix.constructWithCopy(new double[][] {{1.0, 0.0, 0.0}, {0.0, 0.0, -1.0}, {0.0, 1.0, 0.0}});
		Matrix R = Matrix.identity(3, 3);
		double[] lastPathPiece = null;
		double[] translate = {0.0, 0.0, 0.0};

		double[] up = {0.0, 0.0, 1.0};	// assume the rotation is defined from this starting direction
		double[] perpPt = new double[3];

		List<double[]> lastLayer = rotatedBase;

		while (pathPiece != null) {

			aLoop = new ArrayList<double[]>();
			pathPiece = VecMath.matrixMultiply3x3(Rup, pathPiece);
			
			normal = VecMath.normalVector(up, pathPiece);
			angle = VecMath.angleDegrees(up, pathPiece);
			Matrix ROld = R;
			if (normal == null || VecMath.isZeroVector(normal, 1e-08)) {
				if (Math.abs(Conversions.mod360(angle)) > Constants.eps) {
					R = VecMath.rotationMatrixViaDegrees(new double[] {0.0, 1.0, 0.0}, angle);
				} else {
					// in this case, the path is vertical, ignoring the small path pieces from rounding errors
					R = Matrix.identity(3, 3);
				}
			} else {
				R = VecMath.rotationMatrixViaDegrees(normal, angle);
			}

			translate = VecMath.add(translate, pathPiece);

			// accumulated summation to get the path piece to be the next layer down each time
			List<double[]> newLayer = new ArrayList<double[]>();
			for (int idx = 0; idx < base.size(); idx++) {
				basePt = base.get(idx);
				basePt = VecMath.matrixMultiply3x3(R, basePt);
				basePt = VecMath.add(basePt, translate);
				basePt = VecMath.matrixMultiply3x3(RSweep, basePt);
				
				newLayer.add(basePt);
				double[] prevPt;
				if (idx == 0) {
					prevPt = base.get(base.size() - 1);
				} else {
					prevPt = base.get(idx - 1);
				}
				double[] nextPt;
				if (idx == base.size() - 1) {
					nextPt = base.get(0);
				} else {
					nextPt = base.get(idx + 1);
				}
				perpPt[0] = -(nextPt[1] - prevPt[1]);
				perpPt[1] = nextPt[0] - prevPt[0];
				perpPt[2] = 0.0d;


				double[] normalForLighting = VecMath.normalize(VecMath.matrixMultiply3x3(ROld, perpPt));
				if (normalForLighting == null) {
					Logger.getInstance().addEntry("minor", "normal not found in sweep");
					normalForLighting = new double[] {1.0, 0.0, 0.0};
				}
				aLoop.add(VecMath.concatArrays(lastLayer.get(idx), normalForLighting));
				normalForLighting = VecMath.normalize(VecMath.matrixMultiply3x3(R, perpPt));
				if (normalForLighting == null) {
					Logger.getInstance().addEntry("minor", "normal not found in sweep");
					normalForLighting = new double[] {1.0, 0.0, 0.0};
				}
				aLoop.add(VecMath.concatArrays(newLayer.get(idx), normalForLighting));
			}
			// pick up the first two in order to get the loop to close
			aLoop.add(aLoop.get(0));
			aLoop.add(aLoop.get(1));

			lastLayer = newLayer;
			lastPathPiece = pathPiece;
			pathPiece = sweepPath.getNextPathPiece();

			// add the dynamic quad strip surface for this layer
			surf = new GLDynamicSurface(aLoop, sweep, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP);
			addSurface(surfs, surf);
		}

		// Finally, move to the last layer, and reverse the orientation to close to the loop.
		aLoop = new ArrayList<>();
		normal = VecMath.normalize(lastPathPiece);
		for (int idx = lastLayer.size(); --idx >= 0;) {
			aLoop.add(VecMath.concatArrays(lastLayer.get(idx), normal));
		}
		surf = new GLStaticSurface(aLoop, sweep, EDGE_TYPE.BOTTOM, surfColor, PolyType.POLYGON);
		addSurface(surfs, surf);

		return surfs;
	}

	/**
	 * Returns the whole wireframe set, including the start and end caps, not only the dynamic
	 * strips.
	 */
	public static List<GLSurface> createDynamicSurfacesFromSweep(Sweep sweep, GLInstance gLInstance) {
		return createWireframeSurfacesFromSweep(sweep, gLInstance.getGlDrawOptions());
	}

	public static List<GLSurface> createSurfacesFromFace(Face face, GLInstance gLInstance, boolean useMergedFlats) {
		GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
		// Only fill mode builds shaded strips here, and every other state falls back to the
		// wireframe outlines.
		if (gLDrawOptions.isFillState() == false) {
			return createWireframeSurfaceFromFace(face, gLInstance, useMergedFlats);
		}
		Color surfColor = face.getFillColor(gLDrawOptions.isUseMetalColor());

		// create a list for holding all the surfaces for this face
		List<GLSurface> surfs = new ArrayList<GLSurface>();

		MetalInfo metal = face.getMetal();
		if (metal == null) {
			Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
		} else if (face.getAdjustedProfile() == null) {
			// the adjusted profile should have been calculated...exit if it is not there
			Logger.getInstance().addEntry("error", "whoops, should not have a null adjusted profile");
		} else {
			double thickness = metal.getThickness();

			// the point will be accumulated by adding the pieces of the adjusted profile that belong to each of its segments
			double[] accumulatedPoint = {0.0, 0.0, 0.0};

			// create normal vectors for bottom and top surfaces
			double[] bottomNormal = {0.0, 0.0, -1.0};
			double[] topNormal = {0.0, 0.0, 1.0};

			// create arrays to collect each of the vertices as it circuits the profile
			List<double[]> topLoop = new ArrayList<>();
			List<double[]> bottomLoop = new ArrayList<>();
			List<double[]> sideLoop = new ArrayList<>();

			// loop through all the existing segments that are used in the adjusted profile (i.e., non-decorative)
			for (int iSegment = 0; iSegment < face.getAdjustedProfile().getNumberOfExistingSegments(); iSegment++) {
				PathSegment pathSegment = face.getAdjustedProfile().getExistingSegmentByIndex(iSegment);
				pathSegment.setIterator(Constants.PointsInPathFaceSeg);

				double[] pathSegmentPieceDeltaPoint = {0.0, 0.0, 0.0};

				// The first pass adds a zero delta, so the segment's current start point is
				// recorded before any piece is applied. After the final piece, one more pass
				// records the end point. A segment with k pieces therefore yields k + 1 points.
				boolean hasNextPiece = pathSegmentPieceDeltaPoint != null;
				while (hasNextPiece) {
					// add the vector to the running sum of the face profile vertices
					accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
					accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];

					pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();
					hasNextPiece = pathSegmentPieceDeltaPoint != null;

					// get the normal vector for the segment
					double[] sideNormal = pathSegment.getThisPathNormal();
					if (sideNormal == null) {
						Logger.getInstance().addEntry("debug", "side normal is null for face " + face.getName() + " and segment " +
							Integer.toString(iSegment));
					} else {
						// build the bottom point
						double[] bottomPt = {accumulatedPoint[0], accumulatedPoint[1], 0.0};
						// add the side normal to the point for the side surface
						sideLoop.add(VecMath.concatArrays(bottomPt, sideNormal));
						bottomPt = VecMath.concatArrays(bottomPt, bottomNormal);

						// construct the top point
						double[] topPt = {accumulatedPoint[0], accumulatedPoint[1], thickness};
						// add the side normal to the top point for the side surface
						sideLoop.add(VecMath.concatArrays(topPt, sideNormal));
						// The start of each segment repeats the end of the previous one, so
						// coincident points are dropped from the top and bottom outlines. The side
						// strip keeps both so each segment's strip is complete.
						topPt = VecMath.concatArrays(topPt, topNormal);

						// skip points that coincide with the previous one
						if (bottomLoop.isEmpty() || !VecMath.equal2D(bottomPt, bottomLoop.get(bottomLoop.size() - 1))) {
							// add a new vertex to the bottom and top loops
							bottomLoop.add(bottomPt);
							topLoop.add(topPt);
						}
					}
				}
				GLSurface surf;
				// Only straight segments get selectable side surfaces.
				if (pathSegment instanceof LineSegment) {
					surf = new GLSelectableSurface(sideLoop, face, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP);
				} else {
					surf = new GLStaticSurface(sideLoop, face, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP);
				}
				addSurface(surfs, surf);
				// Each segment gets its own side strip, so the list is restarted for the next one.
				sideLoop = new ArrayList<>();
			}

			// ----------------------
			// add cutout solids into the surface, where appropriate
			// ----------------------
			FaceFlats flats = face.getFlats();
			GLSurface bottomSurface = new GLSelectableSurface(bottomLoop, face, EDGE_TYPE.BOTTOM, surfColor, PolyType.POLYGON);
			GLSurface topSurface = new GLSelectableSurface(topLoop, face, EDGE_TYPE.TOP, surfColor, PolyType.POLYGON);
			List<GLSurface> cutoutSides = new ArrayList<>();
			// Every cutout is cut from both the top and bottom outlines and also adds its own side
			// surface.
			Set<Thing2D> cutouts = Thing2DByPathTypeCollector.getThing2Ds(flats, Thing2D.PATH_TYPE.CUTOUT, true);
			for (Thing2D cutout : cutouts) {
				bottomSurface.addCutoutVerts(cutout.getBottomSurface(bottomNormal));
				topSurface.addCutoutVerts(cutout.getTopSurface(topNormal));
				cutoutSides.add(cutout.getSideSurface(surfColor));
			}

			// always add the bottom and top surfaces
			addSurface(surfs, bottomSurface);
			addSurface(surfs, topSurface);
			addSurfaces(surfs, cutoutSides);
		}

		return surfs;
	}

	public static List<GLSurface> createWireframeSurfaceFromFace(Face face, GLInstance gLIntance, boolean useMergedFlats) {
		List<GLSurface> surfs = new ArrayList<GLSurface>();

		MetalInfo metal = face.getMetal();
		if (metal == null) {
			Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
		} else if (face.getAdjustedProfile() == null) {
			// the adjusted profile should have been calculated...exit if it is not there
			Logger.getInstance().addEntry("error", "whoops, should not have a null adjusted profile");
		} else {
			GLDrawOptions gLDrawOptions = gLIntance.getGlDrawOptions();
			double thickness = metal.getThickness();
			Camera camera = gLIntance.getCamera();

			Color surfColor = getLineColor(face, gLDrawOptions);

			// the point will be accumulated by adding the pieces of the adjusted profile that belong to each of its segments
			double[] accumulatedPoint = {0.0, 0.0, 0.0};

			// create normal vectors for bottom and top surfaces
			double[] bottomNormal = {0.0, 0.0, -1.0};
			double[] middleNormal = {0.0, 0.0, -1.0};
			double[] topNormal = {0.0, 0.0, 1.0};

			// create arrays to collect each of the vertices as it circuits the profile
			List<double[]> topLoop = new ArrayList<>();
			List<double[]> bottomLoop = new ArrayList<>();

			// loop through all the existing segments that are used in the adjusted profile (i.e., non-decorative)
			CompositePath adjustedProfile = face.getAdjustedProfile();
			for (int iSegment = 0; iSegment < adjustedProfile.getNumberOfExistingSegments(); iSegment++) {
				List<double[]> sideTopPts = new ArrayList<>();
				List<double[]> sideBottomPts = new ArrayList<>();

				PathSegment pathSegment = adjustedProfile.getExistingSegmentByIndex(iSegment);
				pathSegment.setIterator(Constants.PointsInPathFaceSeg);

				double[] pathSegmentPieceDeltaPoint = {0.0, 0.0, 0.0};

				boolean hasNextPiece = pathSegmentPieceDeltaPoint != null;
				while (hasNextPiece) {
					// add the vector to the running sum of the face profile vertices
					accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
					accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];

					pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();
					hasNextPiece = pathSegmentPieceDeltaPoint != null;

					// get the normal vector for the segment
					double[] sideNormal = pathSegment.getThisPathNormal();
					if (sideNormal == null) {
						Logger.getInstance().addEntry("debug", "side normal is null for face " + face.getName() + " and segment " +
							Integer.toString(iSegment));
					} else {
						// build the bottom point
						double[] bottomPt = {accumulatedPoint[0], accumulatedPoint[1], 0.0};
						// add the side normal to the point for the side surface
						sideBottomPts.add(VecMath.concatArrays(bottomPt, sideNormal));
						bottomPt = VecMath.concatArrays(bottomPt, bottomNormal);

						// construct the top point
						double[] topPt = {accumulatedPoint[0], accumulatedPoint[1], thickness};
						// add the side normal to the top point for the side surface
						sideTopPts.add(VecMath.concatArrays(topPt, sideNormal));
						topPt = VecMath.concatArrays(topPt, topNormal);

						// skip points that coincide with the previous one
						if (bottomLoop.isEmpty() || !VecMath.equal2D(bottomPt, bottomLoop.get(bottomLoop.size() - 1))) {
							// add a new vertex to the bottom and top loops
							bottomLoop.add(bottomPt);
							topLoop.add(topPt);
						}
					}
				}
				// now, we are ready to make a new surface for each segment of the profile.
				// we have pairs of bottom and top vertices along the two sides of the face profile.
				// these can be joined together with sideTopPts and sideBottomPts to add a face
				// that is specific to this existing segment.  Add it to the surfs.
				List<double[]> sideLoop = new ArrayList<>();
				for (double[] v : sideBottomPts) {
					sideLoop.add(v);
				}
				for (int idx = sideTopPts.size(); --idx >= 0;) {
					sideLoop.add(sideTopPts.get(idx));
				}
				// the first point needs to close off the polygon
				sideLoop.add(sideBottomPts.get(0));
				// The side outline is the bottom points forward, then the top points backward,
				// then the first bottom point again. For bottom b0, b1 and top t0, t1 this gives
				// b0 b1 t1 t0 b0.
				addSurface(surfs, new GLStaticSurface(sideLoop, face, EDGE_TYPE.SIDE, surfColor, PolyType.POLYGON));
			}

			// ----------------------
			// add cutout solids into the surface, where appropriate
			// ----------------------
			FaceFlats flats = face.getFlats();
			GLSurface bottomSurface = new GLStaticSurface(bottomLoop, face, EDGE_TYPE.BOTTOM, surfColor, PolyType.POLYGON);
			GLSurface topSurface = new GLStaticSurface(topLoop, face, EDGE_TYPE.TOP, surfColor, PolyType.POLYGON);

			List<GLSurface> middleSurfaces = new ArrayList<>();
			List<GLSurface> cutoutSides = new ArrayList<>();
			// Without a camera the identity matrix is used for the cutout side surfaces.
			Matrix M = (camera == null) ? Matrix.identity(4, 4) : camera.getTransformationMatrix();
			Set<Thing2D> cutouts = Thing2DByPathTypeCollector.getThing2Ds(flats, Thing2D.PATH_TYPE.CUTOUT, true);
			for (Thing2D cutout : cutouts) {
				bottomSurface.addCutoutVerts(cutout.getBottomSurface(bottomNormal));
				topSurface.addCutoutVerts(cutout.getTopSurface(topNormal));
				middleSurfaces.addAll(cutout.getMiddleSurfaces(middleNormal, surfColor));
				cutoutSides.addAll(cutout.getWireframeSideSurfaces(M, surfColor, gLDrawOptions.getGLDrawState()));
			}

			// always add the bottom and top surfaces
			addSurface(surfs, bottomSurface);
			addSurface(surfs, topSurface);
			addSurfaces(surfs, middleSurfaces);
			addSurfaces(surfs, cutoutSides);
		}

		return surfs;
	}

	public static List<GLSurface> createDynamicSurfacesFromFace(Face face, GLInstance gLInstance, boolean useMergedFlats) {
		List<GLSurface> dynamicSurfaces = new ArrayList<>();

		MetalInfo metal = face.getMetal();
		if (metal == null) {
			Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
		} else if (face.getAdjustedProfile() == null) {
			// the adjusted profile should have been calculated...exit if it is not there
			Logger.getInstance().addEntry("error", "whoops, should not have a null adjusted profile");
		} else {
			GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
			Camera camera = gLInstance.getCamera();
			Color surfColor = getLineColor(face, gLDrawOptions);

			// ----------------------
			// collect the dynamic side surfaces of the cutouts
			// ----------------------
			FaceFlats flats = face.getFlats();
			Matrix M = (camera == null) ? Matrix.identity(4, 4) : camera.getTransformationMatrix();
			Set<Thing2D> cutouts = Thing2DByPathTypeCollector.getThing2Ds(flats, Thing2D.PATH_TYPE.CUTOUT, true);
			for (Thing2D cutout : cutouts) {
				if (cutout.hasDynamicSurfaces()) {
					List<GLSurface> dynamicCutoutSurfaces = cutout.getWireframeSideSurfaces(
						M, surfColor, gLDrawOptions.getGLDrawState());
					for (GLSurface cutoutSideSurf : dynamicCutoutSurfaces) {
						// Only surfaces of type GLDynamicSurface are kept from the cutout sides.
						if (cutoutSideSurf instanceof GLDynamicSurface) {
							addSurface(dynamicSurfaces, cutoutSideSurf);
						}
					}
				}
			}
		}

		return dynamicSurfaces;
	}

	public static List<GLSurface> createSurfacesFromPathBend(PathBend bend, GLDrawOptions gLDrawOptions) {
		// Only fill mode builds shaded strips here, and every other state falls back to the
		// wireframe outlines.
		if (gLDrawOptions.isFillState() == false) {
			return createWireframeSurfacesFromPathBend(bend, gLDrawOptions);
		}

		// create a list for holding all the surfaces for this bend
		List<GLSurface> surfs = new ArrayList<GLSurface>();

		MetalInfo metal = bend.getMetal();
		if (metal == null) {
			Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
		} else {
			CompositePath profile = bend.getAdjustedProfile();
			// Slicing needs a closed, non-empty profile and both edges. Otherwise the result is an
			// empty list.
			if (profile == null || profile.isEmpty() || !profile.isClosed()) {
				// the profile is not defined - stop processing
				Logger.getInstance().addEntry("debug", "should not have an empty path");
			} else if (bend.getIncomingEdge() == null || bend.getOutgoingEdge() == null) {
				// nothing to render without both edges
			} else {

				// the orientation of the profile determines the direction of the side normals
				boolean isCCW = profile.isCCW();

				// the length of the bend in the y direction
				double maxY = bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[] {0, 0})[1];

				// track the thickness in a local variable
				double thickness = bend.getMetal().getThickness();

				// compute the outer radius
				double oRad = bend.getIRad().getVal() + thickness;

				// create normal vectors for bottom and top facets - these are local to each facet
				// but they start out along the Z axis
				double[] bottomNormal = {0.0, 0.0, -1.0};
				double[] topNormal = {0.0, 0.0, 1.0};

				// create arrays to collect each of the vertices along the bend
				List<double[]> topLoop = new ArrayList<>();
				List<double[]> bottomLoop = new ArrayList<>();
				List<double[]> sideLoopNear = new ArrayList<>();
				List<double[]> sideLoopFar = new ArrayList<>();

				// To make a bend we are going to take the profile of the bend describing the cross section and reproduce
				// it along the length axis of the bend
				int numSurfs = Constants.PointsInBend;
				// The bend is sliced at even steps of y. For example, maxY 10 with 5 slices probes
				// y = 2, 4, 6 and 8, with the two edges added at each end.
				double dy = maxY / (double) numSurfs;

				// create lists to store the near and far values of Y for each slice of the "path" through the bend.
				List<double[]> nearEdge = new ArrayList<>();
				List<double[]> farEdge = new ArrayList<>();
				// The incoming edge supplies the first row: its start point is on the near side
				// and its end point on the far side.
				nearEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[] {0, 0}));
				farEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getIncomingEdge().getEnd().getDPoint()));
				for (int i = 1; i < numSurfs; i++) {
					List<double[]> points = profile.getPointsAtY(dy * (double) i);
					// A slice is kept only where the profile gives at least two crossings. The
					// first crossing is the far side and the last is the near side. A skipped
					// slice drops from both lists, so nearEdge and farEdge always stay the same
					// length.
					if (points.size() > 1) {
						farEdge.add(points.get(0));
						nearEdge.add(points.get(points.size()-1));
					}
				}
				// The outgoing edge is read in the opposite direction to the incoming one. Its
				// start point belongs to the far side and its end point to the near side.
				farEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[] {0, 0}));
				nearEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getOutgoingEdge().getEnd().getDPoint()));


				// start looping
				for (int i = 0; i < nearEdge.size(); i++) {
					// for each of the edges, two points make up a simple quadrilateral
					double[] bottomPtNear;
					double[] topPtNear;
					double[] bottomPtFar;
					double[] topPtFar;
					// A flat bend keeps the profile's own (x, y) and only extrudes it through the
					// thickness. A curved bend keeps x and replaces y with a position on the arc.
					if (bend.isFlat()) {
						// simple case - handle it like a single face
						bottomPtNear = new double[] {nearEdge.get(i)[0], nearEdge.get(i)[1], 0.0};
						topPtNear = new double[] {nearEdge.get(i)[0], nearEdge.get(i)[1], thickness};
						bottomPtFar = new double[] {farEdge.get(i)[0], farEdge.get(i)[1], 0.0};
						topPtFar = new double[] {farEdge.get(i)[0], farEdge.get(i)[1], thickness};

					} else {
						// the difficult case - need to interpolate the degrees of the bending arc and get the outward normals from it.
						// The near edge determines the normals for the top and bottom.
						// Also - special care is needed when the bend angle goes negative.
						double ang = bend.getbAng().getVal() * nearEdge.get(i)[1] / maxY;
						// compute the sine and cosine of this angle and use them to get the normal of this facet
						double s = Math.sin(Conversions.deg2rad(ang));
						// The bend angle at a slice grows linearly with the near edge's y, from 0
						// at the incoming edge to the full bend angle at maxY. For example, bAng
						// 90 at y 5 of maxY 10 gives 45 degrees. The near edge sets the facet
						// angle for both the near and far points of the slice.
						double c = Math.cos(Conversions.deg2rad(ang));
						// Each facet's top and bottom normals tilt about the X axis with the slice
						// angle. At 0 degrees they are -Z and +Z.
						bottomNormal = new double[] {0.0, s,  -c};
						topNormal =new double[]  {0.0, -s, c};

						// positive and negative bend angles curve to opposite sides
						if (bend.getbAng().getVal() >= 0.0) {
							// For a positive angle the slice lies on circles centred at (y 0, z
							// oRad). The bottom is on the outer radius and the top on the inner
							// one. At 0 degrees this gives bottom z 0 and top z oRad - iRad =
							// thickness, the same as a flat bend. At 90 degrees the bottom is at
							// (oRad, oRad) and the top at (iRad, oRad).
							bottomPtNear = new double[] {nearEdge.get(i)[0], s * oRad, oRad - c * oRad};
							topPtNear = new double[] {nearEdge.get(i)[0], s * bend.getIRad().getVal(), oRad - c * bend.getIRad().getVal()};
							bottomPtFar = new double[] {farEdge.get(i)[0], s * oRad, oRad - c * oRad};
							topPtFar = new double[] {farEdge.get(i)[0], s * bend.getIRad().getVal(), oRad - c * bend.getIRad().getVal()};
						} else {
							// For a negative angle the sine is negated and the circles are centred
							// at z -iRad. The bottom is then on the inner radius and the top on
							// the outer one. At 0 degrees this still gives bottom z 0 and top z
							// thickness. The facet normals above use the sine before negation.
							s = -s;
							bottomPtNear = new double[] {nearEdge.get(i)[0], s * bend.getIRad().getVal(), -bend.getIRad().getVal() + c * bend.getIRad().getVal()};
							topPtNear = new double[] {nearEdge.get(i)[0], s * oRad, -bend.getIRad().getVal() + c * oRad};
							bottomPtFar = new double[] {farEdge.get(i)[0], s * bend.getIRad().getVal(), -bend.getIRad().getVal() + c * bend.getIRad().getVal()};
							topPtFar = new double[] {farEdge.get(i)[0], s * oRad, -bend.getIRad().getVal() + c * oRad};
						}
					}
					// Far and near points alternate so each consecutive pair of rows forms one
					// quad of the strip.
					bottomLoop.add(VecMath.concatArrays(bottomPtFar, bottomNormal));
					bottomLoop.add(VecMath.concatArrays(bottomPtNear, bottomNormal));

					topLoop.add(VecMath.concatArrays(topPtFar, topNormal));
					topLoop.add(VecMath.concatArrays(topPtNear, topNormal));

					// determine the horizontal side normals from the neighbouring edge points
					List<double[]> sideNormals = getNormalsBetween(nearEdge, farEdge, i, isCCW);

					// the near side strip runs bottom then top
					sideLoopNear.add(VecMath.concatArrays(bottomPtNear, sideNormals.get(0)));
					// The near strip runs bottom then top and the far strip runs top then bottom,
					// so the two side strips wind in opposite directions.
					sideLoopNear.add(VecMath.concatArrays(topPtNear, sideNormals.get(0)));

					// the far side strip runs top then bottom, so it faces the other way
					sideLoopFar.add(VecMath.concatArrays(topPtFar, sideNormals.get(1)));
					sideLoopFar.add(VecMath.concatArrays(bottomPtFar, sideNormals.get(1)));

				}

				Color surfColor = bend.getFillColor(gLDrawOptions.isUseMetalColor());
				addSurface(surfs, new GLStaticSurface(topLoop, bend, EDGE_TYPE.TOP, surfColor, PolyType.QUADSTRIP));
				addSurface(surfs, new GLStaticSurface(bottomLoop, bend, EDGE_TYPE.BOTTOM, surfColor, PolyType.QUADSTRIP));
				// Each side is drawn as a triangle strip over the alternating near and far points.
				addSurface(surfs, new GLStaticSurface(sideLoopNear, bend, EDGE_TYPE.SIDE, surfColor, PolyType.TRISTRIP));
				addSurface(surfs, new GLStaticSurface(sideLoopFar, bend, EDGE_TYPE.SIDE, surfColor, PolyType.TRISTRIP));

			}
		}

		return surfs;
	}

	private static List<GLSurface> createWireframeSurfacesFromPathBend(PathBend bend, GLDrawOptions gLDrawOptions) {
		List<GLSurface> surfs = new ArrayList<>();

		MetalInfo metal = bend.getMetal();
		if (metal == null) {
			Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
		} else {
			CompositePath profile = bend.getAdjustedProfile();
			if (profile == null || profile.isEmpty() || !profile.isClosed()) {
				// the profile is not defined - stop processing
				Logger.getInstance().addEntry("debug", "should not have an empty path");
			} else if (bend.getIncomingEdge() == null || bend.getOutgoingEdge() == null) {
				// nothing to render without both edges
			} else {
				// the orientation of the profile determines the direction of the side normals
				boolean isCCW = profile.isCCW();

				// the length of the bend in the y direction
				double maxY = bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[] {0, 0})[1];

				// track the thickness in a local variable
				double thickness = bend.getMetal().getThickness();

				// compute the outer radius
				double oRad = bend.getIRad().getVal() + thickness;

				// create normal vectors for bottom and top facets - these are local to each facet
				// but they start out along the Z axis
				double[] bottomNormal = {0.0, 0.0, -1.0};
				double[] topNormal = {0.0, 0.0, 1.0};

				// create arrays to collect the vertices along the near and far edges; they are
				// joined into closed loops afterwards
				List<double[]> topLoopNear = new ArrayList<>();
				List<double[]> bottomLoopNear = new ArrayList<>();
				List<double[]> topLoopFar = new ArrayList<>();
				List<double[]> bottomLoopFar = new ArrayList<>();
				List<double[]> sideLoopNearBottomPts = new ArrayList<>();
				List<double[]> sideLoopNearTopPts = new ArrayList<>();
				List<double[]> sideLoopFarBottomPts = new ArrayList<>();
				List<double[]> sideLoopFarTopPts = new ArrayList<>();

				// To make a bend we are going to take the profile of the bend describing the cross section and reproduce
				// it along the length axis of the bend
				int numSurfs = Constants.PointsInBend;
				double dy = maxY / (double) numSurfs;

				// create lists to store the near and far values of Y for each slice of the "path" through the bend.
				List<double[]> nearEdge = new ArrayList<>();
				List<double[]> farEdge = new ArrayList<>();
				nearEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[] {0, 0}));
				farEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getIncomingEdge().getEnd().getDPoint()));
				for (int i = 1; i < numSurfs; i++) {
					List<double[]> points = profile.getPointsAtY(dy * (double) i);
					if (points.size() > 1) {
						farEdge.add(points.get(0));
						nearEdge.add(points.get(points.size()-1));
					}
				}
				farEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[] {0, 0}));
				nearEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getOutgoingEdge().getEnd().getDPoint()));

				// start looping
				for (int i = 0; i < nearEdge.size(); i++) {
					// for each of the edges, two points make up a simple quadrilateral
					double[] bottomPtNear;
					double[] topPtNear;
					double[] bottomPtFar;
					double[] topPtFar;
					if (bend.isFlat()) {
						// simple case - handle it like a single face
						bottomPtNear = new double[] {nearEdge.get(i)[0], nearEdge.get(i)[1], 0.0};
						topPtNear = new double[] {nearEdge.get(i)[0], nearEdge.get(i)[1], thickness};
						bottomPtFar = new double[] {farEdge.get(i)[0], farEdge.get(i)[1], 0.0};
						topPtFar = new double[] {farEdge.get(i)[0], farEdge.get(i)[1], thickness};

					} else {
						// the difficult case - need to interpolate the degrees of the bending arc and get the outward normals from it.
						// The near edge determines the normals for the top and bottom.
						// Also - special care is needed when the bend angle goes negative.
						double ang = bend.getbAng().getVal() * nearEdge.get(i)[1] / maxY;
						// compute the sine and cosine of this angle and use them to get the normal of this facet
						double s = Math.sin(Conversions.deg2rad(ang));
						double c = Math.cos(Conversions.deg2rad(ang));
						bottomNormal = new double[] {0.0, s,  -c};
						topNormal =new double[]  {0.0, -s, c};

						// positive and negative bend angles curve to opposite sides
						if (bend.getbAng().getVal() >= 0.0) {
							bottomPtNear = new double[] {nearEdge.get(i)[0], s * oRad, oRad - c * oRad};
							topPtNear = new double[] {nearEdge.get(i)[0], s * bend.getIRad().getVal(), oRad - c * bend.getIRad().getVal()};
							bottomPtFar = new double[] {farEdge.get(i)[0], s * oRad, oRad - c * oRad};
							topPtFar = new double[] {farEdge.get(i)[0], s * bend.getIRad().getVal(), oRad - c * bend.getIRad().getVal()};
						} else {
							s = -s;
							bottomPtNear = new double[] {nearEdge.get(i)[0], s * bend.getIRad().getVal(), -bend.getIRad().getVal() + c * bend.getIRad().getVal()};
							topPtNear = new double[] {nearEdge.get(i)[0], s * oRad, -bend.getIRad().getVal() + c * oRad};
							bottomPtFar = new double[] {farEdge.get(i)[0], s * bend.getIRad().getVal(), -bend.getIRad().getVal() + c * bend.getIRad().getVal()};
							topPtFar = new double[] {farEdge.get(i)[0], s * oRad, -bend.getIRad().getVal() + c * oRad};
						}
					}
					bottomLoopFar.add(VecMath.concatArrays(bottomPtFar, bottomNormal));
					bottomLoopNear.add(VecMath.concatArrays(bottomPtNear, bottomNormal));

					topLoopFar.add(VecMath.concatArrays(topPtFar, topNormal));
					topLoopNear.add(VecMath.concatArrays(topPtNear, topNormal));

					// determine the horizontal side normals from the neighbouring edge points
					List<double[]> sideNormals = getNormalsBetween(nearEdge, farEdge, i, isCCW);

					// collect the near side points; the loop is closed later
					sideLoopNearBottomPts.add(VecMath.concatArrays(bottomPtNear, sideNormals.get(0)));
					sideLoopNearTopPts.add(VecMath.concatArrays(topPtNear, sideNormals.get(0)));

					// collect the far side points; the loop is closed later
					sideLoopFarBottomPts.add(VecMath.concatArrays(bottomPtFar, sideNormals.get(1)));
					sideLoopFarTopPts.add(VecMath.concatArrays(topPtFar, sideNormals.get(1)));

				}

				// now create the top loop
				List<double[]> topLoop = new ArrayList<>();
				// The top outline starts at the first near point, runs along the whole far edge,
				// then returns along the near edge in reverse. This ends back on the first near
				// point. For three rows: n0 f0 f1 f2 n2 n1 n0.
				topLoop.add(topLoopNear.get(0));
				topLoop.add(topLoopFar.get(0));
				for (int i = 1; i < topLoopFar.size(); i++) {
					topLoop.add(topLoopFar.get(i));
				}
				for (int idx = topLoopNear.size(); --idx >= 0;) {
					topLoop.add(topLoopNear.get(idx));
				}
				Color surfColor = getLineColor(bend, gLDrawOptions);

				GLSurface surf = new GLStaticSurface(topLoop, bend, EDGE_TYPE.TOP, surfColor, PolyType.POLYGON);
				addSurface(surfs, surf);

				List<double[]> bottomLoop = new ArrayList<>();
				bottomLoop.add(bottomLoopNear.get(0));
				bottomLoop.add(bottomLoopFar.get(0));
				for (int i = 1; i < bottomLoopFar.size(); i++) {
					bottomLoop.add(bottomLoopFar.get(i));
				}
				for (int idx = bottomLoopNear.size(); --idx >= 0;) {
					bottomLoop.add(bottomLoopNear.get(idx));
				}

				// need to reverse the bottom loop
				Collections.reverse(bottomLoop);
				// The bottom outline is built the same way as the top and then reversed, so it
				// faces the other direction.
				surf = new GLStaticSurface(bottomLoop, bend, EDGE_TYPE.BOTTOM, surfColor, PolyType.POLYGON);
				addSurface(surfs, surf);

				// Close each side loop by merging the bottom and reversed top lists and
				// adding back the first bottom point.
				List<double[]> sideLoop = new ArrayList<>();
				int size = sideLoopNearBottomPts.size();
				// Side outlines are only drawn when there are more than three rows. Each one is
				// the bottom points forward, then the top points backward, then the first bottom
				// point again to close it.
				if (size > 3) {
					sideLoop.clear();
					for (double[] v : sideLoopNearBottomPts) {
						sideLoop.add(v);
					}
					for (int idx = sideLoopNearTopPts.size(); --idx >= 0;) {
						sideLoop.add(sideLoopNearTopPts.get(idx));
					}
					sideLoop.add(sideLoopNearBottomPts.get(0));
					surf = new GLStaticSurface(sideLoop, bend, EDGE_TYPE.SIDE, surfColor, PolyType.POLYGON);
					addSurface(surfs, surf);
				}
				size = sideLoopFarBottomPts.size();
				if (size > 3) {
					sideLoop.clear();
					for (double[] v : sideLoopFarBottomPts) {
						sideLoop.add(v);
					}
					for (int idx = sideLoopFarTopPts.size(); --idx >= 0;) {
						sideLoop.add(sideLoopFarTopPts.get(idx));
					}
					sideLoop.add(sideLoopFarBottomPts.get(0));
					surf = new GLStaticSurface(sideLoop, bend, EDGE_TYPE.SIDE, surfColor, PolyType.POLYGON);
					addSurface(surfs, surf);
				}
			}
		}

		return surfs;
	}

	public static List<GLSurface> createSurfacesFromSheetMetalSolid(SheetMetalFace sheetSolid, GLInstance gLInstance, boolean useMergedFlats) {
		// create a list to manage the surfaces
		List<GLSurface> surfs = new ArrayList<GLSurface>();

		// if there are no 3D solids, just exit
		if (sheetSolid == null) return surfs;

		// the "raw" solid is processed into surfaces
		Solid actualSolid = sheetSolid.getActualSolid();
		if (actualSolid == null) return surfs;

		// The static build passes useMergedFlats through, while the dynamic build below always
		// passes true, true.
		surfs.addAll(GenerateGLSurfacesVisitor.performOn(actualSolid, gLInstance, useMergedFlats));

		return surfs;
	}

	public static List<GLSurface> createDynamicSurfacesFromSheetMetalSolid(SheetMetalFace sheetSolid, GLInstance gLInstance) {
		// create a list to manage the surfaces
		List<GLSurface> surfs = new ArrayList<GLSurface>();

		// if there are no 3D solids, just exit
		if (sheetSolid == null) return surfs;

		// the "raw" solid is processed into surfaces
		Solid actualSolid = sheetSolid.getActualSolid();
		if (actualSolid == null) return surfs;

		surfs.addAll(GenerateGLSurfacesVisitor.performOn(actualSolid, gLInstance, true, true));

		return surfs;
	}

	/**
	 * Returns two horizontal side normals for row edgeIndex: index 0 for the near edge and index 1
	 * for the far edge. Each comes from the difference between neighbouring rows. The first and
	 * last rows use a one-sided difference, and the vectors are left unnormalised. At least two
	 * rows are needed.
	 */
	private static List<double[]> getNormalsBetween(List<double[]> nearEdge, List<double[]> farEdge, int edgeIndex, boolean isCCW) {
		List<double[]> sideNormals = new ArrayList<double[]>();

		if (edgeIndex == 0) {
			// just the incoming
			double[] tmp1 = nearEdge.get(1);
			double[] tmp0 = nearEdge.get(0);
			if (isCCW) {
				// For a counter-clockwise profile the near normal is (-dy, dx) of the neighbour
				// difference. For a clockwise profile it is (dy, -dx), so it still points outward.
				sideNormals.add(new double[] {tmp0[1] - tmp1[1], tmp1[0] - tmp0[0], 0.0});
			} else {
				sideNormals.add(new double[] {tmp1[1] - tmp0[1], tmp0[0] - tmp1[0], 0.0});
			}
			tmp1 = farEdge.get(1);
			tmp0 = farEdge.get(0);
			if (isCCW) {
				sideNormals.add(new double[] {tmp1[1] - tmp0[1], tmp1[0] - tmp0[0], 0.0});
			} else {
				sideNormals.add(new double[] {tmp0[1] - tmp1[1], tmp0[0] - tmp1[0], 0.0});
			}
		} else if (edgeIndex == nearEdge.size() - 1) {
			// just the outgoing
			double[] tmp1 = nearEdge.get(nearEdge.size() - 1);
			double[] tmp0 = nearEdge.get(nearEdge.size() - 2);
			if (isCCW) {
				sideNormals.add(new double[] {tmp0[1] - tmp1[1], tmp1[0] - tmp0[0], 0.0});
			} else {
				sideNormals.add(new double[] {tmp1[1] - tmp0[1], tmp0[0] - tmp1[0], 0.0});
			}
			tmp1 = farEdge.get(farEdge.size() - 1);
			tmp0 = farEdge.get(farEdge.size() - 2);
			if (isCCW) {
				sideNormals.add(new double[] {tmp1[1] - tmp0[1], tmp1[0] - tmp0[0], 0.0});
			} else {
				sideNormals.add(new double[] {tmp0[1] - tmp1[1], tmp0[0] - tmp1[0], 0.0});
			}
		} else {
			// use the upstream and downstream neighbours
			double[] tmp1 = nearEdge.get(edgeIndex + 1);
			double[] tmp0 = nearEdge.get(edgeIndex - 1);
			if (isCCW) {
				sideNormals.add(new double[] {tmp0[1] - tmp1[1], tmp1[0] - tmp0[0], 0.0});
			} else {
				sideNormals.add(new double[] {tmp1[1] - tmp0[1], tmp0[0] - tmp1[0], 0.0});
			}

			tmp1 = farEdge.get(edgeIndex + 1);
			tmp0 = farEdge.get(edgeIndex - 1);
			if (isCCW) {
				sideNormals.add(new double[] {tmp1[1] - tmp0[1], tmp1[0] - tmp0[0], 0.0});
			} else {
				sideNormals.add(new double[] {tmp0[1] - tmp1[1], tmp0[0] - tmp1[0], 0.0});
			}
		}

		return sideNormals;
	}

	/**
	 * Null surfaces are ignored. Top and bottom surfaces have their point order set to face
	 * outward, with TOP passed as true.
	 */
	private static <T extends GLSurface> void addSurface(List<T> surfaces, T surface) {
		if (surface != null) {
			// make sure top and bottom surfaces have their points ordered to face outward
			EDGE_TYPE edgeType = surface.getEdgeType();
			// Side surfaces keep their order as built, because strip order defines their shape.
			if (edgeType != EDGE_TYPE.SIDE) {
				surface.ensureOrderOfPoints(surface.getEdgeType() == EDGE_TYPE.TOP);
			}
			surfaces.add(surface);
		}
	}

	private static <T extends GLSurface> void addSurfaces(List<T> surfaces, List<T> surfsToAdd) {
		for (T surface : surfsToAdd) {
			addSurface(surfaces, surface);
		}
	}
	
	private static Color getLineColor(Solid solid, GLDrawOptions gLDrawOptions) {
		// extract the colors for lines in the CAD model
		Color lineColor;
		
		// In hidden-lines mode its colour overrides the solid's visible line colour.
		if (gLDrawOptions.isHiddenLinesState()) {
			lineColor = gLDrawOptions.getHiddenLinesColor();
		} else {
			// calculate what color the wireframe solid should be
			lineColor = solid.getVisibleLineColor(gLDrawOptions.isUseMetalColor());
		}
		
		return lineColor;
	}
}
