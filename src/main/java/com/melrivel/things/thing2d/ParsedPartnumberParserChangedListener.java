/*
 * Keeps a Thing2D in step with a part number formula. Each time the parser changes, the stored
 * formula string is evaluated against the parser's last parameter subset. If the result names a
 * different part, a copy of the matching library item passes its generic Thing attributes and its
 * Thing2D-only attributes onto the existing object. A formula that fails to parse is logged as
 * minor and leaves the thing as it was. The listener returns true from deferRecalcToLast.
 */
package com.melrivel.things.thing2d;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;

public class ParsedPartnumberParserChangedListener implements ParserChangedListener {

    private final Thing2D thing2D;

    public ParsedPartnumberParserChangedListener(Thing2D thing2D) {
        this.thing2D = thing2D;
    }

    @Override
    public void onParserModified(Parser parser) {
        // Without a stored formula string there is nothing to evaluate, so the listener does
        // nothing.
        if (thing2D.getParsedPartNumStr() != null) {

            try {
                String partnumber = parser.getLastParameterSubSet().parseString(thing2D.getParsedPartNumStr());
                // When the formula still yields the current part number, for example after an
                // unrelated parameter changed, the library lookup and the copy are both skipped.
                if (!partnumber.equals(thing2D.getPartnumber())) {

                    PartsManager pm = PartsManager.Instance();
                    FileTreeNode ftn = pm.getItemByPartNum(partnumber);

                    // Only a FileTreeItem can supply a copy. No match (null) or any other node
                    // kind fails this test and leaves the thing unchanged.
                    if (ftn instanceof FileTreeItem) {
                        IsExportable exportable = ((FileTreeItem) ftn).getItemCopy(null);
                        if (exportable instanceof Thing2D) {
                            // The copy's attributes are written onto the existing object rather
                            // than replacing it, so references to thing2D held elsewhere stay the
                            // same object. Thing attributes are copied first, then the
                            // Thing2D-only ones.
                            thing2D.copyThingAttributesFromThing((Thing) exportable);
                            thing2D.copyNonThingAttributes((Thing2D) exportable);
                        }
                    }
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "could not parse part number string");
                Logger.getInstance().addEntry("minor", thing2D.getParsedPartNumStr());
            }
        }
    }

    @Override
    public boolean deferRecalcToLast() {
        return true;
    }
}
