/*
 * Debug helpers that show what a Canvas draws, or a live face editor, in a window of its own.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.builders.WIFaceEditorBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TestUtils {

    /**
     * Draws the canvas once into a 1000x800 ARGB image and shows it in a confirm dialog with only
     * an OK option; the call blocks until that dialog is closed, and anything drawn outside the
     * image bounds is cut off.
     */
    public static void showCanvas(Canvas canvas, String title)
    {
        BufferedImage buff = new BufferedImage(1000, 800, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = buff.createGraphics();
        canvas.doDraw(g2d);
        g2d.dispose();
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel(new ImageIcon(buff)), BorderLayout.CENTER);

        JOptionPane.showConfirmDialog(null, panel, title, JOptionPane.DEFAULT_OPTION);
    }
    public static void showCanvas(Canvas canvas, String title, AffineTransform currentCanvasTransform) {
        // run in a separate thread so the caller returns immediately
        new Thread() {
            @Override
            public void run() {
                BufferedImage buff = new BufferedImage(1000, 800, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = buff.createGraphics();
                // Same 1000x800 snapshot, but drawn with the caller's transform and shown in a
                // separate JFrame.
                canvas.doDraw(g2d, currentCanvasTransform);
                g2d.dispose();
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout());
                panel.add(new JLabel(new ImageIcon(buff)), BorderLayout.CENTER);

                JFrame frame = new JFrame(title);
                frame.add(panel);
                frame.setVisible(true);
                frame.pack();
            }
        }.start();

    }

    public static void showFaceEditor(Face face, String title, int width, int height, double rotation)
    {
        // The factory result is cast to WIFaceEditor, so the builder must produce that type or a
        // ClassCastException is thrown.
        WIFaceEditor faceEditor = (WIFaceEditor)EditorFactory.createEditor(new WIFaceEditorBuilder());

        Canvas canvas = faceEditor.getCanvas();
        canvas.getComponent().setSize(width, height);
        canvas.setCanvasRotation(rotation);
        faceEditor.setEditorRootThing(new WIFaceEditorRootThing(face));
        // Registers the face with the editor as a listener for changes to the things to draw.
        faceEditor.addThing2DToDrawChangedListener(face);

        JFrame frame = new JFrame(title);
        frame.add(faceEditor);
        frame.setVisible(true);
        // The frame is sized after being shown; with the default close operation, closing it only
        // hides it.
        frame.setSize(width, height);
    }
}
