/*
 * Keeps category names with their primary keys in a map and lists the same names in a combo box
 * model. Both start with an "--- All ---" entry. A caller runs the query from getSQLUpdateString
 * and hands the result set to OnResultSetReturned, which appends each row.
 */
package com.melrivel.library.OnlineLibrary;

import com.melrivel.io.QueryReturnedResultSetListener;
import com.melrivel.logger.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

/**
 * this class stores open categories.  gets them from the db and returns in a comboboxModel
 */
public class CategoriesManager implements QueryReturnedResultSetListener
{
    private Map<String, Integer> categories = new HashMap<String, Integer>();

    public Map<String, Integer> getCategories()
    {
        return categories;
    }
    private DefaultComboBoxModel comboBoxModel;

    /**
     * Creates a new instance of CategoriesManager
     */
    public CategoriesManager()
    {
        // The "All" entry maps to a null key, so looking it up gives no category key. It is added
        // before any rows so it stays first in the model.
        categories.put("--- All ---", null);
        comboBoxModel = new DefaultComboBoxModel<String>();
        comboBoxModel.addElement("--- All ---");
    }

    private static final String SQLUpdateString = "SELECT * FROM pcd_cats;";

    public DefaultComboBoxModel getComboBoxModel()
    {
        return comboBoxModel;
    }

    public String getSQLUpdateString()
    {
        return SQLUpdateString;
    }

    // categories are stored as <Category, pkey>
    public void OnResultSetReturned(ResultSet rs)
    {
        try
        {
            // Rewinding lets rows already read by an earlier consumer be included. A result set
            // that cannot scroll throws here and ends up in the log.
            rs.beforeFirst();
            while (rs.next())
            {
                String name = rs.getString("cat");
                // A repeated name replaces the key with the later row's pkey, but the model still
                // gets one more entry for it.
                categories.put(name, new Integer(rs.getInt("pkey")));
                comboBoxModel.addElement(name);
            }
        } catch (SQLException ex)
        {
            // Rows read before the failure stay in both the map and the model.
            Logger.getInstance().addEntry("debug", "CategoriesManager", "OnResultSetReturned", "failed to retrieve categories");
            Logger.getInstance().addEntry("debug", "CategoriesManager", "OnResultSetReturned", ex.getMessage());
            Logger.getInstance().addEntry("debug", "CategoriesManager", "OnResultSetReturned", ex.getSQLState());
        }
    }
}
