/*
 * Swing component that hands every paint to its canvas, casting the Graphics to Graphics2D.
 */
package com.melrivel.viewer2D.modular.canvas;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * The Swing component a canvas paints on. It is focusable, so the canvas gets key events.
 */
public class CanvasComponent extends JComponent {

    private final Canvas canvas;

    public CanvasComponent(Canvas canvas) {
        this.canvas = canvas;
        setFocusable(true);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The super call runs first, so the canvas draws over whatever the default painting
        // leaves.
        super.paintComponent(g);
        canvas.doDraw((Graphics2D) g);
    }
}
