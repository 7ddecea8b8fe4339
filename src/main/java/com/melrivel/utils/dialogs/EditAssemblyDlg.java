/*
 * Shows a modal dialog for editing an assembly's template parameters and returns the edited
 * assembly, or null if the edit is not accepted. When the assembly has a library image, a
 * thumbnail sits above a scrolling parameter panel that ParameterHelperPanel fills. The
 * constructor saves each template parameter's formula in undoValues before any editing. Cancel, or
 * a failed design check on OK, writes those formulas back. OK otherwise runs the parser listeners,
 * prepares the assembly for rendering and runs the initial-load design check, then the constraint
 * and warning checks, and sets retVal only if all pass; showModal then gives the assembly fresh
 * identifiers.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.Warning;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;

public class EditAssemblyDlg extends JDialog {

    private final JPanel parameterPanel;
    private final Assembly assembly;
    /**
     * Holds each template parameter's formula as it was when the dialog opened. It stays empty
     * when the assembly is null or has no parser, so restoring it then changes nothing.
     */
    private final Map<Parameter, String> undoValues;

    /**
     * Starts as CANCEL, so hiding the dialog through its window frame leaves showModal returning
     * null.
     */
    private int retVal = JOptionPane.CANCEL_OPTION;
    private final RendererParent parentRenderer;    // can be null, for creating new Assembly
    private final Window parentWindow;
    /**
     * Created only when the assembly's part number resolves to a FileTreeItem; otherwise no
     * thumbnail is added to the view.
     */
    private transient ThumbnailComponent thumbnail;

    /**
     * The renderer's AWT window becomes the dialog owner, so parentRenderer must not be null here.
     */
    public EditAssemblyDlg(final Assembly assembly, final RendererParent parentRenderer) {
        this(assembly, parentRenderer, parentRenderer.getParentAwtWindow(), "Edit Assembly - " + assembly.getName());
    }

    public EditAssemblyDlg(final Assembly assembly, final RendererParent parentRenderer, final String title) {
        this(assembly, parentRenderer, parentRenderer.getParentAwtWindow(), title);
    }

    /**
     * Without a renderer, OnOk prepares the assembly with default GLDrawOptions and skips the
     * repaint and redisplay steps.
     */
    public EditAssemblyDlg(final Assembly assembly, final Window parentWindow, final String title) {
        this(assembly, null, parentWindow, title);
    }

    private EditAssemblyDlg(final Assembly assembly, final RendererParent parentRenderer, final Window parentWindow, final String title) {
        super(parentWindow, title, Dialog.ModalityType.DOCUMENT_MODAL);
        this.parentWindow = parentWindow;
        this.parentRenderer = parentRenderer;
        this.assembly = assembly;

        JPanel viewPanel = new JPanel();
        viewPanel.setLayout(new BoxLayout(viewPanel, BoxLayout.Y_AXIS));

        setMaximumSize(new Dimension(1024, 750));
        this.undoValues = new HashMap<>();
        int parameterPanelHeight = 400;
        if (null != assembly) {
            // The thumbnail path needs a file behind the library entry, so only a FileTreeItem
            // result is used.
            FileTreeNode ftn = PartsManager.Instance().getItemByPartNum(assembly.getPartnumber());
            if (ftn instanceof FileTreeItem) {
                FileTreeItem fti = (FileTreeItem) ftn;
                String imagePath = fti.getFileForThisItem().getPath();
                // The image is looked for beside the part file, e.g. parts/bracket.pda becomes
                // parts/bracket.png; String.replace changes every ".pda" in the path, not only the
                // extension.
                imagePath = imagePath.replace(".pda", ".png");
                File imageFile = new File(imagePath);

                thumbnail = new ThumbnailComponent();
                if (imageFile.exists()) {
                    try {
                        BufferedImage image = Imaging.getBufferedImage(imageFile);
                        thumbnail.setThumbnail(image);
                        // Minimum, preferred and maximum are all pinned to the image size so the
                        // Y-axis BoxLayout neither stretches nor squeezes the thumbnail.
                        thumbnail.setMinimumSize(new Dimension(image.getWidth(), image.getHeight()));
                        thumbnail.setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
                        thumbnail.setMaximumSize(new Dimension(image.getWidth(), image.getHeight()));
                        // Tall images take height from the parameter scroller. For example, a
                        // 450-pixel image gives 700 - 450 = 250 for the scroller, while any image
                        // up to 300 pixels keeps the default 400.
                        if (image.getHeight() > 300) {
                            parameterPanelHeight = 700 - image.getHeight();
                        }
                    } catch (ImageReadException ex) {
                        // On a read failure the component shows its no-image message, and the
                        // dialog still opens.
                        thumbnail.setNoImagemessage(true);
                        Logger.getInstance().addEntry("minor", "Image read exception reading " + imageFile.getPath());
                    } catch (java.io.IOException ex) {
                        thumbnail.setNoImagemessage(true);
                        Logger.getInstance().addEntry("minor", "IO Exception reading " + imageFile.getPath());
                    }
                } else {
                    thumbnail.setNoImagemessage(true);
                    Logger.getInstance().addEntry("silly", "No Image for item " + fti.getFileForThisItem().getPath());
                }
                viewPanel.add(thumbnail);
            }

            // store a local copy of the formulas so that if the user cancels we can back out the changes
            if (null != assembly.getParser()) {
                // Only template parameters are saved, so only their formulas can be restored
                // later.
                List<Parameter> paramList = assembly.getParser().getParameterSet().getTemplateParams();
                for (Parameter par : paramList) {
                    undoValues.put(par, par.getFormula());
                }
            }
        }

        parameterPanel = new JPanel();
        // ParameterHelperPanel builds the editors for the assembly's parameters into
        // parameterPanel, which the scroller below wraps.
        final ParameterHelperPanel helperPanel = new ParameterHelperPanel(parameterPanel, assembly, parentWindow);

        final JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton button = new JButton("OK");
        button.setMaximumSize(new Dimension(200, 50));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                OnOk();
            }
        });
        buttonPane.add(button);

        button = new JButton("Cancel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                OnCancel();
            }
        });
        buttonPane.add(button);

        JScrollPane scroller = new JScrollPane(parameterPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setMinimumSize(new Dimension(600, parameterPanelHeight));
        scroller.setPreferredSize(new Dimension(600, parameterPanelHeight));
        viewPanel.add(scroller);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(viewPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        pack();
        // The helper panel is notified only after pack has sized every component.
        helperPanel.notifyEverything();
    }

    /**
     * Sets the wait cursor on both windows while the checks run. Each path that leaves the dialog
     * open resets these cursors before returning.
     */
    private void OnOk() {
        if (null != parentWindow) {
            // for new assembly creation, this is "ok"
            parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The steps run in this order: parser listeners first, then render preparation, then the
        // design check, so the check sees the edited formulas.
        assembly.getParser().checkListeners();
        // The Window-only constructor passes no parentRenderer: the assembly is then prepared with
        // default draw options and nothing is redrawn.
        Renderer3D renderer = (null != parentRenderer) ? parentRenderer.getRenderer() : null;
        BeforeRenderingFirstTimeVisitor.performOn(assembly, true, (null != renderer) ? renderer.getGLDrawOptions() : new GLDrawOptions());
        DesignCheckResults designCheckResults =
                Thing3DDesignChecker.doInitialLoadDesignCheck(assembly);
        // A FAILED decision restores every saved formula, repaints the previous shape and leaves
        // the dialog open for another try.
        if (DesignCheckResults.RESULT.FAILED == HelperDialogs.viewDesignCheckInfo(parentWindow, parentRenderer, designCheckResults)) {
            // undo the resize
            for (Iterator iterator = undoValues.keySet().iterator(); iterator.hasNext();) {
                Parameter par = (Parameter) iterator.next();
                par.setFormula(undoValues.get(par));
            }
            // redraw with old values
            if (null != parentRenderer) {
                parentRenderer.repaintRenderer();
            }
            if (null != parentWindow) {
                parentWindow.setCursor(Cursor.getDefaultCursor());
            }
            setCursor(Cursor.getDefaultCursor());
            return;
        }
        // When a constraint fails or a warning is refused, the edited formulas stay in place and
        // the dialog stays open.
        if (hasManufactureConstraintsAndWarnings()) {
            return;
        }
        if (null != renderer) {
            renderer.redisplay();
        }
        // Only an accepted edit is OK, so closing the dialog after a refused OK still gives null.
        retVal = JOptionPane.OK_OPTION;
        setVisible(false);
    }

    /**
     * Does nothing when no parent window is specified.
     * @return true if a constraint failed or the user cancelled on a manufacturing warning
     */
    private boolean hasManufactureConstraintsAndWarnings() {
        // The check stops at the first constraint that fails and shows its message. A warning that
        // applies asks for OK or Cancel, and choosing Cancel ends the check.
        if (null != parentWindow) {
            for (Constraint c : assembly.getParser().getParameterSet().getAllConstraints()) {
                if (!c.CheckConstraint()) {
                    JOptionPane.showMessageDialog(parentWindow, c.getMessage(), "Constraint Error", JOptionPane.ERROR_MESSAGE);
                    parentWindow.setCursor(Cursor.getDefaultCursor());
                    setCursor(Cursor.getDefaultCursor());
                    return true;
                }
            }

            // The warnings are iterated from a copy of the parameter set's collection, not from
            // the collection itself.
            List<Warning> warnings = new ArrayList<>(assembly.getParser().getParameterSet().getAllWarnings());
            for (Warning warning : warnings) {
                if (warning.CheckWarning()) {
                    if (DialogHelper.showConfirmDialog(parentWindow, warning.getMessage(),
                            "Manufacturing Warning", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
                        parentWindow.setCursor(Cursor.getDefaultCursor());
                        setCursor(Cursor.getDefaultCursor());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Writes back every saved formula, then reruns the parser listeners so the assembly reflects
     * the restored values before the dialog hides.
     */
    private void OnCancel() {
        retVal = JOptionPane.CANCEL_OPTION;
        //undo the resize
        for (Iterator iterator = undoValues.keySet().iterator(); iterator.hasNext();) {
            Parameter par = (Parameter) iterator.next();
            par.setFormula(undoValues.get(par));
        }
        this.assembly.getParser().checkListeners();

        setVisible(false);
    }

    /**
     * setVisible blocks until OK or Cancel hides the modal dialog. On OK the assembly gets a
     * random UUID, new version IDs for itself and each of its 3D children, and loses its template
     * flag; any other outcome returns null.
     */
    public Assembly showModal() {
        setVisible(true);

        if (retVal == JOptionPane.OK_OPTION && null != assembly) {
            assembly.getParser().checkListeners();
            assembly.setID(UUID.randomUUID().toString());
            assembly.makeNewVersionID();

            for (Thing3D t : assembly.get3DChildren()) {
                t.makeNewVersionID();
            }

            assembly.setTemplate(false);
            return assembly;
        }
        return null;
    }
}
