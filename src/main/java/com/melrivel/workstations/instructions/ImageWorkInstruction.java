/*
 * Base for work-instruction items that show a generated raster image in a bordered Swing panel.
 * The panel listens to its own resize events. Once the panel has a nonzero size, getImage asks the
 * subclass's createImage for an image at that size, caches it, optionally stamps a watermark, and
 * hands it to a label whose paint code scales it to fit, centred on white. The cached image is
 * reused until clearImage drops it, and registered listeners are told after instruction changes.
 * Subclasses supply createImage and the pixel-per-unit scale that turns the fixed font size into
 * one suited to the image.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.workstations.instructions.actions.ImageWIChangedListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

// Work instruction that contains an image.
public abstract class ImageWorkInstruction extends AbstractWorkInstructionItem implements ComponentListener
{
    /**
     * The cached image; null means the next getImage call builds a new one.
     */
    protected BufferedImage image = null;
    protected boolean drawWatermark = false;
    protected JLabel imageLabel = null;
    protected final List<ImageWIChangedListener> imageWIChangedListeners;
    /**
     * Base font size, 18 by default, rescaled per image by getFixedFontSize.
     */
    protected double fixedFontSize;
    
    public ImageWorkInstruction(LayerDrawOptions drawOptions)
    {
        super(drawOptions);
        this.rowSpan = 1;
        this.colSpan = 1;
        // initComponent runs before imageWIChangedListeners is assigned, so nothing reached from
        // it may fire listeners.
        initComponent();
        imageWIChangedListeners = new ArrayList<>();
        this.fixedFontSize = 18;
    }
    
    private void initComponent()
    {
        this.component = new JPanel();
        component.setName(this.getClass().getSimpleName());
        component.setLayout(new BorderLayout());
        // Resize events on this panel drive image creation through componentResized.
        component.addComponentListener(this);
        component.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        createImageLabel();
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        if(hasValidComponent())
        {
            final double w = component.getWidth();
            final double h = component.getHeight();

            // A panel with either side at zero requests no image.
            if (!ScalarMath.isZero(w, 1E-12) && !ScalarMath.isZero(h, 1E-12))
            {
                if(null == image ||
                   image.getWidth() != w &&
                   image.getHeight() != h)
                {
                    final BufferedImage buff = getImage(w, h);
                    if(null != buff)
                    {
                        image = buff;
                        if(null == imageLabel)
                        {
                            createImageLabel();
                            imageLabel.setIcon(new ImageIcon(image));
                        }
                        else
                        {
                            imageLabel.setIcon(new ImageIcon(image));
                        }
                    }
                }
            }
        }
    }
    
    protected void createImageLabel()
    {
        imageLabel = new JLabel()
        {
            @Override
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                doPaint((Graphics2D)g);
            }

            @Override
            public Dimension getMinimumSize() 
            {
                // A zero minimum size lets the layout shrink the label below the image size, and
                // doPaint then scales the image down to fit.
                return new Dimension(0, 0);
            }

            private void doPaint(Graphics2D g2)
            {
                try
                {
                    final Image iconImage = ((ImageIcon) this.getIcon()).getImage();
                    // Ten pixels are taken off each icon dimension before scaling, and only the
                    // reduced size is drawn.
                    double imageHeight = iconImage.getHeight(this) - 10;
                    double imageWidth = iconImage.getWidth(this) - 10;
                    final double labelHeight = this.getHeight();
                    final double labelWidth = this.getWidth();
                    final double heightScale = imageHeight / labelHeight;
                    final double widthScale = imageWidth / labelWidth;

                    // The larger ratio is used so both sides fit. Worked example: a 410x210 icon
                    // becomes 400x200 in a 200x200 label, giving height scale 1, width scale 2,
                    // scale 2, drawn at 200x100 from (0,50).
                    final double scaleFac = (heightScale > widthScale) ? heightScale : widthScale;

                    final int drawWidth = (int) (imageWidth / scaleFac);
                    final int drawHeight = (int) (imageHeight / scaleFac);
                    final int leftOverWidth = (int) (labelWidth - drawWidth);
                    final int leftOverHeight = (int) (labelHeight - drawHeight);

                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                        RenderingHints.VALUE_ANTIALIAS_ON);
                    g2.setColor(Color.white);
                    g2.fillRect(0, 0, (int) labelWidth, (int) labelHeight);

                    g2.drawImage(iconImage, leftOverWidth / 2, leftOverHeight / 2, drawWidth, drawHeight, this);
                }
                catch (NullPointerException ex)
                {
                    final double compHeight = this.getHeight();
                    final double compWidth = this.getWidth();
                    double[] centerComp = {compWidth / 2.0, compHeight / 2.0};

                    g2.setColor(Color.white);
                    g2.fillRect(0, 0, (int) compWidth, (int) compHeight);

                    // The font grows with the label: height plus width is truncated to an int,
                    // then integer-divided by 144, so a 720x720 label gives 1440/144 = 10.
                    Font font = this.getFont().deriveFont((float) ((int)(compHeight + compWidth) / 144));
                    final Rectangle2D textRect = TextUtils.getVisualBounds(font, "Generating Image");

                    g2.setColor(Color.BLACK);
                    g2.setFont(font);
                    // Subtracting the text bounds' centre from the label's centre puts the text's
                    // visual centre at the middle of the label.
                    g2.drawString("Generating Image", (int) (centerComp[0] - textRect.getCenterX()), (int) (centerComp[1] - textRect.getCenterY()));
                }
            }
        };

        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setVerticalAlignment(SwingConstants.CENTER);
        component.add(imageLabel,BorderLayout.CENTER);
    }
    
    /**
     * Walks up the parents until it reaches an ImageWorkInstructionContainer. If the chain ends in
     * null or points back to the same item, it returns the last item reached.
     */
    public WorkInstructionContainer getImageWorkInstructionContainer(WorkInstructionContainer item)
    {
        final WorkInstructionContainer parentItem = item.getParentInstruction();
        if (parentItem instanceof ImageWorkInstructionContainer)
        {
            return (ImageWorkInstructionContainer)parentItem;
        }
        if (parentItem == item) // strangely, this may happen!
        {
            return item;
        }
        if (null == parentItem)
        {
            return item;
        }
        return getImageWorkInstructionContainer(parentItem);
    }

    /**
     * Width and height are read before the parent is revalidated, so the answer reflects the size
     * the panel had on entry.
     */
    public boolean hasValidComponent()
    {
        if(null != component)
        {
            final double w = component.getWidth();
            final double h = component.getHeight();
            // A parent that is not a JComponent makes this cast throw ClassCastException.
            final JComponent parentComponent = (JComponent)component.getParent();
            if(null != parentComponent)
            {
                parentComponent.revalidate();
            }
            return !ScalarMath.isZero(w, 1E-12) && !ScalarMath.isZero(h, 1E-12);
        }
        return false;
    }
    
    @Override
    public boolean isEmpty()
    {
        // The item counts as empty only when no image label exists.
        return null == imageLabel;
    }

    /**
     * Worked example: when the pixel-per-unit scale equals Constants.ScreenResolution, the result
     * is fixedFontSize unchanged (18 by default); at twice that scale it halves to 9.
     */
    public double getFixedFontSize(double imageWidth, double imageHeight)
    {
        return fixedFontSize * (Constants.ScreenResolution / getImagePixelToInch(imageWidth, imageHeight));
    }

    public void setFixedFontSize(double fixedFontSize)
    {
        this.fixedFontSize = fixedFontSize;
    }

    /**
     * Climbs the container hierarchy to the nearest EditorWITab, starting with the container
     * itself.
     */
    public Container getEditorWITab(Container container)
    {
        if(container instanceof EditorWITab) return container;
        return getEditorWITab(container.getParent());
    }

    /**
     * Returns the editor of the nearest EditorWorkInstruction at or above the item, or null if the
     * parent chain runs out first.
     */
    public Editor getEditor(AbstractWorkInstructionItem instructionItem)
    {
        if(null == instructionItem) return null;
        if(instructionItem instanceof EditorWorkInstruction)
        {
            return ((EditorWorkInstruction) instructionItem).getEditor();
        }
        return getEditor(instructionItem.getParentInstruction());
    }

    @Override
    public void componentMoved(ComponentEvent e)
    {
    }
    
    @Override
    public void componentShown(ComponentEvent e)
    {
    }
    
    @Override
    public void componentHidden(ComponentEvent e)
    {
    }

    // Retrieves the image for this object.  Will create the 
    // image the first time this is called.
    public BufferedImage getImage(double imageWidth, double imageHeight)
    {
        if (null == image)
        {
            // The wait cursor is shown only for the duration of the createImage call.
            getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            image = createImage(imageWidth, imageHeight);
            getComponent().setCursor(Cursor.getDefaultCursor());
            // Only a freshly created image is watermarked; a cached image returned later is not
            // stamped again.
            if (isDrawWatermark() && null != image)
            {
                ImageHelpers.addWatermark(image, "GRAPHICS DRAFT");
            }
        }
        return image;
    }

    public BufferedImage getImage()
    {
        return image;
    }

    public void clearImage()
    {
        if(null != image)
        {
            // Flushing releases the image's resources before the reference is dropped, so the next
            // getImage builds a new image.
            image.flush();
            image = null;
        }
    }

    // Generates the image for this object.  Update this
    // for each of the Work Instruction Elements
    public abstract BufferedImage createImage(double imageWidth, double imageHeight);

    @Override
    public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstructions)
    {
        // Adds this item at most once.
        if(!imageWorkInstructions.contains(this))
            imageWorkInstructions.add(this);
    }

    @Override
    public void onPostInstructionChanged()
    {
        // Passing null is fine because componentResized never reads its event argument.
        componentResized(null);
        fireImageWIChangedListeners();
    }

    public double getAspectRatio()
    {
        // Default square ratio, which subclasses override.
        return 1.0;
    }

    public boolean isDrawWatermark()
    {
        return drawWatermark;
    }

    public void setDrawWatermark(boolean drawWatermark)
    {
        this.drawWatermark = drawWatermark;
    }

    public int getImageWidth()
    {
        if(image != null)
        {
            return image.getWidth();
        }
        return 0;
    }

    public int getImageHeight()
    {
        if(image != null)
        {
            return image.getHeight();
        }
        return 0;
    }

    public abstract double getImagePixelToInch(double imageWidth, double imageHeight);

    public void addImageWIChangedListener(ImageWIChangedListener listener)
    {
        // Duplicate registrations are ignored.
        if(!imageWIChangedListeners.contains(listener))
        {
            imageWIChangedListeners.add(listener);
        }
    }

    public void removeImageWIChangedListener(ImageWIChangedListener listener)
    {
        imageWIChangedListeners.remove(listener);
    }

    public void clearImageWIChangedListener()
    {
        imageWIChangedListeners.clear();
    }

    public void fireImageWIChangedListeners()
    {
        // Listeners are called synchronously, in registration order.
        for(ImageWIChangedListener listener : imageWIChangedListeners)
        {
            listener.onImageWIChanged(this);
        }
    }
}
