/*
 * Renders boolean table cells as a 50 by 50 pixel icon: a green check for true and a red X for
 * false. The constructor loads both PNG images from the classpath, scales them to squares and
 * wraps them in icons once. Afterwards a single label instance is reconfigured and returned for
 * every cell it draws.
 */
package com.melrivel.workstations.entities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/* Renders a boolean table cell as a green check mark or a red X */
public class StatusRenderer extends JLabel implements TableCellRenderer {
    /**
     * These are static but reassigned by every constructor call, so the latest instance's loader
     * and streams replace earlier ones.
     */
    private static ClassLoader classLoader;
    private BufferedImage greenCheck;
    private BufferedImage redX;
    private final ImageIcon incompleteIcon;
    private final ImageIcon completeIcon;
    private static InputStream checkMarkInput;
    private static InputStream redXInput;

    public StatusRenderer() throws IOException {
        classLoader = Thread.currentThread().getContextClassLoader();
        checkMarkInput = classLoader.getResourceAsStream("com/melrivel/workstations/entities/checkMark.png");
        redXInput = classLoader.getResourceAsStream("com/melrivel/workstations/entities/redX.png");
        greenCheck = ImageIO.read(checkMarkInput);
        redX = ImageIO.read(redXInput);
        //resize green check and redX to 50 x 50 px

        resizeImages(50);
        // The icons are created only after resizeImages, so they wrap the scaled 50 by 50 images
        // rather than the originals.
        incompleteIcon = new ImageIcon(redX);
        completeIcon = new ImageIcon(greenCheck);
        this.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /* this will display a different image based on whether the value is a true or false value no matter what column it is in */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The value is unboxed, so a null cell throws NullPointerException and a non-Boolean value
        // throws ClassCastException.
        if ((Boolean) value) {
            setIcon(completeIcon);
        }
        if (!(Boolean) value) {
            setIcon(incompleteIcon);
        }
        // The same label object serves every cell, so its icon and size are reset on each call.
        Dimension d = new Dimension(50, 50);
        setPreferredSize(d);
        setMinimumSize(d);
        setMaximumSize(d);
        return this;
    }

    /**
     * Each image is drawn into a new height by height ARGB image, stretching it to a square
     * whatever its original aspect ratio; for example 50 gives 50 by 50.
     */
    private void resizeImages(int height) {
        BufferedImage scaled = new BufferedImage(height, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = scaled.createGraphics();
        g.drawImage(redX, 0, 0, height, height, null);
        g.dispose();
        redX = scaled;
        scaled = new BufferedImage(height, height, BufferedImage.TYPE_INT_ARGB);
        g = scaled.createGraphics();
        g.drawImage(greenCheck, 0, 0, height, height, null);
        g.dispose();
        greenCheck = scaled;
    }
}
