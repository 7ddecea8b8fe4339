/*
 * Replaces placeholder 3D and 2D things in a tree with copies of library items. Each item is
 * looked up by part number, with the ID as a fallback. Revision upgrades then run on every 2D
 * thing reached, and their messages are collected. visitOneThing3D fills a placeholder and then
 * descends into a face's flats and into the subjects of a sheet-metal face's part operations.
 * visitOneThing2D fills unnamed or placeholder 2D things and then always calls addAllRevisionsFor.
 * Messages build up in one visitor instance, so each performOn builds a fresh visitor and returns
 * its list.
 */
package com.melrivel.things.visitors;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.PartUpgrader;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.AbstractTopDownThing2DVisitor;

import java.util.LinkedList;
import java.util.List;

public class ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor extends AbstractTopDownThing2DVisitor {
	/**
	 * Filled in visit order by addAllRevisionsFor; this class never clears it, so a visitor that
	 * traverses twice reports both runs.
	 */
	private final LinkedList<String> revisionMessages = new LinkedList<>();

	public ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor() {
		super(true, false);
	}

	@Override
	protected void visitOneThing3D(Thing3D thing3DToVisit) {
		// Only placeholders are replaced, but a non-placeholder face still has its flats and part
		// operations visited below.
		if (thing3DToVisit.isPlaceholder()) {
			FileTreeNode libraryNode = null;
			if (thing3DToVisit.getPartnumber() != null) {
				libraryNode = PartsManager.Instance().getItemByPartNum(thing3DToVisit.getPartnumber());
			}
			// The ID lookup runs when the part number is null or not in the library. The entry is
			// logged whenever the ID is tried, even if that lookup also finds nothing.
			if (libraryNode == null && thing3DToVisit.getID() != null) { // if no partnumber in library, try using ID
				libraryNode = PartsManager.Instance().getItemByID(thing3DToVisit.getID());
				Logger.getInstance().addEntry("minor", "Thing3D imported from library by ID: " + thing3DToVisit.getID());
			}
			// A null node, or one that is not a FileTreeItem, is only logged, and the placeholder
			// is left as it was.
			if (libraryNode instanceof FileTreeItem) {
				processItemForThisThing(thing3DToVisit, libraryNode);
			} else {
				Logger.getInstance().addEntry("minor", "thing has null name, id, and partnumber");
			}
		}
		if (thing3DToVisit instanceof Face) {
			Face face = (Face) thing3DToVisit;
			visitThing2Ds(face.getFlats());
		}
		if (thing3DToVisit instanceof SheetMetalFace) {
			SheetMetalFace sheetSolid = (SheetMetalFace) thing3DToVisit;
			// Each subject goes straight to visitOneThing2D, which skips a null subject through
			// its own null check.
			for (PartOperation partOperation : sheetSolid.getPartOperations(Connectable.CONNECTION_TYPE.AS_IS)) {
				visitOneThing2D(partOperation.getSubject());
			}
		}
	}

	private static void processItemForThisThing(Thing3D placeHolder, FileTreeNode libraryNode) {
		IsExportable item = ((FileTreeItem) libraryNode).getItemCopy(null);

		//Copy in attributes and parser from library
		if (item instanceof Thing) {
			Thing actual = (Thing) item;
			placeHolder.copyThingAttributesFromThing(actual);
			placeHolder.copyNonThingAttributes(actual);

			//check if thing from library has any variables that need to be copied
			if (!actual.getParser().getParameterSet().isEmpty()) {
				//If the placeholder thing does not have its own parser then produce a new parser and register it.
				if (placeHolder.getParser() == placeHolder.getParent().getParser()) {
					// The placeholder is sharing its parent's parser object. A child parser is
					// created and installed first so that copyFrom below fills the placeholder's
					// own parser instead of the parent's shared one. This step needs getParent()
					// to be non-null.
					Parser oldP = placeHolder.getParser();
					Parser newParser = new Parser();
					oldP.addChild(newParser);
					placeHolder.setParser(newParser, true);
				}
				// Runs only when the library item has parameters, so an item with an empty
				// parameter set leaves the parser untouched.
				placeHolder.getParser().copyFrom(actual.getParser());
			}

		}

		//Thing3D library items will return connections otherwise no connections
		if (item instanceof Thing3D)
			placeHolder.copyConnections((Thing3D) item);
	}

	@Override
	protected void visitOneThing2D(Thing2D thing2DToVisit) {
		if (thing2DToVisit != null) {
			// A 2D thing qualifies when it has no name or is flagged as a placeholder.
			if (thing2DToVisit.getName() == null || thing2DToVisit.isPlaceholder()) {
				FileTreeNode libraryNode = null;
				if (thing2DToVisit.getPartnumber() != null) {
					libraryNode = PartsManager.Instance().getItemByPartNum(thing2DToVisit.getPartnumber());
				}
				if (libraryNode == null && thing2DToVisit.getID() != null) { // if no partnumber in library, try using ID
					libraryNode = PartsManager.Instance().getItemByID(thing2DToVisit.getID());
					Logger.getInstance().addEntry("minor", "Thing2D imported from library by ID: " + thing2DToVisit.getID());
				}

				if (libraryNode instanceof FileTreeItem) {
					// The flag is cleared once a library item is found, even if the copy turns out
					// not to be a Thing and no attributes are copied.
					thing2DToVisit.setPlaceholder(false);
					IsExportable item = ((FileTreeItem) libraryNode).getItemCopy(null);
					if (item instanceof Thing) {
						thing2DToVisit.copyThingAttributesFromThing((Thing) item);
						thing2DToVisit.copyNonThingAttributes((Thing) item);
					}
				} else {
					// Logs each identifier that was present. It adds a separate note when all
					// three are null.
					Logger.getInstance().addEntry("minor", "--- could not find thing in library ---");
					if (thing2DToVisit.getID() != null) {
						Logger.getInstance().addEntry("minor", "could not find thing by id: " + thing2DToVisit.getID());
					}
					if (thing2DToVisit.getPartnumber() != null) {
						Logger.getInstance().addEntry("minor", "could not find thing by partnum: " + thing2DToVisit.getPartnumber());
					}
					if (thing2DToVisit.getParsedPartNumStr() != null) {
						Logger.getInstance().addEntry("minor", "could not find thing by parsed partnum: " + thing2DToVisit.getParsedPartNumStr());
					}
					if (thing2DToVisit.getID() == null && thing2DToVisit.getPartnumber() == null && thing2DToVisit.getParsedPartNumStr() == null) {
						Logger.getInstance().addEntry("minor", "placeholder thing had null partnumber, id, and parsed partnumber");
					}
				}
			}
			// Runs for every non-null 2D thing visited, whether or not it was a placeholder or was
			// found in the library.
			addAllRevisionsFor(thing2DToVisit);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public LinkedList<String> getRevisionMessages() {
		return revisionMessages;
	}

	private void addAllRevisionsFor(Thing thing) {
		// The upgrader's messages for this thing are appended after any messages from earlier
		// things.
		List<String> messages = PartUpgrader.upgradeRevisionModifications(thing, null);
		revisionMessages.addAll(messages); // make message if upgrades made.
	}

	/**
	 * Uses a fresh visitor, so the returned messages cover only this call's tree.
	 */
	public static LinkedList<String> performOn(Thing2D thing2DToVisit) {
		ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor visitor = new ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor();
		visitor.visitThing2Ds(thing2DToVisit);
		return visitor.getRevisionMessages();
	}

	/**
	 * Revision upgrades apply only to the 2D things reached through face flats and sheet-metal
	 * part operations.
	 */
	public static LinkedList<String> performOn(Thing3D thing3DToVisit) {
		ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor visitor = new ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor();
		visitor.visitThing3Ds(thing3DToVisit);
		return visitor.getRevisionMessages();
	}
}
