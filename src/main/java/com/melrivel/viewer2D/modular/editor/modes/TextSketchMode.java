/*
 * Places a text item with a mouse press and fills it from keyboard input. A press finishes any
 * pending text and then builds an empty Text2D. Its font comes from Config, falling back to Dialog
 * and fixed defaults, and it is anchored at the click and turned against the face view rotation.
 * Typed characters are appended, Enter finishes the text, Shift+Enter adds a line break, and
 * Backspace or Delete remove text. finishThisText commits only non-empty text: it records undo,
 * adds the attachment to the Thing2D being drawn, places it and runs the design check. The
 * constructor registers the mode as a key listener and onExitMode removes it after finishing the
 * text, so the two belong together as a pair.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.Arrays;

public class TextSketchMode extends EditorSketchMode implements KeyListener {

	/**
	 * Set and cleared by keyPressed and keyReleased, because what Enter does depends on whether
	 * Shift is held.
	 */
	private boolean shiftDown;

	public TextSketchMode(Editor editor) {
		this(editor, null);
	}

	public TextSketchMode(Editor editor, Text2D drawObj) {
		super(editor, drawObj);
		editor.getSelectionManager().clearSelectionQuietly();
		// An existing Text2D passed in becomes the edited object and is selected; with null,
		// nothing is edited until a press creates new text.
		if (drawObj instanceof Text2D) {
			this.drawObj = drawObj;
			editor.getSelectionManager().addSelectedObject(drawObj);
		}
		editor.addKeyListener(this);
		editor.setKeyBindingsForTextEntry();
		// Switches the sketch bar to the graphic draw type for text.
		editor.getSketchBar().setDrawType(Thing2D.PATH_TYPE.GRAPHIC);
		shiftDown = false;
	}

	@Override
	public Text2D getDrawObj() {
		return (Text2D) drawObj;
	}

	@Override
	public boolean onExitMode() {
		// Commits pending non-empty text before the key listener is removed; empty text is not
		// committed.
		finishThisText();
		editor.removeKeyListener(this);
		editor.setKeyBindingsForNonTextEntry();
		return true;
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
		// finish the last if there was one
		if (drawObj != null) {
			finishThisText();
		}
		// Focus is requested so that key events reach this listener.
		editor.requestFocus(false);
		editor.requestFocusInWindow();
		editor.setKeyBindingsForTextEntry();
		Config conf = Config.Instance();
		String fontFamily = "Dialog";
		if (conf.getDefaultFontFamily() != null) {
			fontFamily = conf.getDefaultFontFamily();
		}
		// This value is kept when the configured style name matches none of the branches below.
		int textStyle = 38;
		if (conf.getDefaultFontStyle() != null) {
			String fontStyleName = conf.getDefaultFontStyle();
			if (fontStyleName.equals("Regurar")) {
				textStyle = Font.PLAIN;
			} else if (fontStyleName.equals("Bold")) {
				textStyle = Font.BOLD;
			} else if (fontStyleName.equals("Bold Italic")) {
				textStyle = Font.BOLD + Font.ITALIC;
			} else if (fontStyleName.equals("Italic")) {
				textStyle = Font.ITALIC;
			}
		}
		int fontSize = com.melrivel.util.Constants.TextSizeDefault;
		if (conf.getDefaultFontSize() != null) {
			// The configured size is parsed as an integer, so a non-numeric string throws
			// NumberFormatException.
			fontSize = new Integer(conf.getDefaultFontSize());
		}
		Font font = new Font(fontFamily, textStyle, fontSize);
		origLoc = Arrays.copyOf(correctedMousePos, 2);
		Parser parser = editor.getParser();
		drawObj = new Text2D("", font, parser);
		drawObj.setType(editor.getDrawType());
		// Colour is set only for path types that store one, and an invalid silk colour falls back
		// to the default and is logged.
		if (drawObj.getType().isStoreColor()) {
			try {
				drawObj.setColorStr(editor.getSilkColor());
			} catch (InvalidFinishException ex) {
				drawObj.setDefaultColorStr();
				Logger.getInstance().addEntry("error", "Invalid Color Exception");
			}
		}
		editor.storeRootForUndo();
		double yAnchor = origLoc[1];
		// Anchored at the click with zero rotation, which is replaced below when a face transform
		// exists.
		Attachment2D attach = new Attachment2D(new ValuePoint2D(Double.valueOf(origLoc[0]), Double.valueOf(yAnchor), parser), new Value(Double.valueOf(0.0), parser));
		attach.setOnSameSide(editor.showingBottom());
		drawObj.setAttach2D(attach);
		FaceToViewCoordinateTransform trans = editor.getFaceTrans();
		if (trans != null) {
			// align with nearest principle
			drawObj.getAttach2D().getRotCCW().setValStr(-trans.getFaceViewRotation());
			drawObj.onPrinciplePlacementInFace(editor.getFace());
		}
	}

	public void finishThisText() {
		if (drawObj instanceof Text2D) {
			// Empty text stays in drawObj, so the next press or exit calls this again on it;
			// non-empty text is committed once and drawObj is cleared.
			if (!((Text2D) drawObj).getText().isEmpty()) {
				editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
				editor.getSelectionManager().clearSelectionQuietly();
				// The attachment is added to the Thing2D being drawn before it is placed and
				// checked.
				editor.getThing2DToDraw().addAttach2D(drawObj.getAttach2D());
				Thing2DDesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
				Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
				drawObj = null;
			}
		}
	}

	@Override
	public void draw(Graphics2D g2, LayerDrawOptions layerDrawOptions, DisplayStrategy displayStrategy) {
		super.draw(g2, layerDrawOptions, displayStrategy);
		if (drawObj != null) {
			LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
			drawObj.getAttach2D().draw(g2, ldo, displayStrategy);
			/* draw cursor */
			Canvas canvas = editor.getCanvas();
			g2.setColor(canvas.getDisplayManager().getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
			DisplayResolutionManager resolutionManager = editor.getCanvas().getResolutionManager();
			// The dash pattern is 20 on, 6 off, 2 on and 6 off in pixels, converted to inches by
			// the resolution manager, as is the stroke width.
			float[] dashes = new float[4];
			dashes[0] = (float) resolutionManager.fromPixelsToInches(20);
			dashes[1] = (float) resolutionManager.fromPixelsToInches(6);
			dashes[2] = (float) resolutionManager.fromPixelsToInches(2);
			dashes[3] = (float) resolutionManager.fromPixelsToInches(6);
			Stroke oldStroke = g2.getStroke();
			// The graphics switch into the attachment's frame so the cursor line runs along the
			// text's x axis from its origin, and the returned transform is restored afterwards.
			AffineTransform oldTrans = drawObj.getAttach2D().transformGraphicsForAttachment(g2);
			g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0));
			// The line spans the text width plus 0.25; for example, a width of 1.5 gives a line
			// from 0 to 1.75 in the attachment frame.
			Line2D line = new Line2D.Double(0, 0, drawObj.getWidth().getVal() + .25, 0);
			g2.draw(line);
			g2.setStroke(oldStroke);
			g2.setTransform(oldTrans);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter without Shift finishes and consumes the event; with Shift it appends
			// Constants.eol to the current text instead.
			if (!shiftDown) {
				finishThisText();
				e.consume();
				editor.repaint();
			} else if (drawObj != null) {
				String text = ((Text2D) drawObj).getText();
				text += Constants.eol;
				getDrawObj().setText(text);
			}
		} else if ((e.getKeyCode() == KeyEvent.VK_BACK_SPACE) || (e.getKeyCode() == KeyEvent.VK_DELETE)) {
			// Both keys call backspace and are consumed here, and keyTyped skips their characters
			// so they are never appended.
			e.consume();
			if (drawObj != null) {
				getDrawObj().backspace();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftDown = true;
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftDown = false;
		}
		// Every key release is consumed and repaints the editor, so the typed text and cursor are
		// redrawn.
		e.consume();
		editor.repaint();
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// got a char
		if (!e.isActionKey()) {
			if (drawObj != null) {
				// trim off \b or del
				if (e.getKeyChar() != KeyEvent.VK_BACK_SPACE && e.getKeyChar() != KeyEvent.VK_DELETE) {
					((Text2D) drawObj).appendChar(e.getKeyChar());
				}
			}
		}
	}

	@Override
	public boolean isPotentiallyFillable() {
		return false;
	}

	@Override
	public boolean isLineSizable() {
		return false;
	}

	@Override
	public String getModeHelpText() {
		return "<html><b>Text Tool</b><font size=2><ul>"
				+"<li>press the mouse button to place text"
				+"<li>then type to enter the text"
				+"<li>font, style, and size can be changed at any time afterwards"
				+"</ul></font></html>";
	}

	@Override
	public String getModeName() {
		return "Text";
	}
}
