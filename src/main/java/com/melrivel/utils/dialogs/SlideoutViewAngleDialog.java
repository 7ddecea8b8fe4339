/*
 * Modal picker with one button per camera view point, stacked in a single column. Pressing a
 * button stores that view point and hides the dialog, which releases the blocked showModal call so
 * it can return the choice.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.viewer.rendering.camera.Camera;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

public class SlideoutViewAngleDialog extends JDialog {

    /**
     * Set to ISOMETRIC when the components are built and not reset between shows, so a later show
     * that is closed without a pick returns the previous choice.
     */
    private Camera.VIEW_POINT viewPoint;

    public Camera.VIEW_POINT getViewPoint()
    {
        return viewPoint;
    }

    public SlideoutViewAngleDialog(Window owner)
    {
        super(owner);
        initComponents();
    }

    private void initComponents()
    {
        setModal(true);
        setTitle("Select New View");
        // The close control goes through exitMITActionPerformed, which hides and disposes the
        // dialog and leaves viewPoint unchanged.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exitMITActionPerformed();
            }
        });

        getContentPane().setLayout(new GridLayout(0, 1));
        viewPoint = Camera.VIEW_POINT.ISOMETRIC;
        for(Camera.VIEW_POINT viewPt : getViewPts()){
            JButton button = new JButton(viewPt.toString());
            button.getAccessibleContext().setAccessibleDescription("Change the view angle to " + viewPt.toString());
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed (ActionEvent e) { buttonPressed(e); }
            });
            getContentPane().add(button);
        }
        pack();
    }

    /**
     * This order is the button order from top to bottom.
     */
    public Camera.VIEW_POINT[] getViewPts()
    {
        return new Camera.VIEW_POINT[]
        {
                Camera.VIEW_POINT.ISOMETRIC,
                Camera.VIEW_POINT.FRONT,
                Camera.VIEW_POINT.RIGHT,
                Camera.VIEW_POINT.TOP,
                Camera.VIEW_POINT.LEFT,
                Camera.VIEW_POINT.BACK,
                Camera.VIEW_POINT.BOTTOM
        };
    }

    public void showDialog()
    {
        setVisible(true);
    }

    private void buttonPressed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source instanceof JButton)
        {
            JButton button = (JButton) source;
            // The button text is the constant's toString, so valueOf maps it back only while
            // toString equals the constant name; otherwise valueOf throws
            // IllegalArgumentException.
            viewPoint = Camera.VIEW_POINT.valueOf(button.getText());
            setVisible(false);
        }
    }

    public Camera.VIEW_POINT showModal()
    {
        setVisible(true);
        return viewPoint;
    }

    public void exitMITActionPerformed()
    {
        setVisible(false);
        dispose();
    }
}
