/*
 * Builds a dialog for picking a template from the "Templates" category and, if there is one, the
 * personal category, both trimmed to template options. It previews the chosen template's
 * description and thumbnail and edits its parameters, which start from the values of the design
 * currently shown. Picking a tree entry (valueChanged) sets currentItem and stores the item's
 * summary assembly in newAssembly. OK (onOk) checks constraints and warnings, copies the edited
 * formulas into a full copy of the template, displays and design-checks it, and then offers face
 * transfer. showModal blocks until the dialog hides and reads retVal and newAssembly to pick its
 * result.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.Warning;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeModel;
import com.melrivel.library.FileTreeRoot;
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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;

/**
 * Registers itself as the tree's selection listener, so each selection change drives valueChanged.
 */
public class TransferAssemblyDlg implements TreeSelectionListener {

    /**
     * newAssembly holds the selected template's summary until onOk swaps in the full copy;
     * oldAssembly is the renderer's root assembly, read once in the constructor, and is the source
     * of carried-over values and the design shown again on failure.
     */
    private Assembly newAssembly, oldAssembly;
    private final JDialog dialog;
    private final JTree templatesTree;
    private final ThumbnailComponent thumbnail;
    private final JTextArea descriptionTxt;
    private final JPanel paramPane;
    private final FileTreeModel model;
    /**
     * Null after a folder is selected.
     */
    private FileTreeItem currentItem;
    /**
     * Starts as CANCEL_OPTION, so closing the dialog without a completed OK makes showModal return
     * null.
     */
    private int retVal = JOptionPane.CANCEL_OPTION;
    private final RendererParent parentRenderer;
    private final JButton okBTN;
    private final JScrollPane parameterScroller;

    public RendererParent getParentRenderer() {
        return parentRenderer;
    }

    public TransferAssemblyDlg(RendererParent parentRenderer) {
        this.parentRenderer = parentRenderer;
        dialog = new JDialog(parentRenderer.getParentAwtWindow());
        // Application modality is what makes dialog.setVisible(true) in showModal block until onOk
        // or onCancel hides the dialog.
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setTitle("Transfer Design to New Assembly");
        dialog.setLayout(new GridBagLayout());
        dialog.setMaximumSize(new Dimension(1024, 768));

        oldAssembly = parentRenderer.getRenderer().getRootAssem();
        newAssembly = null;
        currentItem = null;

        // lay out the dialog
        GridBagConstraints c = new GridBagConstraints();

        // folder tree
        c.fill = GridBagConstraints.BOTH;
        c.gridheight = 3;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;

        PartsManager pm = PartsManager.Instance();
        // Trimming works on the result of copy() rather than the stored category object.
        FileTreeCategory templates = (FileTreeCategory) pm.getItemByPartNum("Templates").copy();
        templates.trimToTemplateOptions();
        FileTreeCategory userTemplates = pm.getTreeRoot().getPersonalCategory().copy();
        
        // With no personal category the tree root holds only the Templates category; otherwise it
        // holds both.
        if (userTemplates == null){
        	userTemplates = null;
        	model = new FileTreeModel(new FileTreeRoot(templates));
        }
        else{
            userTemplates.trimToTemplateOptions();
        	model = new FileTreeModel(new FileTreeRoot(templates, userTemplates));
        }
        templatesTree = new JTree(model);
        model.expandBaseDirs(templatesTree);
        templatesTree.setRootVisible(false);
        templatesTree.addTreeSelectionListener(this);

        JScrollPane jsp = new JScrollPane();
        jsp.setMinimumSize(new Dimension(250, 700));
        jsp.setPreferredSize(new Dimension(250, 700));
        jsp.setViewportView(templatesTree);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // These values replace the ones set above before anything was added, so the tree's scroll
        // pane spans four rows in column 0.
        c.fill = GridBagConstraints.BOTH;
        c.gridheight = 4;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        dialog.getContentPane().add(jsp, c);

        // add a thumbnail image of the design
        c.gridheight = 1;
        // The thumbnail goes to column 2 of row 0, to the right of the description, which goes to
        // column 1 of the same row.
        c.gridwidth = 1;
        c.weightx = 2;
        c.gridx = 2;
        c.gridy = 0;
        c.weighty = 0;
        thumbnail = new ThumbnailComponent();
        thumbnail.setMinimumSize(new Dimension(600, 100));
        thumbnail.setPreferredSize(new Dimension(600, 100));

        dialog.getContentPane().add(thumbnail, c);

        // add a description of the design
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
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
        scroller.setMinimumSize(new Dimension(200, 100));
        scroller.setPreferredSize(new Dimension(200, 100));

        dialog.getContentPane().add(scroller, c);

        // parameter dialog
        c.gridheight = 1;
        // The parameter area spans columns 1 and 2 of row 1, under both the description and the
        // thumbnail.
        c.gridwidth = 2;
        c.weightx = 2;
        c.weighty = 1;
        c.gridx = 1;
        c.gridy = 1;
        paramPane = new JPanel(new BorderLayout());
        // Placeholder shown until a template is selected; valueChanged puts it back whenever a
        // folder is selected.
        paramPane.add(new JLabel("Select A Template"), BorderLayout.CENTER);
        parameterScroller = new JScrollPane(paramPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        parameterScroller.setMinimumSize(new Dimension(800, 300));
        parameterScroller.setPreferredSize(new Dimension(800, 400));

        dialog.getContentPane().add(parameterScroller, c);

        // add the OK button
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.gridx = 1;
        c.gridy = 2;
        c.weighty = 0;
        okBTN = new JButton("OK");
        okBTN.setMaximumSize(new Dimension(200, 50));
        okBTN.setToolTipText("Use this template with the stated parameters");
        okBTN.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        // Enabled only by valueChanged, once a tree item that is not a folder is selected.
        okBTN.setEnabled(false);

        dialog.getContentPane().add(okBTN, c);

        // add the cancel button
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.gridx = 2;
        c.gridy = 2;
        JButton button = new JButton("Cancel");
        button.setToolTipText("Do not make a new enclosure from template");
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });

        dialog.getContentPane().add(button, c);

        // pack sizes the dialog from the preferred sizes set above; later code calls pack again
        // when the thumbnail or the parameter area changes size.
        dialog.pack();
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Disposes the dialog window when this object is finalized.
        if (dialog != null)
            dialog.dispose();
        
        super.finalize();
    }

    /**
     * Sets retVal to OK_OPTION and hides the dialog unless a check stops it. When newAssembly is
     * null it only hides, and showModal then returns null. Constraint and warning checks run
     * against the summary before any full copy is made.
     */
    private void onOk() {
        // set the cursor to wait
    	parentRenderer.getParentAwtWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	// This is set before the checks. When the checks stop OK early, it is reset to
    	// CANCEL_OPTION and the dialog stays open until a later OK or Cancel.
    	retVal = JOptionPane.OK_OPTION;

        if (newAssembly != null) {
            // first check for constraint or warnings
            if (hasManufactureConstraintsAndWarnings()) {
                retVal = JOptionPane.CANCEL_OPTION;
                return;
            }

            // backup summary assembly
            Assembly backupSummary = newAssembly;

            // get actual template file from item
            IsExportable t = currentItem.getItemCopy(null);

            // copy parameters from selected summary item
            if ((t != null) && (t instanceof Assembly)) {
               copyParametersFromSummaryToActualAssembly((Assembly) t);

                // display the new design
                DesignerFileManager.displayAssembly(newAssembly, parentRenderer);

                // do design check
                DesignCheckResults designCheckResults = Thing3DDesignChecker.doInitialLoadDesignCheck(newAssembly);

                // On failure the dialog stays open, the cursors are reset, the renderer shows the
                // old design again and newAssembly reverts to the summary.
                if (DesignCheckResults.RESULT.FAILED == HelperDialogs.viewDesignCheckInfo(dialog, parentRenderer, designCheckResults)) {
                    DesignerFileManager.displayAssembly(oldAssembly, parentRenderer);
                	parentRenderer.repaintRenderer();
                	parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
                	dialog.setCursor(Cursor.getDefaultCursor());
                    newAssembly = backupSummary;
                    retVal = JOptionPane.CANCEL_OPTION;
                    return;                    
                    
                } else {
                    // Only a design that passes the check gets the version string.
                    newAssembly.addPdVersionStringWithDate(Constants.PDFileVersionStr);
                    FaceTransferChoicesDlg faceTransDlg = new FaceTransferChoicesDlg(oldAssembly, newAssembly, dialog);
                    faceTransDlg.showModal();
                    // Declining the face transfer still closes the dialog, but showModal then
                    // returns null and the old design is shown again.
                    if (faceTransDlg.isOk() == false) {
                        retVal = JOptionPane.CANCEL_OPTION;
                        DesignerFileManager.displayAssembly(oldAssembly, parentRenderer);
                    }
                    // Disposed only after isOk has been read.
                    faceTransDlg.dispose();
                }
                
            }
        }
        dialog.setVisible(false);

    }

    /**
     * Copies each template parameter's formula from newAssembly (the summary edited in the panel),
     * matched by label, into the given full template copy, then makes that copy the new
     * newAssembly. Example: a "Width" template parameter edited to 12 in the panel is written into
     * the copy's "Width" parameter.
     */
    private void copyParametersFromSummaryToActualAssembly(Assembly summaryAssembly) {
        // copy the parameters from the dialog to the actual assembly
        for (Parameter p : summaryAssembly.getParser().getParameterSet().getTemplateParams()) {
            p.setFormula(newAssembly.getParser().getParameterSet().getTemplateParamByName(p.getLabel()).getFormula());
        }

        // now that the parameters are loaded into the actual assembly
        // make it the new assembly
        newAssembly = summaryAssembly;
        
        // do replacement around newAssembly based on partnumber
        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(newAssembly);
        newAssembly.getParser().checkListeners();
    }

    /**
     * Returns true when OK must stop. The first failing constraint shows an error and stops at
     * once. Each triggered warning asks for confirmation: CANCEL stops, any other answer goes on
     * to the next warning. Both stop paths restore the default cursors; returning false leaves the
     * wait cursor for onOk.
     */
    private boolean hasManufactureConstraintsAndWarnings() {
        // first, load the new values
        newAssembly.getParser().checkListeners();
        // check constraints
        for (Constraint c : newAssembly.getParser().getParameterSet().getAllConstraints()) {
            if (!c.CheckConstraint()) {
                DialogHelper.showMessageDialog(parentRenderer.getParentAwtWindow(), c.getMessage(), "Constraint Error", JOptionPane.ERROR_MESSAGE);
                // restore the default cursor
                parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
                dialog.setCursor(Cursor.getDefaultCursor());
                return true;
            }
        }
        ArrayList<Warning> warnings = new ArrayList<Warning>(newAssembly.getParser().getParameterSet().getAllWarnings());
        for (Warning w : warnings) {
            if (w.CheckWarning()) {
                // display warning, but get permission
                int conf = DialogHelper.showConfirmDialog(parentRenderer.getParentAwtWindow(), w.getMessage(), "Manufacturing Warning", JOptionPane.OK_CANCEL_OPTION);
                if (conf == JOptionPane.CANCEL_OPTION) {
                    // restore the default cursor
                    parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
                    dialog.setCursor(Cursor.getDefaultCursor());
                    return true;
                }
            }
        }
        return false;
    }

    private void onCancel() {
        // Clears any OK_OPTION left by an earlier attempt, so showModal returns null.
        retVal = JOptionPane.CANCEL_OPTION;
        dialog.setVisible(false);
    }

    /** Shows the modal dialog and returns the selected design with a new ID,
     * or null if the dialog was cancelled.
     *
     * @return
     */
    public Assembly showModal() {
        // dialog.setVisible blocks here until the dialog is hidden. The assembly returned gets a
        // random UUID and is marked as not a template, and newAssembly still refers to that same
        // object.
        Assembly returnValue = null;
        dialog.setVisible(true);

        if (retVal == JOptionPane.OK_OPTION) {
            if (newAssembly != null) {
                newAssembly.setID(UUID.randomUUID().toString());
                newAssembly.setTemplate(false);
                returnValue = newAssembly;
            }
        }
        return returnValue;
    }

    /**
     * Expands the selected path and collapses the other top-level categories. Selecting a folder
     * clears the preview and both selections. Selecting an item that is not 2D loads its
     * description, thumbnail and summary. Any item, 2D or not, enables OK.
     */
    public void valueChanged(TreeSelectionEvent e) {
        Object lastComponent = e.getPath().getLastPathComponent();

        // collapse every top-level category except the one holding the selection
        Object topCategory = e.getPath().getPath()[1];

        Enumeration children = model.getRootCategory().children();
        while (children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child.equals(topCategory) == true) {
                templatesTree.expandPath(e.getPath());
            } else {
                // A two-element path, root then category, names one top-level category to
                // collapse.
                templatesTree.collapsePath(new TreePath(new Object[]{model.getRoot(), child}));
            }
        }

        if (lastComponent instanceof FileTreeCategory) {
            // selection was a folder, update the description, image and clear everything else
            paramPane.removeAll();
            paramPane.add(new JLabel("Select a Template"));
            okBTN.setEnabled(false);
            descriptionTxt.setText(((FileTreeCategory) lastComponent).getDescription());
            thumbnail.setNoImagemessage(true);
            currentItem = null;
            // With newAssembly null, a later onOk skips every check and only hides the dialog.
            newAssembly = null;

        } else if (lastComponent instanceof FileTreeItem) {
            // it was a model, update the description, image and add the parameter panel
            FileTreeItem fti = (FileTreeItem) lastComponent;
            if (!fti.isThing2D()) {
                currentItem = fti;
                descriptionTxt.setText(fti.getDescription());

                // get summary
                IsExportable exportable = fti.getItemSummary();
                // Loaded before the height is computed, because loading resizes the thumbnail to
                // the image.
                loadImagePane(fti);

                if (exportable instanceof Assembly) {
                    // The parameter area gets 700 pixels minus the thumbnail's current height; a
                    // 250-pixel-tall image leaves 450.
                    setUpParameterPanel(exportable, 700 - thumbnail.getHeight());
                }
            }
            okBTN.setEnabled(true);
        }
    }

    /**
     * Makes the summary the working newAssembly and seeds its formulas from oldAssembly, then
     * builds the parameter panel and resizes the scroller to the given height.
     */
    private void setUpParameterPanel(IsExportable exportable, int height) {
        newAssembly = (Assembly) exportable;
        // if the summary assembly contains "use metric fasteners"
        // set it to the old value
        Parameter param = newAssembly.getParser().getParameterSet().getParamByName("Use Metric Fasteners");
        if (param == null) {
            // log and continue
            Logger.getInstance().addEntry("minor", "assembly " + newAssembly.getName() + " has no Use Metric Fasteners");
        } else {
            // we want to keep the old "use metric fasteners" value if present
            Parameter oldMetric = oldAssembly.getParser().getParameterSet().getParamByName("Use Metric Fasteners");
            // Only the exact formula "1" counts as metric; a missing parameter or any other
            // formula, such as "true", gives "0".
            if (oldMetric != null && "1".equals(oldMetric.getFormula())) {
                param.setFormula("1");
            } else {
                param.setFormula("0");
            }
            newAssembly.getParser().checkListeners();
        }

        // before showing the summary dialog, fill all the
        // newParam formulas with oldParam formulas if they exist
        for (Parameter oldParam : oldAssembly.getParser().getParameterSet().getTemplateParams()) {
            Parameter newParam = newAssembly.getParser().getParameterSet().getTemplateParamByName(oldParam.getLabel());
            if (newParam != null) {
                newParam.setFormula(oldParam.getFormula());
            }
        }
        // Created after all formulas are set, and notified only after pack has laid out the
        // resized dialog.
        ParameterHelperPanel helperPanel = new ParameterHelperPanel(paramPane, newAssembly, dialog);
        // Setting minimum, preferred and maximum to the same size fixes the scroller at 800 pixels
        // wide and the given height.
        parameterScroller.setMinimumSize(new Dimension(800, height));
        parameterScroller.setPreferredSize(new Dimension(800, height));
        parameterScroller.setMaximumSize(new Dimension(800, height));
        dialog.pack();
        helperPanel.notifyEverything();
    }

    /**
     * Looks for a PNG beside the item's file with the same base name, cut at the last dot:
     * "box.v2.xml" gives "box.v2.png".
     */
    private void loadImagePane(FileTreeItem fti) {
        BufferedImage image;

        // figure out the image file name
        String imageName = fti.getFileForThisItem().getName();
        imageName = imageName.substring(0, imageName.lastIndexOf(".")) + ".png";
        File imageFile = new File(fti.getFileForThisItem().getParentFile(), imageName);

        // load the image
        if (imageFile.exists()) {
            try {
                image = Imaging.getBufferedImage(imageFile);
                thumbnail.setThumbnail(image);
                // The thumbnail is sized to the image, and pack then grows or shrinks the dialog
                // to fit it.
                thumbnail.setMinimumSize(new Dimension(image.getWidth(), image.getHeight()));
                thumbnail.setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
                thumbnail.setMaximumSize(new Dimension(image.getWidth(), image.getHeight()));
                dialog.pack();
            } catch (ImageReadException ex) {
                // A read failure falls back to the no-image message and is logged as "minor"; a
                // missing file is logged at the "silly" level instead.
                thumbnail.setNoImagemessage(true);
                Logger.getInstance().addEntry("minor", "Image read exception reading " + imageFile.getPath());
            } catch (IOException ex) {
                thumbnail.setNoImagemessage(true);
                Logger.getInstance().addEntry("minor", "IO Exception reading " + imageFile.getPath());
            }
        } else {
            // no image, use placeholder
            thumbnail.setNoImagemessage(true);
            Logger.getInstance().addEntry("silly", "No Image for item " + fti.getFileForThisItem().getPath());
        }

    }

}
