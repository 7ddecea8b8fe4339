package com.melrivel.workstations.instructions;

import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.designerAPI.templates.TemplateModifier;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.revisions.Thing2DOriginPreserver;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.snappoints.ClearAllSnapPtsVisitor;
import com.melrivel.things.visitors.FaceCoordinateTransformGenerator;
import com.melrivel.things.visitors.MinimumCutoutDistanceCalculator;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.entities.WIBendTooling;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.actions.BendToolingChangedListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * WIBendToolingPanel - A work instruction for setting a tooling option bend
 * related properties for all of the parts in a particular assembly page.
 *
 * Common methods for pressbrake and folders
 */
public abstract class WIBendToolingPanel extends AbstractWorkInstructionItem {

  protected JCheckBox urethaneBox;
  public JComboBox toolingBox;
  protected JLabel bendParamsLabel;
  protected JComboBox bendParametersBox;
  protected final WIPart wiPart;
  // a list to hold all the PathBends in the part, for removing and re-adding
  // them
  protected final List<BendParameterListObject> BPLOs;
  protected final List<BendToolingChangedListener> toolingChangedListeners;
  protected WIBendTooling selectedTooling;
  protected WorkInstructionParameterContainer parameterContainer;

  /**
   * Constructs the component part of this instruction. Creates a combo box
   * for tooling and a combo box holding the bend parameters of the part. Also
   * sets a button to update the tooling, kfactor, etc. for bends.
   *
   * @param wiPart The part to set tooling for
   * @param drawOptions The layer draw options
   * @param toolingChangedListeners The listeners notified on tooling changes
   * @param parameterContainer The work instruction parameter container
   */
  // build the component part of this instruction:
  // #1 create a combo box in which we can choose bend tooling
  // #2 create another combo box to show the set bend params for this part
  // #3 have a button to set new bend tooling for the part
  public WIBendToolingPanel(WIPart wiPart, LayerDrawOptions drawOptions,
      List<BendToolingChangedListener> toolingChangedListeners,
      WorkInstructionParameterContainer parameterContainer) {
    super(drawOptions);
    this.parameterContainer = parameterContainer;
    this.wiPart = wiPart;
    BPLOs = new ArrayList<>();
    this.toolingChangedListeners = toolingChangedListeners;
    // This must run after wiPart is set, because the cutout distance and the subclass tooling
    // model both read it. Subclass fields are not yet initialised here, since makeToolingBoxModel
    // is called from this constructor.
    initPanelComponents();
    // No tooling counts as chosen until "Set Tooling" succeeds in setSelectedTooling.
    selectedTooling = null;
  }

  private void initPanelComponents() {

    component = new JPanel() {
      @Override
      public Dimension getMaximumSize() {
        // override so that in a verical box layout, this doesn't stretch
        // all the way to the right
        return super.getPreferredSize();
      }
    };
    component.setName(this.getClass().getSimpleName());
    component.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    // component to show the distance from the closest cutout of this part
    // to a bend.
    addMinimumCutoutDistance(c);

    // build checkbox for use on press brake
    addUrethaneBox(c);

    // dropdown to select appropriate tooling
    addToolingBox(c);

    // build label to describe the bend parameters of the selected tooling
    addBendParamsLabel(c);

    // pull out all the path bends from the part and put them in a combo box
    addBendParametersBox();

    // button to apply the selected tooling
    addToolingButton();
  }

  /**
   * Column 0 holds labels and column 1 holds values. For x=0: anchor WEST, fill BOTH, weightx 0.1,
   * 5px right inset. Otherwise: anchor EAST, fill HORIZONTAL, weightx 1.0, 5px left inset. So
   * extra width goes mostly to the value column.
   */
  private GridBagConstraints createGbc(int x, int y) {
    Insets WEST_INSETS = new Insets(5, 0, 5, 5);
    Insets EAST_INSETS = new Insets(5, 5, 5, 0);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = (x == 0)
        ? GridBagConstraints.WEST
        : GridBagConstraints.EAST;
    gbc.fill = (x == 0) ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
    gbc.insets = (x == 0) ? WEST_INSETS : EAST_INSETS;
    gbc.weightx = (x == 0) ? 0.1 : 1.0;
    gbc.weighty = 1.0;
    return gbc;
  }

  private void addMinimumCutoutDistance(GridBagConstraints c) {
    c.gridx = 0;
    JLabel minCutoutDistance = new JLabel("Closest cutout to bend distance: ");
    component.add(minCutoutDistance, createGbc(0, 0));

    c.gridx = 1;
    JLabel minDistanceLabel = new JLabel();
    double minDistance = MinimumCutoutDistanceCalculator.getMinDistanceForPart(wiPart.getPart());
    // Double.MAX_VALUE is treated as the calculator's "no cutouts" result rather than as a real
    // distance.
    if (minDistance == Double.MAX_VALUE) {
      minDistanceLabel.setText("NO CUTOUTS FOUND");
    } else {
      // This prints at most four decimals and drops trailing zeros, e.g. 0.12500 shows as "0.125"
      // and 2.0 shows as "2".
      DecimalFormat df = new DecimalFormat("#.####");
      minDistanceLabel.setText(df.format(minDistance));
    }
    component.add(minDistanceLabel, createGbc(1, 0));
  }

  private void addUrethaneBox(GridBagConstraints c) {
    c.gridx = 0;
    JLabel urethaneLabel = new JLabel("Use Urethane:");
    // The urethane checkbox must exist before addToolingBox runs, because the press brake tooling
    // model reads its state.
    component.add(urethaneLabel, createGbc(0, 1));

    c.gridx = 1;
    urethaneBox = new JCheckBox("Urethane", false);
    Dimension d = new Dimension(250, 18);
    urethaneBox.setMaximumSize(d);
    urethaneBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        urethaneBoxAction();
      }
    });
    component.add(urethaneBox, createGbc(1, 1));
  }

  private void addToolingBox(GridBagConstraints c) {
    c.gridx = 0;
    JLabel urethaneLabel = new JLabel("Select Tooling Pair:");
    component.add(urethaneLabel, createGbc(0, 2));

    c.gridx = 1;
    toolingBox = new JComboBox(makeToolingBoxModel());
    toolingBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        toolingBoxAction();
      }
    });
    component.add(toolingBox, createGbc(1, 2));
  }

  private void addBendParamsLabel(GridBagConstraints c) {
    c.gridx = 0;
    JLabel toolingBendParameters = new JLabel("Tooling Bend Parameters: ");
    component.add(toolingBendParameters, createGbc(0, 3));

    c.gridx = 1;
    bendParamsLabel = new JLabel();
    bendParamsLabel.setBackground(Color.BLUE);
    bendParamsLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    // This relies on toolingBox already existing, so addToolingBox has to run before this method.
    setBendParamsLabelText();
    component.add(bendParamsLabel, createGbc(1, 3));
  }

  private void setBendParamsLabelText() {
    // The text changes only for a WIBendTooling with both k-factor and bend radius set. A blank or
    // incomplete selection leaves the previous text in place.
    if (toolingBox.getSelectedItem() != null) {
      if (toolingBox.getSelectedItem() instanceof WIBendTooling) {
        WIBendTooling tooling = (WIBendTooling) toolingBox.getSelectedItem();
        if (tooling.getkFactor() != null && tooling.getBendRadius() != null) {
          bendParamsLabel.setText("Kfactor: " + tooling.getkFactor()
              + " BendRad " + tooling.getBendRadius());
        }
      }
    }
  }

  /**
   * Collects the PathBends of the part into bend parameter list objects and
   * builds a combo box listing them. The list holds onto these until the
   * tooling is written back to the bends.
   */
  private void addBendParametersBox() {
    Part part = wiPart.getPart();
    // The bends are captured once, at construction. Bends added to the part afterwards are not in
    // BPLOs and are not updated by updateBendParameters.
    Set<PathBend> bends = TemplateModifier.getPathBends(part);

    for (PathBend bend : bends) {
      BPLOs.add(new BendParameterListObject(bend));
    }

    bendParametersBox = new JComboBox(BPLOs.toArray());
    bendParametersBox.setAlignmentX(Component.LEFT_ALIGNMENT);

    Dimension size = new Dimension(1000, 18);
    bendParametersBox.setMaximumSize(size);
  }

  private void addToolingButton() {
    JButton setToolingButton = new JButton("Set Tooling");
    setToolingButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        toolingButtonAction();
      }
    });
    setToolingButton.setAlignmentX(Component.CENTER_ALIGNMENT);
    component.add(setToolingButton, createGbc(0, 5));
  }

  public void toolingButtonAction() {
    // The model is updated only when a real WIBendTooling is selected, so a blank entry does
    // nothing.
    if (setSelectedTooling()) {
      updateModelForSelectedTooling();
    }
  }

  // abstract method to be called by clicking a button in the panel
  public abstract void updateModelForSelectedTooling();

  // applies the given tooling to the model
  public abstract void updateModelForTooling(WIBendTooling bendTooling);

  /**
   * Call this before changing any bend values. It clears the part's snap points and stores origins
   * so postBendToolingChange can put them back after the faces are regenerated.
   */
  protected void preBendToolingChange(Thing2DOriginPreserver originPreserver){
    Part part = wiPart.getPart();
    ClearAllSnapPtsVisitor.clearPartOnly(part);
    originPreserver.storeOriginsIn(part);
  }

  /**
   * The order matters: the face transforms for bent connections are regenerated first, then the
   * stored origins are restored, and listeners fire last so they see the restored geometry.
   */
  protected void postBendToolingChange(Thing2DOriginPreserver originPreserver, boolean deepToolingChange){
    Part part = wiPart.getPart();
    part.getParentAssembly().checkListeners();
    FaceCoordinateTransformGenerator.generateFaceCoordinateTransforms(part, Connectable.CONNECTION_TYPE.BENT);
    originPreserver.restoreOriginsIn(part);
    fireToolingChangedListeners(deepToolingChange);
  }

  protected boolean setSelectedTooling() {
    if (toolingBox.getSelectedItem() instanceof WIBendTooling) {
      // properties for tooling selected
      selectedTooling = (WIBendTooling) toolingBox.getSelectedItem();
      Part part = wiPart.getPart();
      // This overwrites any earlier tooling recorded for the same part in the shared container.
      parameterContainer.partToolingMap.put(part, selectedTooling);
      return true;
    }
    return false;
  }

  /**
   * A null tooling changes nothing. Otherwise every captured bend gets the tooling's radius and
   * k-factor, and getBendRadius() must be non-null. The radius goes through the bend's formula
   * parameter when it has one, so it is set as a formula. Without one, the value is written
   * directly and the miss is logged.
   */
  protected void updateBendParameters(WIBendTooling bendTooling) {
    if (null != bendTooling) {
      // update all the PathBend's inside the part to have
      // the same kfactor and bend radius computed from the
      // bend parameters
      for (BendParameterListObject bplo : BPLOs) {
        PathBend bend = bplo.getBend();
        
        Parameter iradParameter = bplo.getIradParameter();
        if(iradParameter != null){
            iradParameter.setFormula(bendTooling.getBendRadius().toString());
        }else{
            String valStr = bplo.getBend().getIRad().getValStr();
            Logger.getInstance().addEntry("error", "could not find a parameter for bend radius  " + valStr );
            bend.setIRad(bendTooling.getBendRadius().doubleValue());
        }
        bend.setKFactor(bendTooling.getkFactor());
      }
    }
  }

  /*
   * When the "urethane" checkbox is checked, the bend tooling choice list will
   * get updated based on the state of the checkbox. This is the action taken
   * when the checkbox is checked/unchecked. We will just reset the tooling box
   * model and add new tooling options based on the checkbox state.
   */
  private void urethaneBoxAction() {
    // The new model selects its first item, which clears the previous choice in the combo box.
    // selectedTooling itself stays unchanged until "Set Tooling" is pressed again.
    toolingBox.setModel(makeToolingBoxModel());
    setBendParamsLabelText();
  }

  /*
   * Update bend labels on tooling selection
   */
  private void toolingBoxAction(){
      setBendParamsLabelText();
  }

  /**
   * A tooling panel model is the combo box of possible tooling setups we have
   * for a model. A subclass responsibility.
   *
   * @return The model for the tooling combo box
   */
  protected abstract DefaultComboBoxModel makeToolingBoxModel();

  public void addToolingChangedListener(BendToolingChangedListener listener) {
    // This list is the same instance the constructor received, so adding, removing or clearing
    // here also changes the caller's list.
    toolingChangedListeners.add(listener);
  }

  public void removeToolingChangedListener(BendToolingChangedListener listener) {
    toolingChangedListeners.remove(listener);
  }

  public void clearToolingChangedListeners() {
    toolingChangedListeners.clear();
  }

  public void fireToolingChangedListeners(boolean deepToolingChange) {
    // Every listener gets the same part, and deepToolingChange is true for a button-driven change
    // and false for updateModelForTooling.
    for (BendToolingChangedListener listener : toolingChangedListeners) {
      listener.onToolingChanged(wiPart.getPart(), deepToolingChange);
    }
  }

  @Override
  public boolean isEmpty() {
    return null == wiPart || BPLOs.isEmpty();
  }

  @Override
  public boolean contains3DImage() {
    return false;
  }

  @Override
  public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstructions) {
    // nothing to add
  }

  /**
   * Get the part for this work instruction
   *
   * @return The work instruction part
   */
  public WIPart getWiPart() {
    return wiPart;
  }

  @Override
  public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems) {
    // A tooling panel is a leaf item, so it adds only itself.
    workInstructionItems.add(this);
  }
}
