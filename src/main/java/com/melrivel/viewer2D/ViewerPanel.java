/*
 * A Swing component that edits a tree of Thing2D_v6 objects on a Canvas, with drawing tools down
 * the west side, a context toolbar on the east, a button bar under the menus and four status bars
 * along the bottom. Each button and its matching menu item share one action object built with a
 * reference to this panel, and the public methods here mostly pass work to the canvas by changing
 * its mode, selection, layer flags or root. Edits go through the UndoManager, and SetUndoEnables
 * must run after each change to its history so the undo and redo actions match it. Run standalone,
 * it offers New, Load, Save, Save As and Save DXF; hosted by a Viewer2DParent, it offers Finish
 * and Exit instead, and both notify the registered done listeners. The clipboard list and the
 * current EditContext are shared state: copy and cut fill the clipboard and enable paste, while
 * CheckContext and setContext choose the context that fills the east toolbar.
 */
package com.melrivel.viewer2D;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.io.PDWriter;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.thing2d.LinearArray;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Pt_v6;
import com.melrivel.things.thing2d.legacy.Bitmap_V3;
import com.melrivel.things.thing2d.legacy.Circle_v6;
import com.melrivel.things.thing2d.legacy.Ellipse_v6;
import com.melrivel.things.thing2d.legacy.Rectangle_v6;
import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.util.Constants;
import com.melrivel.util.DXFFilter;
import com.melrivel.utils.FileFilters.PDCFilter;
import com.melrivel.util.config;
import com.melrivel.util.helperDialogs;
import com.melrivel.util.units;
import com.melrivel.viewer2D.context.ArcContext;
import com.melrivel.viewer2D.context.Assembly2DContext;
import com.melrivel.viewer2D.context.BitmapContext;
import com.melrivel.viewer2D.context.CircleContext;
import com.melrivel.viewer2D.context.CompPathDrawContext;
import com.melrivel.viewer2D.context.CompPathEditContext;
import com.melrivel.viewer2D.context.EditContext;
import com.melrivel.viewer2D.context.EllipContext;
import com.melrivel.viewer2D.context.GroupContext;
import com.melrivel.viewer2D.context.LineContext;
import com.melrivel.viewer2D.context.LinearArrayContext;
import com.melrivel.viewer2D.context.PtContext;
import com.melrivel.viewer2D.context.RectangleContext;
import com.melrivel.viewer2D.context.TextContext;
import com.melrivel.viewer2D.modes.BitmapMode;
import com.melrivel.viewer2D.modes.CircleMode;
import com.melrivel.viewer2D.modes.CompPathDrawMode;
import com.melrivel.viewer2D.modes.CompPathEnum;
import com.melrivel.viewer2D.modes.DeleteMode;
import com.melrivel.viewer2D.modes.EllipMode;
import com.melrivel.viewer2D.modes.LinearArrayMode;
import com.melrivel.viewer2D.modes.MoveMode.MoveMode;
import com.melrivel.viewer2D.modes.PlaceThing2DsMode;
import com.melrivel.viewer2D.modes.RectangleMode;
import com.melrivel.viewer2D.modes.TextMode;
import com.melrivel.viewer2D.modes.ZoomMode;
import com.melrivel.viewer2D.modes.ZoomOutMode;
import com.melrivel.viewer2D.toolbar.BitmapTool;
import com.melrivel.viewer2D.toolbar.CircTool;
import com.melrivel.viewer2D.toolbar.CompPathTool;
import com.melrivel.viewer2D.toolbar.EllipTool;
import com.melrivel.viewer2D.toolbar.LibraryTool;
import com.melrivel.viewer2D.toolbar.LinearArrayTool;
import com.melrivel.viewer2D.toolbar.ModeHelpTool;
import com.melrivel.viewer2D.toolbar.MoveTool;
import com.melrivel.viewer2D.toolbar.MultiSelectTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.PathTypeSelectorTool;
import com.melrivel.viewer2D.toolbar.RectTool;
import com.melrivel.viewer2D.toolbar.SilkColorTool;
import com.melrivel.viewer2D.toolbar.SlideoutPathTypeToolbar;
import com.melrivel.viewer2D.toolbar.TextTool;
import com.melrivel.viewer2D.toolbar.ToolBar;
import com.melrivel.viewer2D.toolbar.insideOutsideTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * A JComponent, not a window, so the menus built in the constructor only appear once a host calls
 * AddMenusAndBindings and installs mainMenu.
 */
public final class ViewerPanel extends JComponent {

   /**
    * Null means standalone; the constructor uses this to pick which File entries to build, and
    * isStandalone reports it. finishMITAction calls onEdited on it, and the Finish action is only
    * built when it is non-null.
    */
   private Viewer2DParent   ViewerParent = null;
   /**
    * Path of the last loaded or Save As file. Save writes straight to it only while that file
    * still exists, and otherwise falls back to Save As.
    */
   private String           saveFile     = null;
   /**
    * Face handed to DrawFace, or null; finishMITAction redraws it after clearing the selection on
    * flats.
    */
   private Face_v6             f            = null;
   /**
    * The face's flats tree, which DrawFace installs as the canvas root and links back to the face.
    */
   private Thing2D_v6          flats        = null;
   /**
    * When non-null, finishMITAction copies the edited canvas root back into this object with
    * unClone.
    */
   private Thing2D_v6          assembly     = null;

   private JPanel           statusPane;
   private StatusBar        modeBar;
   private StatusBar        whereBar;
   private StatusBar        showingBottomBar;
   private StatusBar        statusBar;

   private Canvas           canvas;
   private ToolBar          sideBar;
   private ToolBar          contextToolBar;
   private JPanel           northBar;
   private JPanel           fileBar;

   /**
    * Current edit context. setContext replaces it only when the class differs, so a new instance
    * of the same class is dropped and the existing one stays.
    */
   private EditContext      context;

   /**
    * Two-label toggle whose active label text, Outside or Inside, decides which side of the board
    * the canvas shows.
    */
   private MultiSelectTool  faceSideTog;
   private SlideoutPathTypeToolbar    slideoutPathTypeToolbar;
   private PathTypeSelectorTool  drawTypeSelector;

   /**
    * The checked states here are what checkShows copies into the canvas layer flags; all four
    * start selected.
    */
   private JCheckBoxMenuItem   
                            viewCutoutCheckMIT, viewSilkscreenCheckMIT,
                            viewExclusionCheckMIT, viewConstructionCheckMIT;

   /**
    * Zoom factor that resetViewMITAction applies after initScale when nonzero; a field default of
    * 0 means there is no stored factor.
    */
   private double  scaleFacLoad;

   /**
    * Delete, reset view, line, arc and parts library; setKeyBindingsForTextEntry disables every
    * entry and setKeyBindingsForNonTextEntry enables them all again.
    */
   private java.util.List<AbstractAction> actionsToDisableWhenTyping;
   private UndoAction undoAction; // undo and redo need a special case when disabled
   private RedoAction redoAction;
   private PasteAction pasteAction; // paste has to be enabled / disabled at some points
   private PartsLibraryAction partsLibraryAction;
   private LineAction lineAction;
   private ArcAction arcAction;

   private JMenuBar mainMenu;
   private JMenu partsMenu;
   private JCheckBoxMenuItem gridSnapMIT, gridMIT;

   /**
    * Things last copied or cut; null until then, and pasteMITAction does nothing while it is null.
    * Each paste hands this same list to a new placement mode.
    */
   private java.util.List<Thing2D_v6>      clipboard;

   /**
    * Called in the order added by both finishMITAction and exitMITAction.
    */
   private java.util.List<doneListener> doneListeners = new ArrayList<doneListener>();

   /**
    * Duplicates are kept, so a listener added twice is called twice per finish or exit.
    */
   public void addDoneListener(doneListener l){
      doneListeners.add(l);
   }

   public Canvas getCanvas(){
      return canvas;
   }

   /**
    * Public, so code that calls it directly skips SetUndoEnables and leaves the undo and redo
    * enable states out of date until the next call that refreshes them.
    */
   public UndoManager undoManager;

   /**
    * parentRootPane is only passed on to the DeleteAction; callingEntity decides between the
    * standalone and hosted File entries and is kept for finishMITAction.
    */
   public ViewerPanel(JRootPane parentRootPane, Viewer2DParent callingEntity) {

      // Timing entries log milliseconds since config's startTime at the start of setup, before the
      // parts menu is built and at the end.
      Logger.getInstance().addEntry("timing","ViewerPanel","Constructor",
      String.format("Setting up ViewerPanel at %d millis",
         new Date().getTime()-config.Instance().startTime));

      ViewerParent = callingEntity;
      undoManager = new UndoManager();

      clipboard = null;

      modeBar = new StatusBar();
      whereBar = new StatusBar();
      statusBar = new StatusBar();
      showingBottomBar = new StatusBar();

      this.setPreferredSize(new Dimension(Constants.formWidth, Constants.formHeight));
      this.setLayout(new BorderLayout());

      // The canvas gets this panel as its owner; later steps and most methods dereference it, so
      // it is made before any tool or action.
      canvas = new Canvas(this);

      statusPane = new JPanel(new FlowLayout(FlowLayout.LEADING));
      statusPane.add(modeBar);
      statusPane.add(whereBar);
      statusPane.add(showingBottomBar);
      statusPane.add(statusBar);
      // Placeholder texts shown until a mode, pointer position, side or status update replaces
      // them.
      modeBar.setMessage("No Mode");
      statusPane.setPreferredSize(new Dimension(Constants.formWidth,Constants.fromStatusPaneHeight));
      whereBar.setMessage("No Loc");
      showingBottomBar.setMessage("Showing No Side");
      statusBar.setMessage("Starting up");

      // Both side toolbars stack their tools vertically.
      sideBar = new ToolBar(BoxLayout.Y_AXIS);
      contextToolBar = new ToolBar(BoxLayout.Y_AXIS);

      slideoutPathTypeToolbar = new SlideoutPathTypeToolbar(this);

      sideBar.addFixedTool(slideoutPathTypeToolbar);

      sideBar.addFixedTool(new MoveTool(this));
      sideBar.addFixedTool(new CircTool(this));
      sideBar.addFixedTool(new EllipTool(this));
      sideBar.addFixedTool(new RectTool(this));


      sideBar.addFixedTool(new TextTool(this));
      sideBar.addFixedTool(new CompPathTool(this));

      sideBar.addFixedTool(new BitmapTool(this));
      sideBar.addFixedTool(new LinearArrayTool(this));

      sideBar.addFixedTool(new LibraryTool(this));

      /***********************************************************************/
      //
      // construct the menu bar for the application and tie-in the keys
      //
      /***********************************************************************/

      fileBar = new JPanel();
      // Filled here but not added to this component; AddMenusAndBindings hands it to the host.
      mainMenu = new JMenuBar();
      actionsToDisableWhenTyping = new ArrayList<AbstractAction>();

      JMenu fileMenu = new JMenu("File");
      fileMenu.setMnemonic(KeyEvent.VK_F);
      fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
      mainMenu.add(fileMenu);

      JMenu editMenu = new JMenu("Edit");
      editMenu.setMnemonic(KeyEvent.VK_E);
      editMenu.getAccessibleContext().setAccessibleDescription("Edit Options");
      mainMenu.add(editMenu);

      // Left empty here; RefreshPartsMenu at the end of the constructor fills it and can rebuild
      // it later.
      partsMenu = new JMenu("Cutout Library");
      partsMenu.setMnemonic(KeyEvent.VK_P);
      partsMenu.getAccessibleContext().setAccessibleDescription("Access Personal Cutout Library");
      mainMenu.add(partsMenu);

      JMenu gridMenu = new JMenu("Grid");
      gridMenu.setMnemonic(KeyEvent.VK_D);
      gridMenu.getAccessibleContext().setAccessibleDescription("Grid Options");
      mainMenu.add(gridMenu);

      JMenu viewMenu = new JMenu("View");
      viewMenu.setMnemonic(KeyEvent.VK_V);
      viewMenu.getAccessibleContext().setAccessibleDescription("View Options");
      mainMenu.add(viewMenu);

      // Each layer toggle is a check item driven by its own action and starts selected, matching
      // the canvas showing all layers.
      ViewCutout viewCutoutAct = new ViewCutout(this);
      viewCutoutCheckMIT = new JCheckBoxMenuItem(viewCutoutAct);
      viewCutoutCheckMIT.setText("Show Cutouts");
      viewCutoutCheckMIT.setSelected(true);
      viewMenu.add(viewCutoutCheckMIT);

      ViewSilkscreen viewSilkscreenAct = new ViewSilkscreen(this);
      viewSilkscreenCheckMIT = new JCheckBoxMenuItem(viewSilkscreenAct);
      viewSilkscreenCheckMIT.setText("Show Silkscreens");
      viewSilkscreenCheckMIT.setSelected(true);
      viewMenu.add(viewSilkscreenCheckMIT);

      ViewExclusion viewExclusionAct = new ViewExclusion(this);
      viewExclusionCheckMIT = new JCheckBoxMenuItem(viewExclusionAct);
      viewExclusionCheckMIT.setText("Show Exclusions");
      viewExclusionCheckMIT.setSelected(true);
      viewMenu.add(viewExclusionCheckMIT);

      ViewConstruction viewConstructionAct = new ViewConstruction(this);
      viewConstructionCheckMIT = new JCheckBoxMenuItem(viewConstructionAct);
      viewConstructionCheckMIT.setText("Show Constructions");
      viewConstructionCheckMIT.setSelected(true);
      viewMenu.add(viewConstructionCheckMIT);

      JMenu helpMenu = new JMenu("Help");
      helpMenu.setMnemonic(KeyEvent.VK_H);
      helpMenu.getAccessibleContext().setAccessibleDescription("Help Options");
      mainMenu.add(helpMenu);


      // add file bar and File menu entries for standalone use
      if (ViewerParent == null) { 

         // add new button and menu item
         NewAction newAction = new NewAction(this);
         // Standalone entries: every file action backs both a toolbar button and a File menu item,
         // so enabling or disabling the action changes both at once.
         JButton newButton = new JButton(newAction);
         newButton.setPreferredSize(new Dimension(50, 40));
         fileBar.add(newButton);

         JMenuItem newMIT = new JMenuItem(newAction);
         newMIT.setText("New");
         fileMenu.add(newMIT);

         // add load button and menu item
         LoadAction loadAction = new LoadAction(this);
         JButton loadButton = new JButton(loadAction);
         loadButton.setPreferredSize(new Dimension(50, 40));
         fileBar.add(loadButton);

         JMenuItem loadMIT = new JMenuItem(loadAction);
         loadMIT.setText("Load");
         fileMenu.add(loadMIT);

         // add save button and menu item
         SaveAction saveAction = new SaveAction(this);
         JButton saveButton = new JButton(saveAction);
         saveButton.setPreferredSize(new Dimension(50, 40));
         fileBar.add(saveButton);

         JMenuItem saveMIT = new JMenuItem(saveAction);
         saveMIT.setText("Save");
         fileMenu.add(saveMIT);

         // add save as button and menu item
         SaveAsAction saveAsAction = new SaveAsAction(this);
         JButton saveAsButton = new JButton(saveAsAction);
         saveAsButton.setPreferredSize(new Dimension(50, 40));
         fileBar.add(saveAsButton);

         JMenuItem saveAsMIT = new JMenuItem(saveAsAction);
         saveAsMIT.setText("Save As");
         fileMenu.add(saveAsMIT);

         // add save DXF button and menu item
         SaveDXFAction saveDXFAction = new SaveDXFAction(this);
         JButton saveDxfButton = new JButton(saveDXFAction);
         saveDxfButton.setPreferredSize(new Dimension(50, 40));
         fileBar.add(saveDxfButton);

         JMenuItem saveDxfMIT = new JMenuItem(saveDXFAction);
         saveDxfMIT.setText("Save DXF");
         fileMenu.add(saveDxfMIT);
      }
      else{
         // add finish button / MIT and exit button / MIT
         FinishAction finishAction = new FinishAction(this);
         // Hosted entries: Accept & Close runs finishMITAction, which writes changes back to the
         // host, and Exit runs exitMITAction, which rolls them back through the undo history.
         JButton finishButton = new JButton(finishAction);
         finishButton.setPreferredSize(new Dimension(50, 40));
         fileBar.add(finishButton);
         
         JMenuItem finishMIT = new JMenuItem(finishAction);
         finishMIT.setText("Accept & Close");
         fileMenu.add(finishMIT);

         ExitAction exitAction = new ExitAction(this);
         JButton exitButton = new JButton(exitAction);
         exitButton.setPreferredSize(new Dimension(50, 40));
         fileBar.add(exitButton);

         JMenuItem exitMIT = new JMenuItem(exitAction);
         exitMIT.setText("Exit");
         fileMenu.add(exitMIT);
      }

      // add delete to the edit menu
      DeleteAction deleteAction = new DeleteAction(this,parentRootPane);
      // Delete has a menu item but no toolbar button, and it is one of the actions turned off
      // while text is being typed.
      JMenuItem deleteMIT = new JMenuItem(deleteAction);
      editMenu.add(deleteMIT);
      actionsToDisableWhenTyping.add(deleteAction);

      // add cut button and menu item
      CutAction cutAction = new CutAction(this);
      JButton cutButton = new JButton(cutAction);
      cutButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(cutButton);

      JMenuItem cutMIT = new JMenuItem(cutAction);
      cutMIT.setText("Cut");
      editMenu.add(cutMIT);

      // add copy button and menu item
      CopyAction copyAction = new CopyAction(this);
      JButton copyButton = new JButton(copyAction);
      copyButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(copyButton);

      JMenuItem copyMIT = new JMenuItem(copyAction);
      copyMIT.setText("Copy");
      editMenu.add(copyMIT);

      // add paste button and menu item
      pasteAction = new PasteAction(this);
      // Kept as a field because copy and cut enable it once the clipboard holds something.
      JButton pasteButton = new JButton(pasteAction);
      pasteButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(pasteButton);

      JMenuItem pasteMIT = new JMenuItem(pasteAction);
      pasteMIT.setText("Paste");
      editMenu.add(pasteMIT);

      // add zoom in button and menu item
      ZoomInAction zoomInAction = new ZoomInAction(this);
      // Zoom in, zoom out and reset each get a button plus a View menu item sharing one action.
      JButton zoomInButton = new JButton(zoomInAction);
      zoomInButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(zoomInButton);

      JMenuItem zoomInMIT = new JMenuItem(zoomInAction);
      zoomInMIT.setText("Zoom In");
      viewMenu.add(zoomInMIT);      

      // add zoom out button and menu item
      ZoomOutAction zoomOutAction = new ZoomOutAction(this);
      JButton zoomOutButton = new JButton(zoomOutAction);
      zoomOutButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(zoomOutButton);

      JMenuItem zoomOutMIT = new JMenuItem(zoomOutAction);
      zoomOutMIT.setText("Zoom Out");
      viewMenu.add(zoomOutMIT);      

      // add reset view button and menu item
      ResetViewAction resetViewAction = new ResetViewAction(this);
      JButton resetViewButton = new JButton(resetViewAction);
      resetViewButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(resetViewButton);

      JMenuItem resetViewMIT = new JMenuItem(resetViewAction);
      resetViewMIT.setText("Reset Zoom");
      viewMenu.add(resetViewMIT);      
      // Only reset view among the view actions is disabled during text entry.
      actionsToDisableWhenTyping.add(resetViewAction);

      // add grid toggle button and menu item
      GridToggleAction gridToggleAction = new GridToggleAction(this);
      JButton gridButton = new JButton(gridToggleAction);
      gridButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(gridButton);

      // setAction copies the action's name over the item's text, so the label is set again right
      // after it.
      gridMIT = new JCheckBoxMenuItem("Toggle Grid", false); 
      gridMIT.setAction(gridToggleAction);
      gridMIT.setText("Toggle Grid");
      gridMenu.add(gridMIT);      

      // add grid size button and menu item
      GridSizeAction gridSizeAction = new GridSizeAction(this);
      JButton gridSizeButton = new JButton(gridSizeAction);
      gridSizeButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(gridSizeButton);

      JMenuItem gridSizeMIT = new JMenuItem(gridSizeAction);
      gridSizeMIT.setText("Grid Size");
      gridMenu.add(gridSizeMIT);      

      // add grid snap button and menu item
      GridSnapAction gridSnapAction = new GridSnapAction(this);
      JButton gridSnapButton = new JButton(gridSnapAction);
      gridSnapButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(gridSnapButton);

      // Same order as the grid item: setAction first, then the text, so the label survives.
      gridSnapMIT = new JCheckBoxMenuItem("Grid Snap", false); 
      gridSnapMIT.setAction(gridSnapAction);
      gridSnapMIT.setText("Grid Snap");
      gridMenu.add(gridSnapMIT);      

      // add undo and redo
      undoAction = new UndoAction(this);
      // Undo and redo are fields so SetUndoEnables can keep their enabled state in step with the
      // history.
      JButton undoButton = new JButton(undoAction);
      undoButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(undoButton);

      editMenu.addSeparator();
      JMenuItem undoMIT = new JMenuItem(undoAction);
      undoMIT.setText("Undo");
      editMenu.add(undoMIT);

      redoAction = new RedoAction(this);
      JButton redoButton = new JButton(redoAction);
      redoButton.setPreferredSize(new Dimension(50, 40));
      fileBar.add(redoButton);

      JMenuItem redoMIT = new JMenuItem(redoAction);
      redoMIT.setText("Redo");
      editMenu.add(redoMIT);

      // add resetMode to edit menu
      editMenu.addSeparator();
      ResetModeAction resetModeAction = new ResetModeAction(this);
      JMenuItem resetModeMIT = new JMenuItem(resetModeAction);
      editMenu.add(resetModeMIT);

      // add preferences to edit menu
      JMenuItem preferencesMit = new JMenuItem("Preferences", KeyEvent.VK_P);
      preferencesMit.getAccessibleContext().setAccessibleDescription("Edit Preferences");
      // The preferences item uses a plain listener rather than a shared action, so it has no
      // toolbar button.
      preferencesMit.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e) {
            preferences();
         }
      });
      editMenu.add(preferencesMit);

      // line and arc actions, disabled while typing
      lineAction = new LineAction(this);
      // Line and arc get no button or menu item in this constructor; here they are only kept as
      // fields and listed for disabling during text entry.
      actionsToDisableWhenTyping.add(lineAction);

      arcAction = new ArcAction(this);
      actionsToDisableWhenTyping.add(arcAction);

      // add inside, outside toggle into the file bar and a menu item                
      ActionListener faceSideTogA = new ActionListener(){
         public void actionPerformed(ActionEvent e) {
            faceSideSelectAction();
         }
      };
      // Labels in the order Outside, Inside; faceSideSelectAction and faceSideToggleAction compare
      // the active label against these exact words, ignoring case.
      faceSideTog = new MultiSelectTool(this,
         new String[] { "Outside", "Inside" } ,
         "faceSideSelector");
      faceSideTog.addActionListener(faceSideTogA);
      fileBar.add(faceSideTog);

      // Menu route to the same side switch as the toggle; its action is built with this panel,
      // which has faceSideToggleAction for flipping the label.
      FaceSideToggleAction faceSideToggleAction = new FaceSideToggleAction(this);
      JMenuItem faceSideTogMIT = new JMenuItem(faceSideToggleAction);
      viewMenu.add(faceSideTogMIT); 


      // Must exist before RefreshPartsMenu runs below, which puts a menu item for it first in the
      // Cutout Library menu.
      partsLibraryAction = new PartsLibraryAction(this);
      actionsToDisableWhenTyping.add(partsLibraryAction);

      northBar = new JPanel();
      northBar.setLayout(new BoxLayout(northBar, BoxLayout.Y_AXIS));

      FlowLayout northBarLayout = new FlowLayout();
      // The buttons were added earlier; this sets the layout fileBar uses to arrange them.
      fileBar.setLayout(northBarLayout);
      
      // The toggle is already in fileBar; adding a component again moves it to the end, so it sits
      // after every button.
      fileBar.add(faceSideTog);

      drawTypeSelector = new PathTypeSelectorTool(this);

      contextToolBar.addFixedTool(new insideOutsideTool(this));
      contextToolBar.addFixedTool(drawTypeSelector);
      contextToolBar.addFixedTool(new ModeHelpTool(this));

      // Fixed preferred width and height for the east toolbar, whatever its tools ask for.
      contextToolBar.setPreferredSize(new Dimension(165,700));

      northBar.add(fileBar,0);
      // The layout object is the one fileBar already holds, so setting its alignment now still
      // takes effect.
      northBarLayout.setAlignment(FlowLayout.LEFT);

      // Canvas fills the centre; status along the bottom, tools west, the button bar north and
      // context tools east.
      add(canvas, BorderLayout.CENTER);
      add(statusPane, BorderLayout.PAGE_END);
      add(sideBar, BorderLayout.WEST);
      add(northBar, BorderLayout.NORTH);
      add(contextToolBar, BorderLayout.EAST);
      // Set directly instead of through setContext, so this first context is not given the context
      // bar and no tool refresh runs yet.
      context = new EditContext(this);


      // Any failure to switch to the Metal look and feel is only printed, and setup carries on
      // with the current one.
      try {
         UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
      } catch (UnsupportedLookAndFeelException ex) {
         ex.printStackTrace();
      } catch (IllegalAccessException ex) {
         ex.printStackTrace();
      } catch (InstantiationException ex) {
         ex.printStackTrace();
      } catch (ClassNotFoundException ex) {
         ex.printStackTrace();
      }

      Logger.getInstance().addEntry("timing","ViewerPanel","Constructor",
      String.format("Waiting for Parts Manager at %d millis",
         new Date().getTime()-config.Instance().startTime));

      // Fills the Cutout Library menu from PartsManager; the log entries around it time this wait.
      RefreshPartsMenu();

      Logger.getInstance().addEntry("timing","ViewerPanel","Constructor",
      String.format("Finished Setting up ViewerPanel at %d millis",
         new Date().getTime()-config.Instance().startTime));
   }

   /**
    * Must be called by the host for the menus, and the mnemonics set on them, to be reachable.
    */
   public void AddMenusAndBindings(JMenuBarContainer parent){
      parent.setJMenuBar(mainMenu);
   }

   /**
    * Opens the same preferences dialog as editPrefs.
    */
   private void preferences() {
      helperDialogs.setPreferencesDlg(this);
   }

   /**
    * Reapplies the last undone change and refreshes enable states; unlike undo, it leaves the
    * selection and mode as they were.
    */
   public void redo() {
      undoManager.redo();
      SetUndoEnables();
      canvas.repaint();
   }

   /**
    * Reads canUndo and canRedo from the manager, so it must run after every change to the history
    * for the buttons and menu items to match.
    */
   public void SetUndoEnables() {
      undoAction.setEnabled(undoManager.canUndo());
      redoAction.setEnabled(undoManager.canRedo());
   }

   /**
    * Flips grid visibility and syncs the check item. Turning the grid on also flips snap, so snap
    * goes on if it was off but off if it was already on; turning the grid off leaves snap alone.
    */
   public void addGrid() {
      canvas.setShowGrid(!canvas.isShowGrid());
      gridMIT.setSelected(canvas.isShowGrid());
      
      if (canvas.isShowGrid()) {
         toggleSnapToGrid();
      }
   }

   /**
    * A null result from the dialog is treated as cancel, and the grid size and view stay
    * unchanged.
    */
   public void changeGridSize() {
      ValuePoint2D size = helperDialogs.getGridSizeDlg(this, canvas);
      if (size != null) {
         canvas.setGridSize(size);
         canvas.repaint();
      }
   }

   /**
    * The check item is set from the value read back from the canvas, so it shows what the canvas
    * holds.
    */
   public void toggleSnapToGrid() {
      canvas.setSnapToGrid(!canvas.isSnapToGrid());
      gridSnapMIT.setSelected(canvas.isSnapToGrid());
   }

   /**
    * Sets snap to an exact value instead of flipping it, then syncs the check item the same way.
    */
   public void setSnapToGrid(boolean snap) {
      canvas.setSnapToGrid(snap);
      gridSnapMIT.setSelected(canvas.isSnapToGrid());
   }

   /**
    * After reverting, clears the selection and drops back to move mode before repainting, unlike
    * redo.
    */
   public void undo() {
      undoManager.undo();
      SetUndoEnables();

      canvas.clearSelectedObj();
      setMoveMode();
      canvas.repaint();
   }

   /**
    * Reverts the held item in the manager and refreshes enable states and the view.
    */
   public void undoHeldItem() {
      undoManager.undoHeldItem();
      SetUndoEnables();
      canvas.repaint();
   }

   /**
    * A null array is ignored and leaves the enable states untouched.
    */
   public void storeUndo(UndoItem[] ui) {
      if (ui != null) {
         undoManager.store(ui);
         SetUndoEnables();
      }
   }

   public void storeUndo(UndoItem uis) {
      if (uis != null) {
         undoManager.store(uis);
         SetUndoEnables();
      }
   }

   /**
    * cutMITAction calls this between clearHeldItem and acceptHeldItem, once for the root and once
    * for each selected thing.
    */
   public void addUndo(UndoItem ui) {
      if (ui != null) {
         undoManager.add(ui);
         SetUndoEnables();
      }
   }

   /**
    * Wraps the object in an UndoItem and goes through the single-item overload, which refreshes
    * the enable states.
    */
   public void storeUndo(UnCloneable u) {
      if (u != null) {
         storeUndo(new UndoItem(u));
      }
   }

   /**
    * Same wrapping for the add form; null is ignored before any UndoItem is built.
    */
   public void addUndo(UnCloneable u) {
      if (u != null) {
         addUndo(new UndoItem(u));
      }
   }

   /**
    * Hands the held item to the manager and refreshes the enable states.
    */
   public void acceptHeldItem() {
      undoManager.acceptHeldItem();
      SetUndoEnables();
   }

   /**
    * cutMITAction calls this before collecting items, so the held item starts empty.
    */
   public void clearHeldItem() {
      undoManager.clearHeldItem();
      SetUndoEnables();
   }

   /**
    * Renders the current root into a separate canvas sized to Constants.exportPngDim with all four
    * layers switched on, so the View menu toggles do not affect the image. A cancelled dialog or a
    * null root does nothing; the path is used exactly as chosen and a write failure is only
    * logged.
    */
   public void exportPngMITAction() {
      JFileChooser fileChooser = new JFileChooser();
      String filePath = "";
      int returnvalue;
      returnvalue = fileChooser.showSaveDialog(null);
      if (returnvalue == JFileChooser.APPROVE_OPTION) {
         filePath = fileChooser.getSelectedFile().getPath();
         if (canvas.getRoot() != null) {
            File file = new File(filePath);
            // A second canvas owned by this panel, so drawing the export does not touch the
            // on-screen canvas's size or layer flags.
            Canvas dummyCan = new Canvas(this);

            dummyCan.setSize(Constants.exportPngDim);

            BufferedImage buff = new BufferedImage(Constants.exportPngDim.width, Constants.exportPngDim.height, 
               BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = buff.createGraphics();


            dummyCan.setRoot(canvas.getRoot());
            dummyCan.setShowConstruction(true);
            dummyCan.setShowCutout(true);
            dummyCan.setShowExclusion(true);
            dummyCan.setShowSilkscreen(true);
            dummyCan.export(g2d);

            // The graphics context is released before writing; the image keeps what was drawn into
            // it.
            g2d.dispose();
            try {

               ImageIO.write(buff, "png", file);
            } catch (IOException e) {
               Logger.getInstance().addEntry("debug", "ViewerPanel", "exportPngMITAction", "Couldn't write image to " + filePath);
            }
         }
      }
   }

   /**
    * Returns null when the selection is null or empty. Otherwise records the root and each
    * selected thing's getAttach2D in the held undo item, cuts, then accepts; with two selected
    * things that is three addUndo calls, and any null getAttach2D is skipped by addUndo.
    */
   public List<Thing2D_v6> cutMITAction() {
      List<Thing2D_v6> retVal = null;
      if (canvas.getSelectedObj() != null) {
         // add undo here -- add face
         if (canvas.getSelectedObj().size() > 0) {
            clearHeldItem();
            addUndo(canvas.getRoot());
            for (Thing2D_v6 t : canvas.getSelectedObj()) {
               addUndo(t.getAttach2D());
            }
            retVal = cutSelectedObjects();

            acceptHeldItem();
         }
      }

      return retVal;
   }

   /**
    * Cuts without any undo record; cutMITAction adds that around it. Paste is enabled only for a
    * non-null result and is never disabled here.
    */
   public List<Thing2D_v6> cutSelectedObjects() {
      clipboard = canvas.cutSelectedObjects();
      if (clipboard != null) {
         pasteAction.setEnabled(true);
      }
      return clipboard;
   }

   /**
    * Builds an assembly from the selection and leaves the selected things where they are.
    */
   public Thing2D_v6 groupSelectedObjectsCopy() {
      return canvas.makeAssemblyFromSelectedObjs();
   }

   /**
    * Builds the assembly first, then removes each selected thing through removeSelectedObj,
    * walking from the last index down so the indices still to visit stay valid if the list being
    * read shrinks.
    */
   public Thing2D_v6 groupSelectedObjectsCut() {
      Thing2D_v6 groupedObject = canvas.makeAssemblyFromSelectedObjs();
      List<Thing2D_v6> selObj = getSelectedObject();
      int idx = selObj.size();
      while (--idx >= 0) {
         canvas.removeSelectedObj(selObj.get(idx)); //remove the object
      }
      return groupedObject;
   }

   /**
    * Copies into the clipboard, replacing what it held; paste is enabled only when the result is
    * non-null.
    */
   public List<Thing2D_v6> copyMITAction() {
      clipboard = canvas.copySelectedObjects();
      if (clipboard != null) {
         pasteAction.setEnabled(true);
      }
      return clipboard;
   }

   /**
    * Enters placement mode with the clipboard list, then refreshes the context for the current
    * selection.
    */
   public void pasteMITAction() {
      if (clipboard != null) {
         canvas.setMode(new PlaceThing2DsMode(canvas, clipboard));
         CheckContext();
      }
   }

   /**
    * Deletes straight through the canvas; no undo entry is recorded here.
    */
   public void deleteMITAction() {
      canvas.deleteSelectedObj();
   }

   /**
    * Only a Thing2D_v6 result is shown; a null or other result leaves the drawing, history and
    * saveFile as they were. A successful load clears the undo history, so undo cannot reach back
    * to the previous drawing, and remembers the path for Save.
    */
   public void loadMITAction() {


      JFileChooser fileChooser = new JFileChooser();
      String filePath;
      int returnvalue;
      fileChooser.setFileFilter(new PDCFilter());
      returnvalue = fileChooser.showOpenDialog(null);
      if (returnvalue == JFileChooser.APPROVE_OPTION) {
         filePath = fileChooser.getSelectedFile().getPath();

         Thing_v6 t = PDReader_v6.parsePD(filePath);
         if (t instanceof Thing2D_v6) {
            DrawAssembly((Thing2D_v6) t);
            undoManager.clearHistory();
            SetUndoEnables();
            saveFile = filePath;
         }
      }
   }

   /**
    * Does nothing without a root. After loading a file, Save rewrites that file; if the file has
    * since been removed, or nothing was loaded or saved yet, it prompts as Save As.
    */
   public void saveMITAction() {
      if (canvas.getRoot() != null) {
         if (saveFile != null) {
            if (new File(saveFile).exists()) {
               // The writer gets a new Thing2D built from the legacy root, not the root itself.
               PDWriter.writePD(new Thing2D(canvas.getRoot()), saveFile, PDWriter.WRITE_REASON.USER);
            } else {
               saveAsMITAction();
            }
         } else {
            saveAsMITAction();
         }
      }
   }

   /**
    * Does nothing without a root or on cancel. saveFile is set before writing, so a later Save
    * targets this path.
    */
   public void saveAsMITAction() {
      if (canvas.getRoot() != null) {
         JFileChooser fileChooser = new JFileChooser();
         fileChooser.setFileFilter(new PDCFilter());
         int returnvalue = fileChooser.showSaveDialog(null);
         if (returnvalue == JFileChooser.APPROVE_OPTION) {
            saveFile = fileChooser.getSelectedFile().getPath();
            PDWriter.writePD(new Thing2D(canvas.getRoot()), saveFile, PDWriter.WRITE_REASON.USER);
         }
      }
   }

   /**
    * Writes back only when the undo history is non-empty; with nothing to undo it goes straight to
    * the listeners. A face has the selection on flats cleared and is redrawn; an assembly gets the
    * canvas root, with its selection cleared, copied back through unClone. The host's onEdited
    * runs before any listener.
    */
   public void finishMITAction() {
      Logger.getInstance().addEntry("timing","ViewerPanel","finishMITAction",
      String.format("Face Editor Finish called at %d millis",
         new Date().getTime()-config.Instance().startTime));
      if (undoManager.canUndo()) {
         if (f != null) {
            flats.unsetSelect();
            f.redraw();
         }
         
         if (assembly != null){
            canvas.getRoot().unsetSelect();
            // put the temp thing2D back into where it came from
            assembly.unClone(canvas.getRoot());
         }
         
         ViewerParent.onEdited(); //notify that stuff has been changed
      }

      for (doneListener l : doneListeners) {
         l.OnComplete();
      }
      Logger.getInstance().addEntry("timing","ViewerPanel","finishMITAction",
      String.format("Face Editor Finish completed at %d millis",
         new Date().getTime()-config.Instance().startTime));
   }

   /**
    * Discards the session by undoing until nothing is left, without refreshing enable states or
    * repainting, then notifies the listeners. Unlike finish, it never calls onEdited on the host.
    */
   public void exitMITAction() {
      Logger.getInstance().addEntry("timing","ViewerPanel","finishMITAction",
      String.format("Face Editor exit called at %d millis",
         new Date().getTime()-config.Instance().startTime));
      
      while (undoManager.canUndo()){
         undoManager.undo();
      }

      for (doneListener l : doneListeners) {
         l.OnComplete();
      }
   }

   /**
    * A null dialog result means cancel. The new thing gets a fresh Parser before it is drawn, and
    * a BadFormulaException from inside the try is shown as an error box. Unlike load, this neither
    * clears the undo history nor resets saveFile.
    */
   public void newMITAction() {
      try {
         Thing2D_v6 newAssem = helperDialogs.getNewThing2DDlg(this);
         if (newAssem != null) {
            newAssem.setParser(new Parser());
            DrawAssembly(newAssem);
         }
      } catch (BadFormulaException ex) {
         JOptionPane.showMessageDialog(this, ex, "Bad Entry Error", JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Does nothing without a root or on cancel; converts the root's getENTITIES to DXF and writes
    * it to the path as chosen.
    */
   public void saveDXFAction() {
      if (canvas.getRoot() != null) {
         JFileChooser fileChooser = new JFileChooser();
         fileChooser.setFileFilter(new DXFFilter());
         int returnvalue = fileChooser.showSaveDialog(null);
         if (returnvalue == JFileChooser.APPROVE_OPTION) {
            String filePath = fileChooser.getSelectedFile().getPath();
            DXFWriter.WriteDXF(DXFWriter.makeDXF(canvas.getRoot().getENTITIES()), new java.io.File(filePath));
         }
      }
   }

   public void editPrefs() {
      helperDialogs.setPreferencesDlg(this);
   }

   /**
    * Inside sets showing-bottom false and Outside sets it true. The X flip is recomputed only when
    * the toggle reports isSwitched: Inside XOR the root face's isFlipX when that face is a
    * Face_v6, else just Inside. Example: a face with flipX true viewed Inside gives true ^ true =
    * false, so no flip.
    */
   private void faceSideSelectAction(){
      boolean inside = faceSideTog.getActiveLabel().equalsIgnoreCase("Inside");
      if (inside) {
         canvas.setShowingBottom(false);
      } else {
         canvas.setShowingBottom(true);
      }
      
      if (faceSideTog.isSwitched()){
         if (canvas.getRoot() != null && Face_v6.class.isInstance(canvas.getRoot().getRootFace())){
            // This local f shadows the field of the same name and refers to the root's face, not
            // the face passed to DrawFace.
            Face_v6 f = (Face_v6)canvas.getRoot().getRootFace();
            canvas.setFlipXAxis(inside ^ f.isFlipX());
         }else{
            canvas.setFlipXAxis(inside);
         }
      }
      
      canvas.repaint();
      
   }
   
   /**
    * Flips the active label to the other side, then applies it exactly as a click on the toggle
    * would.
    */
   public void faceSideToggleAction(){
      boolean inside = faceSideTog.getActiveLabel().equalsIgnoreCase("Inside");
      if (inside) {
         faceSideTog.setActiveLabel("Outside");
      } else {
         faceSideTog.setActiveLabel("Inside");
      }
      faceSideSelectAction();
   }
   
   
   /**
    * Copies all four View check items into the canvas layer flags and repaints.
    */
   public void checkShows() {
      canvas.setShowConstruction(viewConstructionCheckMIT.isSelected());
      canvas.setShowCutout(viewCutoutCheckMIT.isSelected());
      canvas.setShowExclusion(viewExclusionCheckMIT.isSelected());
      canvas.setShowSilkscreen(viewSilkscreenCheckMIT.isSelected());
      canvas.repaint();
   }

   /**
    * Clears the selection before entering zoom mode; zoom out below does the same.
    */
   public void zoomInMITAction() {
      clearSelectedObject();
      canvas.setMode(new ZoomMode(canvas));
   }

   public void zoomOutMITAction() {     
      clearSelectedObject();
      canvas.setMode(new ZoomOutMode(canvas));
   }

   /**
    * A stored scale factor is applied last, so it replaces whatever initScale chose.
    */
   public void resetViewMITAction() {
      canvas.initScale();
      canvas.initPan();
      // Zero is the field default and means no stored factor, so initScale's choice stands.
      if (scaleFacLoad != 0) {
         canvas.setScaleFac(scaleFacLoad);
      }
   }

   public void setCircMode() {
      canvas.setMode(new CircleMode(canvas));
   }

   /**
    * Text is drawn as silkscreen, so the path type toolbar is switched to that before the user
    * places it.
    */
   public void setTextMode() {
      canvas.setMode(new TextMode(canvas));
      slideoutPathTypeToolbar.setDrawType(PathObject_v6.PATH_TYPE.SILKSCREEN);
   }

   public void setEllipMode() {
      canvas.setMode(new EllipMode(canvas));
   }

   public void setRectMode() {
      canvas.setMode(new RectangleMode(canvas));
   }

   /**
    * Images are also placed as silkscreen, and the canvas shows a prompt until a click places one.
    */
   public void setBitmapMode() {
      canvas.setMode(new BitmapMode(canvas));
      slideoutPathTypeToolbar.setDrawType(PathObject_v6.PATH_TYPE.SILKSCREEN);
      canvas.setMsgText("Please click on canvas to place an image.");
   }

   public void setLinearArrayMode() {
      canvas.setMode(new LinearArrayMode(canvas));
   }

   /**
    * Same effect as clearMode: both install a fresh MoveMode.
    */
   public void setMoveMode() {
      canvas.setMode(new MoveMode(canvas));
   }

   public void setDeleteMode() {
      canvas.setMode(new DeleteMode(canvas));
   }

   /**
    * Arrays.asList gives a fixed-size one-element list, so the mode cannot add to or remove from
    * it.
    */
   public void setPlaceThing2DsMode(Thing2D_v6 t) {
      canvas.setMode(new PlaceThing2DsMode(canvas, Arrays.asList(t)));
   }

   public void clearMode() {
      canvas.setMode(new MoveMode(canvas));
   }

   /**
    * Sets the mode, the matching draw context and a prompt; setArcContext and setLineContext clear
    * that prompt once a segment type is picked.
    */
   public void setCompPathDrawMode() {
      canvas.setMode(new CompPathDrawMode(canvas));
      setContext(new CompPathDrawContext(this));
      canvas.setMsgText("Please select Line or Arc (hot key: L or A) to draw.");
   }

   /**
    * Returns the canvas's own selection list as it comes from getSelectedObj.
    */
   public ArrayList<Thing2D_v6> getSelectedObject() {
      return canvas.getSelectedObj();
   }

   public void setSelectedObject(ArrayList<Thing2D_v6> selectedObject) {
      canvas.setSelectedObj(selectedObject);
   }

   public void addSelectedObject(Thing2D_v6 t) {
      canvas.addSelectedObj(t);
   }

   public void removeSelectedObject(Thing2D_v6 t) {
      canvas.removeSelectedObj(t);
   }

   public void clearSelectedObject() {
      canvas.clearSelectedObj();
   }

   public void toggleSelectedObject(Thing2D_v6 t) {
      canvas.toggleSelectedObj(t);
   }

   public void setModeText(String message) {
      modeBar.setMessage(message);
   }

   public void setShowingSideText(String message) {
      showingBottomBar.setMessage(message);
   }

   public void setStatusText(String message) {
      statusBar.setMessage(message);
   }

   /**
    * x and y are treated as inches and converted to config's display units for the status bar. An
    * infinite or NaN value in either coordinate shows "( , )" instead.
    */
   public void setWhere(Double x, Double y) {
      config c = config.Instance();
      units.UNITS dUnits = c.getDisplayUnits();
      
      if ((x.isInfinite()) || (x.isNaN()) || (y.isInfinite()) || (y.isNaN())) {
         whereBar.setMessage("( , )");
      } else {
         whereBar.setMessage(String.format("(%s,%s)", 
            dUnits.convertAndFormat(x,units.UNITS.INCHES), dUnits.convertAndFormat(y,units.UNITS.INCHES)));
      }
   }


   /**
    * Maps toolbar click strings to the canvas drawing state. The segment-changed flag goes true
    * only on a direct switch between LINE and ARC; clicking the current type or leaving COMPOSITE
    * sets it false. Example: state LINE plus "arc clicked" gives ARC with the flag true. From
    * NULL, a line or arc click changes nothing; "composite clicked" leaves the flag alone; any
    * other string sets NULL.
    */
   public void setCurCompPathState(String str) {
      // arc clicked in comp path toolbar
      if (str.equals("arc clicked")) {
         if (canvas.getCurrentState().getState() == CompPathEnum.currentCompPathState.ARC) {
            canvas.setIsSegmentChanged(false);
         } else if (canvas.getCurrentState().getState() == CompPathEnum.currentCompPathState.LINE) {
            canvas.setCurrentState(new CompPathEnum(CompPathEnum.currentCompPathState.ARC));
            canvas.setIsSegmentChanged(true);
         } else if (canvas.getCurrentState().getState() == CompPathEnum.currentCompPathState.COMPOSITE) {
            canvas.setCurrentState(new CompPathEnum(CompPathEnum.currentCompPathState.ARC));
            canvas.setIsSegmentChanged(false);
         }
      // line clicked in comp path toolbar
      } else if (str.equals("line clicked")) {
         if (canvas.getCurrentState().getState() == CompPathEnum.currentCompPathState.LINE) {
            canvas.setIsSegmentChanged(false);
         } else if (canvas.getCurrentState().getState() == CompPathEnum.currentCompPathState.ARC) {
            canvas.setCurrentState(new CompPathEnum(CompPathEnum.currentCompPathState.LINE));
            canvas.setIsSegmentChanged(true);
         } else if (canvas.getCurrentState().getState() == CompPathEnum.currentCompPathState.COMPOSITE) {
            canvas.setCurrentState(new CompPathEnum(CompPathEnum.currentCompPathState.LINE));
            canvas.setIsSegmentChanged(false);
         }
      // composite clicked in comp path toolbar
      } else if (str.equals("composite clicked")) {
         canvas.setCurrentState(new CompPathEnum(CompPathEnum.currentCompPathState.COMPOSITE));
      } else {
         canvas.setCurrentState(new CompPathEnum(CompPathEnum.currentCompPathState.NULL));
      }
   }


   /**
    * Picks the edit context matching the current selection.
    */
   public void CheckContext() {
      List<Thing2D_v6> selectedObject = canvas.getSelectedObj();
      // A null selection, an empty one or a single thing with neither paths nor attachments all
      // fall back to the plain EditContext.
      if (selectedObject != null) {
         if (selectedObject.size() == 1) {
            Thing2D_v6 t = selectedObject.get(0);
            // LinearArray is tested before the paths, so an array gets its own context whatever
            // its first path is.
            if (LinearArray.class.isInstance(t)) {
               setContext(new LinearArrayContext(this));
            } else {
               // Only the first path decides the context; any later paths of the same thing are
               // ignored.
               if (t.getPaths().size() > 0) {
                  PathObject_v6 p = t.getPaths().get(0);
                  if (Circle_v6.class.isInstance(p)) {
                     setContext(new CircleContext(this));
                  } else if (Rectangle_v6.class.isInstance(p)) {
                     setContext(new RectangleContext(this));
                  } else if (CompositePath_v6.class.isInstance(p)) {
                     // A closed composite path gets the edit context. An open one switches the
                     // canvas to CompPathDrawMode if not already in it and gets a draw context
                     // built around t.
                     if (p.isClosed()) {
                        setContext(new CompPathEditContext(this));
                     } else {
                        // as long as we hit a comp path, encourage the mode to change
                        if (!(canvas.getMode() instanceof CompPathDrawMode)) {
                           canvas.setMode(new CompPathDrawMode(canvas));
                        }
                        setContext(new CompPathDrawContext(this, t));
                     }
                  } else if (TextPath_V3.class.isInstance(p)) {
                     setContext(new TextContext(this));
                  } else if (Bitmap_V3.class.isInstance(p)) {
                     setContext(new BitmapContext(this));
                  } else if (Pt_v6.class.isInstance(p)) {
                     setContext(new PtContext(this));
                  } else if (Ellipse_v6.class.isInstance(p)) {
                     setContext(new EllipContext(this));
                  } else {
                     setContext(new EditContext(this));
                  }
               } else if (t.getAttach2Ds().size() > 0) {
                  setContext(new Assembly2DContext(this));
               } else {
                  setContext(new EditContext(this));
               }
            }
         } else if (selectedObject.size() > 1) {
            // Two or more selected things always get the group context, whatever their types.
            setContext(new GroupContext(this));
         } else {
            setContext(new EditContext(this));
         }
      } else {
         setContext(new EditContext(this));
      }

   }

   // setters for contexts
   public void setArcContext() {
      // Does nothing when an ArcContext is already active; otherwise installs one and clears any
      // prompt text, such as the Line or Arc hint set by setCompPathDrawMode.
      if (!(context instanceof ArcContext)) {
         setContext(new ArcContext(this));
         if (!canvas.getMsgText().isEmpty()) {
            canvas.setMsgText("");
         }
      }
   }

   public void setLineContext() {

      // Same rule as setArcContext, for lines.
      if (!(context instanceof LineContext)) {
         setContext(new LineContext(this));
         if (!canvas.getMsgText().isEmpty()) {
            canvas.setMsgText("");
         }
      }
   }

   public void setCompPathContext() {

      // Unlike the arc and line setters, this leaves the prompt text as it is.
      if (!(context instanceof CompPathDrawContext)) {
         setContext(new CompPathDrawContext(this));
      }
   }

   public void setLinearArrayContext() {
      if (!(context instanceof LinearArrayContext)) {
         setContext(new LinearArrayContext(this));
      }
   }

   public ToolBar getContextBar() {
      return contextToolBar;
   }

   /**
    * Replaces the context, hands it the east toolbar and repaints only when its class differs; for
    * example, a new CircleContext arriving while a CircleContext is active is dropped. The
    * silkscreen color check and toolbar refresh run either way, so a selection change still
    * updates the east bar.
    */
   public void setContext(EditContext c) {
      if (context == null || context.getClass() != c.getClass()) {
         context = c;
         c.setContextBar(getContextBar());
         refresh();
      }
      addColorToolToContextBar();
      contextToolBar.refreshTools();
   }

   public EditContext getContext() {
      return context;
   }

   /**
    * Adds one SilkColorTool when the first selected thing has a silkscreen path on the side shown,
    * and removes every SilkColorTool otherwise; only the first selected thing is checked.
    */
   public void addColorToolToContextBar() {
      boolean haveSilk = false;
      if (getSelectedObject() != null && getSelectedObject().size() >= 1) {
         if (getSelectedObject().get(0).hasType(
            PathObject_v6.PATH_TYPE.SILKSCREEN, canvas.isShowingBottom())) {
            haveSilk = true;
         }
      }
      if (haveSilk) { // not in the manager then add
         boolean hasSilk = false;
         // Scans the fixed tools so a second SilkColorTool is never added while one is present.
         for (PanelTool pt : contextToolBar.getFixedTools()) {
            if (pt instanceof SilkColorTool) {
               hasSilk = true;
            }
         }
         if (!hasSilk) {
            // refreshToolCallback is called right after the new tool is added to the bar.
            SilkColorTool st = new SilkColorTool(this, true);
            contextToolBar.addFixedTool(st);
            st.refreshToolCallback();
         }
      } else { // does not have a silk screen, so remove if it was in there
         // Walks from the end so the indices still to visit stay valid as tools are removed.
         int i = contextToolBar.getFixedTools().size();
         PanelTool pt = null;
         while (--i >= 0) {
            pt = contextToolBar.getFixedTools().get(i);
            if (pt instanceof SilkColorTool) {
               contextToolBar.removeFixedTool(pt);
            }
         }
      }
   }

   public void refreshTools() {
      getContextBar().refreshTools();
   }

   public void refresh() {
      canvas.repaint();
   }

   /**
    * A null argument empties the canvas and leaves status text, scale and pan as they were.
    * Otherwise the new root gets fresh scale and pan, cutouts are shown and the bottom side is
    * selected; the other layer flags and the side toggle are not changed.
    */
   public void DrawAssembly(Thing2D_v6 t) {
      if (t == null) {
         canvas.setRoot(null);
      } else {
         canvas.setRoot(t);
         setStatusText(t.name);
         canvas.setShowCutout(true);
         canvas.initScale();
         canvas.initPan();
         canvas.setShowingBottom(Boolean.TRUE);
      }
   }

   /**
    * Installs the face's flats as root, with the face set as their parent, and copies its flip and
    * invert flags to the canvas. Unlike DrawAssembly it does not reset scale or pan. A null face
    * clears f but leaves the canvas root and flats as they were.
    */
   public void DrawFace(Face_v6 f) {
      this.f = f;
      if (f != null) {
         flats = f.getFlats();
         flats.setParentFace(f);
         canvas.setRoot(flats);
         canvas.setShowCutout(true);
         canvas.setShowingBottom(Boolean.TRUE);
         canvas.setFlipXAxis(f.isFlipX());
         canvas.setFlipYAxis(f.isFlipY());
         canvas.setInvertXAxis(f.isInvertX());
         canvas.setInvertYAxis(f.isInvertY());
         setStatusText(f.name);
      }
      Logger.getInstance().addEntry("timing","ViewerPanel","DrawFace",
      String.format("Face Drawn in Face Editor at %d millis",
         new Date().getTime()-config.Instance().startTime));
   }

   public Thing2D_v6 getRoot() {
      return canvas.getRoot();
   }

   /**
    * True when no Viewer2DParent was given, matching the File entries the constructor built.
    */
   public boolean isStandalone() {
      return (ViewerParent == null);
   }

   /**
    * Rebuilds from scratch so repeated calls do not duplicate entries: the library action first, a
    * separator, then the items PartsManager supplies for this panel.
    */
   public void RefreshPartsMenu(){
      partsMenu.removeAll(); // clear whatever is there already
      
      JMenuItem partLibraryMIT = new JMenuItem(partsLibraryAction);
      partsMenu.add(partLibraryMIT);
      partsMenu.addSeparator(); 
            
      for (JMenuItem mit : PartsManager.Instance().getPartMenu(this)){
         partsMenu.add(mit);
      }
   }
   
   /**
    * Disables every action in the list, so their shortcuts stay inactive while text is being
    * entered.
    */
   public void setKeyBindingsForTextEntry(){
      for (AbstractAction act : actionsToDisableWhenTyping){
         act.setEnabled(false);
      }
   }
   
   /**
    * Enables every action in the list again, including any that were off before text entry began.
    */
   public void setKeyBindingsForNonTextEntry(){
      for (AbstractAction act : actionsToDisableWhenTyping){
         act.setEnabled(true);
      }
   }
   
}
