/*
 * Abstract base for the designer's main window. It builds the Swing frame and view menu items, and
 * carries out the file commands (load, reload, close, save, save as), backups, face, flat-pattern
 * and SVG exports, report and cutting-distance dialogs, and posting the design to an ordering or
 * question service. Subclasses supply the view, part tree, file loading and the other abstract
 * hooks. Every command treats the renderer's thing to render as the current assembly, and the file
 * manager's save file and backup file as the current file state. Most commands first check that an
 * assembly is loaded and, for exports, that the file has been saved, then report failures through
 * dialogs and the logger.
 */
package com.melrivel.viewer;

import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.io.HttpWriter;
import com.melrivel.io.PDWriter;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DXFFaceExportOption;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.PathLengthFactory;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Units;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.thing2d.flatpattern.FlatpatternDXFExporter;
import com.melrivel.things.thing2d.flatpattern.ThicknessBendRadAdjustmentStrategy;
import com.melrivel.things.thing2d.visitors.CheckAndFixCloseBackgroundColorsVisitor;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.things.visitors.FaceDxfExporter;
import com.melrivel.things.visitors.SVGExporter;
import com.melrivel.userusage.UserUsageSessionTracker;
import com.melrivel.utils.Autorecovery.Autorecovery;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.DataDirs;
import com.melrivel.utils.ExportReport;
import com.melrivel.utils.FileFilters.PDACASDXFFilter;
import com.melrivel.utils.FileFilters.PDAFilter;
import com.melrivel.utils.Registration;
import com.melrivel.utils.dialogs.BendingPatternCreationDialog;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.PromptNewOrLoadDlg;
import com.melrivel.utils.dialogs.TechNoteBrowserDlg;
import com.melrivel.viewer.actions.Generate2DViewsAction;
import com.melrivel.viewer.actions.ProjectionModeAction;
import com.melrivel.viewer.actions.ViewNotesAction;
import com.melrivel.viewer.actions.ViewWireframeAction;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.VBOManager;
import com.melrivel.viewer.rendering.gl.GLAnimator;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.SVGExportCanvasBuilder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.media.opengl.GLCanvas;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Implements RendererParent, so the renderer reaches the window through the overridden members
 * getRenderer, isNeedsSaving, backupFile, onLoad, onReload and onSave. The renderer, file manager
 * and other collaborators are injected through setters after construction; most methods
 * dereference them without a null check, so they must be set before any command runs.
 */
public abstract class DesignerApplication implements RendererParent {
  /**
   * Modifier-key flag stored for other code to read through isAltDown; nothing in this class sets
   * it except setAltDown.
   */
  private boolean AltDown;
  /**
   * Set by the no-argument setNeedsSaving and cleared after a successful save, load or reload; the
   * renderer reads it through the isNeedsSaving override.
   */
  private boolean needsSaving;
  private DesignerAssemblyManager designerViewManager;
  private DesignerFileManager fileLoader;
  /**
   * Boxed Integer, so it stays null until setButton is first called.
   */
  private Integer button;
  private JFrame mainFrame;
  private DesignerFileBar fileBar;
  /**
   * Null until setPressPoint is called; only stored and returned here.
   */
  private Point pressPoint;
  /**
   * Load, reload and close each hide this dialog and drop the reference before showing their own
   * prompts, so the start-up dialog never stays up behind them.
   */
  private PromptNewOrLoadDlg promptNewOrLoad;
  private Renderer3D renderer;
  private TechNoteBrowserDlg techViewNotes;
  /**
   * Decides what closeAfterStoppingAnimator does at the end: true disposes only this frame, false
   * ends the whole process with System.exit.
   */
  private boolean childFrame = false;

    /**
     * Getters and setters
     */
  public JFrame getMainFrame() {
    return mainFrame;
  }

  public void setMainFrame(JFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

    @Override
  public Renderer3D getRenderer() {
    return renderer;
  }

  /**
   * Casts the renderer's drawable, so it throws ClassCastException if the renderer draws to
   * anything other than a GLCanvas.
   */
  public GLCanvas getGLCanvas() {
    return (GLCanvas) renderer.getDrawable();
  }

  public void setRenderer(Renderer3D renderer) {
    this.renderer = renderer;
  }
  
  public boolean isAltDown() {
    return AltDown;
  }

  public void setAltDown(boolean AltDown) {
    this.AltDown = AltDown;
  }

    @Override
  public boolean isNeedsSaving() {
    return needsSaving;
  }

  public void setNeedsSaving(boolean needsSaving) {
    this.needsSaving = needsSaving;
  }

  public DesignerAssemblyManager getDesignerViewManager() {
    return designerViewManager;
  }

  public void setDesignerViewManager(DesignerAssemblyManager designerViewManager) {
    this.designerViewManager = designerViewManager;
  }

  public DesignerFileManager getFileLoader() {
    return fileLoader;
  }

  public void setFileLoader(DesignerFileManager fileLoader) {
    this.fileLoader = fileLoader;
  }

  /**
   * Delegates to the file manager, so it throws NullPointerException if setFileLoader has not been
   * called yet.
   */
  public File getSaveFile() {
    return fileLoader.getSaveFile();
  }

  public Integer getButton() {
    return button;
  }

  public void setButton(Integer button) {
    this.button = button;
  }

  public DesignerFileBar getFileBar() {
    return fileBar;
  }

  public void setFileBar(DesignerFileBar fileBar) {
    this.fileBar = fileBar;
  }

  public Point getPressPoint() {
    return pressPoint;
  }

  public void setPressPoint(Point pressPoint) {
    this.pressPoint = pressPoint;
  }

  public PromptNewOrLoadDlg getPromptNewOrLoad() {
    return promptNewOrLoad;
  }

  public void setPromptNewOrLoad(PromptNewOrLoadDlg promptNewOrLoad) {
    this.promptNewOrLoad = promptNewOrLoad;
  }

  public TechNoteBrowserDlg getTechViewNotes() {
    return techViewNotes;
  }

  public void setTechViewNotes(TechNoteBrowserDlg techViewNotes) {
    this.techViewNotes = techViewNotes;
  }

  public boolean isChildFrame() {
    return childFrame;
  }

  public void setChildFrame(boolean isChildFrame) {
    this.childFrame = isChildFrame;
  }

  @Override
public void backupFile() {
    // An empty directory string means no backup location is known; the backup is skipped and only
    // a log entry records it.
    String backupDir = DataDirs.getBackupDir();
    
    if (backupDir.isEmpty()) {
      Logger.getInstance().addEntry("minor", "Unable to backup file, could not find a backup directory");
      return;
    }
    
    File bFile = new File(backupDir);
    if (!bFile.exists()) {
      Logger.getInstance().addEntry("minor", "Unable to backup file, directory " + backupDir + " does not exist."); 
      return;
    }

    // Deletes the previous backup before a new one is made, so each window keeps only its latest
    // backup on disk; a failed delete is logged and the method carries on.
    if (getFileLoader().getBackupFile() != null) {
      Logger.getInstance().addEntry("silly", "New backup for file " + getFileLoader().getBackupFile().getPath());
      if (!getFileLoader().getBackupFile().delete()) {
        Logger.getInstance().addEntry("debug", "could not delete backup file: " + getFileLoader().getBackupFile());
      }
    }

    // A random UUID name means successive backups never overwrite each other or another window's
    // backup, for example a file named after a new UUID with the .pda extension.
    getFileLoader().setBackupFile(new File(backupDir, UUID.randomUUID().toString() + ".pda"));

    // Unsaved designs are recorded under the placeholder name, so autorecovery still has an
    // original path to pair with the backup.
    String originalPath = "unsaved.pda";
    if (getFileLoader().getSaveFile() != null) {
      originalPath = getFileLoader().getSaveFile().getAbsolutePath();
    }
    Logger.getInstance().addEntry("silly", "Backing up " + originalPath);

    File backupFile = getFileLoader().getBackupFile();
    // Writes the thing currently rendered, tagged as a backup write, to the new backup path.
    PDWriter.writePD(getRenderer().getThingToRender(), backupFile.getPath(), PDWriter.WRITE_REASON.BACKUP);
    //add to backuplist in autorecovery
    Autorecovery recovery = Autorecovery.Instance();
    // Records the backup's bare file name against the original path, so the design can be traced
    // back to the file it came from during recovery.
    recovery.addBackupFileEntry(backupFile.getName(), originalPath);
  }


  // Swing GUI for 3DDesigner
  protected final JCheckBoxMenuItem wireframeMIT;
  /**
   * These menu items are final and created in the constructor, so subclasses can add them to their
   * menus as soon as the base constructor returns.
   */
  protected final JCheckBoxMenuItem orthographicModeMIT;
  protected final JMenuItem views2DMIT;

  /**
   * Builds only the frame and the three view menu items. The renderer, file manager and file bar
   * are not created here and must be supplied through the setters.
   */
  public DesignerApplication(String title) {    
    mainFrame = new JFrame();

    mainFrame.setTitle(title);
    
    mainFrame.getContentPane().setLayout(new BorderLayout());
    
    // Each action gets this window, so toggling the menu item calls back into the application's
    // view methods.
    wireframeMIT = new JCheckBoxMenuItem(new ViewWireframeAction(this));
    wireframeMIT.setSelected(false);

    orthographicModeMIT = new JCheckBoxMenuItem(new ProjectionModeAction(this));
    orthographicModeMIT.setSelected(false);

    views2DMIT = new JMenuItem(new Generate2DViewsAction(this));
    views2DMIT.setSelected(false);

    
    // Turning off the default close means the window never closes on its own; closing goes through
    // closeAfterStoppingAnimator, which can keep the window open if the save prompt is cancelled.
    getMainFrame().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    getMainFrame().addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        closeAfterStoppingAnimator();
      }
    });
    
    // Runs after the close listener above is added, so for admins a second close listener is
    // registered after it.
    setUpUserUsageDesignerTracking();
  }

  private void setUpUserUsageDesignerTracking() {
    // Usage tracking is set up only when the configuration marks the user as a program admin;
    // other users get no extra listener.
    if(Config.Instance().isProgramAdmin()) {
      getMainFrame().addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
          // This listener does not depend on the save prompt, so the tracked session is closed on
          // every close attempt, even one the user then cancels.
          UserUsageSessionTracker.getInstance().onUserUsageSessionClose(fileBar);
        }
      });

      UserUsageSessionTracker.getInstance().registerSessionForComponent(getMainFrame().getRootPane());
    }
  }

  // methods specific to file, other methods for menu items
  public abstract void onNew();

  /**
   * Marks unsaved changes without an argument, unlike the boolean setter, so edit handlers can
   * flag changes in one call.
   */
  public void setNeedsSaving() {
    needsSaving = true;
  }

  public abstract void onRefreshPartTree(Thing thisUnderCursor);

  /**
   * Display the part tree dialog
   */
  public abstract void onShowPartTree();
  
  public abstract void hidePartTree();    
  
  /**
   * Prompts to save the current file, then lets the user
   * choose a file to load
   */
  @Override
  public void onLoad() {
    // shut off prompt new or load panel
    if (promptNewOrLoad != null) {
      promptNewOrLoad.setVisible(false);
      promptNewOrLoad.dispose();
      promptNewOrLoad = null;
    }

    JFileChooser fc;
    // Continues only when the save prompt returns true. A false result leaves the current design,
    // file and backup as they were.
    if (HelperDialogs.promptSaveDlg(this)) {
      if (fileLoader != null) {
        // The backup is deleted before the chooser opens, so it is gone even if the user then
        // cancels the chooser.
        fileLoader.deleteBackupFile();

        File saveFile = fileLoader.getSaveFile();
        // A missing or blank save file opens the chooser at the remembered folder when that option
        // is on and a path is stored, otherwise at the default location; an existing save file
        // opens the chooser at that file.
        if ((saveFile == null) || (saveFile.getName().equals(""))) {
          if ((Config.Instance().isRememberFilePath())
                  && (Config.Instance().getLastFilePath() != null)) {
            fc = new JFileChooser(Config.Instance().getLastFilePath());
          } else {
            fc = new JFileChooser();
          }
        } else {
          fc = new JFileChooser(saveFile);
        }

        fc.setFileFilter(new PDACASDXFFilter());
        if (fc.showOpenDialog(getMainFrame()) == JFileChooser.APPROVE_OPTION) {
          // The chosen file becomes the save file before loadFile runs; loadFile takes no
          // argument, so it gets the file to load from the file manager.
          fileLoader.setSaveFile(fc.getSelectedFile());
          Logger.getInstance().addEntry("silly", "loading file "
                  + fileLoader.getSaveFile().getPath());
          Config.Instance().setLastFilePath(fileLoader.getSaveFile().getParent());

          // Keeps the object on screen so that identity, not equality, shows whether loadFile
          // replaced it.
          Object shown = getRenderer().getThingToRender();
          loadFile();
          // A file that was not loaded leaves the design on screen bound to its own file.
          if (getRenderer().getThingToRender() == shown) {
            fileLoader.setSaveFile(saveFile);
          }
        }

        // Runs even when the chooser was cancelled, so the view is reset and the unsaved flag
        // cleared in both cases.
        resetView();

        setNeedsSaving(false);
      }
    }
  }
  
  public abstract void loadFile();
  
  @Override
  public void onReload() {
    // shut off prompt new or load panel
    if (promptNewOrLoad != null) {
      promptNewOrLoad.setVisible(false);
      promptNewOrLoad.dispose();
      promptNewOrLoad = null;
    }

    // Reload asks about discarding changes rather than saving them, because rereading the file
    // drops any edits in memory.
    if (HelperDialogs.promptDiscardChangesDlg(this)) {
      if (fileLoader != null) {
        fileLoader.deleteBackupFile();

        File saveFile = getFileLoader().getSaveFile();
        // A file counts as reloadable only when it exists as an object and has a non-empty name;
        // otherwise the backup is deleted but nothing is reloaded and the unsaved flag is left as
        // it was.
        boolean fileIsValid = (saveFile != null) && (saveFile.getName() != null) && (!saveFile.getName().isEmpty());
        
        if (fileIsValid) {
          Logger.getInstance().addEntry("silly", "reloading file " + saveFile.getPath());
          // The save file is not changed, so loadFile rereads the same file that is currently
          // open.
          loadFile();
          resetView();
          setNeedsSaving(false);
        }
      }
    }
  }

  public abstract void onNothingAtStart();
  
  public abstract Window getParentAwtWindow();
  
  public abstract void handleClick(List<SelectedSolid> selectedSolids);

  public abstract void fixErrors();

  public abstract int getWidth();

  public abstract int getHeight();

  public abstract void repaintRenderer();
  
  /**
   * Prompts to save, then clears the current file
   * and the thing being rendered
   */
  public void onClose() {
    // shut off prompt new or load panel
    if (promptNewOrLoad != null) {
      promptNewOrLoad.setVisible(false);
      promptNewOrLoad = null;
    }

    // prompt the user to see if they want to save
    if (HelperDialogs.promptSaveDlg(this)) {
      // After the prompt allows the close, the save file is set to null, so the next plain save
      // falls through to the Save As dialog.
      if (fileLoader != null) {
        fileLoader.deleteBackupFile();
        fileLoader.setSaveFile(null);
        fileLoader.setNeedsSaving(false);
      }

      // The rendered thing is cleared only when the save prompt lets the close go ahead.
      if (renderer != null) {
        renderer.setThingToRender(null);
      }
    }
  }

  // persist the edits on this file
  @Override
  public void onSave() {
    // A null save file means the design has never been saved, so the Save As dialog is used to
    // pick a file.
    File saveFile = fileLoader.getSaveFile();
    if (saveFile == null) {
      onSaveAs();
    } else if(getRenderer().getThingToRender() instanceof Assembly) {
      Assembly a = (Assembly) getRenderer().getThingToRender();
      // Display units and version are stamped on the assembly just before writing, so the file
      // records the units in use at save time.
      a.setPdUnits(Config.Instance().getDisplayUnits());
      a.savePdVersion();
      // On a failed write, needsSaving and the backup file are left untouched, so the unsaved
      // state and crash recovery survive the error.
      if (PDWriter.writePD(a, saveFile.getPath(), PDWriter.WRITE_REASON.USER)) {
        needsSaving = false;
        fileLoader.deleteBackupFile();
        // The title shows the full path of the file just written.
        mainFrame.setTitle("Melrivel Designer - " + saveFile.toString());
      } else {
        //Save Error
        DialogHelper.showMessageDialog(mainFrame,
                           "Could not save file " + saveFile.getPath(),
                           "File save error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  public void onSaveAs() {
    File saveFile = fileLoader.getSaveFile();
    // Kept so the save file can be restored if the user refuses to overwrite an existing file.
    File oldSaveFile = saveFile;
    JFileChooser fc = null;

    if ((saveFile == null) || (saveFile.getName().equals(""))) {
      if ((Config.Instance().isRememberFilePath())
              && (Config.Instance().getLastFilePath() != null)) {
        fc = new JFileChooser(Config.Instance().getLastFilePath());
      } else { 
        fc = new JFileChooser();
      }
    } else {
      fc = new JFileChooser(saveFile);
    }

    // Only an assembly can be saved; for any other rendered thing no dialog opens and nothing
    // happens.
    if (getRenderer().getThingToRender() instanceof Assembly) {
      Assembly a = (Assembly) getRenderer().getThingToRender();
      
      fc.setFileFilter(new PDAFilter());
      if (fc.showSaveDialog(getMainFrame()) == JFileChooser.APPROVE_OPTION) {
        // Units and version are stamped as soon as the user approves the chooser, even if the
        // overwrite prompt is refused afterwards.
        a.setPdUnits(Config.Instance().getDisplayUnits());
        a.savePdVersion();

        fileLoader.setSaveFile(fc.getSelectedFile());
        saveFile = fileLoader.getSaveFile();

        // add .pda extension if needed
        String name = saveFile.getName();
        // Adds .pda unless the name already ends in it in any letter case, for example "box"
        // becomes "box.pda", "box.txt" becomes "box.txt.pda" and "box.PDA" stays as it is.
        if (name.contains(".")) {
          String ext = name.substring(name.lastIndexOf("."), name.length());
          if (!ext.equalsIgnoreCase(".pda")) {
            name += ".pda";
            fileLoader.setSaveFile(new File(saveFile.getParentFile(), name));
            saveFile = fileLoader.getSaveFile();
          }
        } else {
          name += ".pda";
          fileLoader.setSaveFile(new File(saveFile.getParentFile(), name));
          saveFile = fileLoader.getSaveFile();
        }

        // overwrite prompt if file exists
        if (!saveFile.exists()
                || (JOptionPane.showConfirmDialog(getMainFrame(),
                "File already exists.  Overwrite?",
                "Confirm Overwrite File",
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION)) {
          // Reached when the file is new or the user chose OK. OK_OPTION and YES_OPTION share the
          // value 0 in Swing, so OK in the OK/Cancel prompt passes the check.
          if (PDWriter.writePD(a, saveFile.getPath(), PDWriter.WRITE_REASON.USER)) {
            needsSaving = false;
            fileLoader.deleteBackupFile();
            mainFrame.setTitle("Melrivel Designer - " + saveFile.toString());
          } else {
            //Save Error
            DialogHelper.showMessageDialog(mainFrame, 
                               "Could not save file " + saveFile.getPath(),
                               "File save error", JOptionPane.ERROR_MESSAGE);
          }

          // The folder is remembered whether or not the write succeeded.
          Config.Instance().setLastFilePath(saveFile.getParent());
        } else {
          // Refusing to overwrite puts back the previous save file, so the design stays bound to
          // the file it had before.
          fileLoader.setSaveFile(oldSaveFile);
        }
      }
    }
  }
  
  /**
   * Follows the same steps as onSave, but falls back to the sheet-metal Save As variant when no
   * file has been chosen yet.
   */
  public void onSaveSheetMetalAssembly() {
    File saveFile = fileLoader.getSaveFile();
    
    if (saveFile == null) {
      onSaveAsSheetMetalAssembly();
    } else if(getRenderer().getThingToRender() instanceof Assembly) {
      Assembly assembly = (Assembly) getRenderer().getThingToRender();
      assembly.setPdUnits(Config.Instance().getDisplayUnits());
      assembly.savePdVersion();
      if (PDWriter.writePD(assembly, saveFile.getPath(), PDWriter.WRITE_REASON.USER)) {
        needsSaving = false;
        fileLoader.deleteBackupFile();
        mainFrame.setTitle("Melrivel Designer - " + saveFile.toString());
      } else {
        //Save Error
        DialogHelper.showMessageDialog(mainFrame,
                           "Could not save file " + saveFile.getPath(),
                           "File save error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Works like onSaveAs: it picks the start folder, adds the .pda extension, asks before
   * overwriting and restores the old save file when the overwrite is refused.
   */
  public void onSaveAsSheetMetalAssembly() {
    File saveFile = fileLoader.getSaveFile();
    File oldSaveFile = saveFile;
    JFileChooser fc = null;

    //define fc as a JFileChooser based on the remember file path configuration
    if ((saveFile == null) || (saveFile.getName().equals(""))) {
      if ((Config.Instance().isRememberFilePath())
              && (Config.Instance().getLastFilePath() != null)) {
        fc = new JFileChooser(Config.Instance().getLastFilePath());
      } else { 
        fc = new JFileChooser();
      }
    } else {
      fc = new JFileChooser(saveFile);
    }

    if (getRenderer().getThingToRender() instanceof Assembly) {
      Assembly assembly = (Assembly) getRenderer().getThingToRender();
      
      //declare a file filter that only accepts .pda file extension
      fc.setFileFilter(new PDAFilter());
      
      //get the selected file with the fc
      if (fc.showSaveDialog(getMainFrame()) == JFileChooser.APPROVE_OPTION) {
        assembly.setPdUnits(Config.Instance().getDisplayUnits());
        assembly.savePdVersion();

        //selected file from fc save dialog is set to be the current save file
        fileLoader.setSaveFile(fc.getSelectedFile());
        saveFile = fileLoader.getSaveFile();
        
        // add .pda extension if needed
        String name = saveFile.getName();
        if (name.contains(".")) {
          String ext = name.substring(name.lastIndexOf("."), name.length());
          if (!ext.equalsIgnoreCase(".pda")) {
            name += ".pda";
            fileLoader.setSaveFile(new File(saveFile.getParentFile(), name));
            saveFile = fileLoader.getSaveFile();
          }
        } else {
          name += ".pda";
          fileLoader.setSaveFile(new File(saveFile.getParentFile(), name));
          saveFile = fileLoader.getSaveFile();
        }
        
        // overwrite prompt if file exists
        if (!saveFile.exists()
                || (JOptionPane.showConfirmDialog(getMainFrame(),
                "File already exists.  Overwrite?",
                "Confirm Overwrite File",
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION)) {
          if (PDWriter.writePD(assembly, saveFile.getPath(), PDWriter.WRITE_REASON.USER)) {
            needsSaving = false;
            fileLoader.deleteBackupFile();
            mainFrame.setTitle("Melrivel Designer - " + saveFile.toString());
          } else {
            //Save Error
            DialogHelper.showMessageDialog(mainFrame, 
                               "Could not save file " + saveFile.getPath(),
                               "File save error", JOptionPane.ERROR_MESSAGE);
          }
        } else {
          fileLoader.setSaveFile(oldSaveFile);
        }
      }
    }    
  }
    
  /**
   * Generate a print/display of this part
   * on the specified paper size
   */
  public abstract void onPrintToScale();

  public abstract void onCheckDesign();

  // close this window
  // prompt user to make sure this is what they
  // want to do
  public void closeAfterStoppingAnimator() {
    // prompt the user to see if they want to save
    if (HelperDialogs.promptSaveDlg(this)) {
      // The backup is deleted on the calling thread before the worker starts, so it is already
      // gone when the shutdown begins.
      getFileLoader().deleteBackupFile(); 
      // Shutdown runs on a new thread rather than the thread that handled the close, so the
      // dialog's caller returns while the cleanup and exit carry on.
      Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
          // Configuration is written first, so settings are saved before any rendering resources
          // are released or the process ends.
          Config.Instance().writeConfig(Config.getFileForConfig());
          // The animator is stopped before the vertex buffers and solid bounds are freed, so no
          // further frame is driven while they are being deleted.
          GLAnimator.Instance().stop();
          VBOManager.getInstance().deleteAllHandlers();
          SolidBoundaryManager.getInstance().deleteAllBounds();
          // A child frame only disposes its own window, leaving other windows of the process
          // running; the main window ends the process.
          if(childFrame) {
            getMainFrame().dispose();
          } else {
            System.exit(0);
          }
        }
      });
      t.start();
    }
  }

  // decrypt a CAS file
  public abstract void decryptCAS();

  public abstract void preferences();

  // selected a single face
  public abstract void onSelectAFace();

  public abstract void onUpdateLibraryFromWeb();

  public abstract void resetView();

  // toggle this enclosure between bent and flat
  public abstract void toggleBent();

  public abstract void onShowCutoutLibrary();

  // Generate a report
  public void exportReportMIT() {
    // With nothing loaded, the user gets an error dialog and no report is built.
    if (getRenderer().getThingToRender() == null) {
      Logger.getInstance().addEntry("minor",
              "Tried to export cutouts when no enclosure loaded");
      JOptionPane.showMessageDialog(getMainFrame(),
              "No Enclosure Loaded, cannot generate report",
              "Please open an enclosure",
              JOptionPane.ERROR_MESSAGE);
    } else {
      try {
        if (getRenderer().getThingToRender() instanceof Assembly) {
          Assembly a = (Assembly) getRenderer().getThingToRender();

          // The report is labelled with the assembly name for an unsaved design and with the full
          // file path once it has been saved.
          String fileName = a.getName();
          if (getFileLoader().getSaveFile() != null) {
            fileName = getFileLoader().getSaveFile().getPath();
          }
          // Can throw BadScrewFinishAndTypeException; the catch below turns that into a message
          // dialog instead of a report.
          String report = ExportReport.generateReport(a, fileName);

          final JPanel panel = new JPanel(new BorderLayout());
          JTextArea text = new JTextArea();
          text.setText(report);
          JScrollPane scroller = new JScrollPane(text);
          // The fixed preferred size keeps a long report inside a 400 by 700 pixel scrolling area
          // instead of a dialog taller than the screen.
          scroller.setPreferredSize(new Dimension(400, 700));

          panel.add(scroller, BorderLayout.CENTER);

          //move the scrollbar to the top after text is written
          text.setCaretPosition(0);

           JOptionPane.showMessageDialog(getMainFrame(),
                                         panel,
                                         "Enclosure parts report",
                                         JOptionPane.INFORMATION_MESSAGE);

        }
      } catch (BadScrewFinishAndTypeException ex) {
        DialogHelper.showMessageDialog(getMainFrame(), "Could not generate export report due to a bad screw finish and type. Please send file and debug log to help@vendor.example");
      }
    }
  }

  public void exportFaceToDXF(DXFFaceExportOption options) {
    // The cast comes before the null check; a null thing casts to a null Assembly, so the first
    // branch below handles an empty view.
    Assembly a = (Assembly) getRenderer().getThingToRender();
    File saveFile = getFileLoader().getSaveFile();

    if (a == null) {
      Logger.getInstance().addEntry("minor",
              "Tried to export cutouts when no enclosure loaded");
      JOptionPane.showMessageDialog(mainFrame,
              "No Enclosure Loaded, cannot export",
              "Please open an enclosure",
              JOptionPane.ERROR_MESSAGE);
    } else if (saveFile == null) {
      Logger.getInstance().addEntry("minor",
              "Must first save your file before exporting");
      JOptionPane.showMessageDialog(mainFrame,
              "Enclosure has not been saved, cannot export",
              "Must first save your file before exporting",
              JOptionPane.ERROR_MESSAGE);
    } else if (a.containsUnreadNotes()) {
      // Unread customer notes block this export, and the notes viewer is opened right away so the
      // user can acknowledge them.
      JOptionPane.showMessageDialog(getMainFrame().getRootPane(),
          "All notes from customer must be acknowledged as viewed before exporting",
          "Unread Notes",
          JOptionPane.ERROR_MESSAGE);
      (new ViewNotesAction(this)).actionPerformed(null);
    } else {
      String name = saveFile.getName();
      // Only a .pda save file leads to an export; any other extension skips the export without a
      // message.
      String ext = name.substring(name.lastIndexOf("."));
      if (ext != null && ext.equalsIgnoreCase(".pda")) {
        // The assembly is flattened for the export when it is shown bent, and unflattened again
        // afterwards, so the user's view mode is kept.
        boolean wasFlat = a.isFlat();
        if(!wasFlat) {
          getRenderer().flatten();
        }
        
        // Strips the extension to get the base name for the exported files, for example "box.pda"
        // becomes "box".
        name = name.substring(0, name.lastIndexOf("."));
        // Returns the files written, which are then listed one per line in the confirmation
        // dialog.
        List<File> facesExported = FaceDxfExporter.exportFaceInThing3D(a,
                saveFile,
                name,
                options);

        // now show dialog listing all of the faces exported
        String eol = Constants.eol;
        StringBuilder sb = new StringBuilder("The following faces were exported:");
        for (File f : facesExported) {
          sb.append(eol).append(f.getName());
        }

        JOptionPane.showMessageDialog(mainFrame, sb.toString(),
                "Faces Exported to DXF",
                JOptionPane.INFORMATION_MESSAGE);
        
        if(!wasFlat) {
          getRenderer().unflatten();
        }
      }
    }
  }

  public void exportAdjustedAssemblyToPDA() {
    Assembly assembly = (Assembly) getRenderer().getThingToRender();
    File saveFile = getFileLoader().getSaveFile();

    if (assembly == null) {
      Logger.getInstance().addEntry("minor", "Tried to export parts to pda when no enclosure loaded");
      DialogHelper.showMessageDialog(mainFrame,
              "No Enclosure Loaded, cannot export",
              "Please open an enclosure",
              JOptionPane.ERROR_MESSAGE);
    } else if (saveFile == null) {
      Logger.getInstance().addEntry("minor",
              "Must first save your file before exporting");
      DialogHelper.showMessageDialog(mainFrame,
              "Enclosure has not been saved, cannot export",
              "Must first save your file before exporting",
              JOptionPane.ERROR_MESSAGE);
    } else {
      // Unlike the face DXF export, unread notes only produce a warning here and the export goes
      // on.
      if (assembly.containsUnreadNotes()) {
        JOptionPane.showMessageDialog(mainFrame.getRootPane(),
                                      "Warning: some unread notes exist.  Please read these before exporting",
                                      "Unread Notes Warning",
                                      JOptionPane.WARNING_MESSAGE);
      }

      // Collects every Part in the assembly; with none, an error dialog is shown and nothing is
      // written.
      List<Part> parts = Class3DCollector.getThing3DsByClassIn(assembly, Part.class);
      if (!parts.isEmpty()) {
        // get the file name and take the extension off of it
        String name = saveFile.getName();
        // Strips a .pda or .dxf extension; any other extension stays part of the base name.
        String ext = name.substring(name.lastIndexOf("."));
        if (ext != null && (ext.equalsIgnoreCase(".pda") || ext.equalsIgnoreCase(".dxf"))) {
          name = name.substring(0, name.lastIndexOf("."));
        }

        // Written beside the save file, for example "box.pda" with an assembly named "Main"
        // becomes "box - Main AdjustedFace.pda".
        File f = new File(saveFile.getParentFile(), name + " - " + assembly.getName() + " AdjustedFace.pda");

        boolean saved;
        // Part operations are switched off for this write only. They are switched back on after the
        // write, whether or not it succeeded.
        for(Part p : parts) {
          p.setExportPartOperations(false);
        }

        // The result is held in a local so that part operations are switched back on before any
        // error dialog is shown.
        saved = PDWriter.writePD(assembly, f.getPath(), PDWriter.WRITE_REASON.USER);

        for(Part p : parts) {
          p.setExportPartOperations(true);
        }

        if(!saved) {
          //Save Error
          DialogHelper.showMessageDialog(mainFrame,
                             "Could not save file " + saveFile.getPath(),
                             "File save error",
                             JOptionPane.ERROR_MESSAGE);
        }
      } else {
        DialogHelper.showMessageDialog(mainFrame, "Did not find a part in pda file!", "PDA Import Warning", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  public void calcCuttingDistanceForEnclosure() {
    Assembly assembly = (Assembly) getRenderer().getThingToRender();
    if (assembly == null) {
      JOptionPane.showMessageDialog(getMainFrame(),
            "Need to have an assembly in order to calculate laser cutting distance ",
            "Calc Laser Cutting Distance Error",
            JOptionPane.ERROR_MESSAGE);
    } else {
      // The factors below convert inches to centimetres and millimetres, so the calculated length
      // is treated as inches; for any other display unit it is shown unchanged. For example, 40
      // becomes 101.6 in CM and 1016 in MM.
      double cuttingDistance = PathLengthFactory.calcCuttingDistance(assembly);

      Units.UNITS units = Config.Instance().getDisplayUnits();
      if(units == Units.UNITS.CM) {
        cuttingDistance *= 2.54;
      } else if(units == Units.UNITS.MM) {
        cuttingDistance *= 25.4;
      }

      //finally show a dialog with the calculation
      final JPanel panel = new JPanel(new BorderLayout());
      String unitString = units.getLabel();

      // The value is joined to the text without rounding, so all the digits of the double are
      // shown.
      String s = "<html><b>Laser Cutting Distance of Enclosure:</b> " +
                 cuttingDistance + unitString;
      s += Constants.eol + Constants.eol;
      s += "<ul>";
      s += "<li> This calculation is based on the flatpattern perimeter of each part in this assembly, along with the perimeters of all cutouts.</li>";
      s += "</ul></html>";
      // The HTML text is passed through the word-wrap helper so the long explanation wraps inside
      // the label.
      JLabel label = new JLabel(DialogHelper.getWordWrappedText(s));     
      panel.add(label, BorderLayout.CENTER);

      JOptionPane.showMessageDialog(this.getParentAwtWindow(), panel, "Laser Cutting Distance of Enclosure",
                                    JOptionPane.PLAIN_MESSAGE);
    }
  }

  public abstract void calcWeightOfEnclosure();

  public abstract void onRebasePart();

  public abstract void onViewWireframe();

  public abstract void onGenerate2DViews();

  // Misc Menu
  public abstract void onViewOrthographic();

  public abstract void onCreateSubAssembly();

  public void exportFlatPatternsToDXF() throws FolderOffException {
    if (getRenderer().getThingToRender() == null) {
      Logger.getInstance().addEntry("minor",
              "Tried to export flat patterns when no enclosure loaded");
      JOptionPane.showMessageDialog(getMainFrame(),
              "No Enclosure Loaded, cannot export",
              "Please open an enclosure",
              JOptionPane.ERROR_MESSAGE);
      return;
    }

    // An unsaved design opens the Save As dialog after the error and then returns, so the export
    // has to be started again once the file is saved.
    if (getFileLoader().getSaveFile() == null) {
      Logger.getInstance().addEntry("minor",
              "Must first save your file before exporting");
      JOptionPane.showMessageDialog(getMainFrame(),
              "Enclosure has not been saved, cannot export",
              "Must first save your file before exporting",
              JOptionPane.ERROR_MESSAGE);
      onSaveAs();
      return;
    }

    Assembly a = (Assembly) getRenderer().getThingToRender();
    // Unread customer notes block the flat-pattern export and open the notes viewer, as in the
    // face DXF export.
    if (a.containsUnreadNotes()) {
      JOptionPane.showMessageDialog(getMainFrame().getRootPane(),
          "All notes from customer must be acknowledged as viewed before exporting",
          "Unread Notes",
          JOptionPane.ERROR_MESSAGE);
      (new ViewNotesAction(this)).actionPerformed(null);
      return;
    }

    // The wait cursor is set before the bend-model dialog is built, and is reset at the end
    // whichever branch runs.
    getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Only sheet parts are offered to the bend-model dialog, which collects a thickness for each
    // of them.
    List<Part> parts = ThingInterrogator.getSheetParts(a);
    BendingPatternCreationDialog bendModelSelectionDialog = new BendingPatternCreationDialog(getParentAwtWindow(), parts);
      
    //let the user select the bend model
    if(!Config.Instance().isTesting() && JOptionPane.OK_OPTION == bendModelSelectionDialog.showModal()) {

      //now let's adjust the base thickness and bend radius
      Map<Part, Double> thicknessesForParts = bendModelSelectionDialog.getThicknessesForParts();
      // Starts as true so that if the thickness adjustment throws before flatness is checked, the
      // catch block does not unflatten a view that was never flattened.
      boolean wasFlat = true;
      try{
        // Thickness and bend radius are adjusted before flattening, so the flat pattern is built
        // from the adjusted geometry.
        ThicknessBendRadAdjustmentStrategy.adjustThicknessAndBendRad(a, thicknessesForParts);

        wasFlat = a.isFlat();
        if(!wasFlat) {
          getRenderer().flatten();
        }

        //update all the bends in the assembly
        a.updateAllBendsForMetalBendModel(bendModelSelectionDialog.getMetalBendModel());

        // now let's export the flatpatterns
        File file = getFileLoader().getSaveFile();
        // The full save file name, extension included, is passed to the exporter together with the
        // save file's folder as the output directory.
        String name = file.getName();
        // Filled by the exporter with the warnings for each file created, and then merged with the
        // file list into one message.
        Map<File, List<DXFCreationWarnings>> warningsMap = new HashMap<File, List<DXFCreationWarnings>>();
        List<File> filesCreated = FlatpatternDXFExporter.exportFlatpatterns(a, name, file.getParentFile(), warningsMap);
        String message = FlatpatternDXFExporter.createFlatpatternsExportedMessage(filesCreated,
                                                                                  warningsMap);

        JOptionPane.showMessageDialog(getMainFrame(), message,
                                      "Faces Exported to DXF",
                                      JOptionPane.INFORMATION_MESSAGE);

        if(!wasFlat) {
          getRenderer().unflatten();
        }
      } catch(BadBendException ex) {
        // A bad bend stops the export. It is logged and shown to the user, and a view that was
        // flattened here is unflattened again.
        Logger.getInstance().addEntry("debug", "got a bad bend exception: ");
        Logger.getInstance().addEntry("debug", ex.getMessage());

        DialogHelper.showMessageDialog(mainFrame,
                                       "Unable to export flat patterns: "  + ex.getMessage(),
                                       "Bad Bend",
                                       JOptionPane.ERROR_MESSAGE);

        if(!wasFlat) {
          getRenderer().unflatten();
        }
      }
    }

    // Also reached when the bend dialog is cancelled or the configuration is in testing mode; in
    // those cases nothing is exported.
    getMainFrame().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Final, so subclasses cannot change the SVG export checks or flow.
   */
  public final void exportFacesToSVG(SVGExportOption options) {
    if (getRenderer().getThingToRender() == null) {
      Logger.getInstance().addEntry("minor",
              "Tried to export Silkscreen when no enclosure loaded");
      JOptionPane.showMessageDialog(getMainFrame(),
              "No Enclosure Loaded, cannot export",
              "Please open an enclosure",
              JOptionPane.ERROR_MESSAGE);
      return;
    }

    if (getFileLoader().getSaveFile() == null) {
      Logger.getInstance().addEntry("minor",
              "Must first save your file before exporting");
      JOptionPane.showMessageDialog(getMainFrame(),
              "Enclosure has not been saved, cannot export",
              "Must first save your file before exporting",
              JOptionPane.ERROR_MESSAGE);
      return;
    }

    Assembly a = (Assembly) getRenderer().getThingToRender();
    // Unread notes only warn here; the SVG export still goes ahead.
    if (a.containsUnreadNotes()) {
      JOptionPane.showMessageDialog(getMainFrame().getRootPane(),
                                    "Warning: some unread notes exist.  Please read these before exporting",
                                    "Unread Notes Warning",
                                    JOptionPane.WARNING_MESSAGE);
    }

    String name = getFileLoader().getSaveFile().getName();
    // Only a .pda save file leads to an export; any other extension ends the method without a
    // message.
    String ext = name.substring(name.lastIndexOf("."));
    if (ext != null) {
      if (ext.equalsIgnoreCase(".pda")) {
        // A canvas built for SVG output is passed to the exporter, which returns the written files
        // keyed by face name.
        Canvas drawCan = CanvasFactory.createCanvas(new SVGExportCanvasBuilder());
        Map<String, File> faces = SVGExporter.exportFacesToSVG(getFileLoader().getSaveFile(), a, drawCan, options);

        //and now display a dialog with all the faces
        exportSilkscreensDialog(faces.keySet(), "SVG");

      }
    }

  }

  /**
   * Builds an HTML bulleted list, so each face name shows as one item in the dialog.
   */
  private void exportSilkscreensDialog(List<String> facesWithCutouts, String exportType) {
    StringBuilder sb = new StringBuilder("<html>The following faces had silkscreens and were exported:");
    sb.append("<ul>");
    for (String s : facesWithCutouts) {
      sb.append("<li>").append(s).append("</li>");
    }
    sb.append("</ul></html>");

    DialogHelper.showMessageDialog(getMainFrame(), sb.toString(),
                           "Faces Exported to " + exportType + " Files",
                           JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Copies the set into a list so the List overload can build the dialog; the listed order follows
   * the set's iteration order.
   */
  private void exportSilkscreensDialog(Set<String> faces, String exportType) {
    exportSilkscreensDialog(new ArrayList<String>(faces), exportType);
  }

  public void orderEnclosure() {
    try {
      // A null part list asks the post to cover the whole enclosure; the part-list variants below
      // pass the chosen IDs instead.
      checkDesignAndPostEnclosure(HttpWriter.InquiryType.ORDER, null);
    } catch (BadScrewFinishAndTypeException ex) {
      DialogHelper.showMessageDialog(getMainFrame(), "Could not order due to a bad screw finish and type. Please send file and debug log to help@vendor.example");
    }
  }

  public void requisitionEnclosure() {
    try {
      checkDesignAndPostEnclosure(HttpWriter.InquiryType.DEFER, null);
    } catch (BadScrewFinishAndTypeException ex) {
      DialogHelper.showMessageDialog(getMainFrame(), "Could not requisition enclosure due to a bad screw finish and type. Please send file and debug log to help@vendor.example");
    }
  }

  public void quotePrice() {
    try {
      checkDesignAndPostEnclosure(HttpWriter.InquiryType.ESTIMATE, null);
    } catch (BadScrewFinishAndTypeException ex) {
      DialogHelper.showMessageDialog(getMainFrame(), "Could not quote due to a bad screw finish and type. Please send file and debug log to help@vendor.example");
    }
  }

  /**
   * Posts only the listed part IDs as an order; the two following methods do the same for
   * requisitions and estimates.
   */
  public void orderSomePartsOfEnclosure(List<String> partIDs) {
    try {
      checkDesignAndPostEnclosure(HttpWriter.InquiryType.ORDER, partIDs);
    } catch (BadScrewFinishAndTypeException ex) {
      DialogHelper.showMessageDialog(getMainFrame(), "Could not order enclosure due to a bad screw finish and type. Please send file and debug log to help@vendor.example");
    }
  }

  public void requisitionSomePartsOfEnclosure(List<String> partIDs) {
    try {
      checkDesignAndPostEnclosure(HttpWriter.InquiryType.DEFER, partIDs);
    } catch (BadScrewFinishAndTypeException ex) {
      DialogHelper.showMessageDialog(getMainFrame(), "Could not requisition some parts of enclosure due to a bad screw finish and type. Please send file and debug log to help@vendor.example");
    }
  }

  public void quotePriceForSomeParts(List<String> partIDs) {
    try {
      checkDesignAndPostEnclosure(HttpWriter.InquiryType.ESTIMATE, partIDs);
    } catch (BadScrewFinishAndTypeException ex) {
      DialogHelper.showMessageDialog(getMainFrame(), "Could not quote Price for some parts due to a bad screw finish and type. Please send file and debug log to help@vendor.example");
    }
  }

  //use InquiryType for item
  public void checkDesignAndPostEnclosure(HttpWriter.InquiryType inquiryType, List<String> partIDsToPost) throws BadScrewFinishAndTypeException {
    if (getRenderer().getThingToRender() != null) {
      Assembly mainAssembly = (Assembly) getRenderer().getThingToRender();
      // Close background colours are checked and adjusted on the assembly before the design check,
      // so the check and the post both see the adjusted colours.
      CheckAndFixCloseBackgroundColorsVisitor.performOn(mainAssembly);
      DesignCheckResults designCheckInfo = Thing3DDesignChecker.doFullDesignCheck(mainAssembly);

      // The user reviews the check results and decides; any result other than FAILED lets the post
      // go ahead.
      DesignCheckResults.RESULT choice = HelperDialogs.viewDesignCheckInfoAndDecide(getParentAwtWindow(), this, designCheckInfo);

      if (DesignCheckResults.RESULT.FAILED != choice) {
        // If the user is not registered and registration does not succeed, the method ends without
        // a message.
        if (checkRegistration()) {
          String fileName;
          // The server gets "unsaved" as the file name for a design never saved, otherwise only
          // the file's name without its folder.
          if (getFileLoader().getSaveFile() == null) {
            fileName = "unsaved";
          } else {
            fileName = getFileLoader().getSaveFile().getName();
          }
          String response;
          if (partIDsToPost == null) {
            response = HttpWriter.postEnclosureToServer(mainAssembly,
                                                        inquiryType,
                                                        fileName,
                                                        designCheckInfo,
                                                        "https://orders.vendor.example/app/order.php");
          } else {
            response = HttpWriter.postEnclosureToServer(mainAssembly,
                                                        partIDsToPost,
                                                        inquiryType,
                                                        fileName,
                                                        designCheckInfo,
                                                        "https://orders.vendor.example/app/order.php");
          }

          // A non-empty reply is treated as an address and opened in the browser; an empty reply
          // means the post failed and a connection error is shown.
          if (!response.isEmpty()) {
            BareBonesBrowserLaunch.openURL(response);
          } else {
            JOptionPane.showMessageDialog(getMainFrame(),
                Constants.ConnectionErrorMessage,
                "Connection Error",
                JOptionPane.ERROR_MESSAGE);
            Logger.getInstance().addEntry("debug", "Unable to connect to server");
          }
        }
      } else {
        DialogHelper.showMessageDialog(null, "There were problems with the design. Please correct them and try again.",
                "Missing Enclosure",
                JOptionPane.ERROR_MESSAGE);
      }
    } else {
      DialogHelper.showMessageDialog(null, "Must have an enclosure to estimate", "Missing Enclosure", JOptionPane.ERROR_MESSAGE);
    }
  }

  public boolean register() {
    Config conf = Config.Instance();
    Registration reg = conf.getRegistration();

    // check if old registration
    if (reg.getRegistrationVersion().equals("0")) {
      // A version string of "0" triggers conversion of the stored registration, and the result is
      // stored back in the configuration before the dialog opens.
      Logger.getInstance().addEntry("silly", "maybe old registration?");
      reg.getDesigner3Registration();
      conf.setRegistration(reg);
    }

    // The result is whatever the registration dialog reports, so a cancelled dialog returns false
    // to the caller.
    return HelperDialogs.getRegistrationDlg(getMainFrame());
  }

  private boolean checkRegistration() {
    Config conf = Config.Instance();
    Registration reg = conf.getRegistration();
    // Only version "2" counts as registered without a prompt; any other version sends the user
    // through register.
    if (reg.getRegistrationVersion().equals("2")) {
      return true;
    }

    Logger.getInstance().addEntry("silly", "no registration");
    return register();
  }

  public void askForHelp() throws BadScrewFinishAndTypeException {
    // The cast runs before the null check; a null thing becomes a null Assembly and leads to the
    // error dialog at the end.
    final Assembly rootAssem = (Assembly) getRenderer().getThingToRender();
    if (rootAssem != null) {
      if (checkRegistration()) {

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(new JLabel("Ask a question about your design: "), BorderLayout.NORTH);

        final JTextArea questionArea = new JTextArea();
        questionArea.setWrapStyleWord(true);
        questionArea.setLineWrap(true);
        questionArea.setRows(20);
        questionArea.setColumns(80);

        pane.add(questionArea, BorderLayout.CENTER);

        // The checkboxes start from the stored preferences, so when they are not shown their
        // values still carry the saved choices into the post.
        final JCheckBox includeFile = new JCheckBox("Send enclosure file", Config.Instance().isSendEnclosureWithQuestions());
        final JCheckBox includeLogs = new JCheckBox("Send debug log files", Config.Instance().isSendLogsWithQuestions());
        final JCheckBox dontBugMe = new JCheckBox("Always do this", false);

        // The send-options panel is added only while the configuration still asks; once the user
        // ticks "Always do this", it is no longer shown.
        if (Config.Instance().isAskWhetherToSendFilesWithQuestions()) {
          JPanel checkPane = new JPanel();
          checkPane.setLayout(new BoxLayout(checkPane, BoxLayout.Y_AXIS));

          checkPane.add(includeFile);
          checkPane.add(includeLogs);
          checkPane.add(dontBugMe);

          pane.add(checkPane, BorderLayout.SOUTH);
        }

        int ans = JOptionPane.showConfirmDialog(getMainFrame(),
            pane,
            "Ask a Question",
            JOptionPane.OK_CANCEL_OPTION);

        if (ans == JOptionPane.OK_OPTION) {
          String question = questionArea.getText();

          // Preferences are saved before the empty-question check, so an empty question still
          // records the user's choice.
          if (Config.Instance().isAskWhetherToSendFilesWithQuestions() && dontBugMe.isSelected()) {
            Config.Instance().setAskWhetherToSendFilesWithQuestions(false);
            Config.Instance().setSendEnclosureWithQuestions(includeFile.isSelected());
            Config.Instance().setSendLogsWithQuestions(includeLogs.isSelected());
          }

          //if the question is empty, don't actually send
          if (question.trim().isEmpty()) {
            // Blank or whitespace-only questions are not posted; the user is told and nothing is
            // sent.
            Logger.getInstance().addEntry("minor", "JDesigner", "AskForHelp", "Empty Question");
            JOptionPane.showMessageDialog(getMainFrame(),
                    "The question was empty, therefore not sent.",
                    "Empty Question",
                    JOptionPane.ERROR_MESSAGE);

          } else {
            String response = "";
            // An unsaved design is sent under the placeholder name "unsaved.pda".
            if (getFileLoader().getSaveFile() != null) {
              response = HttpWriter.postEnclosureAndQuestionToServer(rootAssem,
                  question,
                  getFileLoader().getSaveFile().getName(),
                  includeLogs.isSelected(),
                  includeFile.isSelected());
            } else {
              response = HttpWriter.postEnclosureAndQuestionToServer(rootAssem,
                  question,
                  "unsaved.pda",
                  includeLogs.isSelected(),
                  includeFile.isSelected());
            }

            // A non-empty server reply is shown to the user as the status; an empty reply is
            // treated as a connection failure.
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

  // Show this form
  public void showApplication() {
    // Shows the window, then invalidates, validates and repaints it so the layout is computed and
    // drawn once the frame is visible.
    mainFrame.setVisible(true); // show the application window
    mainFrame.invalidate();
    mainFrame.validate();
    mainFrame.repaint();
  }

  static { 
    // heavyweight popups so menus draw over the GL canvas
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);
  }
  
}
