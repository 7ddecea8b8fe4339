/*
 * Lets the user pick an assembly template from a tree copied out of the parts manager's Templates
 * and personal libraries, edit its template parameters, and get back a new assembly. Selecting a
 * tree node (valueChanged) loads that item's summary assembly into the shared assembly field,
 * shows its thumbnail and description, and builds a parameter panel for it. OK (onOk) checks
 * constraints and warnings, swaps in a full copy of the item that carries the edited formulas,
 * displays it and runs the design check. showModal blocks until the dialog hides, then returns
 * that assembly with a fresh ID, or null. The fields assembly, currentItem and retVal carry state
 * between these steps.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.Warning;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.LibraryItem;
import com.melrivel.library.LibraryTreeModel;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.DesignerFileManager;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;

public class NewAssemblyDlg implements TreeSelectionListener
{
  /**
   * While browsing this holds the selected template's summary assembly; after OK succeeds it holds
   * the full copy instead. valueChanged sets it to null when a 2D item is selected.
   */
  private Assembly assembly;
  /**
   * The tree item whose full copy onOk makes. When it is null, the OK button is disabled.
   */
  private FileTreeItem currentItem;
  
  private final JPanel paramPane; 
  private final ThumbnailComponent thumbnail;
  private final JTree templatesTree;
  private final LibraryTreeModel templatesModel;
  
  /**
   * These two branches receive the filtered copies that cleanTreeModel makes of the main and
   * personal libraries.
   */
  final private LibraryItem mainTemplateBranch;
  final private LibraryItem personalTemplateBranch;
  
  private final JTextArea descriptionTxt;
  /**
   * It starts as CANCEL, so closing the window from its title bar makes showModal return null.
   */
  private int retVal=JOptionPane.CANCEL_OPTION;
  private final JButton okBTN;
  private final JDialog dialog; 
  private final RendererParent parentRenderer;
  
  private final JScrollPane parameterScroller;

  public RendererParent getParentRenderer()
  {
    return parentRenderer;
  }

  public NewAssemblyDlg(RendererParent parentRenderer)
  {
    this.parentRenderer = parentRenderer;
    
    // The dialog is application-modal, so the setVisible call in showModal blocks until onOk or
    // onCancel hides it.
    dialog = new JDialog(parentRenderer.getParentAwtWindow());
    dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    dialog.setTitle("New Assembly from Template");
    dialog.setLayout(new GridBagLayout());
    dialog.setMaximumSize(new Dimension(1024,768));

    assembly=null;
    currentItem=null;

    // All of these settings are reset before the first component is added below.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.gridheight = 3;
    c.gridx=0;
    c.gridy=0;
    c.weightx=1.0;
    
    // The root and both branch categories get random IDs. The root is hidden by
    // setRootVisible(false), so the user sees two top-level branches.
    FileTreeCategory rootCategory = new FileTreeCategory("root", UUID.randomUUID().toString());
    LibraryItem root = new LibraryItem(rootCategory);
    
    FileTreeCategory mainTemplateCategory = new FileTreeCategory("Templates", UUID.randomUUID().toString());
    mainTemplateBranch = new LibraryItem(mainTemplateCategory);

    FileTreeCategory personalTemplateCategory = new FileTreeCategory("personal library", UUID.randomUUID().toString());
    personalTemplateBranch = new LibraryItem(personalTemplateCategory);
    
    // clean library tree from parts manager into template tree.  
    cleanTreeModel();
    
    root.addItem(mainTemplateBranch);
    root.addItem(personalTemplateBranch);
    
    templatesModel = new LibraryTreeModel(root);
    
    templatesTree=new JTree(templatesModel);
    templatesModel.expandBaseDirs(templatesTree);

    templatesTree.setRootVisible(false);
    // This object listens to the tree, so valueChanged drives the thumbnail, description,
    // parameter pane and OK button.
    templatesTree.addTreeSelectionListener(this);
    JScrollPane jsp = new JScrollPane();
    jsp.setMinimumSize(new Dimension(250,700));
    jsp.setPreferredSize(new Dimension(250,700));
    jsp.setViewportView(templatesTree);
    jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    
    // Grid layout: the tree sits in column 0 spanning 4 rows; the description is at (1,0) and the
    // thumbnail at (2,0); the parameter pane is at (1,1) spanning two columns; OK is at (1,2) and
    // Cancel at (2,2).
    c.fill = GridBagConstraints.BOTH;
    c.gridheight = 4;
    c.gridwidth = 1;
    c.gridx=0;
    c.gridy=0;
    c.weightx = 1.0;
    dialog.getContentPane().add(jsp,c);
    
    c.gridheight = 1;
    c.gridwidth=1;
    c.weightx = 2;
    c.gridx=2;
    c.gridy=0;
    c.weighty = 0.0;
    thumbnail=new ThumbnailComponent();
    thumbnail.setMinimumSize(new Dimension(600,100));
    thumbnail.setPreferredSize(new Dimension(600,100));
    dialog.getContentPane().add(thumbnail,c);

    c.gridheight = 1;
    c.gridwidth = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridx = 1;
    c.gridy = 0;
    descriptionTxt = new JTextArea();
    descriptionTxt.setWrapStyleWord(true);
    descriptionTxt.setRows(3);
    descriptionTxt.setLineWrap(true);
    descriptionTxt.setEditable(false);
    JScrollPane scroller = new JScrollPane(descriptionTxt);
    scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroller.setMinimumSize(new Dimension(200,100));
    scroller.setPreferredSize(new Dimension(200,100));
    dialog.getContentPane().add(scroller,c);
    
    c.gridheight = 1;
    c.gridwidth = 2;
    c.weightx = 2.0;
    c.weighty = 1.0;
    c.gridx = 1;
    c.gridy = 1;
    paramPane = new JPanel(new BorderLayout());
    // This placeholder stays until a file item is selected.
    paramPane.add(new JLabel("Select A Template"),BorderLayout.CENTER);
    parameterScroller = new JScrollPane(paramPane,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    parameterScroller.setMinimumSize(new Dimension(800,300));
    parameterScroller.setPreferredSize(new Dimension(800,400));
    dialog.getContentPane().add(parameterScroller,c);

    c.gridheight = 1;
    c.gridwidth=1;
    c.weightx = 1;
    c.gridx=1;
    c.gridy=2;
    c.weighty = 0.0;
    okBTN = new JButton("OK");
    okBTN.setMaximumSize(new Dimension(200,50));
    okBTN.setToolTipText("Use this template with the stated parameters");
    okBTN.addActionListener(new ActionListener() 
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        onOk();
      }
    });
    // OK starts disabled; valueChanged enables it only after a non-2D file item becomes
    // currentItem.
    okBTN.setEnabled(false);
    dialog.getContentPane().add(okBTN,c);

    c.gridheight = 1;
    c.gridwidth=1;
    c.weightx = 1;
    c.gridx=2;
    c.gridy=2;
    JButton button =new JButton("Cancel");
    button.setToolTipText("Do not make a new enclosure from template");
    button.addActionListener(new ActionListener() 
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        onCancel();
      }
    });
    
    dialog.getContentPane().add(button,c);
    
    dialog.pack();
  }
  
  // A library item contains either a FileTreeItem or a FileTreeCategory
  private void cleanTreeModel()
  {
    // Copies the top-level children of the part "Templates" into the main branch. A category is
    // kept only when its display options allow the template menu and its name is not "3 Piece
    // Rackmount" (compared ignoring case); its contents are then copied recursively. A plain item
    // is kept only when it is a 3D assembly. Any other child is dropped.
    PartsManager pm = PartsManager.Instance();
    FileTreeNode mainLibrary = pm.getItemByPartNum("Templates"); // root
    Enumeration e = mainLibrary.children();
    while(e.hasMoreElements())
    {
      Object o = e.nextElement();
      if (o instanceof FileTreeNode)
      {
        FileTreeNode node = (FileTreeNode)o;
        if ( (node instanceof FileTreeCategory) && (((FileTreeCategory)node).getDisplayOptions().displayThisTypeInTemplateMenu()) && !(node.getDisplayName().equalsIgnoreCase("3 Piece Rackmount")) )
        {
          LibraryItem newCategory = new LibraryItem(node, false);
          mainTemplateBranch.addItem(newCategory);
          cleanCategory(node, newCategory);
        }
        else if ((node instanceof FileTreeItem) && ((FileTreeItem)node).isAssembly3D())
        {
          mainTemplateBranch.addItem(new LibraryItem(node));
        } 
      }
    }
    
    // The same filter is applied to the personal library, filling the personal branch.
    FileTreeNode personalLibrary = pm.getTreeRoot().getPersonalCategory(); // root
    e = personalLibrary.children();
    while(e.hasMoreElements())
    {
      Object o = e.nextElement();
      if (o instanceof FileTreeNode)
      {
        FileTreeNode node = (FileTreeNode) o;
        if ( (node instanceof FileTreeCategory) && (((FileTreeCategory)node).getDisplayOptions().displayThisTypeInTemplateMenu()) && !(node.getDisplayName().equalsIgnoreCase("3 Piece Rackmount")) )
        {
          LibraryItem newCategory = new LibraryItem(node, false);
          personalTemplateBranch.addItem(newCategory);
          cleanCategory(node, newCategory);
        }
        else if ((node instanceof FileTreeItem) && ((FileTreeItem)node).isAssembly3D())
        {
          personalTemplateBranch.addItem(new LibraryItem(node));
        }
      }
    }
  }
  
  /**
   * Recursive copy below the top level. Here a sub-category also needs at least one raw child to
   * be kept. Non-category nodes are checked only against the excluded name, not for being 3D
   * assemblies, so deeper 2D items can appear; valueChanged turns those into an empty selection.
   */
  private void cleanCategory(FileTreeNode node, LibraryItem category)
  {
    Enumeration e = node.children();
    while(e.hasMoreElements())
    {
      Object o = e.nextElement();
      if (o instanceof FileTreeNode)
      {
        FileTreeNode childNode = (FileTreeNode)o;
        if (childNode instanceof FileTreeCategory)
        {
          // getChildCount counts children before filtering, so a category whose children are all
          // filtered out is still added, just empty.
          if ( ((FileTreeCategory)childNode).getDisplayOptions().displayThisTypeInTemplateMenu() && !(childNode.getDisplayName().equalsIgnoreCase("3 Piece Rackmount")) && (childNode.getChildCount() > 0) )
          {
            LibraryItem newItem = new LibraryItem((FileTreeCategory)childNode, false);
            category.addItem(newItem);
            cleanCategory(childNode, newItem);
          }
        }
        else
        {
          if (!childNode.getDisplayName().equalsIgnoreCase("3 Piece Rackmount"))
          {
            LibraryItem newItem = new LibraryItem(childNode, false);
            category.addItem(newItem);
          }
        }
        
      }
    }          
  }
  
  @Override
  protected void finalize() throws Throwable
  {
    // Disposes the dialog when this object is collected, since onOk and onCancel only hide it.
    if (dialog!=null)
      dialog.dispose();
    super.finalize();
  }
  
  private void onOk()
  {
    // Each failure path below restores the default cursor on both windows before it returns.
    parentRenderer.getParentAwtWindow().setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    dialog.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // If a check below fails, retVal is reset to CANCEL and the dialog stays open, so the user can
    // pick again or cancel. With no assembly selected, OK just closes and showModal returns null.
    retVal=JOptionPane.OK_OPTION;
    if (assembly!=null)
    {
      if (hasManufactureConstraintsAndWarnings())
      {
        retVal=JOptionPane.CANCEL_OPTION;
        return;
      }

      // Keeps the summary so that a refused design check can put it back, leaving the dialog ready
      // for another attempt.
      Assembly backupSummary=assembly;
      
      // We don't use the summary template, we use an actual assembly
      IsExportable t = currentItem.getItemCopy(null);
      // If the copy is not an Assembly, no swap happens; the dialog closes with retVal OK, and
      // showModal returns the summary assembly.
      if (t instanceof Assembly)
      {
        copyParametersFromSummaryToActualAssembly((Assembly) t);

        // Remembers what the renderer currently shows, possibly nothing, so a refused design can
        // restore it.
        Assembly shown = parentRenderer.getRenderer().getRootAssem();
        // The new assembly is displayed before the check, so it is on screen while the user
        // reviews the results.
        DesignerFileManager.displayAssembly(assembly, parentRenderer);
        DesignCheckResults designCheckResults = Thing3DDesignChecker.doInitialLoadDesignCheck(assembly);
        if (HelperDialogs.viewDesignCheckInfo(dialog, parentRenderer, designCheckResults) == DesignCheckResults.RESULT.FAILED)
        {
          // The refused design gives the window back what it showed before.
          if (shown == null)
            parentRenderer.getRenderer().setThingToRender(null);
          else
            DesignerFileManager.displayAssembly(shown, parentRenderer);
          parentRenderer.repaintRenderer();
          parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
          dialog.setCursor(Cursor.getDefaultCursor());
          assembly = backupSummary;
          retVal=JOptionPane.CANCEL_OPTION;
          return;
        }

        // Only an accepted design is stamped with the file version string and date.
        assembly.addPdVersionStringWithDate(Constants.PDFileVersionStr);
      }
    }
    dialog.setVisible(false);
  }

  private void copyParametersFromSummaryToActualAssembly(Assembly summaryAssembly)
  {
    // Take the template parameter formulas entered on the current summary assembly,
    // then make the given assembly the current one.
    for (Parameter p : summaryAssembly.getParser().getParameterSet().getTemplateParams())
    {
      // Parameters are matched by label, so the copy and the summary must have the same template
      // parameter labels.
      p.setFormula(
        assembly.getParser().getParameterSet().getTemplateParamByName(p.getLabel()).getFormula()
      );
    }
    // The field is switched only after the loop, because the loop reads the formulas from the old
    // value, the summary.
    assembly = summaryAssembly;
    ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);
    // Listeners are checked again after the formulas change, as setUpParameterPanel also does
    // after it sets a formula.
    assembly.getParser().checkListeners();
  }

  /**
   * Returns true when the user has to go back. The first failing constraint shows an error and
   * stops at once. Otherwise each warning whose check is true asks OK/Cancel, and only an explicit
   * Cancel stops. Accepting every warning returns false.
   */
  private boolean hasManufactureConstraintsAndWarnings()
  {
    assembly.getParser().checkListeners();
    for (Constraint c : assembly.getParser().getParameterSet().getAllConstraints())
    {
      if (!c.CheckConstraint())
      {
        DialogHelper.showMessageDialog(parentRenderer.getParentAwtWindow(), c.getMessage(), "Constraint Error", JOptionPane.ERROR_MESSAGE);
        parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
        dialog.setCursor(Cursor.getDefaultCursor());
        return true;
      }
    }
    
    ArrayList<Warning> warnings = new ArrayList<Warning>(assembly.getParser().getParameterSet().getAllWarnings());
    for (Warning w : warnings)
    {
      if (w.CheckWarning())
      {
        if (JOptionPane.CANCEL_OPTION == DialogHelper.showConfirmDialog(parentRenderer.getParentAwtWindow(), w.getMessage(), "Manufacturing Warning", JOptionPane.OK_CANCEL_OPTION))
        {
          parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
          dialog.setCursor(Cursor.getDefaultCursor());
          return true;
        }
      }
    }
    return false;
  }
  
  private void onCancel()
  {
    // assembly is left as it is, but showModal ignores it because retVal is CANCEL.
    retVal=JOptionPane.CANCEL_OPTION;
    dialog.setVisible(false);
  }

  public Assembly showModal() 
  {
    // This local variable shadows the retVal field, which holds the button result.
    Assembly retVal=null;
    this.dialog.setVisible(true);
    if (this.retVal==JOptionPane.OK_OPTION && assembly!=null)
    {
      // Every returned assembly gets a new random ID and has its template flag cleared.
      assembly.setID(UUID.randomUUID().toString());
      assembly.setTemplate(false);
      retVal=assembly;
    }
    return retVal;
  }

  @Override
  public void valueChanged(TreeSelectionEvent e)
  {
    Object o = e.getPath().getLastPathComponent();
    // Index 1 of the path is the top branch (main or personal) under the hidden root, so the path
    // always has at least two elements here.
    Object fp = e.getPath().getPath()[1];
    // make sure that only one main library category is expanded at a time
    Enumeration children = templatesModel.getRoot().children();
    while (children.hasMoreElements())
    {
      Object child = children.nextElement();
      if (child.equals(fp))
      {
        templatesTree.expandPath(e.getPath());
      }
      else
      {
        // A path made of the root and one child addresses that top branch, so the branch that does
        // not contain the selection is folded.
        templatesTree.collapsePath(new TreePath(new Object[]{templatesModel.getRoot(), child}));
      }
    }
    
    
    if (o instanceof FileTreeCategory)
    {
      paramPane.removeAll();
      paramPane.add(new JLabel("Select a Template"));
      okBTN.setEnabled(false);
      descriptionTxt.setText(((FileTreeCategory)o).getDescription());
      thumbnail.setNoImagemessage(true);
      currentItem=null;
      assembly=null;
    }
    else if ( (o instanceof LibraryItem) && (((LibraryItem)o).getLibraryItem() instanceof FileTreeItem ) )
    {
      FileTreeItem fti = (FileTreeItem)(((LibraryItem)o).getLibraryItem());
      
      // 2D items clear the selection, so OK stays disabled for them.
      if (!fti.isThing2D())
      {
        currentItem=fti;
        descriptionTxt.setText(fti.getDescription());

        IsExportable exportable = fti.getItemSummary();
        
        loadImagePane(fti);
        if ( exportable instanceof Assembly )
        {
          // The parameter area gets 700 minus the thumbnail's current height. Because
          // loadImagePane has already packed, a 250 px tall image leaves 450 px.
          setUpParameterPanel(exportable, 700 - thumbnail.getHeight());
        }
      }
      else
      {
        currentItem=null;
        assembly=null;
      }
      okBTN.setEnabled(currentItem!=null);
    }
  }

  private void setUpParameterPanel(IsExportable exportable, int height)
  {
    assembly = (Assembly)exportable;
    
    // If this parameter exists, it is set to 1 or 0 to match the configured display units before
    // the panel is built, so the panel shows that value. If it is missing, that is only logged.
    Parameter param = assembly.getParser().getParameterSet().getParamByName("Use Metric Fasteners");
    if (param == null)
    {
      Logger.getInstance().addEntry("minor", "assembly " + assembly.getName() + " has no Use Metric Fasteners");
    }
    else
    {
      if (Config.Instance().getDisplayUnits().isMetric())
        param.setFormula("1");
      else
        param.setFormula("0");
      assembly.getParser().checkListeners();
    }
    
    ParameterHelperPanel helperPanel = new ParameterHelperPanel(paramPane, assembly, dialog);
    // Minimum, preferred and maximum are all set to 800 × height, so the pack below gives the
    // parameter area exactly that size.
    parameterScroller.setMinimumSize(new Dimension(800,height));
    parameterScroller.setPreferredSize(new Dimension(800,height));
    parameterScroller.setMaximumSize(new Dimension(800,height));
    dialog.pack();
    helperPanel.notifyEverything();
  }
  
  private void loadImagePane(FileTreeItem fti)
  {
    String imageName=fti.getFileForThisItem().getName();
    // The thumbnail is a PNG next to the item's file with the same base name: for example,
    // "box.xml" gives "box.png" in the same folder.
    imageName=imageName.substring(0,imageName.lastIndexOf("."))+".png";
    File imageFile=new File(fti.getFileForThisItem().getParentFile(),imageName);
    if (imageFile.exists())
    {
      try
      {
        BufferedImage image=Imaging.getBufferedImage(imageFile);
        thumbnail.setThumbnail(image);
        // The thumbnail component takes the image's pixel size, and the dialog is repacked to fit
        // it.
        thumbnail.setMinimumSize( new Dimension(image.getWidth(),image.getHeight()) );
        thumbnail.setPreferredSize( new Dimension(image.getWidth(),image.getHeight()) );
        thumbnail.setMaximumSize( new Dimension(image.getWidth(),image.getHeight()) );
        dialog.pack();
      }
      catch(ImageReadException ex)
      {
          // A read failure, like a missing file below, falls back to the no-image message and a
          // log entry, so selection still continues.
          thumbnail.setNoImagemessage(true);
          Logger.getInstance().addEntry("minor","Image read exception reading "+ imageFile.getPath());
      }
      catch (IOException ex)
      {
          thumbnail.setNoImagemessage(true);
          Logger.getInstance().addEntry("minor","IO Exception reading "+ imageFile.getPath());
      }
    }
    else
    {
      thumbnail.setNoImagemessage(true);
      Logger.getInstance().addEntry("silly","No Image for item "+fti.getFileForThisItem().getPath());
    }
  }
}
