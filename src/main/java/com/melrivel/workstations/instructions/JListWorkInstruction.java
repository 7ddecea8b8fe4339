/*
 * Shows a list of things as a Swing JList beside a fixed "Title" label in a horizontal panel.
 * Elements are copied into the model once, at construction. The item is never reported empty,
 * holds no images, and adds only itself to item lists.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.Thing;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class JListWorkInstruction extends AbstractWorkInstructionItem 
{
    /**
     * Public and mutable; because the JList is built on this model, elements added or removed here
     * later show up in the displayed list.
     */
    public final DefaultListModel model = new DefaultListModel();
    
    public JListWorkInstruction(List<? extends Thing> t, LayerDrawOptions drawOptions) 
    {
        super(drawOptions);
        // Elements are copied in list order, and the list argument itself is not kept.
        for (int i=0; i< t.size(); i++)
            model.addElement(t.get(i));
        
        initComponent();
    }
    
    private void initComponent()
    {
        this.component = new JPanel();
        this.component.setName(this.getClass().getSimpleName());
        this.component.setLayout(new BoxLayout(this.component, BoxLayout.X_AXIS));
        
        JList jList = new JList(model);
        JLabel label = new JLabel();
        label.setText("Title");
        this.component.add(label);
        this.component.add(jList);
    }

    // Never reported as empty, even without elements.
    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public boolean contains3DImage()
    {
        return false;
    }

    // Adds nothing--does not contain images.
    @Override
    public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstructions)
    {
    }

    @Override
    public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems)
    {
        workInstructionItems.add(this);
    }
}
