/*
 * Builds and runs the main window of a 3D enclosure designer. The window has a menu bar, an icon
 * toolbar and a GLCanvas drawn by Renderer3D. Mouse drags rotate or pan the view and the wheel
 * zooms it. A one-shot "select face" mode sends the next left click to the renderer as a face
 * pick. The current design is kept in renderer.rootAssem: OnLoad and OnNew replace it, OnSave and
 * OnSaveAs write it to saveFile, and the estimate and order actions post it to a server once
 * registration is confirmed. main must set up logging and config.startTime before constructing the
 * frame, and the constructor shows a startup prompt that OnLoad, OnNew or OnNothingAtStart later
 * dismisses.
 */
package com.melrivel.viewer;

import com.centerkey.utils.BareBonesBrowserLaunch;
import com.melrivel.io.HttpWriter;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.logger.writers.FileWriter;
import com.melrivel.logger.writers.LogWriter;
import com.melrivel.things.assembly;
import com.melrivel.things.thing;
import com.melrivel.util.HasNeedsSaving;
import com.melrivel.util.PDAFilter;
import com.melrivel.util.PromptNewOrLoadDlg;
import com.melrivel.util.Registration;
import com.melrivel.util.ResizeAssemblyDlg;
import com.melrivel.util.config;
import com.melrivel.util.dataDir;
import com.melrivel.util.helperDialogs;
import com.melrivel.util.newAssemblyDlg;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.toolbar.MultiSelectTool;
import com.sun.opengl.util.Animator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

/**
 * Main frame; it also acts as the Viewer2DParent and as the HasNeedsSaving source consulted by the
 * save prompts.
 */
public class JDesigner extends javax.swing.JFrame implements Viewer2DParent, HasNeedsSaving {

    /**
     * Heavyweight OpenGL surface in the centre of the frame; every view change ends with a repaint
     * of it.
     */
    private GLCanvas canvas;
    /**
     * Animator bound to the canvas; CloseAfterStoppingAnimator stops it before the process exits.
     */
    private Animator animator;
    /**
     * Owns the current assembly (rootAssem), the camera, the flat or bent state and the list of
     * hidden faces.
     */
    private Renderer3D renderer;
    private JPanel fileBar;
    private JButton saveButton;
    private JButton saveAsButton;
    /**
     * Two-state "Bent"/"Flat" selector in the toolbar; its active label is the shared record of
     * the bend state for both the toolbar and the menu.
     */
    private MultiSelectTool bendMST;
    /**
     * File used by Save and as the starting directory for the file choosers; null until a load or
     * Save As, and reset to null by OnNew.
     */
    private File saveFile;
    /**
     * True only between OnSelectaface and the next mouse press on the canvas.
     */
    private boolean SelectMode;
    /**
     * Mouse button recorded at press time; null when no drag is in progress, which makes
     * panelMouseDragged ignore motion.
     */
    private Integer button;
    /**
     * Position of the previous drag event, not of the original press, so each drag step produces
     * an incremental delta.
     */
    private Point pressPoint;
    /**
     * Alt state captured at press time, so pressing or releasing Alt in the middle of a drag does
     * not switch between rotate and pan.
     */
    private boolean AltDown;
    /**
     * Dirty flag: set by setNeedsSaving (for example after a resize), cleared by the save paths
     * and by OnLoad.
     */
    private boolean needsSaving;
    /**
     * Startup New/Load dialog; the first of OnLoad, OnNew or OnNothingAtStart hides it and nulls
     * the field, so later calls skip it.
     */
    private PromptNewOrLoadDlg promptNewOrLoad;

    /**
     * Reported to the shared save prompt so it can decide whether to ask before discarding the
     * design.
     */
    @Override
    public boolean isNeedsSaving() {
        return needsSaving;
    }

    /**
     * Only ever sets the flag to true; the flag is cleared only by saving or loading.
     */
    public void setNeedsSaving() {
        needsSaving = true;
    }
    
    static {
        // use heavyweight popups
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    }
    
    /**
     * Builds the menus, toolbar and canvas, wires the input listeners, shows and maximizes the
     * frame, and then raises the startup prompt.
     */
    public JDesigner() {
        
        // use heavyweight tooltips
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        
        SelectMode = false;

        // Closing the window does nothing by itself; the windowClosing listener below routes it
        // through CloseAfterStoppingAnimator so the user can be asked to save first.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        setTitle("Acme Enclosure Studio");

        setLayout(new BorderLayout());

        setPreferredSize(new Dimension(1000, 700));

        canvas = new GLCanvas(createGLCapabilities());
        // The renderer is given this frame and registered as the canvas's GL event listener, which
        // makes it the code that draws every frame.
        renderer = new Renderer3D(this);
        canvas.addGLEventListener(renderer);
        animator = new Animator(canvas);
        canvas.setMinimumSize(new Dimension());
        SelectMode = false;
        AltDown = false;

        // Class loader used below to find the toolbar icon images on the classpath.
        ClassLoader cldr = this.getClass().getClassLoader();

        // Logs the elapsed time since config.startTime, which main sets just before construction.
        // For example, a startTime of 1000 and a current time of 1350 logs 350.
        Logger.getInstance().addEntry("timing", "JDesigner", "Constructor", String.format("Began Layout at %d millis", new Date().getTime() - config.Instance().startTime));
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
        menuBar.add(fileMenu);
        
        // Each menu item binds an Alt+key accelerator and delegates to a handler method; the
        // toolbar buttons reuse the same handlers, so both paths behave identically.
        JMenuItem loadMit = new JMenuItem("Load", KeyEvent.VK_L);
        loadMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
        loadMit.getAccessibleContext().setAccessibleDescription("Load an Enclosure file (*.pda)");
        loadMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnLoad();
            }
        });

        fileMenu.add(loadMit);

        JMenuItem saveMit = new JMenuItem("Save", KeyEvent.VK_S);
        saveMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        saveMit.getAccessibleContext().setAccessibleDescription("Save Enclosure to file (*.pda)");
        saveMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnSave();
            }
        });
        fileMenu.add(saveMit);

        JMenuItem saveAsMit = new JMenuItem("Save As", KeyEvent.VK_A);
        saveAsMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK));
        saveAsMit.getAccessibleContext().setAccessibleDescription("Save Enclosure to new file (*.pda)");
        saveAsMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnSaveAs();
            }
        });
        fileMenu.add(saveAsMit);

        JMenuItem newMit = new JMenuItem("New", KeyEvent.VK_N);
        newMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK));
        newMit.getAccessibleContext().setAccessibleDescription("New Enclosure from template");
        newMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnNew();
            }
        });
        fileMenu.add(newMit);

        JMenuItem registerMit = new JMenuItem("Register", KeyEvent.VK_R);
        registerMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK));
        registerMit.getAccessibleContext().setAccessibleDescription("Register or alter registration");
        registerMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                register();
            }
        });
        fileMenu.add(registerMit);

        // Exit goes through the same save prompt and shutdown path as closing the window.
        JMenuItem exitMit = new JMenuItem("Exit", KeyEvent.VK_X);
        exitMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
        exitMit.getAccessibleContext().setAccessibleDescription("Exit Program");
        exitMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                CloseAfterStoppingAnimator();
            }
        });
        fileMenu.add(exitMit);

        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic(KeyEvent.VK_E);
        editMenu.getAccessibleContext().setAccessibleDescription("Edit Options");
        menuBar.add(editMenu);       
        
        // Resize opens a dialog only when an assembly is loaded; with no assembly the item does
        // nothing.
        JMenuItem resizeMit = new JMenuItem("Resize", KeyEvent.VK_R);
        resizeMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK));
        resizeMit.getAccessibleContext().setAccessibleDescription("Resize the current enclosure");
        resizeMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                resize();
            }
        });
        editMenu.add(resizeMit);
        
        JMenuItem preferencesMit = new JMenuItem("Preferences", KeyEvent.VK_P);
        preferencesMit.getAccessibleContext().setAccessibleDescription("Edit Preferences");
        preferencesMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                preferences();
            }
        });
        editMenu.add(preferencesMit);
        
        // Arms select-face mode; the face is picked on the next canvas click, not by this action.
        JMenuItem selectFaceMit = new JMenuItem("Select Face", KeyEvent.VK_S);
        selectFaceMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        selectFaceMit.getAccessibleContext().setAccessibleDescription("Select a Face to Edit");
        selectFaceMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnSelectaface();
            }
        });
        editMenu.add(selectFaceMit);

        JMenu viewMenu = new JMenu("View");
        viewMenu.setMnemonic(KeyEvent.VK_V);
        viewMenu.getAccessibleContext().setAccessibleDescription("View Options");
        menuBar.add(viewMenu);

        JMenuItem viewPartsMit = new JMenuItem("View Parts", KeyEvent.VK_V);
        viewPartsMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));
        viewPartsMit.getAccessibleContext().setAccessibleDescription("Select which parts to view");
        viewPartsMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ViewParts();
            }
        });
        viewMenu.add(viewPartsMit);

        // Reset restores the renderer's view and also clears the hidden-faces list.
        JMenuItem resetMit = new JMenuItem("Reset View", KeyEvent.VK_R);
        resetMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));
        resetMit.getAccessibleContext().setAccessibleDescription("Reset View to Original");
        resetMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                resetView();
            }
        });
        viewMenu.add(resetMit);

        // Flips the bend state and updates the toolbar selector label so the two controls stay in
        // agreement.
        JMenuItem toggleFlatMit = new JMenuItem("Toggle Flat", KeyEvent.VK_F);
        toggleFlatMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.ALT_MASK));
        toggleFlatMit.getAccessibleContext().setAccessibleDescription("Toggle View Flat Pattern/ Bent");
        toggleFlatMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                toggleBent();
            }
        });
        viewMenu.add(toggleFlatMit);

        // Three items follow that differ only in the HttpWriter.InquiryType they post (ESTIMATE,
        // ORDER, DEFER); all three require a loaded assembly and a valid registration.
        JMenu estimateMenu = new JMenu("Estimate");
        estimateMenu.setMnemonic(KeyEvent.VK_E);
        estimateMenu.getAccessibleContext().setAccessibleDescription("Estimate Options");
        menuBar.add(estimateMenu);
        
        JMenuItem estimateMit = new JMenuItem("Estimate Price", KeyEvent.VK_E);
        estimateMit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
        estimateMit.getAccessibleContext().setAccessibleDescription("Get an instant quote for the case");
        estimateMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                estimatePrice();
            }
        });
        estimateMenu.add(estimateMit);

        JMenuItem orderMit = new JMenuItem("Place Order", KeyEvent.VK_O);
        orderMit.getAccessibleContext().setAccessibleDescription("Purchase this Design Online");
        orderMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                orderEnclosure();
            }
        });
        estimateMenu.add(orderMit);
        
        JMenuItem preparePurchaseMit = new JMenuItem("Have my purchasing department place order",KeyEvent.VK_H);
        preparePurchaseMit.getAccessibleContext().setAccessibleDescription("Prepare the paperwork and files so that an order can be placed later with a reference number");
        preparePurchaseMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                prepareOrder();
            }
        });
        estimateMenu.add(preparePurchaseMit);
        
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        helpMenu.getAccessibleContext().setAccessibleDescription("Help With Acme Enclosure Studio");
        menuBar.add(helpMenu);

        JMenuItem askForHelpMit = new JMenuItem("Ask For Help", KeyEvent.VK_A);
        askForHelpMit.getAccessibleContext().setAccessibleDescription("Ask Acme Enclosures for help with your design");
        askForHelpMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                AskForHelp();
            }
        });
        helpMenu.add(askForHelpMit);

        JMenuItem viewDocumentationMit = new JMenuItem("View Help", KeyEvent.VK_V);
        viewDocumentationMit.getAccessibleContext().setAccessibleDescription("View Online Help Documentation");
        viewDocumentationMit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ViewOnlineHelp();
            }
        });
        helpMenu.add(viewDocumentationMit);

        setJMenuBar(menuBar);

        fileBar = new JPanel();

        // The selector's listener reads the active label rather than the event, so the renderer
        // always follows whatever label is showing.
        bendMST = new MultiSelectTool(null, new String[]{"Bent", "Flat"}, "bendSelector");
        bendMST.setToolTipText("Select the state of the bends in the case");
        bendMST.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bentTogAction(e);
            }
        });

        fileBar.add(bendMST);
        
        // Icon buttons follow, each 50x40 pixels; every one uses the same handler as its matching
        // menu item.
        URL imageURL = cldr.getResource("com/melrivel/icons/open.png");
        JButton loadButton = new JButton(new ImageIcon(imageURL));
        loadButton.setPreferredSize(new Dimension(50, 40));
        loadButton.setToolTipText("Load Assembly From File");
        loadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnLoad();
            }
        });
        fileBar.add(loadButton);

        imageURL = cldr.getResource("com/melrivel/icons/new.png");
        JButton newButton = new JButton(new ImageIcon(imageURL));
        newButton.setPreferredSize(new Dimension(50, 40));
        newButton.setToolTipText("New Assembly From Template");
        newButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnNew();
            }
        });
        fileBar.add(newButton);

        imageURL = cldr.getResource("com/melrivel/icons/save.png");
        saveButton = new JButton(new ImageIcon(imageURL));
        saveButton.setPreferredSize(new Dimension(50, 40));
        saveButton.setToolTipText("Save Assembly To File");
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnSave();
            }
        });
        fileBar.add(saveButton);

        imageURL = cldr.getResource("com/melrivel/icons/saveas.png");
        saveAsButton = new JButton(new ImageIcon(imageURL));
        saveAsButton.setPreferredSize(new Dimension(50, 40));
        saveAsButton.setToolTipText("Save Assembly To New File");
        saveAsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnSaveAs();
            }
        });
        fileBar.add(saveAsButton);

        imageURL = cldr.getResource("com/melrivel/icons/selectaface.png");
        JButton selectafaceButton = new JButton(new ImageIcon(imageURL));
        selectafaceButton.setPreferredSize(new Dimension(50, 40));
        selectafaceButton.setToolTipText("Select A Face To Edit");
        selectafaceButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnSelectaface();
            }
        });
        fileBar.add(selectafaceButton);
        
        imageURL = cldr.getResource("com/melrivel/icons/help.png");
        JButton getHelpButton = new JButton(new ImageIcon(imageURL));
        getHelpButton.setPreferredSize(new Dimension(50, 40));
        getHelpButton.setToolTipText("Get help from Acme Enclosures with your design");
        getHelpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                AskForHelp();
            }
        });
        fileBar.add(getHelpButton);
        
        // Toolbar goes to the north and the canvas fills the centre of the BorderLayout.
        getContentPane().add(fileBar, BorderLayout.NORTH);

        // The Save and Save As toolbar buttons stay disabled until OnLoad or OnNew installs an
        // assembly. The menu items are never disabled; OnSave and OnSaveAs check rootAssem
        // instead.
        saveButton.setEnabled(false);
        saveAsButton.setEnabled(false);

        getContentPane().add(canvas, BorderLayout.CENTER);
        Logger.getInstance().addEntry("timing", "JDesigner", "Constructor", String.format("Finished Layout at %d millis", new Date().getTime() - config.Instance().startTime));

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                CloseAfterStoppingAnimator();
            }
        });

        // Canvas input: the wheel zooms, press and release bracket a drag, and drag motion rotates
        // or pans; all of it goes through the panelMouse* methods.
        canvas.addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent evt) {
                panelMouseWheelMoved(evt);
            }
        });
        canvas.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                panelMousePressed(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                panelMouseReleased(evt);
            }
        });
        canvas.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent evt) {
                panelMouseDragged(evt);
            }
        });

        // The frame is packed and shown before maximizing, and the startup prompt is created only
        // after the frame is on screen.
        pack();
        this.setVisible(true);



        this.setExtendedState(this.getExtendedState() | JFrame.MAXIMIZED_BOTH);

        // The reference is kept so the first load, new or "nothing" action can hide the prompt.
        promptNewOrLoad = new PromptNewOrLoadDlg(this);
        promptNewOrLoad.setVisible(true);

    }

    /**
     * Converts a drag into view motion using the delta from the previous event. For example, a
     * press at (100,50) followed by a drag to (110,45) gives xDiff 10 and yDiff -5, and pressPoint
     * then becomes (110,45). The left button rotates, or pans if Alt was held at the press; the
     * right button pans; other buttons only trigger a repaint.
     */
    private void panelMouseDragged(MouseEvent evt) {
        if (button != null && pressPoint != null) {
            int xDiff = evt.getX() - pressPoint.x;
            int yDiff = evt.getY() - pressPoint.y;
            // Moving the reference point each step keeps the deltas incremental; without it,
            // rotation would grow with the total distance dragged.
            pressPoint = evt.getPoint();
            if (button.intValue() == MouseEvent.BUTTON1) {
                if (AltDown) {
                    renderer.pan(xDiff, yDiff);
                } else {
                    renderer.rotate(xDiff, yDiff);
                }
            } else if (button.intValue() == MouseEvent.BUTTON3) {
                renderer.pan(xDiff, yDiff);
            }
            canvas.repaint();
        }
    }

    /**
     * Clearing both fields ends the drag, so stray motion events before the next press are
     * ignored.
     */
    private void panelMouseReleased(MouseEvent evt) {
        button = null;
        pressPoint = null;
    }

    /**
     * In select mode, the first press of any button ends the mode, but only the left button picks
     * a face. The press is not recorded, so dragging after a pick does nothing. Outside select
     * mode, the press records the button, Alt state and start point for the drag.
     */
    private void panelMousePressed(MouseEvent evt) {
        if (SelectMode) {
            if (evt.getButton() == MouseEvent.BUTTON1) {
                System.out.println("pressed");
                renderer.pickFace(evt.getX(), evt.getY());
            }
            SelectMode = false;
            canvas.setCursor(Cursor.getDefaultCursor());
        } else {
            button = evt.getButton();
            AltDown = evt.isAltDown();
            pressPoint = evt.getPoint();
        }
    }

    /**
     * Passes the wheel's notch count straight to zoom; the sign gives the direction (negative when
     * rolled away from the user).
     */
    private void panelMouseWheelMoved(MouseWheelEvent evt) {
        renderer.zoom(evt.getWheelRotation());
        canvas.repaint();
    }

    /**
     * Runs only when the save prompt allows it (it returns true). The config is then written, the
     * animator stopped and the process exited, in that order, on a separate thread rather than the
     * event thread that called this method.
     */
    public void CloseAfterStoppingAnimator() {
        if (com.melrivel.util.helperDialogs.promptSaveDlg(this)) {
            new Thread(new Runnable() {

                public void run() {
                    com.melrivel.util.config.Instance().WriteConfig();
                    animator.stop();
                    System.exit(0);
                }
            }).start();
        }
    }

    @Override
    public void setVisible(boolean show) {
        if (!show) {
            animator.stop();
        }
        super.setVisible(show);
        if (!show) {
            animator.start();
        }
    }

    /**
     * Dismisses the startup prompt, asks to save any current work, then lets the user choose a
     * .pda file. Only a parse result that is an assembly is accepted; any other result, including
     * a failed parse, is logged and shown in an error dialog, and the current saveFile is kept.
     */
    public void OnLoad() {
        if(promptNewOrLoad != null){
            promptNewOrLoad.setVisible(false);
            promptNewOrLoad = null;
        }
        if (helperDialogs.promptSaveDlg(this)) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            this.setCursor(Cursor.getDefaultCursor());
            // A null saveFile makes the chooser open in the user's default directory; otherwise it
            // starts from the last file's location.
            JFileChooser fc = new JFileChooser(saveFile);
            fc.setFileFilter(new PDAFilter());
            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                renderer.deleteDispList();
                File f = fc.getSelectedFile();
                thing t = PDReader.parsePD(f.getPath());
                if (t instanceof assembly) {
                    assembly a = (assembly) t;
                    saveFile = f;
                    // The new assembly becomes the renderer's root. reflat and onEdited then
                    // rebuild the renderer's state for it before the repaint.
                    renderer.rootAssem = a;
                    renderer.reflat();
                    renderer.onEdited();
                    canvas.repaint();
                    saveButton.setEnabled(true);
                    saveAsButton.setEnabled(true);
                    setTitle("Acme Enclosure Studio - " + saveFile.toString());
                    // The hidden-faces list belongs to the previous design, so it is cleared.
                    renderer.clearDndList();
                } else {
                    Logger.getInstance().addEntry("debug", "Failed to load " + f);
                    JOptionPane.showMessageDialog(this, "Failed to load " + f, "File I/O Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            this.needsSaving = false;
        }
    }

    /**
     * Used when the user declines both options on the startup prompt; it only dismisses the dialog
     * and leaves no assembly loaded.
     */
    public void OnNothingAtStart() {
        if(promptNewOrLoad != null){
            promptNewOrLoad.setVisible(false);
            promptNewOrLoad = null;
        }
    }

    private void preferences() {
        helperDialogs.setPreferencesDlg(this);
    }

    /**
     * Arms a one-shot pick: the crosshair cursor shows until panelMousePressed handles the next
     * press and restores the default cursor.
     */
    private void OnSelectaface() {
        SelectMode = true;
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    /**
     * With no file yet, this falls through to Save As. With a file and an assembly, it writes over
     * the file without asking. With a file but no assembly, it does nothing.
     */
    public void OnSave() {
        if (saveFile == null) {
            OnSaveAs();
        } else if (renderer.rootAssem != null) {
            PDWriter.writePDA(renderer.rootAssem, saveFile.getPath());
            this.needsSaving = false;
        }
    }

    /**
     * Asks for a target only when an assembly exists. A name with no dot gets ".pda" appended (for
     * example "case" becomes "case.pda"), while "case.v2" is kept as it is. An existing file is
     * written only after the user confirms the overwrite.
     */
    private void OnSaveAs() {
        JFileChooser fc = new JFileChooser(saveFile);
        if (renderer.rootAssem != null) {
            fc.setFileFilter(new PDAFilter());
            int returnVal = fc.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                saveFile = fc.getSelectedFile();
                String name = saveFile.getName();
                if (!name.contains(".")) {
                    name += ".pda";
                    saveFile = new File(saveFile.getParentFile(), name);
                }
                boolean doSave = true;
                if (saveFile.exists()) {
                    // Cancelling or closing the confirm dialog returns something other than
                    // OK_OPTION, so doSave becomes false and nothing is written.
                    int overwrite = javax.swing.JOptionPane.showConfirmDialog(this,
                            "File already exists.  Overwrite?", "Confirm Overwrite File", javax.swing.JOptionPane.OK_CANCEL_OPTION);
                    if (overwrite == JOptionPane.OK_OPTION) {
                        doSave = true;
                    } else {
                        doSave = false;
                    }
                }
                if (doSave) {
                    PDWriter.writePDA(renderer.rootAssem, saveFile.getPath());
                    this.needsSaving = false;
                }
            }
        }
    }

    /**
     * Posts the assembly as an ESTIMATE inquiry. A non-empty returned string is opened as a URL,
     * and an empty string means nothing is opened.
     */
    private void estimatePrice() {
        if (renderer.rootAssem != null) {
            if (CheckRegistration()) {
                String finishedWithURL = HttpWriter.postEnclosureToServer(renderer.rootAssem,
                        HttpWriter.InquiryType.ESTIMATE);
                if (!finishedWithURL.isEmpty()) {
                    BareBonesBrowserLaunch.openURL(finishedWithURL);
                }
            }
        }
    }

    /**
     * Same flow as estimatePrice, but with the ORDER inquiry type.
     */
    private void orderEnclosure() {
        if (renderer.rootAssem != null) {
            if (CheckRegistration()) {
                String finishedWithURL = HttpWriter.postEnclosureToServer(renderer.rootAssem,
                        HttpWriter.InquiryType.ORDER);
                if (!finishedWithURL.isEmpty()) {
                    BareBonesBrowserLaunch.openURL(finishedWithURL);
                }
            }
        }
    }

    /**
     * Same flow as estimatePrice, but with the DEFER inquiry type, used for an order to be placed
     * later.
     */
    private void prepareOrder() {
        if (renderer.rootAssem != null) {
            if (CheckRegistration()) {
                String finishedWithURL = HttpWriter.postEnclosureToServer(renderer.rootAssem,
                        HttpWriter.InquiryType.DEFER);
                if (!finishedWithURL.isEmpty()) {
                    BareBonesBrowserLaunch.openURL(finishedWithURL);
                }
            }
        }
    }

    /**
     * If the stored registration version is "0", it first calls getDesigner3Registration and
     * stores the result back in config. It then always shows the registration dialog and returns
     * that dialog's result.
     */
    private boolean register() {
        //check config for registration
        config conf = config.Instance();
        Registration reg = conf.getRegistration();
        if (reg.getRegistrationVersion().equals("0")) {
            Logger.getInstance().addEntry("silly", "JDesigner", "CheckRegistration", "maybe old registration?");
            reg.getDesigner3Registration();
            conf.setRegistration(reg);
        }

        boolean didRegister = com.melrivel.util.helperDialogs.getRegistrationDlg(this);
        return didRegister;
    }

    /**
     * A stored registration version of "2" passes without any dialog. Any other value falls
     * through to register(), and the caller posts to the server only if that returns true.
     */
    private boolean CheckRegistration() {

        //check config for registration
        config conf = config.Instance();
        Registration reg = conf.getRegistration();
        if (reg.getRegistrationVersion().equals("2")) {
            return true;
        }
        //registration is not current or complete
        //registration is not valid: show registration dialog
        Logger.getInstance().addEntry("silly", "JDesigner", "CheckRegistration", "no registration");
        boolean didRegister = register();
        return didRegister;
    }

    /**
     * Public hook that invalidates the renderer and then repaints; it is the same pair used after
     * resize and hidden-part changes.
     */
    public void repaintCanvas() {
        renderer.invalidate();
        canvas.repaint();
    }

    /**
     * Opens a modal dialog that works on rootAssem, then redraws and marks the design dirty
     * whether or not anything changed.
     */
    private void resize() {
        if (renderer.rootAssem != null) {
            ResizeAssemblyDlg dlg = new ResizeAssemblyDlg(renderer.rootAssem, this);
            dlg.showModal();
            renderer.invalidate();
            canvas.repaint();
            setNeedsSaving();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Both help actions only hand a fixed address to BareBonesBrowserLaunch.openURL.
     */
    private void ViewOnlineHelp() {
        BareBonesBrowserLaunch.openURL("http://www.cad-help.example/resources_index.php");
    }

    private void AskForHelp() {
        BareBonesBrowserLaunch.openURL("http://forum.cad-help.example");
    }

    /**
     * Follows the same prompt dismissal and save check as OnLoad. A null result from the modal
     * dialog means it was cancelled and the current design is kept. On success saveFile is reset,
     * so the next Save goes through Save As, and the title shows the assembly's name.
     */
    public void OnNew() {
        if(promptNewOrLoad != null){
            promptNewOrLoad.setVisible(false);
            promptNewOrLoad = null;
        }
        if (helperDialogs.promptSaveDlg(this)) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            this.setCursor(Cursor.getDefaultCursor());
            newAssemblyDlg dlg = new newAssemblyDlg(this);
            assembly a = dlg.showModal();
            dlg.dispose();
            if (a != null) {
                renderer.deleteDispList();
                saveFile = null;
                renderer.rootAssem = a;
                renderer.reflat();
                renderer.invalidate();
                canvas.repaint();
                saveButton.setEnabled(true);
                saveAsButton.setEnabled(true);
                setTitle("Acme Enclosure Studio - New Unsaved " + a.name);
                renderer.clearDndList();
            }
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Resets the renderer's view, clears the hidden faces and redraws.
     */
    private void resetView() {
        renderer.reset();
        renderer.clearDndList();
        canvas.repaint();
    }

    /**
     * Hands the dialog every face name together with the current hidden list, then installs
     * whatever list the dialog returns as the new hidden set.
     */
    private void ViewParts() {
        ArrayList<String> faceNames = renderer.getAllFaceNames();
        ArrayList<String> hiddenFaces = renderer.getDndList();

        hiddenFaces = helperDialogs.setHiddenPartsDlg(this, faceNames, hiddenFaces);

        renderer.setDndList(hiddenFaces);
        renderer.invalidate();
        canvas.repaint();
    }

    /**
     * Compares the label case-insensitively: "Bent" switches to Flat and flattens, anything else
     * switches to Bent and unflattens, so the label and the renderer change together.
     */
    private void toggleBent() {
        if (bendMST.getActiveLabel().equalsIgnoreCase("bent")) {
            bendMST.setActiveLabel("Flat");
            renderer.flatten();
        } else {
            bendMST.setActiveLabel("Bent");
            renderer.unflatten();
        }
        canvas.repaint();
    }

    /**
     * Called after the selector has already changed its label, so it only makes the renderer match
     * that label; the event argument is not used.
     */
    private void bentTogAction(ActionEvent e) {
        boolean bent;
        bent = bendMST.getActiveLabel().equalsIgnoreCase("Bent");
        if (bent) {
            renderer.unflatten();
        } else {
            renderer.flatten();
        }
        canvas.repaint();
    }

    /**
     * Requests hardware acceleration and 2-sample multisampling; sample buffers must be enabled
     * for the sample count to take effect.
     */
    private GLCapabilities createGLCapabilities() {
        GLCapabilities capabilities = new GLCapabilities();
        capabilities.setHardwareAccelerated(true);
        capabilities.setNumSamples(2);
        capabilities.setSampleBuffers(true);
        return capabilities;
    }

    /**
     * Forwards an edit notification to the renderer so it can rebuild its state after the assembly
     * changes.
     */
    public void onEdited() {
        renderer.onEdited();
    }

    /**
     * Runs all startup on the Swing event thread. It sets up logging, records startTime, loads
     * PartsManager and then builds the frame, logging elapsed times between these steps.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {

                Logger logger = Logger.getInstance();
                logger.addLogLevel("error");
                logger.addLogLevel("minor");
                logger.addLogLevel("silly");
                logger.addLogLevel("timing");
                // Two append-mode log files in the data directory: debug.log collects the error,
                // debug, minor and silly levels, and timing.log collects only timing.
                LogWriter writer = new FileWriter(true, new File(dataDir.getDataDir(), "debug.log").getPath());
                LogWriter timingWriter = new FileWriter(true, new File(dataDir.getDataDir(), "timing.log").getPath());
                logger.addLogWriterToLogLevel(writer, "error");
                logger.addLogWriterToLogLevel(writer, "debug");
                logger.addLogWriterToLogLevel(writer, "minor");
                logger.addLogWriterToLogLevel(writer, "silly");
                logger.addLogWriterToLogLevel(timingWriter, "timing");
                // The calendar is read once, so the debug and timing start banners carry the same
                // timestamp.
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
                logger.addEntry("debug", "JDesigner", "Main", "");
                logger.addEntry("debug", "JDesigner", "Main", "===============================");
                logger.addEntry("debug", "JDesigner", "Main", String.format("==== JDesigner Start at %s ====", df.format(cal.getTime())));

                // disable AWT background erasing
                System.setProperty("sun.awt.noerasebackground", "true");
                logger.addEntry("timing", "JDesigner", "Main", "");
                logger.addEntry("timing", "JDesigner", "Main", "===============================");
                logger.addEntry("timing", "JDesigner", "Main", String.format("==== JDesigner Start at %s ====", df.format(cal.getTime())));

                // Must be set before any of the timing entries below, since each one subtracts it
                // from the current time.
                config.Instance().startTime = new Date().getTime();

                logger.addEntry("timing", "JDesigner", "Main", String.format("Getting Parts Manager Instance at %d millis", new Date().getTime() - config.Instance().startTime));
                // Called only for its side effect of creating the parts singleton before the
                // window is built; the log lines around it time that load.
                PartsManager.Instance();
                logger.addEntry("timing", "JDesigner", "Main", String.format("Got Data at %d millis", new Date().getTime() - config.Instance().startTime));
                new JDesigner();
                logger.addEntry("timing", "JDesigner", "Main", String.format("finished setting up at %d millis", new Date().getTime() - config.Instance().startTime));

            }
        });
    }
}
