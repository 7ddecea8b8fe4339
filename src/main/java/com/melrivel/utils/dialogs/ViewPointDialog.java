/*
 * Opens a window with its own GL canvas and renderer that shows the assembly holding a work
 * instruction's drawn thing, set to the instruction's current viewpoint. Dragging rotates the view
 * and the mouse wheel zooms it, and an Animator keeps the canvas redrawing. OK builds a custom
 * ViewPoint from the camera's normal and up direction, stores it on the work instruction and has
 * the viewer regenerate the displayed instruction. Every way of closing goes through closeDialog,
 * which clears the drag-and-drop items, frees the rendered thing's VBOs and stops the animator.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.DeleteVBOsVisitor;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLCanvasInstance;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.workstations.instructions.Thing3DImageWI;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;
import com.sun.opengl.util.Animator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ViewPointDialog extends JDialog implements Runnable {

	private Thing3DImageWI thing3DImageWI;
	private final Renderer3D renderer;
	private GLCanvas gLCanvas;
	private Animator animator;
	/**
	 * Pixel [x, y] pairs: the current and previous drag positions, and their difference used for
	 * rotation.
	 */
	private double[] deltaPos, lastPos, mousePos;
	private final WorkInstructionPanelViewer viewer;

	public ViewPointDialog(Thing3DImageWI thing3DImageWI) {
		// With no viewer the dialog has no owner window.
		this(null, thing3DImageWI);
	}

	public ViewPointDialog(WorkInstructionPanelViewer viewer, Thing3DImageWI thing3DImageWI) {
		super(viewer != null ? viewer.getParentAwtWindow() : null, "View Point Selector");
		renderer = new Renderer3D(null);
		renderer.setGLInstance(new GLCanvasInstance());

		this.viewer = viewer;

		setVisible(true);

		// The thing and camera viewpoint are set before the canvas exists; the canvas is then
		// bound to this renderer as its GL event listener.
		initThing3DImageWI(thing3DImageWI);

		initGLCanvas();
		initMouseListeners();
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		this.setPreferredSize(Constants.FullScreenSize);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(gLCanvas, BorderLayout.CENTER);
		gLCanvas.addGLEventListener(renderer);

		addButtons();

		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The window's close button is routed to closeDialog, so it gets the same cleanup as
		// Cancel.
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});
		pack();
	}

	private void initThing3DImageWI(Thing3DImageWI thing3DImageWI) {
		this.thing3DImageWI = thing3DImageWI;

		// setThing3DToDisplay renders the drawn thing's assembly, and the camera is then aimed at
		// the drawn thing from the stored viewpoint.
		Thing3D thingDrawn = thing3DImageWI.getThingDrawn();
		setThing3DToDisplay(thingDrawn);

		Camera camera = renderer.getCamera();
		camera.setViewPoint(thingDrawn, thing3DImageWI.getViewPoint());
	}

	private void addButtons() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		JButton okButton = new JButton();
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});
		buttonPanel.add(okButton);

		JButton cancelButton = new JButton();
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void onOk() {
		// closeDialog runs first, but the camera still holds the user's orientation, so it is read
		// afterwards.
		closeDialog();
		viewer.setWaitCursor();
		// add selected viewpoint parameters to Thing3DImageWI
		Camera camera = renderer.getCamera();
		Thing3D thingDrawn = thing3DImageWI.getThingDrawn();

		// get parser of drawn thing, assuming that this viewpoint is created in context
		// of the parent assembly.
		Parser p = thingDrawn.getParser();

		// The new viewpoint is named after the drawn thing's display name with " - Custom
		// ViewPoint" appended.
		ViewPoint viewPoint = new ViewPoint(thingDrawn.getDisplayName() + " - Custom ViewPoint");

		// Both vectors are passed with the drawn thing's parser.
		viewPoint.setNormal(camera.getNormal(), p);
		viewPoint.setUpDir(camera.getUpDir(), p);
		thing3DImageWI.setViewPoint(viewPoint);

		// The instruction is staged for update before it is regenerated.
		viewer.getDisplayedInstruction().stageComponentForUpdate();
		viewer.regenDisplayedInstructionQuietly();

		viewer.setDefaultCursor();
	}

	private void onCancel() {
		closeDialog();
	}

	private void initGLCanvas() {
		gLCanvas = new GLCanvas(createGLCapabilities());
		gLCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// The animator redraws the canvas continuously until closeDialog stops it.
		animator = new Animator(gLCanvas);
		animator.start();
	}

	private GLCapabilities createGLCapabilities() {
		GLCapabilities capabilities = new GLCapabilities();
		capabilities.setHardwareAccelerated(true);
		// Asks for two-sample multisampling, which needs sample buffers turned on.
		capabilities.setNumSamples(2);
		capabilities.setSampleBuffers(true);
		return capabilities;
	}

	private void initMouseListeners() {
		gLCanvas.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent evt) {
				panelMouseWheelMoved(evt);
			}
		});
		gLCanvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				// Recording the press point makes the first drag step measure from where the
				// button went down.
				mousePos = new double[]{evt.getX(), evt.getY()};
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
				panelMouseReleased(evt);
			}
		});
		gLCanvas.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent evt) {
				// Example: a press at (100, 50) and a drag to (110, 45) give a delta of (10, -5),
				// so rotate(10, -5); fractions are cut off by the int cast.
				updateMousePosition(evt);
				if (deltaPos != null) {
					int xDiff = (int) deltaPos[0];
					int yDiff = (int) deltaPos[1];
					renderer.rotate(xDiff, yDiff);
					gLCanvas.repaint();
				}
			}
		});
	}

	private void updateMousePosition(MouseEvent evt) {
		// The previous position is saved before the new one is stored, so the delta covers only
		// the latest drag step.
		lastPos = mousePos;
		mousePos = new double[]{evt.getX(), evt.getY()};
		// take the delta between them to get the change in position
		if ((mousePos != null) && (lastPos != null)) {
			deltaPos = VecMath.subtract(mousePos, lastPos);
		}
	}

	private void panelMouseReleased(MouseEvent evt) {
	}

	private void panelMouseWheelMoved(MouseWheelEvent evt) {
		// Each wheel notch is passed to zoom, with its sign following the wheel direction.
		renderer.zoom(evt.getWheelRotation());
		gLCanvas.repaint();
	}

	public void run() {
		// Brings the dialog to the front and restores the renderer's default view.
		this.toFront();
		resetView();
	}

	public void resetView() {
		renderer.resetQuietly();
		gLCanvas.repaint();
	}

	public void closeDialog() {
		// Clears the drag-and-drop items set up by setThing3DToDisplay and frees the rendered
		// assembly's VBOs before stopping the animator.
		GLGraphicsManager.getInstance().clearDndItems();
		DeleteVBOsVisitor.performOn(renderer.getThingToRender());
		animator.stop();
		setVisible(false);
	}

	/**
	 * A thing that is not an Assembly is shown through its parent assembly. If the drawn thing is
	 * not the rendered assembly, the drag-and-drop item list is reset and filled with the IDs of
	 * the drawn thing's sheet parts, leaving out the thing itself.
	 */
	private void setThing3DToDisplay(Thing3D thing3D) {
		if (thing3D != null) {
			Assembly assembly;
			if (thing3D instanceof Assembly) {
				assembly = (Assembly) thing3D;
			} else {
				assembly = thing3D.getParentAssembly();
			}

			renderer.setThingToRenderNoReFlat(assembly);
			// when the drawn thing is not the rendered assembly, register it
			// with the gl graphics manager's dnd items
			RedrawVisitor.performOn(assembly, true);
			if (!thing3D.equals(renderer.getThingToRender())) {
				GLGraphicsManager.getInstance().clearDndItems();
				for (Part part : ThingInterrogator.getSheetParts(thing3D)) {
					if (!part.equals(thing3D)) {
						GLGraphicsManager.getInstance().addDndItem(part.getID());
					}
				}
			}
		}
	}
}
