package com.melrivel.workstations.entities;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.designerAPI.WorkInstructionsFactory;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.things.Assembly;
import com.melrivel.workstations.AWIComponent.AWIComponent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *
 * Opens a sample assembly and shows its work instruction panel in a frame.
 */
public class WIFrame {


  /**
   * Manual launcher. The path of the .pda to open is the first command-line argument.
   */
  public static void main(String[] args) throws BadFormulaException, InvalidFinishException {

    Assembly assy = FileReader.importPDFileByPath(args[0]);

    ParameterSetPanel pickthings = new ParameterSetPanel(assy);
    // The parameter dialog must return before the panel is built, because its result feeds the
    // factory.
    WorkInstructionParameterContainer workInstructionParameters = pickthings.showDialog();

    JFrame frame = new JFrame("HELLO");
    AWIComponent aWIComponent = WorkInstructionsFactory.makeWorkInstructionPanelForRemoteDisplay(assy, workInstructionParameters, null);
    JPanel jp = (JPanel) aWIComponent.getComponent();
    frame.getContentPane().add(jp);
    frame.pack();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    
    frame.setVisible(true);
  }
}
