package com.melrivel.designcheck;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.handlers.IDCHandlerOptions;
import com.melrivel.designcheck.thing2d.results.IntersectsBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.logger.Logger;
import com.melrivel.space.AreaFactory;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.awt.BorderLayout;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows a modal warning for a design check result and applies the chosen option to the editor.
 */
public abstract class AbstractInteractiveResultHandler extends ResultHandler {

 protected IsEditor isEditable;
 /**
  * Only controls whether the "do not show" checkbox is visible; the checkbox is added either way.
  */
 protected boolean useDoNotShowChk = true;
 
 public AbstractInteractiveResultHandler(IsEditor isEditable) {
  super();
  this.isEditable = isEditable;
 }
 
 public int getPlacementWarningDialog(DesignCheckResult designCheckResult) {
  String msg = getWarningText(designCheckResult);
  JPanel myObj = new JPanel(new BorderLayout());
  JLabel warnText = new JLabel(msg);
  myObj.add(warnText, BorderLayout.CENTER);
  int retVal = showAndHandlePlacementDailog(myObj);

  return retVal;
 }

 public String getWarningText(DesignCheckResult designCheckResult) {
  String msg = "";
  // Exactly two options are treated as a yes/no question, so the prompt is appended; the fixed
  // 400px width makes the HTML label wrap.
  if (getPlacementOptions().length == 2) {
   msg = "<html><body><p style='width: 400px;'>" + designCheckResult.getErrorMessage() + "<br />" + "Do you want to continue?" + "</p></body></html>";
  } else {
   msg = "<html><body><p style='width: 400px;'>" + designCheckResult.getErrorMessage() + "</p></body></html>";
  }
  return msg;
 }

 public int getPlacementWarningDialog(DesignCheckResult designCheckResult, URL imgURL) {

  String msg = getWarningText(designCheckResult);
  JPanel myObj = new JPanel(new BorderLayout());
  int retVal;

  try {
   // If the image cannot be read, the failure is logged and the dialog shows text only.
   BufferedImage image = ImageIO.read(imgURL);
   JLabel pictureLabel = new JLabel(new ImageIcon(ImageHelpers.getScaledImage(image, 400, 400)));
   myObj.add(pictureLabel, BorderLayout.NORTH);
  } catch (IOException ex) {
   Logger.getInstance().addEntry("debug", "failed to read image");
   Logger.getInstance().addEntry("debug", ex.getMessage());
  }

  JLabel warnText = new JLabel(msg);
  myObj.add(warnText, BorderLayout.CENTER);
  retVal = showAndHandlePlacementDailog(myObj);

  return retVal;
 }

 /**
  * Returns the chosen button index: 0 in testing mode or when the dialog is closed, or the
  * remembered choice when the error validation setting is not ASK (Ok for an Ok-only dialog).
  */
 public int showAndHandlePlacementDailog(JPanel myObj) {
  int optionType = JOptionPane.YES_NO_OPTION;
  int retVal;

  JCheckBox doNotShowChk = new JCheckBox("Do not show warning again", false);
  doNotShowChk.setToolTipText("Select this if you do not wish to receive this warning again");
  myObj.add(doNotShowChk, BorderLayout.SOUTH);
  doNotShowChk.setVisible(useDoNotShowChk);
  String[] options = this.getPlacementOptions();
 
  // Any option count other than two gets a three-button type.
  if (options.length == 2) {
   optionType = JOptionPane.YES_NO_OPTION;
  } else {
   optionType = JOptionPane.YES_NO_CANCEL_OPTION;

  }
  String title = getTitle();
  
  // Returns before any dialog, so no choice is ever remembered while testing.
  if(Config.Instance().isTesting())
  {
	  return 0;
  }
  
  if(this.isConfigOptionSet(designCheckResult) != true) {
	  if (designCheckResult.getErrorType().equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR)) {
		   // YES_OPTION and ERROR_MESSAGE are both 0 in JOptionPane, so errors show the error
		   // icon. "Reject" becomes the default button only if it is one of the options.
		   retVal = JOptionPane.showOptionDialog(isEditable.getParentAWTWindow(), // the parent that the dialog blocks
		     myObj, // the dialog message array
		     title, // the title of the dialog window
		     optionType, // option type
		     JOptionPane.YES_OPTION, // message type
		     null, // optional icon, use null to use the default icon
		     options, // options string array, will be made into buttons
		     "Reject" // option that should be made into a default button
		   );
		  } else {
		   retVal = JOptionPane.showOptionDialog(isEditable.getParentAWTWindow(), // the parent that the dialog blocks
		     myObj, // the dialog message array
		     title, // the title of the dialog window
		     optionType, // option type
		     JOptionPane.WARNING_MESSAGE, // message type
		     null, // optional icon, use null to use the default icon
		     options, // options string array, will be made into buttons
		     "Reject" // option that should be made into a default button
		   );
		  }

		  // Closing the window counts as the first option.
		  if (retVal == JOptionPane.CLOSED_OPTION) {
		   retVal = 0;
		  }

		  // Remembering stores 0 as ACCEPT and 1 as REJECT; any other index is only logged.
		  if (doNotShowChk.isSelected()) {
			  this.setConfigOption(retVal);
		  }
		  

	  } else {
		  // A remembered Reject has no button in an Ok-only dialog, whose one answer is Ok.
		  retVal = Math.min(this.getConfigOption(), options.length - 1);
	  }
	  return retVal;
 }

 /**
  * REJECT gives 1 and every other setting gives 0, matching the indexes setConfigOption stores.
  */
 public int getConfigOption() {
	 int configPlacementOption = -1; 
	 if(Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT)) {
			configPlacementOption = 1;
	} else if(!Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT)) {
			configPlacementOption =  0;
	}
	return configPlacementOption;
}


public void setConfigOption(int optionValue) {
	if(optionValue == 0) {
		 Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.ACCEPT);
	} else if(optionValue == 1) {
		Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.REJECT);
	} else {
		Logger.getInstance().addEntry("debug", "There is a new option for Error Validation in the Config.");
	}
}

/**
 * Only ASK counts as unset; the result argument is not read.
 */
public boolean isConfigOptionSet(DesignCheckResult designCheckResult) {
	  if(Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.ASK)) {
		  return false;
	  } else { return true; }
}

 public abstract String[] getPlacementOptions();

 public abstract String getTitle();
 
 
	/**
	 * IDCHandlerOptions.findChoose maps the button text to an option. "Do not cut face" is handled
	 * like accept. Results that are not Thing2DDesignCheckResult are only logged.
	 */
	public void handleUserChoice(String choice, IsEditor isEditable) {
		if (designCheckResult instanceof Thing2DDesignCheckResult) {
			switch (IDCHandlerOptions.findChoose(choice)) {
				case OkChoice:
					dealWithOkay(isEditable);
					break;
				case AcceptChoice:
					dealWithAccept(isEditable);
					break;
				case RejectChoice:
					dealWithReject(isEditable);
					break;
				case CutFaceChoice:
					dealWithCutFace(isEditable);
					break;
				case DoNotCutFaceChoice:
					dealWithAccept(isEditable);
					break;
				default:
					Logger.getInstance().addEntry("debug", "A enum was addded without this case being updated");
					break;
			}
		} else {
			Logger.getInstance().addEntry("debug", "Result either null or not Thing2DDesignCheckResult");
			
			
		}
		
	}
	
	public void dealWithOkay(IsEditor isEditor) {
		Thing2DDesignCheckResult checkResult2D = (Thing2DDesignCheckResult) designCheckResult;

		// For an error, the error subjects are removed and the held item is not accepted. For a
		// warning, the held item is accepted first, then the tools and drawing are refreshed, then
		// each subject is told it moved.
		if (checkResult2D.getErrorType().equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR)) {
			
			//the user wants to accept the new overlapping, but these errors needs to be removed.
			for (Thing2D errorItem : checkResult2D.getErrorSubjects()) {
				this.removeErrorSubject(errorItem);
			}
		} else if (checkResult2D.getErrorType().equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING)) {
			//the user wants to accept the warning and the new item
			isEditable.acceptHeldItem();
			isEditable.refreshTools();
			isEditable.updateThingToDrawAfterPlace();

			//notify the error subjects that they were moved
			for (Thing2D errorItem : checkResult2D.getErrorSubjects()) {
				errorItem.wasMoved();
			}
			
		} else {
			Logger.getInstance().addEntry("debug", "Either None errorType or a enum was addded without this case being updated");
		}
		
	}

	public void dealWithAccept(IsEditor isEditor) {
		Thing2DDesignCheckResult checkResult2D = (Thing2DDesignCheckResult) designCheckResult;

			//the user wants to accept the warning and the new item
			isEditable.acceptHeldItem();
			isEditable.refreshTools();
			isEditable.updateThingToDrawAfterPlace();

			//notify the error subjects that they were moved
			for (Thing2D errorItem : checkResult2D.getErrorSubjects()) {
				errorItem.wasMoved();
			}
	}
	
	public void dealWithReject(IsEditor isEditor) {
		Thing2DDesignCheckResult checkResult2D = (Thing2DDesignCheckResult) designCheckResult;

		// Errors and warnings are rejected the same way; any other type is only logged.
		if (checkResult2D.getErrorType().equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR)) {
			rejectErrorSubject(isEditor);
		} else if (checkResult2D.getErrorType().equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING)) {
			rejectErrorSubject(isEditor);
		} else {
			Logger.getInstance().addEntry("debug", "Either None errorType or a enum was addded without this case being updated");
		}
		
	}

	public void dealWithCutFace(IsEditor isEditor) {
		// Cutting is done only in a FaceEditor for boundary intersection results. For any other
		// editor nothing happens and nothing is logged.
		if (isEditor instanceof FaceEditor) {
			if (designCheckResult instanceof IntersectsBoundaryCheckerResult) {
				IntersectsBoundaryCheckerResult checkResult2D = (IntersectsBoundaryCheckerResult) designCheckResult;

				Face face = this.isEditable.getFace();
				if (face != null) {
					Area faceArea = AreaFactory.getAreaOfOutline(face);
					for (Thing2D errorSubj : checkResult2D.getErrorSubjects()) {
						if (AreaFactory.hasNontrivialIntersection(faceArea, errorSubj.getAbsoluteArea())) {
							// One undo step is recorded before each cut, so each subject that
							// overlaps the face can be undone on its own.
							isEditable.addUndo(face.getFaceOpsManager(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
							CutFaceOperation cutFaceOp = new CutFaceOperation(errorSubj);
							cutFaceOp.performCutFaceOp(face);
						}
					}
				}

				// remove error subjects from root
				for (Thing2D errorItem : checkResult2D.getErrorSubjects()) {
					isEditable.removeAttachmentFromRoot(errorItem.getAttach2D());
				}

				// The held item is accepted only after the subjects are removed, and the drawing
				// is updated with the post-cut variant.
				isEditable.acceptHeldItem();
				isEditable.refreshTools();
				isEditable.updateThingToDrawAfterCut();
			} else {
				Logger.getInstance().addEntry("debug", "Trying to cut faces on non-intersection results.");
			}
		}
	}
	
}
