/*
 * Modal dialog that shows a label above one toggle button per path type and returns the type the
 * user picks. Pressing a button stores that button's type and hides the dialog, which lets
 * showModal return. Closing the window also hides it and leaves the type it opened with. The
 * dialog only hides itself, so the caller must dispose it after reading the result.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

class SlideoutPathTypePanel extends JDialog {

    /**
     * Starts as the current type and is replaced only when a button is pressed, so closing the
     * dialog without a choice returns the type it opened with.
     */
    private Thing2D.PATH_TYPE returnValue;

    public SlideoutPathTypePanel(Window parentWindow, Thing2D.PATH_TYPE currentDrawType, List<Thing2D.PATH_TYPE> pathTypes) {
        super(parentWindow);
        setContents(currentDrawType, pathTypes);
    }

    private void setContents(Thing2D.PATH_TYPE currentDrawType, List<Thing2D.PATH_TYPE> pathTypes) {
        setModal(true);
        setTitle("Select Draw Type");
        // Closing is routed to the listener below, which hides the dialog rather than disposing
        // it, so the blocked showModal call can return.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                exitMITActionPerformed();
            }
        });

        setLayout(new GridBagLayout());
        returnValue = currentDrawType;

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // The label spans four columns across the top row.
        c.gridwidth = 4;
        c.weightx = 1.0;
        c.weighty = 0.0;
        getContentPane().add(new JLabel("Change drawing default to:"), c);

        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;

        // Each type becomes a button in row 1 at column i, so three types fill columns 0 to 2. An
        // empty list gives a dialog with only the label.
        Thing2D.PATH_TYPE[] types = new Thing2D.PATH_TYPE[pathTypes.size()];
        types = pathTypes.toArray(types);
        for (int i = 0; i < types.length; i++) {
            c.gridx = i;

            Thing2D.PATH_TYPE type = types[i];
            // Only the button for the current type starts selected.
            JToggleButton button = new JToggleButton(type.toString(), currentDrawType.equals(type));
            button.getAccessibleContext().setAccessibleDescription("Change the default drawing mode to " + type.toString());
            button.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    buttonPressed(e);
                }
            });
            getContentPane().add(button, c);

        }

        this.pack();
    }

    private void buttonPressed(ActionEvent e) {
        Object o = e.getSource();
        if (o instanceof JToggleButton) {
            JToggleButton tb = (JToggleButton) o;
            // The button text came from type.toString(), so valueOf maps it back only while
            // toString returns the constant's name. Any other text makes valueOf throw
            // IllegalArgumentException.
            returnValue = Thing2D.PATH_TYPE.valueOf(tb.getText());
            setVisible(false);
        }
    }

    public Thing2D.PATH_TYPE showModal() {
        // setVisible(true) on a modal dialog blocks until the dialog is hidden, so returnValue is
        // read only after a button press or a close.
        this.setVisible(true);
        return returnValue;
    }

    public void exitMITActionPerformed() {
        setVisible(false);
    }
}
