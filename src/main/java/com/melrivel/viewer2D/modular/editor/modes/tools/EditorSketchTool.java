/*
 * Base toolbar toggle button for the sketch tools. The constructor sets the fixed button size,
 * font and tooltip, loads the icon from the classpath, and registers two listeners: one sends each
 * click to the subclass's buttonPressed, the other to a usage event handler. Subclasses supply the
 * mode switch and the test used to mark the button selected. setColor can repaint the pure-black
 * pixels of the stored base icon in any colour.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.Tool;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public abstract class EditorSketchTool extends JToggleButton implements Tool
{
    protected Editor editor;
    /**
     * Holds the Class.toString() form of the mode class, which setState compares against the
     * active mode.
     */
    private final String sketchModeName;
    /**
     * The original icon is kept unchanged so every recolour starts from the same source image.
     */
    private ImageIcon baseIcon;
    
    public EditorSketchTool(Editor editor, String toolName, String iconPath, String sketchModeName)
    {
        // The label is the tool name and the button starts unselected.
        super(toolName, false);
        
        this.editor = editor;
        this.sketchModeName = sketchModeName;
        
        this.setName(toolName);
        initButtonSpecs();
        initIcon(iconPath);
        addActionListener();
        this.addActionListener(new UserUsageEventHandler());
    }
    
    private void initButtonSpecs()
    {
        this.setFont(new Font("SansSerif", Font.PLAIN, 10));
        this.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.setHorizontalTextPosition(SwingConstants.CENTER);
        this.setPreferredSize(Constants.ToolButtonSize);
        this.setMaximumSize(Constants.ToolButtonSize);
        this.setMinimumSize(Constants.ToolButtonSize);
        this.setSize(Constants.ToolButtonSize);
        this.setMargin(new Insets(1,0,1,0));
        // Builds a tooltip such as "Set Arc Tool" from the label text set by the constructor.
        this.setToolTipText("Set ".concat(this.getText()).concat(" Tool"));
    }
    
    private void initIcon(String iconPath)
    {
        // The icon must exist at that classpath path; getResource returns null otherwise and the
        // ImageIcon constructor then throws.
        baseIcon = new ImageIcon(getClass().getResource(iconPath));
        this.setIcon(baseIcon);
    }
    
    private void addActionListener()
    {
        this.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The anonymous listener calls the subclass's buttonPressed, so subclasses only
                // implement the mode switch.
                EditorSketchTool.this.buttonPressed(evt);
            }
        });
    }
    
    public Editor getEditor()
    {
        return editor;
    }
    
    public void setEditor(Editor editor)
    {
        this.editor = editor;
    }
    
    public void setState(EditorSketchMode editorSketchMode)
    {
        // This matches only the exact class, because the two Class.toString() strings must be
        // equal, whereas setSelected uses isForMode and also accepts subclasses.
        this.setSelected(editorSketchMode.getClass().toString().equals(sketchModeName));
    }

    public abstract boolean isForMode(EditorSketchMode editorSketchMode);

    public void setSelected(EditorSketchMode editorSketchMode)
    {
        this.setSelected(isForMode(editorSketchMode));
    }

    public void changeColor(Color color)
    {
        // do nothing by default
    }

    protected void setColor(Color color)
    {
        Image img = baseIcon.getImage();

        // ImageIcon waits for its image to load, so the width and height are known here; the copy
        // into an ARGB buffer gives a writable raster with four bands.
        BufferedImage BImg = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics g = BImg.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();

        WritableRaster raster = BImg.getRaster();
        
        // The array is reused for every pixel; with TYPE_INT_ARGB getPixel fills red, green, blue
        // and alpha.
        int [] pix = new int[4];
        
        for (int x = 0; x < BImg.getWidth(); x++)
        {
            for (int y = 0; y < BImg.getHeight(); y++)
            {
                pix = raster.getPixel(x, y, pix);
                // Only pure black pixels are changed and their alpha is kept. For example,
                // (0,0,0,255) with red becomes (255,0,0,255), while (1,0,0,255) is left as it is
                // and fully transparent black stays invisible.
                if (pix[0] == 0 && pix[1] == 0 && pix[2] == 0)
                {
                    pix[0] = color.getRed();
                    pix[1] = color.getGreen();
                    pix[2] = color.getBlue();
                    raster.setPixel(x, y, pix);
                }
            }
        }
            
        this.setIcon(new ImageIcon(BImg));
    }
    
    public abstract void buttonPressed(ActionEvent evt);

    @Override
    public JComponent getComponent()
    {
        return this;
    }

    @Override
    public void refreshTool()
    {
        // The size is set again to the fixed tool size, in case layout has resized the button.
        this.setSize(Constants.ToolButtonSize);
    }
}
