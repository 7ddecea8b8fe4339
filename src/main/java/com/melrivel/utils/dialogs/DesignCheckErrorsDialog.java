/*
 * Shows design-check results in a document-modal dialog and records the user's choice as a
 * RETURN_VALUE, read through getReturnValue once the dialog hides. The constructor collects the
 * face behind each result's first subject (a Face itself, a Thing2D through its containing face)
 * into an upper panel with one edit button per face, and lists the results in a lower panel.
 * Continue sets CONTINUE, and Cancel or the close box sets CANCEL. Recheck runs a full design
 * check again on the remembered assembly and either rebuilds both panels or sets FIXED when
 * nothing is found. Each outcome hides the dialog and does not dispose it.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.FakeRendererParent;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.VerticalLayout;

class DesignCheckErrorsDialog extends JDialog{
    private Window parentWindow;
    /**
     * populateFacesWithErrors may replace a null value here with a FakeRendererParent, and every
     * button built afterwards gets whichever instance is stored here.
     */
    private RendererParent rendererParent;
    /**
     * CONTINUE comes from Continue Anyway. CANCEL is the starting value and comes from Cancel or
     * from closing the window. FIXED comes from a recheck that finds no results.
     */
    public enum RETURN_VALUE{CONTINUE,CANCEL,FIXED};
    private RETURN_VALUE returnValue;
    private static int paneWidth = 700;
    /**
     * Fixed preferred heights in pixels, given to the face and error scroll panes after the first
     * pack; the widths still follow the content.
     */
    private int facePaneHeight;
    private int errorPaneHeight;
    private Assembly assembly;
    private JPanel facePanel;
    private JPanel designCheckErrorsPanel;

    public RETURN_VALUE getReturnValue(){
        return returnValue;
    }

    public void setReturnValue(RETURN_VALUE r){
        this.returnValue = r;
    }

    public RendererParent getRendererParent(){
        return rendererParent;
    }

    public DesignCheckErrorsDialog(Window parentWindow, RendererParent rendererParent, DesignCheckResults designCheckInfo){
        // While the dialog shows, DOCUMENT_MODAL blocks the other windows of the owner's document,
        // and setVisible(true) returns only after one of the handlers below hides it.
        super(parentWindow, "Design Errors",Dialog.ModalityType.DOCUMENT_MODAL);
        getContentPane().setLayout(new GridBagLayout());
        this.parentWindow=parentWindow;
        this.facePaneHeight = 300;
        this.errorPaneHeight = 400;
        this.returnValue = RETURN_VALUE.CANCEL;
        this.rendererParent=rendererParent;
        //build pane for faces
        facePanel = new JPanel(new GridBagLayout());
        // Using a set gives a face named by several results a single row; rows follow HashSet
        // order, not result order.
        Set<Face> facesWithErrors = new HashSet<Face>();
        for (DesignCheckResult error : designCheckInfo.getResults()) {
            // The assembly comes from the first result subject found and is kept for OnRecheck. With
            // no results it stays null and Recheck does nothing.
            if (null==this.assembly && null!=error.getFirstErrorSubject()) this.assembly = error.getFirstErrorSubject().getParentAssembly();
            if (error.getFirstErrorSubject() instanceof Face) {
                facesWithErrors.add((Face) error.getFirstErrorSubject());
            } else if (error.getFirstErrorSubject() instanceof Thing2D) {
                facesWithErrors.add(((Thing2D) error.getFirstErrorSubject()).getContainingFace());
            } else {
                // Reached for any other subject type and also for a null subject, because
                // instanceof is false for null; such results add no face row.
                Logger.getInstance().addEntry("debug", "programmer missed a case");
            }
        }
        populateFacesWithErrors(facesWithErrors);
        JScrollPane faceScrollPane = new JScrollPane(facePanel);
        faceScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        faceScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        //build pane for intersection errors
        designCheckErrorsPanel = new JPanel(new GridBagLayout());
        // Runs after populateFacesWithErrors, so a FakeRendererParent substituted there also
        // reaches the DisplayErrorButtons.
        populateIntersectionErrors(designCheckInfo);


        //build pane for buttons
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        JButton recheckButton = new JButton("Recheck");
        recheckButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                OnRecheck();
            }
        });
        buttonPanel.add(recheckButton);

        JButton okButton = new JButton("Continue Anyway");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OnOk();
            }
        });
        buttonPanel.add(okButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OnCancel();
            }
        });
        buttonPanel.add(cancelButton);

        // Replaces the GridBagLayout set earlier and stacks the two scroll panes above the button
        // row.
        getContentPane().setLayout(new VerticalLayout());
        JPanel errorContainer = new JPanel();
        errorContainer.setLayout(new VerticalLayout());
        errorContainer.add(faceScrollPane);
        JScrollPane errorScrollPane = new JScrollPane(designCheckErrorsPanel);
        errorScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        errorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        errorContainer.add(errorScrollPane);
        getContentPane().add(errorContainer);
        getContentPane().add(buttonPanel);
        // The first pack measures each scroll pane's natural width. The widths then grow by 50 and
        // the heights are pinned, and the second pack resizes the dialog. For example, a face pane
        // 520 wide becomes 570 by 300.
        pack();
        faceScrollPane.setPreferredSize(new Dimension((int)faceScrollPane.getPreferredSize().getWidth()+50,this.facePaneHeight));
        errorScrollPane.setPreferredSize(new Dimension((int)errorScrollPane.getPreferredSize().getWidth()+50,this.errorPaneHeight));
        pack();
        // Sending the close box to OnCancel means closing the window records CANCEL and hides the
        // dialog the same way the Cancel button does.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                OnCancel();
            }

        });

        // Centering uses the dialog's current size, so it has to come after the final pack.
        DialogHelper.centerJDialog(this);
    }

    /**
     * Row 0 holds the explanation across both columns. Each face then gets a row with an "assembly
     * - face" label in column 0 and an EditFaceButton in column 1. One constraints object is
     * changed and reused for every add, because GridBagLayout copies it on each add. Rows always
     * start at gridy 0, so the panel must be empty first.
     */
    private void populateFacesWithErrors(Set<Face> facesWithErrors) {
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        JLabel label = new JLabel(DialogHelper.getWordWrappedText("There are some problems with features in your design. You may view each face with a problem and the features will be highlighted.  If you continue anyway and place and order, your design will be reviewed by a technician and the instant quote may not be accurate.", 500));
        c.insets = new Insets(5, 5, 5, 5);
        facePanel.add(label, c);
        c.gridwidth = 1;
        Iterator<Face> i = facesWithErrors.iterator();
        while (i.hasNext()) {
            c.gridy++;
            c.gridx = 0;
            Face f = i.next();
            facePanel.add(new JLabel(f.getParentAssembly().getDisplayName() + " - " + f.getDisplayName()), c);
            c.gridx = 1;
            // The substitute is stored in the field, so getRendererParent and later buttons see
            // it; with an empty face set it is never created.
            if (rendererParent==null) {
                    rendererParent = new FakeRendererParent();
                    Logger.getInstance().addEntry("silly","ParentRenderer is null. Using a FakeRenderer to that it can continue.");
            }
            if (f==null) {
                JOptionPane.showMessageDialog(rootPane, "f is null");
            }
           
            if (facePanel==null){
                JOptionPane.showMessageDialog(rootPane,"facePanel is null");
            }
                JButton button = new EditFaceButton(f, rendererParent);
                facePanel.add(button, c);
        }
    }

    /**
     * Adds a header row, then one row for each result that has a first subject: the wrapped
     * message in column 0, and in column 1 a DisplayErrorButton when a face can be found or a
     * FixErrorButton for a non-empty result.
     */
    private void populateIntersectionErrors(DesignCheckResults designCheckInfo) {
        if (designCheckInfo!=null){
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.BOTH;
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 2;
            JLabel label = new JLabel(DialogHelper.getWordWrappedText("The following design errors were found: ", 500));
            c.insets = new Insets(5, 5, 5, 5);
            designCheckErrorsPanel.add(label, c);
            c.gridwidth = 1;

            Iterator<? extends DesignCheckResult> i = designCheckInfo.getResults().iterator();
            while (i.hasNext()) {
                DesignCheckResult designCheckError = i.next();

                Thing subject = designCheckError.getFirstErrorSubject();
                // c is not advanced here, so the button reuses the constraints of the last
                // placement.
                if (null==subject){
                    //no subject, so no label is added
                    if (!designCheckError.isEmpty()) designCheckErrorsPanel.add(new FixErrorButton(this), c);
                    continue;
                }
                c.gridy++;
                c.gridx = 0;

                String subjectsString="";
                String errorString;
                // With several subjects the message comes first and is followed by an HTML list of
                // their names, e.g. "Overlap<ul><li>A</li><li>B</li></ul>". A single subject gives
                // "A - Overlap".
                if (!designCheckError.hasOneErrorSubject()) {
                    for (Thing tempSubject : designCheckError.getErrorSubjects()) {
                        subjectsString += "<li>" + tempSubject.getDisplayName() + "</li>";
                    }
                    subjectsString ="<ul>" + subjectsString + "</ul>";
                    errorString = designCheckError.getErrorMessage() + subjectsString;
                } else {
                    subjectsString = subject.getDisplayName();
                    errorString = subjectsString + " - " + designCheckError.getErrorMessage();
                }

                designCheckErrorsPanel.add(new JLabel(DialogHelper.getWordWrappedText(errorString)), c);
                c.gridx = 1;
                Face f=null;
                // Same face mapping as the constructor: a Thing2D gives its containing face, a
                // Face gives itself, and anything else gives null.
                Object o = subject;
                if (o instanceof Thing2D) {
                    f = ((Thing2D) o).getContainingFace();
                } else if (o instanceof Face) {
                    f = (Face) o;
                }

                if (f!=null) {
                    designCheckErrorsPanel.add(new DisplayErrorButton(f, rendererParent,designCheckError), c);
                } else{
                    if (!designCheckError.isEmpty()) designCheckErrorsPanel.add(new FixErrorButton(this), c);
                }
            }
        } else{
            // With null results nothing is added to the panel, not even the header.
            Logger.getInstance().addEntry("silly","DesignCheckInfo is null!");
        }
    }


    /**
     * Hiding the modal dialog releases the blocked setVisible(true) call, after which CONTINUE can
     * be read.
     */
    public void OnOk() {
        returnValue = RETURN_VALUE.CONTINUE;
        setVisible(false);
    }

    public void OnCancel() {
        returnValue =RETURN_VALUE.CANCEL;
        setVisible(false);
    }

    /**
     * Returns at once when the constructor captured no assembly. Each panel is cleared and
     * refilled only when the new check gives it something to show, then revalidated and repainted
     * so the layout is worked out again. passed stays true exactly when the recheck returns no
     * results, and only then is FIXED set and the dialog hidden.
     */
    public void OnRecheck() {
        Assembly rootAssem = assembly;
        if (rootAssem==null) return;
        DesignCheckResults info = Thing3DDesignChecker.doFullDesignCheck(rootAssem);
        Set<Face> facesWithErrors = new HashSet<Face>();
        //build a set of faces with problems
        for (DesignCheckResult error : info.getResults()) {
            if (error.getFirstErrorSubject() instanceof Face) {
                facesWithErrors.add((Face) error.getFirstErrorSubject());
            } else if (error.getFirstErrorSubject() instanceof Thing2D) {
                facesWithErrors.add(((Thing2D) error.getFirstErrorSubject()).getContainingFace());
            } else {
                Logger.getInstance().addEntry("debug", "programmer forgot a case");
            }
        }
        

        boolean passed=true;
        //add all the new faces
        if(!facesWithErrors.isEmpty()){
            passed = false;
            facePanel.removeAll();
            populateFacesWithErrors(facesWithErrors);
            facePanel.revalidate();
            facePanel.repaint();
        }
        
        
        if(!info.getResults().isEmpty()){
            passed=false;
            designCheckErrorsPanel.removeAll();
            populateIntersectionErrors(info);
            designCheckErrorsPanel.revalidate();
            designCheckErrorsPanel.repaint();
        }
        if (passed){
            returnValue = RETURN_VALUE.FIXED ;
            setVisible(false);
        }
        
    }

    



}
