/*
 * Brings a part or assembly up to the newest revision held in the parts library. One route asks
 * the user, or reuses a stored answer, then edits the revisionable in place by applying each later
 * revision's modifications in turn. The template routes instead replace the thing with the
 * library's stored copy of each successive revision, carrying parameters, part IDs, face features
 * and transfers from old to new through doOneRevisionUpgrade. copyRevisionFromTemplate swaps in
 * the library copy of the same revision. A missing revision file, an unmatched part or a changed
 * user feature count stops a template upgrade with RevisionFailedException.
 */
package com.melrivel.formula.revisions;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.GenerateAllFaceCoordinateTransformsStrategy;
import com.melrivel.things.visitors.TransferFacesBetweenCopiesVisitorStrategy;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JOptionPane;

/**
 * Holds no state of its own; everything it reads comes from the PartsManager and Config singletons
 * and the things passed in.
 */
public class PartUpgrader {
  
  //use the item in the partsManager to step the revision from the current revision of the part
  //to the revision of the partsManager part
  public static List<String> upgradeRevisionModifications(Revisionable revisionable, Window parentWindow) {
    
    // Returned to the caller as is, so it stays empty whenever nothing is upgraded or no
    // modification reports a message.
    List<String> revisionNotifications = new LinkedList<String>();
    
    // Looks up by ID first and falls back to part number, so a renamed part can still be found by
    // its ID.
    FileTreeNode node = PartsManager.Instance().getItemByID(revisionable.getID());
    if (node == null) {
      node = PartsManager.Instance().getItemByPartNum(revisionable.getPartnumber());
    }
    // Only a FileTreeItem carries revisions; any other node, or no node, leaves the revisionable
    // untouched.
    if (node != null && node instanceof FileTreeItem) {
      FileTreeItem fti = (FileTreeItem) node;
      int maxRev = fti.getRevision();
      if (revisionable.getRevisionManager().getRevision() >= maxRev) {
        //the part from the partsManager does not imply a higher rev, so shortcut this process and return
        return revisionNotifications;
      }
      
      //the control property is used to suppress
      //all further questions about this part, so check this first.
      int retVal = Config.Instance().doNotRevisePart(revisionable.getID()) ? JOptionPane.NO_OPTION : JOptionPane.YES_OPTION;
      // The dialog appears only when asking is enabled and this ID has not been asked about; the
      // answer is stored, so later calls take their result from doNotRevisePart instead.
      if (Config.Instance().isAskAboutRevisionOnImport()
              && !Config.Instance().partRevisionHasBeenAskedAbout(revisionable.getID())) {
        retVal = DialogHelper.showConfirmDialog(
                parentWindow,
                "A newer version of the template for " + revisionable.getName() + " exists.  Update?",
                "Newer Template Exists", JOptionPane.YES_NO_OPTION);
        if (JOptionPane.YES_OPTION == retVal) {
          Config.Instance().addPartToRevise(revisionable.getID());
        } else {
          Config.Instance().addPartToNotRevise(revisionable.getID());
        }
      }
      if (JOptionPane.YES_OPTION != retVal) {
        return revisionNotifications;
      }
      
      //we can ignore the node's IsExportable and use this explicit instruction way to do the
      //revs, once we have found one 
      while (revisionable.getRevisionManager().getRevision() < maxRev) {
        IsExportable exportable = fti.getItemByRev(revisionable.getRevisionManager().getRevision() + 1);
        // A missing library copy is only logged; the revision is still incremented below, so that
        // revision's changes are skipped rather than retried.
        if (exportable == null) {
          Logger.getInstance().addEntry("debug", "Could not upgrade " + revisionable.getName() + " from rev "
                  + revisionable.getRevisionManager().getRevision());
        } else {
          // The modifications come from the library copy of the next revision but are chosen for
          // the revisionable being upgraded.
          List<AbstractRevisionModification> mods = exportable.getRevisionManager().getAllModsForRevision(revisionable);
          
          //generally modificationes are only simple property changes, but
          //occasionally we want to change the part completely - in that case, copy the
          //attributes from the new one (exportable) to the existing one that may have some useful constants.
          if (exportable instanceof Thing && revisionable instanceof Thing) {
            ((Thing) revisionable).copyThingAttributesFromThing((Thing) exportable);
            ((Thing) revisionable).copyNonThingAttributes((Thing) exportable);
          }
          
          //run the modifications from the exportable
          for (AbstractRevisionModification revisionMod : mods) {
            // Modifications that return null add nothing to the notifications.
            String message = revisionMod.modify(revisionable);
            if (message != null) {
              revisionNotifications.add(message);
            }
          }
        }
        //increase the revNumber on the revisionable for the transfer we just did
        //so the next pass will ask for the appropriate mods (those for the next revNumber)
        revisionable.getRevisionManager().incrementRevision();
      }
      return revisionNotifications;
    }
    return revisionNotifications;
  }

  /**
   * Returns the original object when the library has no item for the part number or no revision
   * directly above the current one; otherwise returns the library copy of the last consecutive
   * revision reached.
   */
  public static Thing upgradeRevisionFromTemplate(Thing originalThing) throws RevisionFailedException {
    Thing newThing = originalThing;
    FileTreeNode node = PartsManager.Instance().getItemByPartNum(originalThing.getPartnumber());
    if (!(node instanceof FileTreeItem)) {
      return newThing;
    }
    FileTreeItem fti = (FileTreeItem) node;
    List<Integer> numRevs = fti.getRevsForThisItem();
    Integer revisionNumber = originalThing.getRevisionManager().getRevision();
    // Only consecutive revisions are followed: with library revs [1, 2, 3, 5] and current rev 1,
    // the loop upgrades to 2 and 3, then stops because 4 is absent.
    if (!numRevs.contains(revisionNumber + 1)) {
      return newThing;
    }

    //do peculiarity cleaning on the original
    updateForSpecialCases(newThing);
    
    //keep looping while the next revision exists
    while (numRevs.contains(revisionNumber = revisionNumber + 1)) {
      newThing = doOneRevisionUpgrade(fti, revisionNumber, newThing);
    }

    //copy the pd info from the old to the new
    if (newThing instanceof Assembly) {
      ((Assembly) newThing).setPdVersion(((Assembly) originalThing).getPdVersion());
      ((Assembly) newThing).setPdUnits(((Assembly) originalThing).getPdUnits());
    }

    return newThing;
  }

  /**
   * Same as upgradeRevisionFromTemplate, but stops at revToUpdateTo: with library revs [1..5],
   * current rev 1 and target 3, the kept list is [1, 2, 3] and the thing is upgraded to 2, then 3.
   */
  public static Thing upgradeRevisionFromTemplateToRev(Thing originalThing, int revToUpdateTo) throws RevisionFailedException {
    Thing newThing = originalThing;
    FileTreeNode node = PartsManager.Instance().getItemByPartNum(originalThing.getPartnumber());
    if (!(node instanceof FileTreeItem)) {
      return newThing;
    }
    FileTreeItem fti = (FileTreeItem) node;
    List<Integer> numRevs = fti.getRevsForThisItem();
    Integer revisionNumber = originalThing.getRevisionManager().getRevision();

    List<Integer> revsToKeep = new ArrayList<Integer>();

    for (Integer r : numRevs) {
      if (r <= revToUpdateTo) {
        revsToKeep.add(r);
      }
    }
    
    numRevs = revsToKeep;

    if (!numRevs.contains(revisionNumber + 1)) {
      return newThing;
    }

    // Unlike the unbounded upgrade, this route generates all face coordinate transforms on the
    // original before any revision step.
    if (newThing instanceof Thing3D) {
      GenerateAllFaceCoordinateTransformsStrategy.performOn((Thing3D) newThing);
    }

    //do peculiarity cleaning on the original
    updateForSpecialCases(newThing);
    
    //keep looping while the next revision exists
    while (numRevs.contains(revisionNumber = revisionNumber + 1)) {
      newThing = doOneRevisionUpgrade(fti, revisionNumber, newThing);
    }

    //copy the pd info from the old to the new
    if (newThing instanceof Assembly) {
      ((Assembly) newThing).setPdVersion(((Assembly) originalThing).getPdVersion());
      ((Assembly) newThing).setPdUnits(((Assembly) originalThing).getPdUnits());
    }

    return newThing;
  }

  /**
   * Applies only to assemblies whose part number contains the given text; every other thing passes
   * through unchanged.
   */
  private static void updateForSpecialCases(Thing thing) {
    if (thing instanceof Assembly) {
      Assembly currentAssembly = (Assembly) thing;
      if (currentAssembly.getPartnumber().contains("1U Extruded Aluminum")) {
        extrudedAluminumSpecialCaseCleanup(currentAssembly);
      }
    }
  }

  /**
   * Removes, from faces named top or bottom (ignoring case), cutouts whose width and height and x
   * location match the values below.
   */
  private static void extrudedAluminumSpecialCaseCleanup(Assembly currentAssembly) {
    List<Face> facesInAssembly = ThingInterrogator.getFaces(currentAssembly);
    for (Face f : facesInAssembly) {
      if (!f.getName().equalsIgnoreCase("top") && !f.getName().equalsIgnoreCase("bottom")) {
        continue;
      }
      List<Thing2D> thing2dsInFace = f.getFlats().getChildren();
      for (Thing2D t : thing2dsInFace) {
        if (t.getType() == Thing2D.PATH_TYPE.CUTOUT) {
          // Width and height use absolute values compared exactly, and x is matched exactly
          // against 0.062 but within 0.0001 of 0.187.
          if (Math.abs(t.getWidth().getVal().doubleValue()) == 0.125
                  && Math.abs(t.getHeight().getVal().doubleValue()) == 0.25
                  && (t.getDLoc().getX() == 0.062 || ScalarMath.equal(t.getDLoc().getX(), 0.187, 0.0001))) {
            t.removeFromParent();
          }
        }
      }
    }
  }

  /**
   * Builds the next revision from the library copy in a fixed order: design ID, template
   * parameters, parameter transfers, listener check, face feature copies, non-parameter transfers,
   * modifications, then part IDs and the user feature check. Throws when the library has no Thing
   * for nextRev or when the user feature counts differ.
   */
  private static Thing doOneRevisionUpgrade(FileTreeItem fti, Integer nextRev, Thing fromThing) throws RevisionFailedException {

    IsExportable nextExportable = fti.getItemByRev(nextRev);

    if (nextExportable instanceof Thing) {
      Thing toThing = (Thing) nextExportable;
      // The new copy takes the old design ID so it stands in for the same design.
      toThing.setDesignID(fromThing.getDesignID());

      //transfer parameters before transfering geometry
      transferParametersFromOldToNew(fromThing, toThing, nextRev);

      //do parameter transfers first
      List<AbstractRevisionTransfer> parameterTransfers = toThing.getRevisionManager().getParameterTransfers(fromThing);
      for (AbstractRevisionTransfer parameterTransfer : parameterTransfers) {
        parameterTransfer.modify(fromThing, toThing);
      }

      toThing.getParser().checkListeners();

      if (fromThing instanceof Assembly && toThing instanceof Assembly) {
        // Face features are copied only when both sides are assemblies, and before the
        // non-parameter transfers run.
        transferCutoutsFromOldToNewForNonFaceTransferFaces((Assembly) fromThing, (Assembly) toThing, nextRev);
      }

      //do non parameter transfers second
      List<AbstractRevisionTransfer> nonParameterTransfers = toThing.getRevisionManager().getNonParameterTransfers(fromThing);
      for (AbstractRevisionTransfer transfer : nonParameterTransfers) {
        transfer.modify(fromThing, toThing);
      }

      //do modifications third
      List<AbstractRevisionModification> allModifications = toThing.getRevisionManager().getAllModsForRevision(fromThing);
      for (AbstractRevisionModification modification : allModifications) {
        modification.modify(toThing);
      }

      if (fromThing instanceof Assembly) {
        
        Assembly newAssembly = (Assembly) toThing;
        Assembly oldAssembly = (Assembly) fromThing;

        //transfer the part ids before we make the check on user features (can throw an exception to call off conversion)
        PartUpgrader.transferPartIDsFromOldToNew(oldAssembly, newAssembly);

        int numFeaturesInOld = ThingInterrogator.getNumberUserFeatures(oldAssembly);
        int numFeaturesInNew = ThingInterrogator.getNumberUserFeatures(newAssembly);
        // Any difference aborts the whole upgrade; the flag tells the message builder whether to
        // list lost or extra features.
        if (numFeaturesInOld != numFeaturesInNew) {
          StringBuilder messageSB = makeErrorMessageForMissingThing2Ds(fromThing, newAssembly, numFeaturesInOld > numFeaturesInNew);
          Logger.getInstance().addEntry("error", messageSB.toString());
          throw new RevisionFailedException(messageSB.toString());
        }
      }
      return toThing;
    } else {
      Logger.getInstance().addEntry("debug", "failed to upgrade to rev " + nextRev);
      // Reached when the library returns nothing, or something other than a Thing, for nextRev.
      throw new RevisionFailedException("failed to upgrade " + fromThing.getName() + " to revision " + nextRev + " because file was missing.");
    }
  }

  /**
   * For each old face with a match in the new assembly, builds a face feature transfer from the
   * old revision between the two face names and runs it, unless an equal transfer is already
   * listed for this revision.
   */
  private static void transferCutoutsFromOldToNewForNonFaceTransferFaces(Assembly fromA, Assembly toA, int nextRev) {
    List<Face> fromFaces = ThingInterrogator.getFaces(fromA);
    List<Face> toFaces = ThingInterrogator.getFaces(toA);
    for (Face face : fromFaces) {
      Face toFace = getSameFace(face, toFaces);
      if (toFace != null) {
        FaceFeatureTransferModification mod
                = new FaceFeatureTransferModification(fromA.getRevisionManager().getRevision(), face.getName(), toFace.getName(), null, false);
        //skip faces that already have a transfer for this revision
        if (!(toA.getRevisionManager().getAllTransfersForRevision(fromA).contains(mod))) {
          mod.modify(fromA, toA);
        }
      }
    }
  }

  /**
   * Returns the first face in list order whose name or display name equals the old face's; null
   * when none matches, in which case that face's features are not copied.
   */
  private static Face getSameFace(Face fromFace, List<Face> toFaces) {
    for (Face face : toFaces) {
      if (fromFace.getName().equals(face.getName())) {
        return face;
      } else if (fromFace.getDisplayName().equals(face.getDisplayName())) {
        return face;
      }
    }
    return null;
  }

  /**
   * Replaces the thing with the library copy of its current revision, keeping its design ID,
   * template parameters and, for 3D things, its faces; returns the input unchanged when no library
   * item or Thing is found, and never throws.
   */
  public static Thing copyRevisionFromTemplate(Thing fromThing) {

    int currentRev = fromThing.getRevisionManager().getRevision();
    FileTreeNode node = PartsManager.Instance().getItemByPartNum(fromThing.getPartnumber());
    if (!(node instanceof FileTreeItem)) {
      return fromThing;
    }
    FileTreeItem fti = (FileTreeItem) node;
    IsExportable nextExportable = fti.getItemByRev(currentRev);

    if (nextExportable instanceof Thing) {
      Thing toThing = (Thing) nextExportable;
      toThing.setDesignID(fromThing.getDesignID());
      PartUpgrader.transferParametersFromOldToNew(fromThing, toThing, currentRev);
      if (nextExportable instanceof Thing3D) {
        //avoid conversion to CSU coordinate systems - just copy as-is
        TransferFacesBetweenCopiesVisitorStrategy.performOn((Thing3D) fromThing, (Thing3D) toThing);
      } else {
        Logger.getInstance().addEntry("debug", "not implemented yet for " + nextExportable.getClass().getName() + "!");
      }
      if (toThing instanceof Assembly) {
        ((Assembly) toThing).setPdVersion(((Assembly) fromThing).getPdVersion());
        ((Assembly) toThing).setPdUnits(((Assembly) fromThing).getPdUnits());
      }
      return toThing;
    }
    return fromThing;
  }

  /**
   * With lostFeatures true, lists old user features whose ID is absent from the new assembly;
   * otherwise lists new ones absent from the old, each with its containing face.
   */
  private static StringBuilder makeErrorMessageForMissingThing2Ds(Thing fromThing, Assembly finalAssembly, boolean lostFeatures) {

    //list the user features that differ between the old and the new assembly
    List<Thing2D> oldThings = ThingInterrogator.getUserFeatures((Assembly) fromThing);
    List<Thing2D> newThings = ThingInterrogator.getUserFeatures(finalAssembly);

    StringBuilder messageSB = new StringBuilder("Upgrade of ");
    messageSB.append(finalAssembly.getDisplayName());
    messageSB.append(": ");
    messageSB.append(finalAssembly.getDesignID());
    messageSB.append(" failed, First rev: ");
    // The first rev is the old thing's revision, the second the new assembly's.
    messageSB.append(fromThing.getRevisionManager().getRevision());
    messageSB.append(" Second rev: ");
    messageSB.append(finalAssembly.getRevisionManager().getRevision());
    messageSB.append(Constants.eol);

    if (lostFeatures) {
      List<Thing2D> missingThings = new ArrayList<Thing2D>();
      for (Thing2D thing2D : oldThings) {
        String id = thing2D.getID();
        boolean found = false;
        for (Thing2D t2d : newThings) {
          // IDs are compared with a nested scan, so the cost grows with old count times new count.
          if (t2d.getID().equals(id)) {
            found = true;
            break;
          }
        }
        if (!found) {
          missingThings.add(thing2D);
        }
      }
      messageSB.append("Missing Thing2Ds: ");
      messageSB.append(Constants.eol);
      for (Thing2D thing2D : missingThings) {
        messageSB.append(thing2D.toString());
        messageSB.append(" in face: ");
        messageSB.append(thing2D.getContainingFace());
        messageSB.append(Constants.eol);
      }
    } else {
      List<Thing2D> missingThings = new ArrayList<Thing2D>();
      for (Thing2D thing2D : newThings) {
        String id = thing2D.getID();
        boolean found = false;
        for (Thing2D t2d : oldThings) {
          if (t2d.getID().equals(id)) {
            found = true;
            break;
          }
        }
        if (!found) {
          missingThings.add(thing2D);
        }
      }
      messageSB.append("Extra Thing2Ds: ");
      messageSB.append(Constants.eol);
      for (Thing2D thing2D : missingThings) {
        messageSB.append(thing2D.toString());
        messageSB.append(" in face: ");
        messageSB.append(thing2D.getContainingFace());
        messageSB.append(Constants.eol);
      }
    }
    return messageSB;
  }

  /**
   * A difference in part count is only logged; what fails is a new non-hardware part that has no
   * old match, which throws with the old part names and IDs listed. Old parts with no new match
   * are ignored.
   */
  public static void transferPartIDsFromOldToNew(Assembly oldThing, Assembly nextThing) throws RevisionFailedException {
    List<Part> oldParts = ThingInterrogator.getNonHardwareParts(oldThing);
    List<Part> newParts = ThingInterrogator.getNonHardwareParts(nextThing);

    if (oldParts.size() != newParts.size()) {
      Logger.getInstance().addEntry("minor", "different number of parts in " + oldThing.getName()
              + " conversion to revision " + nextThing.getRevisionManager().getRevision());
    }

    for (Part newPart : newParts) {
      // The revision manager of the new assembly decides which old part corresponds to each new
      // one.
      Part oldPart = nextThing.getRevisionManager().getOldPartForPart(newPart, oldParts);
      if (oldPart != null) {
        newPart.setID(oldPart.getID());
      } else {
        StringBuilder message = new StringBuilder();
        message.append("Could not find id for Part ");
        message.append(newPart.getPartnumber());
        message.append(" Part Name: ");
        message.append(newPart.getName());
        message.append(" ID: ");
        message.append(newPart.getID());
        message.append(" in assembly ");
        message.append(nextThing.getName());
        message.append(" toRev: ");
        message.append(nextThing.getRevisionManager().getRevision());
        message.append(Constants.eol);
        message.append("Possible part names:");
        for (Part part : oldParts) {
          message.append(Constants.eol);
          message.append(part.getName());
          message.append(" ");
          message.append(part.getID());
        }
        Logger.getInstance().addEntry("debug", message.toString());
        throw new RevisionFailedException(message.toString());
      }
    }
  }

  /**
   * For each template parameter of the old thing, copies its formula onto the new parameter with
   * the same label; unmatched old parameters are logged at minor level, and new parameters without
   * an old match keep their template formula.
   */
  public static void transferParametersFromOldToNew(Thing oldThing, Thing nextAssem, Integer rn) {

    List<Parameter> templateParameters = oldThing.getParser().getParameterSet().getTemplateParams();

    for (Parameter oldParameter : templateParameters) {

      //from the old thing, try to find the parameter in the new one
      Parameter newParameter = nextAssem.getParser().getParameterSet().getTemplateParamByName(oldParameter.getLabel());
      if (newParameter != null) {
        // Only the formula is copied, so the new parameter's other settings come from the
        // template.
        newParameter.setFormula(oldParameter.getFormula());
        Logger.getInstance().addEntry("silly", "copied parameter " + newParameter + " to rev " + Integer.toString(rn));
      } else {
        Logger.getInstance().addEntry("minor", "unable to find parameter " + oldParameter + " in " + nextAssem.getName()
                + " rev " + rn.toString());
      }
    }
  }
}
