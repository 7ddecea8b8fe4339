/*
 * Builds a work-instruction item that shows a title label beside a drop-down of fixed options and
 * records the option the user picks. The constructor stores the title and options before calling
 * initComponent, which needs both to build the panel. The pick reaches selectedOption only through
 * the combo box's action listener, which calls setSelected.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MenuWorkInstruction extends AbstractWorkInstructionItem {
    public String[] boxOptions;
    /**
     * Starts as the empty string, so getSelected returns "" until the user acts, even though the
     * combo box already shows its first option.
     */
    public String selectedOption = "";
    public String title;

    public String getSelected() {
        return selectedOption;
    }

    public void setSelected(String s) {
        this.selectedOption = s;
    }

    public String[] getBoxOptions() {
        return this.boxOptions;
    }

    public String getTitle() {
        return this.title;
    }

    public MenuWorkInstruction(String title, String[] options, LayerDrawOptions drawOptions) {
        super(drawOptions);
        this.boxOptions = options;
        this.title = title;
        initComponent();
    }

    private void initComponent() {
        component = new JPanel();
        component.setName(getClass().getSimpleName());
        this.component.setLayout(new BoxLayout(this.component, BoxLayout.X_AXIS));

        final JComboBox menuBox = new JComboBox(boxOptions);
        // Only the maximum size is capped, at 250 by 18 pixels, so the horizontal BoxLayout cannot
        // stretch the combo box past it.
        Dimension d = new Dimension(250, 18);

        menuBox.setMaximumSize(d);
        final JLabel label = new JLabel();

        label.setText(getTitle());

        component.add(label);
        component.add(menuBox);

        menuBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The cast to String holds because the box is built from the String array
                // boxOptions.
                setSelected((String) menuBox.getSelectedItem());
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean contains3DImage() {
        return false;
    }

    @Override
    public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstruction) {
    }

    @Override
    public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems) {
        workInstructionItems.add(this);

    }
}
