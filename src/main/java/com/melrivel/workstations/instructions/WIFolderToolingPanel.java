/*
 * Folder variant of the bend tooling panel: it fills the tooling list from the folder tooling for
 * the part and applies tooling through the shared steps. Those steps run in order:
 * preBendToolingChange, updateBendParameters, a refresh of every bend through a POS3000BendModel,
 * then postBendToolingChange. The button path, which uses the selected tooling, reports a deep
 * change to listeners, while updateModelForTooling reports a shallow one. A folder-off failure is
 * written to the parameter container's error map rather than thrown.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.formula.revisions.Thing2DOriginPreserver;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.POS3000BendModel;
import com.melrivel.things.Part;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.entities.WIBendTooling;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.actions.BendToolingChangedListener;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class WIFolderToolingPanel extends WIBendToolingPanel {

  public WIFolderToolingPanel(WIPart wiPart, LayerDrawOptions drawOptions, List<BendToolingChangedListener> toolingChangedListeners, WorkInstructionParameterContainer parameterContainer) {
    super(wiPart, drawOptions, toolingChangedListeners, parameterContainer);
  }

  @Override
  protected DefaultComboBoxModel makeToolingBoxModel() {
    // Called from the superclass constructor while the panel is built; wiPart is already assigned
    // by then. Unlike the press brake list there is no blank first entry, so a non-empty list
    // starts with its first tooling selected.
    return new DefaultComboBoxModel(WIBendTooling.getFolderTooling(wiPart).toArray());
  }

  @Override
  // Moves the folder kfactor and bend rad of the selected tooling into the
  // part. If nothing is selected, this will return and not change anything.
  public void updateModelForSelectedTooling() {
    if (null != selectedTooling) {//part initialized, tooling chosen
        Thing2DOriginPreserver originPreserver = new Thing2DOriginPreserver();
        
        preBendToolingChange(originPreserver);
        
        updateBendParameters(selectedTooling);
        // Runs between the parameter update and postBendToolingChange, so the face transforms and
        // restored origins are generated after the bends are refreshed.
        updateBendsForPOS3000BendModel(selectedTooling);
        
        postBendToolingChange(originPreserver, true);
        
    }
  }

  @Override
  public void updateModelForTooling(WIBendTooling bendTooling) {
    if (null != bendTooling) {
        Thing2DOriginPreserver originPreserver = new Thing2DOriginPreserver();
        
        preBendToolingChange(originPreserver);
        
        updateBendParameters(bendTooling);
        updateBendsForPOS3000BendModel(bendTooling);
        
        postBendToolingChange(originPreserver, false);
    }
  }

  private void updateBendsForPOS3000BendModel(WIBendTooling bendTooling) {
    if (null != bendTooling) {
      Part part = wiPart.getPart();
      part.getParentAssembly().checkListeners();
      POS3000BendModel bendModel = new POS3000BendModel();

      try {
        // override bends based on differences in thickness
        double folderThickness = bendTooling.getFolderThickness();
        double actualPartThickness = part.getMetal().getThickness();
        // The thickness override is used only when the tooling's folder thickness is non-zero and
        // differs from the metal thickness by more than Constants.eps. For example, folder 0.0
        // with metal 1.2 takes the plain update, and folder 1.0 with metal 1.2 takes the override.
        if(!ScalarMath.equal(folderThickness, actualPartThickness, Constants.eps)
                && !ScalarMath.isZero(folderThickness, Constants.eps)){
            part.updateAllBendsForMetalBendModelThicknessOverride(bendModel, folderThickness, actualPartThickness);
        }else{
            part.updateAllBendsForMetalBendModel(bendModel);
        }
      } catch (FolderOffException ex) {
        Logger.getInstance().addEntry("debug", "Folder was off");
        // The failure is logged and stored under the controller's string form; the exception stops
        // here, so the caller still goes on to postBendToolingChange.
        parameterContainer.addToErrorMap(controller.toString(), "Folder Was Off");
      }
    }
  }
}
