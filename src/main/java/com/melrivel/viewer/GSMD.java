/*
 * Builds and runs a desktop sheet-metal designer window. The left side of a split pane holds a
 * part list above an OpenGL 3D view, and the right side holds a flat-pattern editor; menus and a
 * toolbar are wired to action objects that call back into this class. An assembly, either loaded
 * through the file manager or built from a template by onNew, goes through drawAssembly. That
 * fills the part list and hands the assembly to the renderer, and each list selection then sends
 * one Part to the flat-pattern editor. Most methods read shared state from the renderer's root
 * assembly, the file loader's save file and the Config singleton. The constructor must create the
 * editor and renderer before buildMenuBar runs, because menu actions capture both when they are
 * built.
 */
package com.melrivel.viewer;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.io.CASReader;
import com.melrivel.io.HttpWriter;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.io.dxf.DXFFlatPatternReader;
import com.melrivel.library.LibraryDlg;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Value;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.tree.ThingTreeDlg;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.things.visitors.WeightCalculator;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.FileFilters.CASFilter;
import com.melrivel.utils.Registration;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.PromptNewOrLoadDlg;
import com.melrivel.utils.dialogs.TechNoteBrowserDlg;
import com.melrivel.viewer.actions.AskForHelpAction;
import com.melrivel.viewer.actions.CloseEnclosureAction;
import com.melrivel.viewer.actions.DecryptCASAction;
import com.melrivel.viewer.actions.DesignCheckAction;
import com.melrivel.viewer.actions.DoneEditingAction;
import com.melrivel.viewer.actions.EditEnclosurePropertiesAction;
import com.melrivel.viewer.actions.EditFaceAction;
import com.melrivel.viewer.actions.EditorDeleteAction;
import com.melrivel.viewer.actions.ExitAction;
import com.melrivel.viewer.actions.ExportFaceCutoutsToDXFAction;
import com.melrivel.viewer.actions.ExportFlatPatternsAction;
import com.melrivel.viewer.actions.ExportReportAction;
import com.melrivel.viewer.actions.GoToForumsAction;
import com.melrivel.viewer.actions.InstantQuoteAction;
import com.melrivel.viewer.actions.LoadEnclosureAction;
import com.melrivel.viewer.actions.NewEnclosureAction;
import com.melrivel.viewer.actions.OpenCutoutManagerAction;
import com.melrivel.viewer.actions.OrderEnclosureAction;
import com.melrivel.viewer.actions.PreferencesAction;
import com.melrivel.viewer.actions.RegisterAction;
import com.melrivel.viewer.actions.ReloadCutoutLibraryAction;
import com.melrivel.viewer.actions.RequisitionEnclosureAction;
import com.melrivel.viewer.actions.ResetViewAction;
import com.melrivel.viewer.actions.SaveAsEnclosureAction;
import com.melrivel.viewer.actions.SaveEnclosureAction;
import com.melrivel.viewer.actions.ShowAboutAction;
import com.melrivel.viewer.actions.ShowHideAction;
import com.melrivel.viewer.actions.TransferAssemblyAction;
import com.melrivel.viewer.actions.UpdateLibraryAction;
import com.melrivel.viewer.actions.ViewNotesAction;
import com.melrivel.viewer.actions.ViewOnlineWikeAction;
import com.melrivel.viewer.actions.WhatIsNewAction;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer.rendering.gl.GLAnimator;
import com.melrivel.viewer.rendering.gl.GLCanvasInstance;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.FlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.builders.WIFlatpatternEditorBuilder;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.media.opengl.GLCapabilities;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Passes itself as the parent to Renderer3D and to the flat-pattern editor builder, so both call
 * back into it through RendererParent and Viewer2DParent.
 */
public class GSMD extends DesignerApplication implements RendererParent, Viewer2DParent
{

    /**
     * Backs the part list and holds Part objects, because the selection listener casts each
     * selected value to Part. drawAssembly clears and refills it, and onClose clears it when
     * nothing is left to render.
     */
    private final DefaultListModel partSelectorModel;
    /**
     * Created once in the constructor through EditorFactory and placed on the right of the split
     * pane; drawPart feeds it one part at a time.
     */
    private final FlatpatternEditor flatpatternEditor;
    private JList partSelector;
    /**
     * Kept as a field, unlike the other menus, so setToViewer2DChild can replace its items after
     * construction.
     */
    private JMenu fileMenu;
    /**
     * Left-hand panel with a vertical BoxLayout: the part list is added first and addGLCanvas then
     * stacks the GL canvas below it.
     */
    private final JPanel gLPanel = new JPanel();
    /**
     * Tree dialog of the rendered thing; onRefreshPartTree resets its root only while it is
     * visible.
     */
    private final ThingTreeDlg partTree;

    public FlatpatternEditor getModularEditor() {
        return this.flatpatternEditor;
    }

    /**
     * Reports the main frame's size rather than a size of its own, so callers asking this
     * application for dimensions get the window's current pixels.
     */
    @Override
    public int getHeight()
    {
	return getMainFrame().getHeight();
    }

    @Override
    public int getWidth()
    {
	return getMainFrame().getWidth();
    }

    /**
     * Used when this window is opened as a child of a work-instruction viewer. The File menu is
     * cut down to three items, done editing (bound to the given viewer), design check and exit,
     * and the child-frame flag is set. The other menus keep their items.
     */
    public void setToViewer2DChild(WorkInstructionPanelViewer wiViewer)
    {
        fileMenu.removeAll();
        fileMenu.add(new JMenuItem(new DoneEditingAction(this, wiViewer)));
        fileMenu.add(new JMenuItem(new DesignCheckAction(this)));
        fileMenu.add(new JMenuItem(new ExitAction(this)));

        this.setChildFrame(true);
    }

    /**
     * Passes straight through to the editor canvas's draw options, so it only affects what the
     * flat-pattern editor draws.
     */
    public void setVisibilityRestriction(Visibility visibility)
    {
        flatpatternEditor.getCanvas().getDrawOptions().setVisibilityRestriction(visibility);
    }

    /**
     * Assigns the list straight into the canvas draw options, so the editor and the caller share
     * the same VisibilityList object.
     */
    public void setCreationVisibility(VisibilityList visibilities)
    {
        flatpatternEditor.getCanvas().getDrawOptions().creationVisibilityList = visibilities;
    }

    /**
     * Must run after flatpatternEditor and the renderer exist, because EditorDeleteAction and
     * ShowHideAction receive those objects when they are constructed here. The constructor calls
     * it once, so admin roles from Config are read only at that moment.
     */
    private void buildMenuBar()
    {

        JMenuBar menuBar = new JMenuBar();

        // ============================File Menu==============================
        fileMenu = new JMenu("File");
        // Only the File menu gets no mnemonic; the other menus set one each.
        fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
        menuBar.add(fileMenu);

        fileMenu.add(new JMenuItem(new NewEnclosureAction(this)));
        fileMenu.add(new JMenuItem(new TransferAssemblyAction(this)));
        fileMenu.add(new JMenuItem(new CloseEnclosureAction(this)));
        fileMenu.add(new JMenuItem(new LoadEnclosureAction(this)));
        fileMenu.add(new JMenuItem(new SaveEnclosureAction(this)));
        fileMenu.add(new JMenuItem(new SaveAsEnclosureAction(this)));
        fileMenu.add(new JMenuItem(new DesignCheckAction(this)));
        // The decrypt entry, and so the only menu path to decryptCAS, is added only for program
        // admins.
        if (Config.Instance().isProgramAdmin()) {
            fileMenu.add(new JMenuItem(new DecryptCASAction(this)));
        }
        fileMenu.add(new JMenuItem(new RegisterAction(this)));
        fileMenu.add(new JMenuItem(new ExitAction(this)));

        // ============================Edit Menu==============================
        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic(KeyEvent.VK_E);
        editMenu.getAccessibleContext().setAccessibleDescription("Edit Options");
        menuBar.add(editMenu);

        editMenu.add(new JMenuItem(new EditEnclosurePropertiesAction(this)));
        editMenu.add(new JMenuItem(new ShowPartTreeAction(this)));
        editMenu.add(new JMenuItem(new PreferencesAction(this)));
        editMenu.add(new JMenuItem(new EditFaceAction(this)));
        // This entry is bound to the editor itself rather than to the application, so its delete
        // acts on the flat-pattern editor.
        editMenu.add(new JMenuItem(new EditorDeleteAction(flatpatternEditor)));

        // ============================View Menu==============================
        JMenu viewMenu = new JMenu("View");
        viewMenu.setMnemonic(KeyEvent.VK_V);
        viewMenu.getAccessibleContext().setAccessibleDescription("View Options");
        menuBar.add(viewMenu);

        // Receives the renderer object that exists at build time, which is why the renderer must
        // be set before this method runs.
        viewMenu.add(new JMenuItem(new ShowHideAction(getRenderer())));
        viewMenu.add(new JMenuItem(new ResetViewAction(this)));

        // ============================Export Production Menu==============================
        if (Config.Instance().isMechanicalAdmin()) {
            JMenu exportMenu = new JMenu("Export Menu");
            exportMenu.setMnemonic(KeyEvent.VK_X);
            exportMenu.getAccessibleContext().setAccessibleDescription("Export for Production");
            menuBar.add(exportMenu);

            exportMenu.add(new JMenuItem(new ExportFaceCutoutsToDXFAction(this)));
            exportMenu.add(new JMenuItem(new ExportFlatPatternsAction(this)));
            exportMenu.add(new JMenuItem(new ViewNotesAction(this)));
            exportMenu.add(new JMenuItem(new ExportReportAction(this)));
        }

        // ============================Quote and Buy Menu==============================
        JMenu quoteMenu = new JMenu("Instant Quotes and Purchasing");
        quoteMenu.setMnemonic(KeyEvent.VK_Q);
        quoteMenu.getAccessibleContext().setAccessibleDescription("Get Quotes or Purchase");
        menuBar.add(quoteMenu);

        quoteMenu.add(new JMenuItem(new InstantQuoteAction(this)));
        quoteMenu.add(new JMenuItem(new OrderEnclosureAction(this)));
        quoteMenu.add(new JMenuItem(new RequisitionEnclosureAction(this)));

        // ============================Part Library Menu==============================
        JMenu libraryMenu = new JMenu("Cutout Library Manager");
        libraryMenu.setMnemonic(KeyEvent.VK_L);
        libraryMenu.getAccessibleContext().setAccessibleDescription("Manage Cutout Library");
        menuBar.add(libraryMenu);

        libraryMenu.add(new JMenuItem(new OpenCutoutManagerAction(this)));
        libraryMenu.add(new JMenuItem(new ReloadCutoutLibraryAction()));
        libraryMenu.add(new JMenuItem(new UpdateLibraryAction(this)));

        // ============================Help Menu==============================
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        helpMenu.getAccessibleContext().setAccessibleDescription("Help With Formcraft Studio");
        menuBar.add(helpMenu);

        helpMenu.add(new JMenuItem(new ViewOnlineWikeAction()));
        helpMenu.add(new JMenuItem(new GoToForumsAction()));
        helpMenu.add(new JMenuItem(new AskForHelpAction(this)));
        // The parent window given here is the main frame, as getParentAwtWindow returns it.
        helpMenu.add(new JMenuItem(new WhatIsNewAction(this.getParentAwtWindow())));
        helpMenu.add(new JMenuItem(new ShowAboutAction()));

        getMainFrame().setJMenuBar(menuBar);
    }

    /**
     * Order matters: the part list, then the editor, then the renderer and its GL canvas, then the
     * split pane and dialogs, and only then the menu bar, which needs the editor and renderer. The
     * file bar, frame layout and pack follow. The assembly manager and file loader are set last,
     * after the frame has been packed.
     */
    public GSMD()
    {
	super("Sheet Metal Designer");

        // setup left side of split pane
        gLPanel.setLayout(new BoxLayout(gLPanel, BoxLayout.Y_AXIS));

        // The list shows the model's Part objects directly, so each entry's text comes from the
        // Part's toString.
        partSelectorModel = new DefaultListModel();
        partSelector = new JList(partSelectorModel);
        partSelector.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Fires on every selection change, including when the selection is cleared, in
                // which case getSelectedValue gives null and drawPart(null) reaches the editor.
                // Swing may also fire more than once per click while the selection is adjusting.
                drawPart((Part) partSelector.getSelectedValue());
            }
        });
        gLPanel.add(partSelector, BorderLayout.CENTER);

        // setup the flatpattern editer
        flatpatternEditor = (FlatpatternEditor) EditorFactory.createEditor(new WIFlatpatternEditorBuilder(this), this);
        // The cast assumes WIFlatpatternEditorBuilder yields a FlatpatternEditor; a builder
        // producing another editor type would make this constructor throw ClassCastException.
        flatpatternEditor.setBorder(BorderFactory.createLineBorder(Color.BLACK, 4));

        // The renderer is created with this as its parent and given its GL canvas instance before
        // the canvas is registered with the animator or given listeners below.
        Renderer3D renderer = new Renderer3D(this);
        renderer.setGLInstance(new GLCanvasInstance());
        this.setRenderer(renderer);

        // Registers the canvas with the shared animator singleton.
        GLAnimator.Instance().add(this.getGLCanvas());

        // A zero minimum size lets the split-pane divider shrink the left side, since JSplitPane
        // will not move the divider past a component's minimum size.
        getGLCanvas().setMinimumSize(new Dimension());

        // open gl events
        getGLCanvas().addMouseWheelListener(new MouseWheelListener()
        {

            @Override
            public void mouseWheelMoved(MouseWheelEvent evt)
            {
                // Each wheel event zooms the renderer by the wheel's rotation count and repaints;
                // see panelMouseWheelMoved.
                GSMD.this.panelMouseWheelMoved(evt);
            }
        });

        // Press and release record, then clear, the mouse button, Alt state and press point in the
        // state held by the base class.
        getGLCanvas().addMouseListener(new MouseAdapter()
        {

            @Override
            public void mousePressed(MouseEvent evt)
            {
                GSMD.this.panelMousePressed(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt)
            {
                GSMD.this.panelMouseReleased(evt);
            }
        });

        // Drag events are routed to panelMouseDragged.
        getGLCanvas().addMouseMotionListener(new MouseMotionAdapter()
        {

            @Override
            public void mouseDragged(MouseEvent evt)
            {
                GSMD.this.panelMouseDragged(evt);
            }
        });

        // Adds the canvas to gLPanel below the part list already there.
        addGLCanvas();

        // setup the split pane
        JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, gLPanel, flatpatternEditor);

        // The tech-notes browser and the part tree dialog are both created with this application
        // as owner before the menus that open them are built.
        setTechViewNotes(new TechNoteBrowserDlg(this));
        partTree = new ThingTreeDlg(this);

        // The left pane starts 400 pixels wide; the split pane puts gLPanel on the left and the
        // flat-pattern editor on the right.
        splitter.setDividerLocation(400);

	// build up the menu bar
	buildMenuBar();

	// file bar stuff
	setFileBar(new DesignerFileBar());
	// Toolbar icons are loaded as classpath resources through this class loader.
	ClassLoader cldr = this.getClass().getClassLoader();
	URL imageURL;

	// Starts selected; each click hands the button's new state to OnToggleAxis.
	JToggleButton axisButton = new JToggleButton("axis");
	axisButton.setToolTipText("Show/ Hide Axis");
	axisButton.addActionListener(new ActionListener()
	{

	    @Override
	    public void actionPerformed(ActionEvent e)
	    {
		OnToggleAxis(e);
	    }
	});
	axisButton.setSelected(true);
	getFileBar().add(axisButton);

	// new
	imageURL = cldr.getResource("com/melrivel/icons/new.png");
	// Toolbar shortcut for the same template flow as the File menu's new action; see onNew.
	JButton newButton = new JButton(new ImageIcon(imageURL));
        newButton.setPreferredSize(Constants.StandardToolButtonSize);
	newButton.setToolTipText("Make New Enclosure From Template");
	newButton.addActionListener(new ActionListener()
	{

	    @Override
	    public void actionPerformed(ActionEvent e)
	    {
		onNew();
	    }
	});
	getFileBar().add(newButton);

	// load
	imageURL = cldr.getResource("com/melrivel/icons/open.png");
	// Toolbar shortcut that goes through onLoad.
	JButton loadButton = new JButton(new ImageIcon(imageURL));
        loadButton.setPreferredSize(Constants.StandardToolButtonSize);
	loadButton.setToolTipText("Open Enclosure From File");
	loadButton.addActionListener(new ActionListener()
	{

	    @Override
	    public void actionPerformed(ActionEvent e)
	    {
		onLoad();
	    }
	});
	getFileBar().add(loadButton);

	// save
	imageURL = cldr.getResource("com/melrivel/icons/save.png");

	// saveas
	imageURL = cldr.getResource("com/melrivel/icons/saveas.png");

	// home view
	imageURL = cldr.getResource("com/melrivel/icons/reset-view.png");
	// Goes through resetView, which resets both the 3D view and the flat-pattern editor.
	JButton resetViewButton = new JButton(new ImageIcon(imageURL));
        resetViewButton.setPreferredSize(Constants.StandardToolButtonSize);
	resetViewButton.setToolTipText("Reset the View to Original");
	resetViewButton.addActionListener(new ActionListener()
	{

	    @Override
	    public void actionPerformed(ActionEvent e)
	    {
		resetView();
	    }
	});
	getFileBar().add(resetViewButton);

	// get design help
	imageURL = cldr.getResource("com/melrivel/icons/help.png");
	// askForHelp may throw BadScrewFinishAndTypeException; it is caught here and reported in a
	// dialog, while every other outcome of askForHelp shows its own dialog.
	JButton getHelpButton = new JButton(new ImageIcon(imageURL));
        getHelpButton.setPreferredSize(Constants.StandardToolButtonSize);
	getHelpButton.setToolTipText("Get help from formcraft with your design");
	getHelpButton.addActionListener(new ActionListener()
	{

	    @Override
	    public void actionPerformed(ActionEvent e)
	    {
		try {
		    askForHelp();
		} catch (BadScrewFinishAndTypeException ex) {
		    DialogHelper.showMessageDialog(getMainFrame(), "Could not generate help due to a bad screw finish and type. Please send file and debug log to help@formcraft-studio.example");
		}
	    }
	});
	getFileBar().add(getHelpButton);


        // build up the full frame
        getMainFrame().getContentPane().add(getFileBar(), BorderLayout.NORTH);
	// The file bar sits north of the split pane, and pack then sizes the frame to the preferred
	// sizes before Show maximises it.
	getMainFrame().getContentPane().add(splitter, BorderLayout.CENTER);

        getMainFrame().pack();


        // setup designer view manager
        setDesignerViewManager(new DesignerAssemblyManager(this, getMainFrame()));

        // make the file loader
        DesignerFileManager fileManager = new DesignerFileManager(this);
        // The file manager gets two exportable-file load strategies, a PD reader and a DXF
        // flat-pattern reader; loadFile and the save-file queries all go through this manager.
        fileManager.addIsExportableFileLoadStrategy(new PDReader());
	fileManager.addIsExportableFileLoadStrategy(new DXFFlatPatternReader(this));
	this.setFileLoader(fileManager);
    }

    /**
     * Called once from the constructor after the canvas has its listeners, so the canvas lands
     * below the part list in gLPanel.
     */
    @Override
    public void addGLCanvas() {
        this.gLPanel.add(this.getGLCanvas());
    }

    @Override
    public Window getParentAwtWindow()
    {
	return getMainFrame();
    }

    /**
     * ORs MAXIMIZED_BOTH into the existing extended state instead of replacing it, so other state
     * bits already set on the frame are kept.
     */
    public void Show()
    {
        showApplication();

        getMainFrame().setExtendedState(getMainFrame().getExtendedState() | Frame.MAXIMIZED_BOTH);

    }

    /**
     * Runs the full design check on the root assembly and lets the helper dialog show the results
     * and return a decision. Only a PASSED result leads to the success message. With no root
     * assembly the method returns without any dialog.
     */
    @Override
    public void onCheckDesign() {
        Assembly mainAssembly = getRenderer().getRootAssem();
        if (mainAssembly != null) {
            DesignCheckResults designCheckInfo = Thing3DDesignChecker.doFullDesignCheck(mainAssembly);
            if (DesignCheckResults.RESULT.PASSED == HelperDialogs.viewDesignCheckInfoAndDecide(getParentAwtWindow(), this, designCheckInfo)) {
                //all is well with the world
                DialogHelper.showMessageDialog(getParentAwtWindow(), "Success, no design problems found!", "Design Check");
            }
        }
    }

    /**
     * Sends the user back into assembly editing through the view manager so reported problems can
     * be corrected.
     */
    @Override
    public void fixErrors() {
        getDesignerViewManager().editAssembly();
    }

    private void panelMouseDragged(MouseEvent evt)
    {
    }

    /**
     * Release clears the stored button and press point to null, so code reading them sees no
     * active press between clicks.
     */
    private void panelMouseReleased(MouseEvent evt)
    {
        setButton(null);
        setPressPoint(null);
    }

    /**
     * Records which button was pressed, whether Alt was held and where, for use while the button
     * stays down.
     */
    private void panelMousePressed(MouseEvent evt)
    {
        setButton(evt.getButton());
        setAltDown(evt.isAltDown());
        setPressPoint(evt.getPoint());
    }

    /**
     * The wheel's rotation count is passed unchanged to the renderer's zoom, then the canvas is
     * repainted so the new zoom shows at once.
     */
    private void panelMouseWheelMoved(MouseWheelEvent evt)
    {
	getRenderer().zoom(evt.getWheelRotation());
	getGLCanvas().repaint();
    }

    /**
     * Acts only when the event comes from a toggle button, copying its selected state into the
     * renderer's axis flag and redisplaying. Events from any other source are ignored.
     */
    public void OnToggleAxis(ActionEvent e)
    {
	if (e.getSource() instanceof JToggleButton) {
	    getRenderer().setShowAxis(((JToggleButton) e.getSource()).isSelected());
	    getRenderer().redisplay();
	}
    }

    /**
     * Does nothing without a file loader. On a successful load it titles the window with the save
     * file's path and draws whatever the renderer then holds as its root assembly. A failed load
     * leaves the title and both views unchanged.
     */
    @Override
    public void loadFile()
    {
        DesignerFileManager fileLoader = getFileLoader();
        if (fileLoader != null) {
            if (fileLoader.loadFile()) {
                getMainFrame().setTitle("GSMD - " + fileLoader.getSaveFile().toString());
                drawAssembly(getRenderer().getRootAssem());
            }
        }
    }

    /**
     * Invalidates before repainting so the next paint rebuilds the 3D scene rather than reusing
     * what was drawn before.
     */
    @Override
    public void repaintRenderer() {
        getRenderer().invalidate();
        getGLCanvas().repaint();
    }

    /**
     * Refills the part list from the assembly's non-hardware parts, hands the whole assembly to
     * the renderer and repaints. It then selects the first list entry, so the selection listener
     * draws that part in the flat-pattern editor. For example, three non-hardware parts give three
     * entries, and the first one is drawn. With no parts, drawPart(null) is called instead, so the
     * editor does not keep showing a part from the previous assembly.
     */
    public void drawAssembly(Assembly assembly)
    {
        // fill the part selector model
        partSelectorModel.clear();
        // Hardware parts are left out of the list, so they can never be chosen for the
        // flat-pattern editor.
        List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
        for(Part part : parts) {
	    partSelectorModel.addElement(part);
        }

        // render the part
        Renderer3D renderer = getRenderer();
        // The renderer gets the whole assembly, hardware included, even though the list shows only
        // non-hardware parts.
        renderer.setThingToRender(assembly);

	// set rendering to be invalid
	renderer.invalidate();
        getGLCanvas().repaint();

        // Restores the normal cursor on the main frame once the new assembly is in place.
        getMainFrame().setCursor(Cursor.getDefaultCursor());

        // select the first part for display
        if(parts.size() > 0) {
            // The model was just cleared, which removes the old selection, so selecting index 0 is
            // a real change and triggers the listener.
            this.partSelector.setSelectedIndex(0);
        } else {
            drawPart(null);
        }

        // make sure everything is ready to go
        GLGraphicsManager.getInstance().clearDndItems();
    }

    /**
     * Passes the part, or null, straight to the editor; null comes from a cleared selection or an
     * assembly with no listed parts.
     */
    public void drawPart(Part part)
    {
        flatpatternEditor.drawFlatpattern(part);
    }

    /**
     * Lets an admin pick an encrypted CAS file, decrypt it to XML, re-serialise it and write it
     * beside the original with ".xml" appended to the full file name. For example, "box.cas"
     * becomes "box.cas.xml" in the same folder. Parser, SAX and IO failures are logged, and all of
     * them end in the "Unable to decrypt" dialog.
     */
    @Override
    public void decryptCAS()
    {

        JFileChooser fc;

        // The chooser opens at the last used path only when remembering paths is enabled and a
        // path has been stored; otherwise it uses the chooser's default directory.
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fc = new JFileChooser(Config.Instance().getLastFilePath());
        } else {
            fc = new JFileChooser();
        }

        fc.setFileFilter(new CASFilter());

        int returnVal = fc.showOpenDialog(getMainFrame());

        // Cancelling the chooser skips everything, including the failure dialog.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String fileName = fc.getSelectedFile().getName() + ".xml";
            Config.Instance().setLastFilePath(fileName);
            // read an encrypted cas file and print it out decrypted
            //  open file
            String xml = CASReader.decryptCas(fc.getSelectedFile());

            Document doc = null;
            try {

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

                try {

                    // never resolve external entities from the decrypted content
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    // Both features are set on the factory before the builder is created, because
                    // a DocumentBuilder takes its settings from the factory at creation time.
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    DocumentBuilder builder = dbf.newDocumentBuilder();

                    // getBytes uses the platform default charset, so the parser reads the
                    // decrypted text in that encoding.
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(xml.getBytes());

                    doc = builder.parse(byteStream);

                    // The DOM is turned back into text with XMLNodeToString, so what gets written
                    // is the parsed document rather than the raw decrypted string.
                    String output = StringHelpers.XMLNodeToString(doc, null);

                    //  write a new file
                    BufferedWriter out = new BufferedWriter(new FileWriter(
                            new File(fc.getSelectedFile().getParent(), fileName)));
                    // FileWriter without an append flag replaces any existing file of the same
                    // name.
                    out.write(output.toString());
                    out.flush();
                    out.close();

                    JOptionPane.showMessageDialog(getMainFrame().getContentPane(),
                            "Wrote file " + fileName,
                            "File Decrypted",
                            JOptionPane.INFORMATION_MESSAGE);
                    // Returning here is the only way to skip the failure dialog at the end of the
                    // method.
                    return;

                } catch (ParserConfigurationException e) {
                    // Parser setup and syntax errors are logged here and then fall through to the
                    // failure dialog.
                    Logger.getInstance().addEntry("minor", "parser not configured properly!");
                    Logger.getInstance().addEntry("minor", e.getMessage());
                } catch (SAXException e) {
                    Logger.getInstance().addEntry("minor", "SAX exception (syntax error)");
                    Logger.getInstance().addEntry("minor", e.getMessage());
                }

            } catch (IOException ex) {
                // Covers IO failures from parsing or writing; the failure dialog below follows.
                Logger.getInstance().addEntry("minor", "Unable to decrypt cas file " + fc.getSelectedFile().getPath());
            }
            JOptionPane.showMessageDialog(null,
                    "Unable to decrypt file " + fc.getSelectedFile().getName());
        }
    }

    /**
     * Hides the start-up prompt and drops the reference to it when the user chooses to start with
     * nothing open.
     */
    @Override
    public void onNothingAtStart() {
        if (this.getPromptNewOrLoad() != null) {
            this.getPromptNewOrLoad().setVisible(false);
            this.setPromptNewOrLoad(null);
        }
    }

    /**
     * Closes the start-up prompt if it is still up, then continues only when promptSaveDlg returns
     * true. It builds a template parameter set, an assembly containing one part with one
     * rectangular face, all sharing a single parser. The design then goes into editing with no
     * save file, is drawn, and the editor's undo history is cleared.
     */
    @Override
    public void onNew()
    {
        if (this.getPromptNewOrLoad() != null) {
            this.getPromptNewOrLoad().setVisible(false);
            this.setPromptNewOrLoad(null);
        }

        if (HelperDialogs.promptSaveDlg(this)) {
	    Parser parser = new Parser();
	    // Template width default is 20, bounded 1 to 96; the height below defaults to 10 with the
	    // same bounds. Values are given as formula strings for the parser.
	    Parameter parameter = new Parameter("Flat Pattern Width", "20");
	    parameter.setDescription("The width of the flat pattern");
	    parameter.setTemplate(true);
	    parameter.setMinimum("1");
	    parameter.setMaximum("96");
	    parser.getParameterSet().add(parameter);
	    parameter = new Parameter("Flat Pattern Height", "10");
	    parameter.setDescription("The height of the flat pattern");
	    parameter.setTemplate(true);
	    parameter.setMinimum("1");
	    parameter.setMaximum("96");
	    parser.getParameterSet().add(parameter);
	    // KFactor is the only parameter here marked as not a template parameter, and it gets no
	    // description or bounds.
	    parameter = new Parameter("KFactor", "0.42");
	    parameter.setTemplate(false);
	    parser.getParameterSet().add(parameter);
	    parameter = new Parameter("BendRad", ".02");
	    parameter.setTemplate(true);
	    parser.getParameterSet().add(parameter);
	    parameter = new Parameter("MetalType", "Cold Rolled Steel");
	    parameter.setTemplate(true);
	    parameter.setUnitLabel("MetalType");
	    parser.getParameterSet().add(parameter);
	    parameter = new Parameter("Default Color", "Almond, High Gloss, Smooth Polyester Powder");
	    parameter.setTemplate(true);
	    parameter.setUnitLabel("MetalColor");
	    parser.getParameterSet().add(parameter);
	    // Thickness takes its units list from MetalThickness and depends on MetalType, so its
	    // choices follow the chosen metal.
	    parameter = new Parameter("Thickness", "18");
	    parameter.setTemplate(true);
	    parameter.setUnitLabel("MetalThickness");
	    parameter.setUnitDepends("MetalType");
	    parser.getParameterSet().add(parameter);
	    // The set hangs below an empty one, as a design's own parameters hang below its includes,
	    // so the parameter dialog's thickness list follows the chosen MetalType.
	    ParameterSet templateSet = parser.getParameterSet();
	    // After this swap the parser's own set is empty and the seven template parameters are
	    // reached through its subset.
	    parser.setParameterSet(new ParameterSet());
	    parser.getParameterSet().setSubSet(templateSet);

	    Assembly assembly = new Assembly("New Part");
	    // Assembly, part and face are all given the same parser, so every Value below resolves
	    // against the same parameter set.
	    assembly.setParser(parser, true);

	    Part part = new Part("New Part");
	    part.setParser(parser, true);

	    // MetalInfo is given the parameter names, not values, so the part's metal, colour and
	    // thickness follow later edits to those parameters.
	    part.setMetal(new MetalInfo("MetalType", "Default Color", "Thickness", parser));
	    // Each AbsolutePlace is built with its parent first and its child second: assembly then
	    // part here, and part then face below.
	    AbsolutePlace place = new AbsolutePlace(assembly, part);

	    RectFace face = new RectFace();
	    face.setParser(parser, true);
	    face.setPickable(true);
	    try {
		// The face's width follows "Flat Pattern Height" and its length "Flat Pattern Width", so
		// with the defaults the face is 10 wide and 20 long.
		face.setWidth(new Value("Flat Pattern Height", parser));
		face.setLength(new Value("Flat Pattern Width", parser));
	    } catch (BadFormulaException ex) {
		// Both names were added to the set just above, so this catch only logs at debug level.
		Logger.getInstance().addEntry("debug", "should never error");
	    }
	    face.setFaceTrans(new FaceToViewCoordinateTransform(parser));
	    place = new AbsolutePlace(part, face);

	    getDesignerViewManager().editAssembly(assembly);
	    // With no save file, askForHelp sends the design as "unsaved.pda" and
	    // exportAdjustedAssemblyToPDA refuses to export until the design is saved.
	    getFileLoader().setSaveFile(null);
	    drawAssembly(assembly);
	    getMainFrame().setTitle("Generalized Sheet Metal Designer - New Unsaved " + assembly.getName());
            getMainFrame().setCursor(Cursor.getDefaultCursor());
            // Clearing undo history stops the editor from undoing into the previous design.
            if (flatpatternEditor != null) {
                flatpatternEditor.clearUndoManager();
            }
        }
    }

    /**
     * The part list is cleared only when the base close left nothing to render, so a close that
     * keeps the design open also keeps its list.
     */
    @Override
    public void onClose()
    {
        super.onClose();
        if (getRenderer().getThingToRender() == null) {
            partSelectorModel.clear();
        }
    }

    /**
     * Display the online documentation.
     */
    public static void ViewOnlineWiki()
    {
        // Opens the page in the system browser through BareBonesBrowserLaunch; being static, it
        // needs no application instance.
        BareBonesBrowserLaunch.openURL("http://www.formcraft-studio.example/wiki/");
    }

    /**
     * view the online resources page
     */
    public static void ViewOnlineResources()
    {
        BareBonesBrowserLaunch.openURL("http://www.formcraft-studio.example/resources_index.php");
    }

    /**
     * Builds a three-line about text joined with Constants.eol and shows it in a message dialog.
     */
    public static void OnAbout()
    {
        String eol = Constants.eol;
        StringBuilder sb = new StringBuilder("Formcraft Studio");
        sb.append(eol);
        sb.append("http://www.formcraft-studio.example");
        sb.append(eol);
        sb.append("version ");
        sb.append("4.5.3");
        DialogHelper.showMessageDialog(null, sb.toString(), "About Formcraft Studio");
    }

    public static void GoToForums()
    {
        // Opens the forum page in the system browser, like ViewOnlineWiki.
        BareBonesBrowserLaunch.openURL("http://forum.formcraft-studio.example");
    }

    /**
     * Needs a rendered thing and, through CheckRegistration, a registration; an unregistered user
     * who does not finish registering gets no question dialog. The dialog offers an 80 by 20 text
     * area and, only when Config says to ask, checkboxes for sending the file and logs. Unchecked
     * boxes still hold their Config defaults and are used silently. A blank question is not sent,
     * and an empty server reply is reported as a connection problem.
     */
    @Override
    public void askForHelp() throws BadScrewFinishAndTypeException
    {
        if (getRenderer().getThingToRender() != null) {
            if (CheckRegistration()) {
                JPanel pane = new JPanel(new BorderLayout());
                pane.add(new JLabel("Ask a question about your design: "), BorderLayout.NORTH);

                JTextArea questionArea = new JTextArea();
                questionArea.setRows(20);
                questionArea.setColumns(80);
                pane.add(questionArea, BorderLayout.CENTER);

                // Both boxes start from the stored preferences, so when the checkbox panel is
                // hidden these stored values decide what is sent.
                JCheckBox includeFile = new JCheckBox("Send enclosure file", Config.Instance().isSendEnclosureWithQuestions());
                JCheckBox includeLogs = new JCheckBox("Send debug log files", Config.Instance().isSendLogsWithQuestions());
                JCheckBox dontBugMe = new JCheckBox("Always do this", false);

                if (Config.Instance().isAskWhetherToSendFilesWithQuestions()) {

                    JPanel checkPane = new JPanel();
                    checkPane.setLayout(new BoxLayout(checkPane, BoxLayout.Y_AXIS));

                    checkPane.add(includeFile);
                    checkPane.add(includeLogs);
                    checkPane.add(dontBugMe);

                    pane.add(checkPane, BorderLayout.SOUTH);
                }

                if (JOptionPane.showConfirmDialog(getMainFrame(),
                        pane,
                        "Ask a Question of Formcraft's Designers Design Team",
                        JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                    String question = questionArea.getText();

                    // Saved only when the boxes were actually shown and "Always do this" was
                    // ticked; after that, later questions skip the checkboxes and reuse the stored
                    // choices.
                    if (Config.Instance().isAskWhetherToSendFilesWithQuestions() && dontBugMe.isSelected()) {
                        Config.Instance().setAskWhetherToSendFilesWithQuestions(false);
                        Config.Instance().setSendEnclosureWithQuestions(includeFile.isSelected());
                        Config.Instance().setSendLogsWithQuestions(includeLogs.isSelected());
                    }

                    // Trimming means a question made only of spaces or newlines is rejected like
                    // an empty one.
                    if (question.trim().isEmpty()) {
                        Logger.getInstance().addEntry("minor", "JDesigner", "AskForHelp", "Empty Question");
                        JOptionPane.showMessageDialog(getMainFrame(),
                                "The question was empty, therefore not sent.",
                                "Empty Question",
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        // An empty string stands for failure here, checked after the post below.
                        String response = "";

                        // The saved file's name is sent when there is one; an unsaved design is
                        // named "unsaved.pda".
                        if (getFileLoader().getSaveFile() != null) {
                            response = HttpWriter.postEnclosureAndQuestionToServer(getRenderer().getRootAssem(),
                                    question,
                                    getFileLoader().getSaveFile().getName(),
                                    includeLogs.isSelected(),
                                    includeFile.isSelected());
                        } else {
                            response = HttpWriter.postEnclosureAndQuestionToServer(getRenderer().getRootAssem(),
                                    question,
                                    "unsaved.pda",
                                    includeLogs.isSelected(),
                                    includeFile.isSelected());
                        }

                        if (!response.isEmpty()) {
                            JOptionPane.showMessageDialog(getMainFrame(),
                                    response,
                                    "Question Status",
                                    JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            Logger.getInstance().addEntry("debug", "JDesigner", "AskForHelp", "Unable to connect to web server");
                            JOptionPane.showMessageDialog(getMainFrame(),
                                    Constants.ConnectionErrorMessage,
                                    "Connection Problem",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        } else {
            JOptionPane.showMessageDialog(getMainFrame(),
                    "Must have an enclosure to ask a question",
                    "Missing Enclosure",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A registration whose version is "0" is first upgraded by reading the older registration into
     * it and storing it back in Config. The registration dialog is then shown, and its result is
     * returned.
     */
    @Override
    public boolean register()
    {
        Config conf = Config.Instance();
        Registration reg = conf.getRegistration();

        if (reg.getRegistrationVersion().equals("0")) {
            Logger.getInstance().addEntry("silly", "JDesigner", "CheckRegistration", "maybe old registration?");
            reg.getDesigner3Registration();
            conf.setRegistration(reg);
        }

        return HelperDialogs.getRegistrationDlg(getMainFrame());
    }

    /**
     * Only registration version "2" counts as registered and skips all dialogs. Any other version
     * goes through register(): for example "0" is upgraded and then prompted, while "1" is
     * prompted directly.
     */
    private boolean CheckRegistration()
    {
        Config conf = Config.Instance();
        Registration reg = conf.getRegistration();

        if (reg.getRegistrationVersion().equals("2")) {
            return true;
        }

        Logger.getInstance().addEntry("silly", "JDesigner", "CheckRegistration", "no registration");

        return register();
    }

    /**
     * Resets the renderer without notification, clears drag-and-drop items, invalidates the
     * rendered thing and repaints. The flat-pattern editor is then reset as well, so both views
     * return to their starting state together.
     */
    @Override
    public void resetView()
    {
        Renderer3D renderer = getRenderer();
        renderer.resetQuietly();
        GLGraphicsManager.getInstance().clearDndItems();
        renderer.invalidateThingToRender();
        getGLCanvas().repaint();

        // invalidate the flatpattern editor for reprinting
        if (flatpatternEditor != null) {
            flatpatternEditor.onResetView();
        }
    }

    /**
     * Opens the cutout library dialog and blocks until it is closed.
     */
    @Override
    public void onShowCutoutLibrary()
    {
        LibraryDlg lib = new LibraryDlg(false);
        lib.showModal();
    }

    /**
     * Zero is JOptionPane's OK option, so cancelling or closing the dialog skips the update. The
     * update runs in this call with a wait cursor, and the normal cursor returns once it
     * completes.
     */
    @Override
    public void onUpdateLibraryFromWeb()
    {
        if (0 == JOptionPane.showConfirmDialog(getMainFrame().getRootPane(), "This may take a few minutes, continue?",
                "Update Library from Online", JOptionPane.OK_CANCEL_OPTION)) {

            getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            PartsManager.Instance().UpdateLibraryOverHTTP();

            getMainFrame().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * The thing argument is not used; the tree is rebuilt from the whole rendered thing, and only
     * while the dialog is showing.
     */
    @Override
    public void onRefreshPartTree(Thing thing)
    {
        if (partTree.isVisible() && getRenderer().getThingToRender() != null) {
            partTree.setRoot(getRenderer().getThingToRender());
        }
    }

    /**
     * Does nothing when no thing is rendered, so the tree is never opened empty.
     */
    @Override
    public void onShowPartTree()
    {
        if (getRenderer().getThingToRender() != null) {
            partTree.showTree(getRenderer().getThingToRender());
        }
    }

    /**
     * Hides the tree dialog whether or not anything is rendered.
     */
    @Override
    public void hidePartTree()
    {
        partTree.hideTree();
    }

    /**
     * Writes the whole rendered thing as a PDA file next to the saved design, with the part's
     * export operations switched off during the write. It needs exactly one Part and a saved file.
     * Unread notes only produce a warning; the export goes ahead after it.
     */
    @Override
    public void exportAdjustedAssemblyToPDA()
    {

        if (getRenderer().getThingToRender() == null) {
            Logger.getInstance().addEntry("minor", "Tried to export flat patterns when no enclosure loaded");
            JOptionPane.showMessageDialog(getParentAwtWindow(), "No Enclosure Loaded, cannot export", "Please open an enclosure", JOptionPane.ERROR_MESSAGE);
        } else {

            Assembly assembly = getRenderer().getRootAssem();
            if (assembly.containsUnreadNotes()) {

                JOptionPane.showMessageDialog(getMainFrame().getRootPane(),
                        "Warning: some unread notes exist.  Please read these before exporting",
                        "Unread Notes Warning",
                        JOptionPane.WARNING_MESSAGE);
            }
            // Collects every Part in the assembly; more than one, or none, stops the export with
            // an error dialog.
            List<Part> parts = Class3DCollector.getThing3DsByClassIn(assembly, Part.class);
            if (parts.size() > 1) {
                DialogHelper.showMessageDialog(null,
                        "To many parts in DXF file!",
                        "DXF Import Warning",
                        JOptionPane.ERROR_MESSAGE);
            } else if (parts.isEmpty()) {
                DialogHelper.showMessageDialog(null,
                        "Did not find a part in DXF file!",
                        "DXF Import Warning",
                        JOptionPane.ERROR_MESSAGE);
            } else if (this.getFileLoader().getSaveFile() == null) {
                DialogHelper.showMessageDialog(getParentAwtWindow(),
                        "Please save the enclosure before exporting",
                        "Export Warning",
                        JOptionPane.ERROR_MESSAGE);
            } else {
                Part part = parts.get(0);
                String name = this.getFileLoader().getSaveFile().getName();
                // The extension includes the dot, and ".pda" or ".dxf" is removed in any letter
                // case. For example, "box.PDA" with part "Front" gives "box - Front
                // AdjustedFace.pda" in the same folder, while "box.step" keeps its extension and
                // gives "box.step - Front AdjustedFace.pda".
                String ext = name.substring(name.lastIndexOf("."));
                if (ext != null && ext.equalsIgnoreCase(".pda")
                        || ext.equalsIgnoreCase(".dxf")) {
                    name = name.substring(0, name.lastIndexOf("."));
                }
                java.io.File file = new java.io.File(this.getFileLoader().getSaveFile().getParentFile(),
                        name + " - " + part.getName() + " AdjustedFace.pda");
                // The flag is switched off only around this single write and set back on right
                // after it.
                part.setExportPartOperations(false);
                PDWriter.writePD(getRenderer().getThingToRender(),
                        file.getPath(),
                        PDWriter.WRITE_REASON.USER);
                part.setExportPartOperations(true);
            }
        }

    }

    /**
     * Shows the rendered thing's weight from WeightCalculator as an unformatted double inside a
     * word-wrapped HTML label; with nothing rendered, an error dialog is shown instead.
     */
    @Override
    public void calcWeightOfEnclosure()
    {
        if (getRenderer().getThingToRender() == null) {
            JOptionPane.showMessageDialog(getMainFrame(),
                    "Need to have an assembly in order to calculate weight ",
                    "Calc Weight Error",
                    JOptionPane.ERROR_MESSAGE);
        } else {
            double weight = WeightCalculator.getWeightOfThing3D(getRenderer().getThingToRender());
            JPanel panel = new JPanel(new BorderLayout());
            JLabel label = new JLabel(DialogHelper.getWordWrappedText("<html><ul><li> <b>Weight of Enclosure:</b> " + weight + "."));
            panel.add(label, BorderLayout.CENTER);
            JOptionPane.showMessageDialog(this.getParentAwtWindow(),
                    panel,
                    "Weight of Enclosure",
                    JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * Preferences are handled entirely by the designer view manager.
     */
    @Override
    public void preferences()
    {
        getDesignerViewManager().preferences();
    }

    /**
     * Switches the GL canvas to a hand cursor while a face is being picked.
     */
    @Override
    public void onSelectAFace()
    {
        getGLCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private GLCapabilities createGLCapabilities()
    {
        GLCapabilities capabilities = new GLCapabilities();

        capabilities.setHardwareAccelerated(true);

        // multisampling
        capabilities.setNumSamples(2);
        capabilities.setSampleBuffers(true);

        return capabilities;
    }

    /**
     * Pushes EventQueueProxy onto the system queue before any window exists, so every later AWT
     * event passes through it. Start-up then runs on the event-dispatch thread. The start-up
     * prompt is shown modally before the main frame, so the frame appears only after the user
     * closes the prompt.
     */
    public static void main(String[] args)
    {

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        EventQueue queue = toolkit.getSystemEventQueue();
        queue.push(new EventQueueProxy());
        // Schedule a job for the event-dispatching thread: creating and showing this application's GUI.
        EventQueue.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                // The logger is set up first so the config and parts-manager steps below can log.
                DesignerFileManager.setupLogger();
                // This AWT property stops the toolkit from clearing heavyweight components'
                // backgrounds before painting, which avoids flashes over the GL canvas.
                System.setProperty("sun.awt.noerasebackground", "true");
                // The config is read before startTime is set, so the timing entries below measure
                // only from this point on.
                Config.Instance().readConfig(Config.getFileForConfig());
                Config.Instance().startTime = new Date().getTime();

                Logger.getInstance().addEntry("timing", "GSMD", "Main", String.format("Getting Parts Manager Instance at %d millis", new Date().getTime() - Config.Instance().startTime));
                // Called for its side effect of creating the parts-manager singleton and its data
                // before any window is built; the entries around it log how long that took.
                PartsManager.Instance();
                Logger.getInstance().addEntry("timing", "GSMD", "Main", String.format("Got Data at %d millis", new Date().getTime() - Config.Instance().startTime));
                GSMD gsmd = null;
                if (args.length == 0) {
                    gsmd = new GSMD();
                } else {
                    gsmd = new GSMD();
                }
                // The prompt keeps a reference to the application; onNew and onNothingAtStart hide
                // it and clear this field.
                gsmd.setPromptNewOrLoad(new PromptNewOrLoadDlg(gsmd));
                gsmd.getPromptNewOrLoad().showModal();

                // Shows and maximises the main frame once the modal prompt has returned.
                gsmd.Show();

            }
        });
    }

    /**
     * Editors call this after a change: the design is marked as needing a save, a backup is
     * written, and the 3D view is invalidated and repainted. The thing argument itself is not
     * used.
     */
    @Override
    public void onEdited(Thing thing)
    {
        setNeedsSaving();
        backupFile();
        Renderer3D renderer = getRenderer();
        renderer.invalidate();
        getGLCanvas().repaint();
    }

    @Override
    public void onCloseNoEdit(Thing thing)
    {
    }

    @Override
    public void onDispose(Thing thing)
    {
    }

    /**
     * Maps the boolean onto onShowPartTree or hidePartTree; showing still does nothing when no
     * thing is rendered.
     */
    @Override
    public void setPartViewerVisible(final boolean showViewer)
    {
        if (showViewer) {
            onShowPartTree();
        } else {
            hidePartTree();
        }
    }

    /**
     * Only faces lead to editing, passed on with no highlight set; selecting any other thing does
     * nothing here.
     */
    @Override
    public void onSelected(Thing thing)
    {
        if (thing instanceof Face) {
            onSelected((Face) thing, null);
        }
    }

    @Override
    public void onSelected(Face face, Set<Thing2D> thingsToHighlight)
    {
        // Face editing is queued with invokeLater, so it starts after the current event, such as
        // the selecting click, has finished.
        EventQueue.invokeLater(new EditFaceRunnable(face, this, thingsToHighlight));
    }

    @Override
    public void handleClick(List<SelectedSolid> selections)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onCreateSubAssembly() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onRebasePart() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onViewWireframe() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onGenerate2DViews() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onViewOrthographic() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onPrintToScale() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void toggleBent() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Editor3D getEditor3D() {
        // GSMD draws through its own renderer and has no 3D editor.
        return null;
    }
}
