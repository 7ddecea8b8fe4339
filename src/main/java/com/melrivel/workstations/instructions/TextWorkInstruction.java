/*
 * Turns an instruction string into a vertical panel of HTML labels, one per line of text. Options
 * control colour markup, larger text, a remote-display font size and centred or left alignment.
 * The constructors chain to the four-argument one, which fixes the colour to black, starts with
 * bold off and builds the panel at once. Because labels are made during construction, later calls
 * to setBold or setColorOn do not change labels already built.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TextWorkInstruction extends AbstractWorkInstructionItem {
    protected String instruction;
    private final Color textColor;
    private final boolean centered;
    private boolean bold;
    private boolean colorOn;

    public boolean isColorOn() {
        return colorOn;
    }

    public void setColorOn(boolean colorOn) {
        this.colorOn = colorOn;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public Color getTextColor() {
        return textColor;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isCentered() {
        return this.centered;
    }

    public String getInstruction() {
        return this.instruction;
    }

    public TextWorkInstruction(String instruction, LayerDrawOptions drawOptions) {
        this(instruction, drawOptions, false);
    }

    public TextWorkInstruction(String instruction, LayerDrawOptions drawOptions, boolean centered) {
        // The two shorter constructors leave colour markup switched on.
        this(instruction, drawOptions, centered, true);
    }

    public TextWorkInstruction(String instruction, LayerDrawOptions drawOptions, boolean centered, boolean colorOn) {
        super(drawOptions);
        this.instruction = instruction;
        this.textColor = Color.BLACK;
        this.centered = centered;
        this.bold = false;
        this.colorOn = colorOn;

        initComponent();
    }

    protected void initComponent() {
        // The maximum size is pinned to the preferred size so a BoxLayout parent cannot stretch
        // this panel to fill extra space.
        component = new JPanel() {
            // caps the maximum size at the preferred size
            @Override
            public Dimension getMaximumSize() {
                return super.getPreferredSize();
            }
        };
        component.setLayout(new BoxLayout(component, BoxLayout.Y_AXIS));
        JComponent tempLabel;
        component.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        component.setAlignmentY(JPanel.CENTER_ALIGNMENT);

        String text = getInstruction();
        // Text without the separator becomes a single label; otherwise each piece becomes its own
        // label, stacked top to bottom.
        if (!text.contains(Constants.eol)) {
            component.add(createLabel(text));
        } else {
            // String.split treats Constants.eol as a regular expression and drops trailing empty
            // pieces, so text ending in the separator gets no empty last label.
            String[] tokens = text.split(Constants.eol);

            for (String token : tokens) {
                tempLabel = createLabel(token);
                component.add(tempLabel);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected JComponent createLabel(String text) {
            JLabel label = new JLabel() {
        // caps the maximum size at the preferred size
        @Override
        public Dimension getMaximumSize() {
            return super.getPreferredSize();
        }
    };
        // Clearing the preferred size lets the label size itself from its HTML content.
        label.setPreferredSize(null);
        label.setName(getClass().getSimpleName());
        if (colorOn==true) {
            // Colour markup is applied to the raw text before it is wrapped in HTML.
            text = TextUtils.textColorMatchText(text);
        }
        // The fixed 200px paragraph width makes the HTML renderer wrap long text instead of
        // widening the label.
        label.setText("<html><body><p style='width: 200px;'>" + text + "</p></body></html>");
        if (isBold()) {
            // Bold replaces the plain text with an HTML font size of 5, which enlarges the text
            // rather than changing its weight.
            label.setText("<html><body><p style='width: 200px;'><font size=\"5\" >" + text + "</p></body></html>");
        }
        //Needs to be much bigger on the remote display
        if (Config.Instance().isForWIRemoteDisplay()) {
            // This check comes last, so on the remote display the 15px text replaces the bold
            // version when both apply.
            label.setText("<html><body><p style='width: 200px; font-size:15px'>" + text + "</p></body></html>");
        }

        // setAlignmentX places the label within the BoxLayout column, and setHorizontalAlignment
        // places the text within the label; both are set so they agree.
        if (isCentered()) {
            label.setAlignmentX(JPanel.CENTER_ALIGNMENT);
            label.setHorizontalAlignment(SwingConstants.CENTER);
        } else {
            label.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            label.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return label;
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
