/*
 * Holds either an image or a flag for the message: each setter clears the other state and
 * repaints, and painting draws whichever is set.
 */
package com.melrivel.utils.dialogs;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows the thumbnail image of a design, centred, or a message when there is none.
 */
public class ThumbnailComponent extends JComponent {

    private static final String NO_IMAGE_MESSAGE = "No Image Available";

    private BufferedImage thumbnail;
    /**
     * False at first, so with no image and no flag only the background is painted.
     */
    private boolean noImageMessage;

    /**
     * Also clears the no-image message.
     */
    public void setThumbnail(BufferedImage thumbnail) {
        this.thumbnail = thumbnail;
        this.noImageMessage = false;
        repaint();
    }

    /**
     * @param noImageMessage if true, the image is dropped and the message is shown instead
     */
    public void setNoImagemessage(boolean noImageMessage) {
        this.noImageMessage = noImageMessage;
        if (noImageMessage) {
            thumbnail = null;
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (thumbnail != null) {
            // Centres by halving the leftover space: a 100 by 60 image in a 300 by 200 component
            // is drawn at (100, 70), and a larger image gets negative offsets.
            g.drawImage(thumbnail, (getWidth() - thumbnail.getWidth()) / 2, (getHeight() - thumbnail.getHeight()) / 2, null);
        } else if (noImageMessage) {
            g.setColor(Color.GRAY);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(NO_IMAGE_MESSAGE, (getWidth() - fm.stringWidth(NO_IMAGE_MESSAGE)) / 2,
                    (getHeight() + fm.getAscent()) / 2);
        }
    }
}
