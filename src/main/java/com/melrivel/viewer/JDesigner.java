/*
 * Runs the designer's main window. main reads the configuration, builds the window, shows it and
 * runs start-up, and the constructor wires the 3D editor, menus, file bar, assembly manager and
 * file loader in a set order. Menu actions and the editor call back into the handlers here, which
 * read or change the renderer's state and then invalidate and repaint the canvas. Edits from the
 * face editor and template reloads mark the design unsaved and write a backup through the file
 * loader, which also holds the current save file.
 */
package com.melrivel.viewer;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.CASReader;
import com.melrivel.io.PDReader;
import com.melrivel.io.dxf.DXFFlatPatternReader;
import com.melrivel.library.LibraryDlg;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.tree.ThingTreeDlg;
import com.melrivel.things.visitors.WeightCalculator;
import com.melrivel.utils.Autorecovery.Autorecovery;
import com.melrivel.utils.Autorecovery.RecoverFileDlg;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.utils.FileFilters.CASFilter;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.NewAssemblyDlg;
import com.melrivel.utils.dialogs.PromptNewOrLoadDlg;
import com.melrivel.utils.dialogs.TechNoteBrowserDlg;
import com.melrivel.utils.dialogs.printorcalibrate.PrintToScaleDialog;
import com.melrivel.utils.viewgenerators.View2DManager;
import com.melrivel.utils.viewgenerators.ViewGenerator;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.actions.AskForHelpAction;
import com.melrivel.viewer.actions.CalcCuttingDistanceAction;
import com.melrivel.viewer.actions.CalcWeightAction;
import com.melrivel.viewer.actions.CloseEnclosureAction;
import com.melrivel.viewer.actions.CreateSubAssemblyAction;
import com.melrivel.viewer.actions.DecryptCASAction;
import com.melrivel.viewer.actions.DesignCheckAction;
import com.melrivel.viewer.actions.EditEnclosurePropertiesAction;
import com.melrivel.viewer.actions.EditFaceAction;
import com.melrivel.viewer.actions.ExitAction;
import com.melrivel.viewer.actions.ExportAdjustedAssemblyToPDAAction;
import com.melrivel.viewer.actions.ExportFaceCutoutsToDXFAction;
import com.melrivel.viewer.actions.ExportFaceWithGraphicToDXFAction;
import com.melrivel.viewer.actions.ExportFacesToPresentationSVGsForAdobeAction;
import com.melrivel.viewer.actions.ExportFacesToPresentationSVGsForGoogleChrome;
import com.melrivel.viewer.actions.ExportFacesToSVGByTypeForAdobeAction;
import com.melrivel.viewer.actions.ExportFacesToSVGByTypeForOtherSVGReadersAction;
import com.melrivel.viewer.actions.ExportFlatPatternsAction;
import com.melrivel.viewer.actions.ExportReportAction;
import com.melrivel.viewer.actions.ExportSubAssembliesAction;
import com.melrivel.viewer.actions.FlipBendsAction;
import com.melrivel.viewer.actions.GenerateWorkInstructions;
import com.melrivel.viewer.actions.GoToForumsAction;
import com.melrivel.viewer.actions.InstantQuoteAction;
import com.melrivel.viewer.actions.InstantQuoteSomePartsAction;
import com.melrivel.viewer.actions.LoadEnclosureAction;
import com.melrivel.viewer.actions.NewEnclosureAction;
import com.melrivel.viewer.actions.OpenCutoutManagerAction;
import com.melrivel.viewer.actions.OrderEnclosureAction;
import com.melrivel.viewer.actions.OrderSomePartsOfEnclosureAction;
import com.melrivel.viewer.actions.PreferencesAction;
import com.melrivel.viewer.actions.PrintDimensionedViews;
import com.melrivel.viewer.actions.PrintGraphicPresentationViews;
import com.melrivel.viewer.actions.PrintToScaleAction;
import com.melrivel.viewer.actions.PrintWorkInstructions;
import com.melrivel.viewer.actions.RebasePartAction;
import com.melrivel.viewer.actions.RegisterAction;
import com.melrivel.viewer.actions.ReloadCurrentTemplateAction;
import com.melrivel.viewer.actions.ReloadCutoutLibraryAction;
import com.melrivel.viewer.actions.ReloadEnclosureAction;
import com.melrivel.viewer.actions.RemoveWIThing2DAction;
import com.melrivel.viewer.actions.RequisitionEnclosureAction;
import com.melrivel.viewer.actions.RequisitionSomePartsOfEnclosureAction;
import com.melrivel.viewer.actions.ResetViewAction;
import com.melrivel.viewer.actions.SaveAsEnclosureAction;
import com.melrivel.viewer.actions.SaveAsSheetMetalAssemblyAction;
import com.melrivel.viewer.actions.SaveEnclosureAction;
import com.melrivel.viewer.actions.SaveSheetMetalAssemblyAction;
import com.melrivel.viewer.actions.ShowAboutAction;
import com.melrivel.viewer.actions.ShowHideAction;
import com.melrivel.viewer.actions.ToggleFlatAction;
import com.melrivel.viewer.actions.TransferAssemblyAction;
import com.melrivel.viewer.actions.UpdateLibraryAction;
import com.melrivel.viewer.actions.ViewEnclosurePostVariablesAction;
import com.melrivel.viewer.actions.ViewNotesAction;
import com.melrivel.viewer.actions.ViewOnlineWikeAction;
import com.melrivel.viewer.actions.ViewSomePartsOfEnclosurePostVariablesAction;
import com.melrivel.viewer.actions.WhatIsNewAction;
import com.melrivel.viewer.modes.DefaultEditorMode3D;
import com.melrivel.viewer.modes.EditorMode3D;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DFactory;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.editor.builders.DesignerEditor3DBuilder;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ToolTipManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main window of the designer: the file bar, the menus, and the 3D editor of the enclosure.
 * Picking a face in the 3D editor opens the face editor, which reports back through the
 * Viewer2DParent callbacks. At start the window offers backup recovery, then the new-or-load
 * prompt, unless a file was given on the command line.
 */
public class JDesigner extends DesignerApplication implements Viewer2DParent, Viewer3DParent {

  /**
   * Set as the frame's content pane; the editor takes its centre, both here and again in
   * addGLCanvas.
   */
  private final JPanel mainPane;
  /**
   * Created once in the constructor; its canvas is repainted after every change to the renderer's
   * state.
   */
  private final Editor3D editor3D;
  /**
   * Receives the solids picked in the renderer; the default mode only records presses.
   */
  private final EditorMode3D mode3D;
  /**
   * Set from the command line and loaded on the first display, after the GL context exists.
   */
  private File fileToLoadOnStart;
  /**
   * The Part Tree: the enclosure's parts and faces, with the notes of the one selected.
   */
  private final ThingTreeDlg partTree;

  /**
   * The renderer must be set before buildMenuBar, because the view actions take getRenderer(). The
   * frame is packed only after the menu bar and file bar are in place, and the file loader is set
   * last, so it is unset while the window is built.
   */
  public JDesigner() {
    super("Melrivel Designer");

    // heavyweight tooltips, so they are not hidden behind the GL canvas
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

    mainPane = new JPanel(new BorderLayout());
    getMainFrame().setContentPane(mainPane);
    // the size the window takes where it cannot be maximised
    getMainFrame().setPreferredSize(new Dimension(1000, 700));

    // The 3D editor owns the canvas and its renderer; this window is the renderer's parent.
    editor3D = Editor3DFactory.createEditor3D(new DesignerEditor3DBuilder(this));
    // Must come before setRendererParent and before the menu bar, since both go through
    // getRenderer().
    setRenderer(editor3D.getCanvasRenderer3D());
    // The renderer reports back to this window, which implements Viewer3DParent.
    getRenderer().setRendererParent(this);
    mainPane.add(editor3D, BorderLayout.CENTER);

    // Made after the editor; handleClick passes every pick to this one object.
    mode3D = new DefaultEditorMode3D(this);

    setTechViewNotes(new TechNoteBrowserDlg(this));
    partTree = new ThingTreeDlg(this);

    buildMenuBar();

    // The file bar adds itself to the main pane and needs the renderer and editor built above.
    setFileBar(new DesignerFileBar(this));

    // Packs once the menu bar and file bar are in, so the preferred layout covers them.
    getMainFrame().pack();

    setDesignerViewManager(new DesignerAssemblyManager(this, getMainFrame()));

    // The PD and DXF flat-pattern readers are added to the file manager before it becomes the
    // loader used by loadFile and loadBackupFile.
    DesignerFileManager fileManager = new DesignerFileManager(this);
    fileManager.addIsExportableFileLoadStrategy(new PDReader());
    fileManager.addIsExportableFileLoadStrategy(new DXFFlatPatternReader(this));
    setFileLoader(fileManager);
  }

  /**
   * Fills a new menu bar and installs it on the frame at the end. Each item is built from an
   * Action, so Swing takes its text and enabled state from that action.
   */
  private void buildMenuBar() {
    JMenuBar menuBar = new JMenuBar();

    // ============================File Menu==============================
    JMenu fileMenu = new JMenu("File");
    // Alt+F opens this menu; each menu below has its own mnemonic key.
    fileMenu.setMnemonic(KeyEvent.VK_F);
    fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
    menuBar.add(fileMenu);

    fileMenu.add(new JMenuItem(new NewEnclosureAction(this)));
    fileMenu.add(new JMenuItem(new TransferAssemblyAction(this)));
    fileMenu.add(new JMenuItem(new LoadEnclosureAction(this)));
    fileMenu.add(new JMenuItem(new ReloadEnclosureAction(this)));
    fileMenu.add(new JMenuItem(new CloseEnclosureAction(this)));
    fileMenu.add(new JMenuItem(new SaveEnclosureAction(this)));
    fileMenu.add(new JMenuItem(new SaveAsEnclosureAction(this)));
    fileMenu.add(new JMenuItem(new SaveSheetMetalAssemblyAction(this)));
    fileMenu.add(new JMenuItem(new SaveAsSheetMetalAssemblyAction(this)));
    fileMenu.add(new JMenuItem(new DesignCheckAction(this)));
    fileMenu.add(new JMenuItem(new PrintToScaleAction(this)));
    fileMenu.add(new JMenuItem(new PrintDimensionedViews(this)));
    fileMenu.add(new JMenuItem(new PrintGraphicPresentationViews(this)));
    fileMenu.add(new JMenuItem(new PrintWorkInstructions(this)));
    // The decrypt item is added only when the configuration marks the user as program admin; other
    // users never see it.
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
    editMenu.add(new JMenuItem(new EditFaceAction(this)));
    editMenu.add(new JMenuItem(new ShowPartTreeAction(this)));
    editMenu.add(new JMenuItem(new ViewNotesAction(this)));
    editMenu.add(new JMenuItem(new CreateSubAssemblyAction(this)));
    editMenu.add(new JMenuItem(new RebasePartAction(this)));
    editMenu.add(new JMenuItem(new FlipBendsAction(this)));
    editMenu.add(new JMenuItem(new RemoveWIThing2DAction(this)));
    editMenu.add(new JMenuItem(new ReloadCurrentTemplateAction(this)));
    editMenu.add(new JMenuItem(new PreferencesAction(this)));

    // ============================View Menu==============================
    JMenu viewMenu = new JMenu("View");
    viewMenu.setMnemonic(KeyEvent.VK_V);
    viewMenu.getAccessibleContext().setAccessibleDescription("View Options");
    menuBar.add(viewMenu);

    // ShowHideAction and the post-variable views are given the renderer itself, not this window.
    viewMenu.add(new JMenuItem(new ShowHideAction(getRenderer())));
    viewMenu.add(new JMenuItem(new ResetViewAction(this)));
    viewMenu.add(new JMenuItem(new ToggleFlatAction(this)));
    // The wireframe, orthographic and 2D-view check items are inherited fields; onViewWireframe
    // and onViewOrthographic read their selected state.
    viewMenu.add(wireframeMIT);
    viewMenu.add(orthographicModeMIT);
    viewMenu.add(views2DMIT);
    viewMenu.add(new JMenuItem(new CalcWeightAction(this)));
    viewMenu.add(new JMenuItem(new CalcCuttingDistanceAction(this)));
    viewMenu.add(new JMenuItem(new ViewEnclosurePostVariablesAction(getRenderer())));
    viewMenu.add(new JMenuItem(new ViewSomePartsOfEnclosurePostVariablesAction(getRenderer())));

    // ============================Export Menu==============================
    JMenu exportMenu = new JMenu("Export");
    exportMenu.setMnemonic(KeyEvent.VK_X);
    exportMenu.getAccessibleContext().setAccessibleDescription("Export for Production");
    menuBar.add(exportMenu);

    exportMenu.add(new JMenuItem(new ExportFaceCutoutsToDXFAction(this)));
    exportMenu.add(new JMenuItem(new ExportFaceWithGraphicToDXFAction(this)));
    exportMenu.add(new JMenuItem(new ExportFlatPatternsAction(this)));
    exportMenu.add(new JMenuItem(new ExportFacesToSVGByTypeForAdobeAction(this)));
    exportMenu.add(new JMenuItem(new ExportFacesToSVGByTypeForOtherSVGReadersAction(this)));
    exportMenu.add(new JMenuItem(new ExportFacesToPresentationSVGsForAdobeAction(this)));
    exportMenu.add(new JMenuItem(new ExportFacesToPresentationSVGsForGoogleChrome(this)));
    exportMenu.add(new JMenuItem(new ExportAdjustedAssemblyToPDAAction(this)));
    exportMenu.add(new JMenuItem(new ExportSubAssembliesAction(this)));
    exportMenu.add(new JMenuItem(new GenerateWorkInstructions(this)));
    exportMenu.add(new JMenuItem(new ExportReportAction(this)));

    // ============================Quote and Buy Menu==============================
    JMenu quoteMenu = new JMenu("Instant Quotes and Purchasing");
    quoteMenu.setMnemonic(KeyEvent.VK_Q);
    quoteMenu.getAccessibleContext().setAccessibleDescription("Get Quotes or Purchase");
    menuBar.add(quoteMenu);

    quoteMenu.add(new JMenuItem(new InstantQuoteAction(this)));
    quoteMenu.add(new JMenuItem(new InstantQuoteSomePartsAction(this)));
    quoteMenu.add(new JMenuItem(new OrderEnclosureAction(this)));
    quoteMenu.add(new JMenuItem(new OrderSomePartsOfEnclosureAction(this)));
    quoteMenu.add(new JMenuItem(new RequisitionEnclosureAction(this)));
    quoteMenu.add(new JMenuItem(new RequisitionSomePartsOfEnclosureAction(this)));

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
    helpMenu.getAccessibleContext().setAccessibleDescription("Help With Melrivel Designer");
    menuBar.add(helpMenu);

    helpMenu.add(new JMenuItem(new ViewOnlineWikeAction()));
    helpMenu.add(new JMenuItem(new GoToForumsAction()));
    helpMenu.add(new JMenuItem(new AskForHelpAction(this)));
    helpMenu.add(new JMenuItem(new WhatIsNewAction(getParentAwtWindow())));
    helpMenu.add(new JMenuItem(new ShowAboutAction()));

    getMainFrame().setJMenuBar(menuBar);
  }

  /*
   * the window's parts, as the file bar and its tools use them
   */
  public Container getMainPane() {
    return mainPane;
  }

  /**
   * The frame's layered pane, for parts drawn above the content pane.
   */
  public JLayeredPane getLpane() {
    return getMainFrame().getLayeredPane();
  }

  @Override
  public Editor3D getEditor3D() {
    return editor3D;
  }

  @Override
  public Window getParentAwtWindow() {
    return getMainFrame();
  }

  @Override
  public int getWidth() {
    // Width and height are those of the whole frame, not the canvas; onCaptureView uses the canvas
    // size instead.
    return getMainFrame().getWidth();
  }

  @Override
  public int getHeight() {
    return getMainFrame().getHeight();
  }

  @Override
  public void addGLCanvas() {
    // BorderLayout holds one component per region, so this puts the editor back in the centre in
    // place of whatever is there.
    mainPane.add(editor3D, BorderLayout.CENTER);
  }

  @Override
  public void repaintRenderer() {
    // Invalidates the renderer before repainting: the same pair of calls that the view commands
    // here make after a change.
    getRenderer().invalidate();
    editor3D.getCanvas().repaint();
  }

  /**
   * Shows the window maximised.
   */
  public void Show() {
    showApplication();
    // ORs in MAXIMIZED_BOTH, so the other extended-state bits are kept.
    getMainFrame().setExtendedState(getMainFrame().getExtendedState() | Frame.MAXIMIZED_BOTH);
  }

  /**
   * Offers the backups left by a session that did not end normally; if none is recovered, asks
   * whether to start a new enclosure or load one. Nothing is asked when a file was given on the
   * command line.
   */
  public void startUp() {
    // A file from the command line skips both dialogs, and loadFileOnStart opens it instead.
    if (fileToLoadOnStart != null) {
      return;
    }
    if (Autorecovery.Instance().hasBackups()) {
      RecoverFileDlg recoverDlg = new RecoverFileDlg(this);
      recoverDlg.setLocationRelativeTo(getMainFrame());
      // OK from the recovery dialog ends start-up here; any other answer goes on to the
      // new-or-load prompt.
      if (recoverDlg.showModal() == JOptionPane.OK_OPTION) {
        return;
      }
    }
    // The prompt is kept on this window, so onNew and onNothingAtStart can close it later.
    setPromptNewOrLoad(new PromptNewOrLoadDlg(this));
    getPromptNewOrLoad().showModal();
  }

  public void setFileToLoadOnStart(File fileToLoadOnStart) {
    this.fileToLoadOnStart = fileToLoadOnStart;
  }

  /**
   * Called on every display; loads the file given on the command line once, on the event thread.
   */
  public void loadFileOnStart() {
    // The file is copied to a final local for the runnable and the field is cleared at once. A
    // second display before the runnable runs therefore does not queue a second load.
    final File file = fileToLoadOnStart;
    if (file != null) {
      fileToLoadOnStart = null;
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          // setSaveFile must come first, because loadFile loads the loader's save file; resetView
          // then redraws from a reset view.
          getFileLoader().setSaveFile(file);
          loadFile();
          resetView();
        }
      });
    }
  }

  /**
   * Loads a backup made by backupFile. The design keeps the path it was saved under (none for
   * "unsaved.pda") and counts as unsaved; the backup stays until the next backup or save
   * replaces it.
   */
  public void loadBackupFile(File backupFile, String originalPath) {
    DesignerFileManager fileLoader = getFileLoader();
    // The backup is loaded by making it the save file for the length of the load.
    fileLoader.setSaveFile(backupFile);
    if (fileLoader.loadFile()) {
      // Recorded as the backup file, then the save file is pointed back at the original path, so
      // the next save goes there and not over the backup.
      fileLoader.setBackupFile(backupFile);
      // The name "unsaved.pda" marks a design that was never saved; it becomes a null save file,
      // and the title then ends in "Recovered Unsaved".
      File originalFile = "unsaved.pda".equals(originalPath) ? null : new File(originalPath);
      fileLoader.setSaveFile(originalFile);
      getMainFrame().setTitle("Melrivel Designer - Recovered " + (originalFile == null ? "Unsaved" : originalFile.toString()));
      setNeedsSaving(true);
      resetView();
    } else {
      // After a failed load the backup is not kept as the save file.
      fileLoader.setSaveFile(null);
    }
  }

  @Override
  public void loadFile() {
    DesignerFileManager fileLoader = getFileLoader();
    // A null loader or a failed load leaves the title and the unsaved flag as they were; on
    // success the unsaved flag is copied from the loader.
    if (fileLoader != null && fileLoader.loadFile()) {
      getMainFrame().setTitle("Melrivel Designer - " + fileLoader.getSaveFile().toString());
      setNeedsSaving(fileLoader.isNeedsSaving());
    }
  }

  @Override
  public void onNew() {
    // The start-up prompt, if still open, is hidden and disposed before anything else, so it does
    // not stay above the save and new-assembly dialogs.
    if (getPromptNewOrLoad() != null) {
      getPromptNewOrLoad().setVisible(false);
      getPromptNewOrLoad().dispose();
      setPromptNewOrLoad(null);
    }

    // Goes on only when the save prompt returns true. The old design's backup is deleted before
    // the new assembly is made.
    if (HelperDialogs.promptSaveDlg(this)) {
      getFileLoader().deleteBackupFile();
      // The dialog shows the new assembly itself once its design check passes.
      Assembly assembly = new NewAssemblyDlg(this).showModal();
      if (assembly != null) {
        // No save file yet, so the design counts as unsaved and its title uses the assembly's
        // name.
        getFileLoader().setSaveFile(null);
        setNeedsSaving(true);
        getMainFrame().setTitle("Melrivel Designer - New Unsaved " + assembly.getName());
      }
      // The cursor is reset whether or not an assembly was made, including on cancel.
      getMainFrame().setCursor(Cursor.getDefaultCursor());
    }
  }

  @Override
  public void onNothingAtStart() {
    // Hides the prompt and drops the reference, so onNew later finds no prompt to close.
    if (getPromptNewOrLoad() != null) {
      getPromptNewOrLoad().setVisible(false);
      setPromptNewOrLoad(null);
    }
  }

  /**
   * Rebuilds the current design on a fresh copy of its template from the library, keeping the
   * user's parameters and features. A design without a part number has no template to rebuild on.
   */
  public void reloadCurrentTemplate() {
    Assembly current = getRenderer().getRootAssem();
    // trim() makes a part number of only spaces count as none, so nothing changes.
    if (current == null || current.getPartnumber().trim().isEmpty()) {
      return;
    }
    // convertAssembly carries the current design onto the fresh template. displayAssembly shows
    // it, and only then is it marked unsaved and backed up.
    Assembly template = FileReader.importTemplateByPartNum(current.getPartnumber());
    Assembly converted = getFileLoader().convertAssembly(current, template);
    DesignerFileManager.displayAssembly(converted, this);
    setNeedsSaving();
    backupFile();
  }

  /*
   * view commands
   */
  @Override
  public void resetView() {
    Renderer3D renderer = getRenderer();
    // The renderer is reset and the GL manager's drag-and-drop items are cleared before
    // invalidateThingToRender, so the single repaint draws from the reset state.
    renderer.resetQuietly();
    GLGraphicsManager.getInstance().clearDndItems();
    renderer.invalidateThingToRender();
    editor3D.getCanvas().repaint();
  }

  /**
   * Ignores any event whose source is not a toggle button, since only the axis toggle carries
   * the selected state needed here.
   */
  public void onToggleAxis(ActionEvent e) {
    if (e.getSource() instanceof JToggleButton) {
      // The toggle's selected state becomes the axis setting, so a selected toggle shows the axis.
      getRenderer().setShowAxis(((JToggleButton) e.getSource()).isSelected());
      getRenderer().invalidate();
      editor3D.getCanvas().repaint();
    }
  }

  /**
   * The bend selector has already changed when this runs, so its active label gives the new state.
   */
  public void bentTogAction(ActionEvent e) {
    // The event is never read, so toggleBent can pass null. A label of Bent in any letter case
    // unflattens; every other label, such as Flat, flattens.
    if (getFileBar().getBendMST().getActiveLabel().equalsIgnoreCase("Bent")) {
      getRenderer().unflatten();
    } else {
      getRenderer().flatten();
    }
    getRenderer().invalidate();
    editor3D.getCanvas().repaint();
  }

  @Override
  public void toggleBent() {
    // Flips the label first, then calls bentTogAction, which acts on the new label: Bent becomes
    // Flat and the renderer flattens.
    if (getFileBar().getBendMST().getActiveLabel().equalsIgnoreCase("Bent")) {
      getFileBar().getBendMST().setActiveLabel("Flat");
    } else {
      getFileBar().getBendMST().setActiveLabel("Bent");
    }
    bentTogAction(null);
  }

  @Override
  public void onViewWireframe() {
    // The menu item's selected state is taken as the new setting, so the item is already toggled
    // when this runs.
    getRenderer().setWireframe(wireframeMIT.isSelected());
    getRenderer().invalidate();
    editor3D.getCanvas().repaint();
  }

  @Override
  public void onViewOrthographic() {
    // A selected item gives ORTHOGRAPHIC and a cleared one gives PERSPECTIVE.
    getRenderer().setProjectionState(orthographicModeMIT.isSelected()
            ? ViewState.PROJECTION_MODE.ORTHOGRAPHIC : ViewState.PROJECTION_MODE.PERSPECTIVE);
    editor3D.getCanvas().repaint();
  }

  @Override
  public void onGenerate2DViews() {
    // Works on the thing to render; with nothing loaded it shows an error instead.
    Thing3D root = getRenderer().getThingToRender();
    if (root == null) {
      DialogHelper.showMessageDialog(getMainFrame(), "Need to have an assembly in order to generate 2D views",
              "Generate 2D Views Error", JOptionPane.ERROR_MESSAGE);
    } else {
      View2DManager.createViews2DDialog(root);
    }
  }

  /**
   * Saves an image of the enclosure as the camera shows it now, as a PNG file chosen by the user.
   */
  public void onCaptureView() {
    Thing3D root = getRenderer().getThingToRender();
    if (root == null) {
      return;
    }
    // The image has the canvas's pixel size, not the frame's. It is rendered before the chooser
    // opens, so cancelling discards it.
    int width = editor3D.getCanvas().getWidth();
    int height = editor3D.getCanvas().getHeight();
    // Given a new Camera built from the renderer's camera, not the renderer's camera object
    // itself.
    BufferedImage image = ViewGenerator.makeFilledViewOf(root, new Camera(getRenderer().getCamera()), width, height);

    // Opens at the last file path in the configuration, without the remember-path check that
    // decryptCAS makes.
    JFileChooser fc = new JFileChooser(Config.Instance().getLastFilePath());
    fc.setFileFilter(new FileNameExtensionFilter("PNG image (*.png)", "png"));
    if (fc.showSaveDialog(getMainFrame()) == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      // Only a name that does not end in .png, in any letter case, gets the extension: "front"
      // becomes "front.png", while "front.PNG" stays as it is.
      if (!file.getName().toLowerCase().endsWith(".png")) {
        file = new File(file.getParentFile(), file.getName() + ".png");
      }
      try {
        ImageHelpers.writePNG(image, file);
      } catch (Exception ex) {
        Logger.getInstance().addEntry("minor", "could not write captured view to " + file.getPath() + ": " + ex.getMessage());
        DialogHelper.showMessageDialog(getMainFrame(), "Could not write " + file.getPath(), "Capture View", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /*
   * picking in the 3D view
   */
  @Override
  public void onSelectAFace() {
    // Changes only the editor's mode; nothing is selected here.
    editor3D.setMode(Editor3DModeManager.MODE.PICK_THING);
  }

  @Override
  public void onCreateSubAssembly() {
    editor3D.setMode(Editor3DModeManager.MODE.PICK_SUB_ASSEMBLY);
  }

  @Override
  public void handleClick(List<SelectedSolid> selectedSolids) {
    // Every pick from the renderer goes to the one mode object made in the constructor.
    mode3D.onSolidClicked(selectedSolids);
  }

  /**
   * Asks for one of the pickable faces of the enclosure, by name.
   *
   * @return the face chosen, or null
   */
  private Face chooseFace(String title) {
    Assembly root = getRenderer().getRootAssem();
    if (root == null) {
      DialogHelper.showMessageDialog(getMainFrame(), "No Enclosure Loaded", "Please open an enclosure", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    // Names are listed in the order getPickableFaces returns them, with the first preselected; an
    // empty list returns null without a message.
    List<Face> faces = ThingInterrogator.getPickableFaces(root);
    if (faces.isEmpty()) {
      return null;
    }
    String[] names = new String[faces.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = faces.get(i).getDisplayName();
    }
    // Returns the chosen name as an Object, or null on cancel; null matches no name, so the method
    // returns null.
    Object choice = JOptionPane.showInputDialog(getMainFrame(), "Choose a face", title,
            JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
    for (int i = 0; i < names.length; i++) {
      // Matched back by name, so if two faces share a display name, the first of them is returned.
      if (names[i].equals(choice)) {
        return faces.get(i);
      }
    }
    return null;
  }

  @Override
  public void onRebasePart() {
    Face face = chooseFace("Rebase Part");
    if (face != null) {
      // The fully qualified name picks the RebasePartAction of this package, not the imported menu
      // action with the same simple name.
      new com.melrivel.viewer.RebasePartAction(face, getRenderer()).performRebase();
      // The design is marked unsaved and redrawn only when a face was chosen.
      setNeedsSaving();
      repaintRenderer();
    }
  }

  @Override
  public void onPrintToScale() {
    Face face = chooseFace("Print to Scale");
    if (face != null) {
      PrintToScaleDialog printToScaleDialog = new PrintToScaleDialog(getMainFrame(), face, true);
      // The dialog is shown only when it found printers.
      if (!printToScaleDialog.isNoPrinters()) {
        printToScaleDialog.setVisible(true);
      }
    }
  }

  /*
   * checks and reports
   */
  @Override
  public void onCheckDesign() {
    Assembly mainAssembly = getRenderer().getRootAssem();
    if (mainAssembly != null) {
      // viewDesignCheckInfoAndDecide shows the results and returns a verdict; only PASSED brings
      // the success message.
      DesignCheckResults designCheckInfo = Thing3DDesignChecker.doFullDesignCheck(mainAssembly);
      if (DesignCheckResults.RESULT.PASSED == HelperDialogs.viewDesignCheckInfoAndDecide(getParentAwtWindow(), this, designCheckInfo)) {
        DialogHelper.showMessageDialog(getParentAwtWindow(), "Success, no design problems found!", "Design Check");
      }
    }
  }

  /**
   * Errors that belong to no single thing are fixed in the enclosure's own parameters, so the
   * enclosure properties editor is opened; it checks the design again when accepted.
   */
  @Override
  public void fixErrors() {
    getDesignerViewManager().editAssembly();
  }

  @Override
  public void calcWeightOfEnclosure() {
    // With nothing to render an error is shown. Otherwise the weight is printed as the raw double,
    // with no rounding.
    if (getRenderer().getThingToRender() == null) {
      JOptionPane.showMessageDialog(getMainFrame(),
              "Need to have an assembly in order to calculate weight ",
              "Calc Weight Error",
              JOptionPane.ERROR_MESSAGE);
    } else {
      double weight = WeightCalculator.getWeightOfThing3D(getRenderer().getThingToRender());
      JOptionPane.showMessageDialog(getParentAwtWindow(),
              DialogHelper.getWordWrappedText("<html><ul><li> <b>Weight of Enclosure:</b> " + weight + "."),
              "Weight of Enclosure",
              JOptionPane.PLAIN_MESSAGE);
    }
  }

  /**
   * Writes the decrypted content next to the chosen file, named as the full file name plus ".xml".
   */
  @Override
  public void decryptCAS() {
    // The chooser opens at the last path only when remembering paths is on and a path is stored.
    JFileChooser fc = (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null)
            ? new JFileChooser(Config.Instance().getLastFilePath()) : new JFileChooser();
    fc.setFileFilter(new CASFilter());
    if (fc.showOpenDialog(getMainFrame()) == JFileChooser.APPROVE_OPTION) {
      // A chosen file box.cas gives box.cas.xml in the same folder.
      File out = new File(fc.getSelectedFile().getParent(), fc.getSelectedFile().getName() + ".xml");
      // Decrypted before the writer opens, so a refused file leaves nothing behind.
      try {
        String text = CASReader.decryptCas(fc.getSelectedFile());
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(out))) {
          writer.write(text);
        }
        JOptionPane.showMessageDialog(getMainFrame(), "Wrote file " + out.getName(), "File Decrypted", JOptionPane.INFORMATION_MESSAGE);
      } catch (IOException ex) {
        // An IOException from decrypting or from writing is logged as minor, and a short message
        // is shown.
        Logger.getInstance().addEntry("minor", "Unable to decrypt cas file " + fc.getSelectedFile().getPath());
        JOptionPane.showMessageDialog(getMainFrame(), "Unable to decrypt file " + fc.getSelectedFile().getName());
      } catch (UnsupportedOperationException ex) {
        // An UnsupportedOperationException is reported with its own message as the error text.
        JOptionPane.showMessageDialog(getMainFrame(), ex.getMessage(), "File Not Decrypted", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /*
   * library and preferences
   */
  @Override
  public void preferences() {
    // Handed to the assembly manager, as fixErrors is.
    getDesignerViewManager().preferences();
  }

  @Override
  public void onShowCutoutLibrary() {
    new LibraryDlg(false).showModal();
  }

  @Override
  public void onUpdateLibraryFromWeb() {
    // Only OK goes on. The update runs on the calling thread, so the wait cursor shows until it
    // returns.
    if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(getMainFrame().getRootPane(), "This may take a few minutes, continue?",
            "Update Library from Online", JOptionPane.OK_CANCEL_OPTION)) {
      getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      PartsManager.Instance().UpdateLibraryOverHTTP();
      getMainFrame().setCursor(Cursor.getDefaultCursor());
    }
  }

  /*
   * the part tree: the enclosure's parts and faces, with their notes
   */
  @Override
  public void onShowPartTree() {
    Thing3D root = getRenderer().getThingToRender();
    if (root != null) {
      // With nothing loaded the tree is not shown.
      partTree.showTree(root);
    }
  }

  @Override
  public void hidePartTree() {
    partTree.hideTree();
  }

  @Override
  public void onRefreshPartTree(Thing thisUnderCursor) {
    // A hidden tree is left alone; only a visible one is rebuilt from the thing to render.
    if (partTree.isVisible() && getRenderer().getThingToRender() != null) {
      partTree.setRoot(getRenderer().getThingToRender());
    }
  }

  /*
   * Viewer2DParent: the face editor reports here
   */
  /**
   * Every edit marks the design unsaved and writes a backup before the 3D view is redrawn.
   */
  @Override
  public void onEdited(Thing newRoot) {
    setNeedsSaving();
    backupFile();
    repaintRenderer();
  }

  @Override
  public void onCloseNoEdit(Thing root) {
    // Closing the face editor without edits, or disposing it, only repaints; nothing is marked
    // unsaved.
    editor3D.getCanvas().repaint();
  }

  @Override
  public void onDispose(Thing root) {
    editor3D.getCanvas().repaint();
  }

  @Override
  public void setPartViewerVisible(boolean vis) {
    if (vis) {
      onShowPartTree();
    } else {
      hidePartTree();
    }
  }

  /**
   * The Part Tree's Edit Face and Go to Face open the face editor on the face.
   */
  @Override
  public void onSelected(Thing thingInSelection) {
    // Anything but a Face is ignored; a Face opens with null for the preselected Thing2Ds.
    if (thingInSelection instanceof Face) {
      onSelected((Face) thingInSelection, null);
    }
  }

  @Override
  public void onSelected(Face faceInSelection, Set<Thing2D> selectedThing2Ds) {
    // Deferred with invokeLater, so the face editor opens after the current event, such as a tree
    // click, has finished.
    EventQueue.invokeLater(new EditFaceRunnable(faceInSelection, this, selectedThing2Ds));
  }

  /**
   * Static with a null parent, so the dialog is centred on the screen and not on the main window.
   */
  public static void onAbout() {
    // Lines are joined with the shared end-of-line constant.
    String eol = Constants.eol;
    StringBuilder sb = new StringBuilder("Melrivel Designer");
    sb.append(eol);
    sb.append("version ");
    sb.append("4.5.3");
    DialogHelper.showMessageDialog(null, sb.toString(), "About Melrivel Designer");
  }

  /**
   * Reads the home directory from the system configuration again, so the data directory is
   * looked up under the home the user last chose.
   */
  public static void setHomeDir() {
    Config.Instance().ReadHomeDir();
  }

  /**
   * With an argument, that file is loaded once the window is up instead of asking what to open.
   */
  public static void main(final String[] args) {
    // Pushed before anything is queued, so the start-up runnable and every later event go through
    // the proxy queue.
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueueProxy());
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        // The logger is set up first, so the configuration read below can log.
        DesignerFileManager.setupLogger();
        // Set before any frame is made, so AWT does not erase the background of the GL canvas.
        System.setProperty("sun.awt.noerasebackground", "true");
        // startTime is taken after the configuration is read, so the timing entries measure from
        // that point.
        Config.Instance().readConfig(Config.getFileForConfig());
        Config.Instance().startTime = new Date().getTime();

        Logger.getInstance().addEntry("timing", "JDesigner", "Main", String.format("Getting Parts Manager Instance at %d millis", new Date().getTime() - Config.Instance().startTime));
        // The first call to the parts manager is timed between the two log entries around it.
        PartsManager.Instance();
        Logger.getInstance().addEntry("timing", "JDesigner", "Main", String.format("Got Data at %d millis", new Date().getTime() - Config.Instance().startTime));

        JDesigner designer = new JDesigner();
        // Only the first argument is used; any others are ignored.
        if (args.length > 0) {
          designer.setFileToLoadOnStart(new File(args[0]));
        }
        // Show comes before startUp, so the recovery and new-or-load dialogs open over the visible
        // window.
        designer.Show();
        designer.startUp();
        Logger.getInstance().addEntry("timing", "JDesigner", "Main", String.format("finished setting up at %d millis", new Date().getTime() - Config.Instance().startTime));
      }
    });
  }
}
