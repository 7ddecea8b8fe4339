/*
 * Caches sub-categories read from pcd_cat_subs. When a query result arrives, it records each
 * sub-category's name and parent category by key and appends the name to a Swing combo box model.
 * subCatsForCategoryID then filters by parent category and rebuilds the name-to-key map that
 * getSubCategories exposes. getSQLUpdateString supplies the SELECT text.
 */
package com.melrivel.library.OnlineLibrary;

import com.melrivel.io.QueryReturnedResultSetListener;
import com.melrivel.logger.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

public class SubCategoriesManager implements QueryReturnedResultSetListener
{
    /**
     * Name-to-key lookup. It starts with "--- All ---" mapped to -1 and is rebuilt by each
     * subCatsForCategoryID call.
     */
    private Map<String,Integer> subCategories;
    private Map<Integer,String> idToSubCategories;
    private Map<Integer,Integer> subCategoriesToCategories;
    private DefaultComboBoxModel comboBoxModel;
    private static final String SQLUpdateString = "SELECT * FROM pcd_cat_subs;";

    public Map<String, Integer> getSubCategories()
    {
        return subCategories;
    }

    public List<String> subCatsForCategoryID(Integer parentId)
    {
        List<String> subCats = new ArrayList<String>();
        // Cleared first, so after the call the map holds only the names returned by this call.
        subCategories.clear();
        for (Integer i : subCategoriesToCategories.keySet())
        {
            // equals compares by value, so an Integer 4 matches parentId 4. A null parentId
            // matches nothing.
            if (subCategoriesToCategories.get(i).equals(parentId))
            {
                subCats.add(idToSubCategories.get(i));
                subCategories.put(idToSubCategories.get(i), i);
            }
        }
        return subCats;
    }

    public DefaultComboBoxModel getComboBoxModel()
    {
        return comboBoxModel;
    }

    public SubCategoriesManager()
    {
        subCategories = new HashMap<String,Integer>();
        subCategories.put("--- All ---", new Integer(-1));
        idToSubCategories = new HashMap<Integer, String>();
        subCategoriesToCategories = new HashMap<Integer, Integer>();
        comboBoxModel = new DefaultComboBoxModel();
    }

    public String getSQLUpdateString()
    {
        return SQLUpdateString;
    }

    @Override
    public void OnResultSetReturned(ResultSet rs)
    {
        try
        {
            // Rewinds so that every row is read even if the set was already iterated. On a
            // forward-only result set this throws, and the handler below logs it.
            rs.beforeFirst();
            while (rs.next())
            {
                String name = rs.getString("sub_cat");
                // getInt returns 0 for SQL NULL, so a missing key or cat_id is stored as 0.
                Integer key = rs.getInt("pkey");
                idToSubCategories.put(key, name);
                subCategoriesToCategories.put(key, new Integer(rs.getInt("cat_id")));
                comboBoxModel.addElement(name);
            }
        }
        catch (SQLException ex)
        {
            Logger.getInstance().addEntry("debug", "CategoriesManager", "OnResultSetReturned", "failed to retrieve categories");
            Logger.getInstance().addEntry("debug", "CategoriesManager", "OnResultSetReturned", ex.getMessage());
            Logger.getInstance().addEntry("debug", "CategoriesManager", "OnResultSetReturned", ex.getSQLState());
        }
    }
}
