/*
 * Serves as the OpenGL listener for the 3D view: init sets GL state and the camera, reshape and
 * display load the camera and draw the root assembly through display lists, and the mouse methods
 * move the camera. Picking takes two passes. pickFace stores the cursor and switches to select
 * mode, then invalidate triggers display, which calls pick. pick draws faces under names that
 * index glNameList, and processHits takes the nearest hit and opens a 2D editor for that face on a
 * new thread. When that editor reports an edit through onEdited, the designer is marked as needing
 * a save and the view is redrawn.
 */
package com.melrivel.viewer;

import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.util.config;
import com.melrivel.viewer.painter.Painter;
import com.melrivel.viewer2D.Viewer2D;
import com.melrivel.viewer2D.Viewer2DParent;
import com.sun.opengl.util.BufferUtil;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Date;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

public class Renderer3D implements GLEventListener, Viewer2DParent {

	public Assembly_v6 rootAssem = null;

	private Camera camera;
	/**
	 * Whether rootAssem is currently flattened; flatten and unflatten skip the work when already
	 * in the requested state, and reflat reapplies it.
	 */
	private Boolean flat;
	private GLAutoDrawable drawable;
	private Painter facePainter = null;

	private static final int BUFSIZE = 512;
	/**
	 * Maps GL selection names to faces. Index 0 is null to match glLoadName(0); the list is
	 * non-null only while a pick is running.
	 */
	private ArrayList<Face_v6> glNameList;
	/**
	 * GL_RENDER or GL_SELECT; display draws normally or runs pick depending on this.
	 */
	private int mode = GL.GL_RENDER;
	private int mouseX;
	private int mouseY;
	/**
	 * 0 means no display list is allocated; initDispList allocates one only when it is 0.
	 */
	private int iDispList;
	private Face_v6 FaceToEdit = null;
	private JDesigner ParentJDesigner;

	public Renderer3D(JDesigner parent) {
		iDispList = 0;
		drawable = null;
		flat = false;
		ParentJDesigner = parent;
	}

	@Override
	public void finalize() throws Throwable {
		try {
			GL gl = drawable.getGL();
			if (iDispList != 0 && gl != null && gl.glIsList(iDispList)) {
				gl.glDeleteLists(iDispList, 1);
			}
		} finally {
			super.finalize();
		}
	}

	public void initDispList(GL gl) {
		if (iDispList == 0) {
			iDispList = gl.glGenLists(1);
		}
	}

	public int getDispList() {
		return iDispList;
	}

	public void deleteDispList() {
		if (drawable != null) {
			GL gl = drawable.getGL();
			if (iDispList != 0 && gl != null && gl.glIsList(iDispList)) {
				gl.glDeleteLists(iDispList, 1);
			}
			iDispList = 0;
		}
	}

	public ArrayList<String> getDndList() {
		if (facePainter != null) {
			return facePainter.getDndList();
		} else {
			return null;
		}
	}

	public void setDndList(ArrayList<String> dndList) {
		// Like addDndList and removeDndList, this needs init to have created facePainter first.
		facePainter.setDndList(dndList);
		this.invalidateTopLevelAssembly();
	}

	public void addDndList(String faceName) {
		facePainter.addDndList(faceName);
		this.invalidateTopLevelAssembly();
	}

	public void removeDndList(String faceName) {
		facePainter.removeDndList(faceName);
		this.invalidateTopLevelAssembly();
	}

	public void clearDndList() {
		if (facePainter != null) {
			facePainter.clearDndList();
			this.invalidateTopLevelAssembly();
		}
	}

	public ArrayList<String> getAllFaceNames() {
		ArrayList<String> fNames = new ArrayList<String>();
		if (rootAssem != null) {
			for (Thing_v6 t : rootAssem.getThings()) {
				fNames.add(t.name);
			}
		}
		return fNames;
	}

	public GLAutoDrawable getDrawable() {
		return drawable;
	}

	public void init(GLAutoDrawable drawable) {
		this.drawable = drawable;

		facePainter = new Painter(drawable);

		// reset below overwrites this eye point with (15,15,10), so only the 0.1 to 200 clip range
		// from this constructor lasts.
		camera = new Camera(new double[] { 20, 20, 15 }, new double[] { 0, 0,
				0 }, new double[] { 0, 0, 1 }, .1, 200);

		GL gl = drawable.getGL();
		Logger.getInstance().addEntry("debug", "minor", "init",
				"GL Init Ver: " + gl.getClass().getName());

		// ensure we aren't tearing frames
		gl.setSwapInterval(1);

		reset();

		gl.glClearColor(0.5f, 0.5f, 0.5f, 0.5f);

		gl.glShadeModel(GL.GL_SMOOTH);

		gl.glDepthFunc(GL.GL_LEQUAL);
		// The offset pushes filled polygons slightly back in depth, so the width-2 lines drawn at
		// the same depth as a face stay visible.
		gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
		gl.glPolygonOffset(1.0f, 1.0f);

		gl.glEnable(GL.GL_COLOR_MATERIAL);
		// Two-sided lighting also lights back faces; with color material on, glColor calls set
		// ambient and diffuse color for both sides.
		gl.glLightModelf(GL.GL_LIGHT_MODEL_TWO_SIDE, 1.0f);
		gl.glColorMaterial(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE);
		gl.glEnable(3479);

		// Replaced by the blend function set after GL_BLEND is enabled below.
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);
		gl.glHint(GL.GL_POLYGON_SMOOTH_HINT, GL.GL_NICEST);

		gl.glLightfv(GL.GL_LIGHT0, GL.GL_AMBIENT, new float[] { 0.3f, 0.3f,
				0.3f, 1f }, 0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_DIFFUSE, new float[] { 0.6f, 0.6f,
				0.6f, 1f }, 0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_SPECULAR, new float[] { 0.1f, 0.1f,
				0.1f, 1f }, 0);
		gl.glFrontFace(GL.GL_CCW);
		gl.glEnable(GL.GL_LIGHT0);
		gl.glEnable(GL.GL_LIGHTING);
		gl.glEnable(GL.GL_DEPTH_TEST);

		float mat_color[] = { 0.5f, 0.5f, 0.5f, 1f };
		float mat_specular[] = { 0.05f, 0.05f, 0.05f, 1f };
		float mat_emission[] = { 0.01f, 0.01f, 0.01f, 1f };
		float mat_shininess[] = { 30f };
		float mat_color_indexes[] = { 1f, 0f, 0f, 1f };

		// Since GL_COLOR_MATERIAL tracks ambient and diffuse, later glColor calls override this
		// color; specular, emission and shininess stay as set here.
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, mat_color, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, mat_specular, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_EMISSION, mat_emission, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, mat_shininess, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_COLOR_INDEXES, mat_color_indexes, 0);

		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

		gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);

		gl.glEnable(GL.GL_RESCALE_NORMAL);

		this.glNameList = null;
	}

	public void reset() {
		camera.setCameraPoint(new double[] { 15, 15, 10 });
		camera.setLookPoint(new double[] { 0, 0, 0 });
		camera.setUpDir(new double[] { 0, 0, 1 });
		if (drawable != null) {
			drawable.display();
		}
	}

	public void zoom(int notches) {
		camera.zoom(notches);
		if (drawable != null) {
			drawable.display();
		}
	}

	public void rotate(int xRot, int yRot) {
		// Unlike zoom, rotate and pan do not call display, so the caller must trigger a redraw.
		camera.rotate(xRot, yRot);
	}

	public void pan(int xPan, int yPan) {
		camera.pan(xPan, yPan);
	}

	public void flatten() {
		if (!flat) {
			if (rootAssem != null) {
				rootAssem.flatten();
			}
			flat = true;
			if (rootAssem != null) {
				rootAssem.redraw();
			}
		}
	}

	public void unflatten() {
		if (flat) {
			if (rootAssem != null) {
				rootAssem.unflatten();
			}
			flat = false;
			if (rootAssem != null) {
				rootAssem.redraw();
			}
		}
	}

	/**
	 * Reapplies the current flat state to the assembly; requires rootAssem to be non-null.
	 */
	public void reflat() {
		if (flat) {
			rootAssem.flatten();
		} else {
			rootAssem.unflatten();
		}

	}

	public void reshape(GLAutoDrawable drawable, int x, int y, int width,
			int height) {
		// initCamera must run first so the aspect ratio matches the new size.
		camera.initCamera(width, height);
		camera.applyCamera(drawable.getGL());
	}

	public void invalidate() {
		Logger.getInstance().addEntry("timing", "Renderer", "invalidate",
				"Invalidated Assembly");
		this.invalidateThing(rootAssem);
		if (drawable != null) {
			drawable.display();
		}
	}

	public void invalidateTopLevelAssembly() {
		Logger.getInstance().addEntry("timing", "Renderer",
				"invalidateTopLevelAssembly", "Invalidated Top Level Only");
		if (rootAssem != null) {
			rootAssem.redraw();
		}
		if (drawable != null) {
			drawable.display();
		}
	}

	private void invalidateThing(Thing_v6 item) {
		if (rootAssem == null) {
			return;
		}
		// Checks the root's parser listeners, then redraws every part of the root assembly,
		// whatever item was passed.
		rootAssem.getParser().checkListeners();
		rootAssem.redrawAll();
	}

	public void display(GLAutoDrawable drawable) {

		Logger.getInstance().addEntry(
				"timing",
				"Renderer",
				"display",
				String.format("Display Started at %d millis",
						new Date().getTime()
								- config.Instance().startTime));
		GL gl = drawable.getGL();

		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		gl.glLineWidth(2);

		if (mode == GL.GL_RENDER) {

			gl.glLoadIdentity();
			camera.applyCamera(gl);

			if (rootAssem != null) {
				// In render mode glNameList is null here, so no names are collected; the root list
				// is built, then replayed by its number.
				rootAssem.MakeSubDispLists(facePainter, gl, glNameList,
						rootAssem.getMetal());
				rootAssem.MakeDispList(facePainter, gl, glNameList);
				gl.glCallList(rootAssem.getListNum());
			}
			gl.glFlush();

		} else {
			// in pick mode
			pick(drawable);
		}
		Logger.getInstance().addEntry(
				"timing",
				"Renderer",
				"display",
				String.format("Display Finished at %d millis",
						new Date().getTime()
								- config.Instance().startTime));
	}

	public void displayChanged(GLAutoDrawable drawable,
			boolean modeChanged, boolean deviceChanged) {
	}

	public void pickFace(int x, int y) {

		// Stored for applyCameraPick; invalidate then runs display, which sees GL_SELECT and calls
		// pick.
		mouseX = x;
		mouseY = y;

		mode = GL.GL_SELECT;
		invalidate();
	}

	public void pick(GLAutoDrawable drawable) {

		Logger.getInstance().addEntry(
				"timing",
				"Renderer",
				"pick",
				String.format("Pick a face Started at %d millis",
						new Date().getTime()
								- config.Instance().startTime));

		GL gl = drawable.getGL();
		// selectBuf is a heap copy of the direct buffer GL writes hits into; 512 ints bound how
		// many hit records fit.
		int[] selectBuf = new int[BUFSIZE];
		IntBuffer selectBuffer = BufferUtil.newIntBuffer(BUFSIZE);
		gl.glSelectBuffer(BUFSIZE, selectBuffer);
		// Select mode must follow glSelectBuffer so hits have somewhere to go.
		gl.glRenderMode(GL.GL_SELECT);

		camera.applyCameraPick(gl, mouseX, mouseY);

		// select objects!!
		gl.glInitNames();
		gl.glLoadName(0);

		glNameList = new ArrayList<Face_v6>();
		// Placeholder so that name 0, loaded above, maps to no face.
		glNameList.add(null);
		if (rootAssem != null) {
			Connectable_v6 c = rootAssem.getParentConnection();
			if (c != null) {
				// Applies the parent connection's translation and rotations, pushed so they are
				// popped after the faces are drawn.
				gl.glPushMatrix();
				double[] tmp = c.getUnTranslation();
				gl.glTranslated(tmp[0], tmp[1], tmp[2]);
				for (Rotation rot : c.getRotations()) {
					if (rot != null) {
					tmp = rot.getNormal();
					gl.glRotated(rot.getAngle(), tmp[0], tmp[1], tmp[2]);
					}
				}
			}
			facePainter.drawThing(gl, rootAssem, glNameList, rootAssem.getMetal());
			if (c != null) {
				gl.glPopMatrix();
			}
		}
		gl.glFlush();

		// Leaving select mode returns the hit count, which is negative on overflow, so processHits
		// then reads no records.
		int hits = gl.glRenderMode(GL.GL_RENDER);
		gl.glMatrixMode(GL.GL_PROJECTION);
		// Pops the projection pushed in applyCameraPick.
		gl.glPopMatrix();
		selectBuffer.get(selectBuf);

		processHits(hits, selectBuf);
		// Cleared only after processHits, which uses it to map names to faces.
		glNameList = null;

		this.mode = GL.GL_RENDER;
		// With mode back to GL_RENDER, this display draws normally.
		invalidate();
		Logger.getInstance().addEntry(
				"timing",
				"Renderer",
				"pick",
				String.format("Pick a face Started at %d millis",
						new Date().getTime()
								- config.Instance().startTime));
	}

	/**
	 * Walks hits records packed one after another: a record with names advances by its count plus
	 * 3, and one with no names advances by 3. For buffer [1,d1,d2,7,1,e1,e2,9] with 2 hits,
	 * records start at 0 and 4.
	 */
	public void processHits(int hits, int[] buffer) {
		ArrayList<HitRecord> hitRecs = new ArrayList<HitRecord>();
		Integer offset = 0;
		for (; hits > 0; hits--) {
			//check for a contentless record
			if(buffer[offset]!=0){
				HitRecord aRec = new HitRecord(buffer, offset);
				hitRecs.add(aRec);
				offset += (aRec.getNumNames() + 3);
			} else{
				offset+=3;
			}
			
		}

		// keep only the nearest hit
		while (hitRecs.size() > 1) {
			if (hitRecs.get(0).getMinDepth() > hitRecs.get(1).getMinDepth()) {
				hitRecs.remove(0);
			} else {
				hitRecs.remove(1);
			}
		}

		if (hitRecs.size() > 0) {
			// The first name of the nearest record indexes glNameList; a hit on name 0 gives null,
			// which editFace ignores.
			FaceToEdit = glNameList.get(hitRecs.get(0).getNames()[0]);

			// editFace runs on its own thread, so pick goes on to restore render mode without
			// waiting for the editor.
			new Thread() {
				@Override
				public void run() {
					editFace();
				}
			}.start();
		} else {
			System.out.println("No Hits!");
		}
	}

	public void editFace() {
		Logger.getInstance().addEntry(
				"timing",
				"Renderer",
				"editFace",
				String.format("Called for face editor at %d millis",
						new Date().getTime()
								- config.Instance().startTime));
		if (FaceToEdit != null) {
			Logger.getInstance().addEntry("silly", "Renderer", "editFace",
					"Editing face " + FaceToEdit.name);
			Viewer2D v = new Viewer2D(this);

			v.DrawFace(FaceToEdit);
			Logger.getInstance().addEntry(
					"timing",
					"Renderer",
					"editFace",
					String.format("Returned from v.DrawFace at %d millis",
							new Date().getTime()
									- config.Instance().startTime));
			v.showAndRaise();
		}
	}

	@Override
	public void onEdited() {
		Logger.getInstance().addEntry(
				"timing",
				"Renderer",
				"onEdited",
				String.format("Face was edited, redrawing at %d millis",
						new Date().getTime()
								- config.Instance().startTime));
		this.ParentJDesigner.setNeedsSaving();
		rootAssem.redraw();
		if (drawable != null) {
			drawable.display();
		}
		Logger.getInstance().addEntry(
				"timing",
				"Renderer",
				"onEdited",
				String.format("Finished redraw after face edit at %d millis",
						new Date().getTime()
								- config.Instance().startTime));
	}
}
