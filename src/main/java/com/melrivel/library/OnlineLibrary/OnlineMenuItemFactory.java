/*
 * Builds an OnlineMenuItem from the current row of a result set, preferring the xml column and
 * falling back to xmlOld when reading xml throws. Items loaded from the fallback are flagged
 * altered so they register as changed. A row with null XML, or any further SQL error, yields null,
 * and the error is logged.
 */
package com.melrivel.library.OnlineLibrary;

import com.melrivel.logger.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;

public class OnlineMenuItemFactory
{
    public OnlineMenuItem createItemFromResultSet(ResultSet rs)
    {
        OnlineMenuItem item = null;
        boolean usingOldXML = false;
        try
        {
            String XMLString = null;
            try
            {
                XMLString = rs.getString("xml");
            }
            catch (SQLException ex)
            {
                // Reaching here means the xml column could not be read. If xmlOld also fails, the
                // outer handler logs it.
                usingOldXML = true;
                XMLString = rs.getString("xmlOld");
            }
            if (XMLString != null)
            {
                String id = rs.getString("id");
                // getInt returns 0 for SQL NULL, so a missing category becomes 0 rather than null.
                Integer cat = rs.getInt("cat_id");
                Integer subCat = rs.getInt("sub_cat_id");
                item = new OnlineMenuItem(id, cat, subCat, XMLString);
                item.setAltered(usingOldXML);
            }
        }
        catch (SQLException ex)
        {
            Logger.getInstance().addEntry("debug", "MenuItem", "GotWholeResult", "Failed to set item from result set");
            Logger.getInstance().addEntry("debug", "MenuItem", "GotWholeResult", ex.getMessage());
            Logger.getInstance().addEntry("debug", "MenuItem", "GotWholeResult", ex.getSQLState());
        }
        return item;
    }
}
