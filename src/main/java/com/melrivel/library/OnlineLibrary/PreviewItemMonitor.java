/*
 * Keeps a Preview in step with the item selected in a tree or a list of database items. An item
 * flagged to autogenerate its thumbnail is drawn from its parsed thing, and only 2D things can be
 * drawn. A complete item shows its stored thumbnail. An incomplete item gets this monitor as its
 * watcher and is handed to the database to complete, and OnSQLItemChanged later shows its
 * thumbnail. lastItem is the state shared between the selection handlers and that change callback.
 */
package com.melrivel.library.OnlineLibrary;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.viewer2D.Preview;
import com.ronnev.SQLItem.SQLDataBase;
import com.ronnev.SQLItem.SQLItem;
import com.ronnev.SQLItem.SQLItemChangedListener;
import com.ronnev.SQLItem.TaggedItemPanel.ListItemSelectionListener;
import com.ronnev.SQLItem.TreeList.TreeRowSelectionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class PreviewItemMonitor implements TreeRowSelectionListener, ListItemSelectionListener, SQLItemChangedListener
{
    private Preview preview;
    private SQLDataBase db;
    /**
     * Null until something is selected. Assigned in both selection handlers only when the chosen
     * object is a HasThingAsItem, so clearing the preview leaves it unchanged.
     */
    private HasThingAsItem lastItem;

    public PreviewItemMonitor(Preview preview, SQLDataBase db)
    {
        this.preview = preview;
        this.db = db;
        lastItem = null;
    }

    @Override
    public void OnTreeRowSelected(int selRow, TreePath selPath)
    {
        // A row of -1 means nothing is selected, so the preview is cleared.
        if (selRow != -1)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
            // The root node, and any node whose user object is not a HasThingAsItem, clears the
            // preview rather than showing stale content.
            if (!node.isRoot() && node.getUserObject() instanceof HasThingAsItem)
            {
                // Any tree user object implementing HasThingAsItem must also be an SQLItem, or
                // this cast throws.
                SQLItem item = (SQLItem)node.getUserObject();
                lastItem = (HasThingAsItem)item;
                if(((HasThingAsItem)item).isAutogenerateThumbnail())
                {
                    Thing_v6 t = ((HasThingAsItem)item).getItem();
                    // Non-2D things, such as assemblies, cannot be drawn by the preview and clear
                    // it.
                    if (t instanceof Thing2D_v6)
                        preview.setRoot((Thing2D_v6)t);
                    else
                        preview.setRoot(null);
                }
                else if (item.isComplete())
                    preview.setThumbnail(((HasThingAsItem)item).getThumbnail());
                else
                {
                    // The watcher is registered before completion starts, so the change notice
                    // reaches this monitor.
                    item.setWatcherOfThisItem(this);
                    db.CompleteItemFrom(item);
                    // The waiting message stays until OnSQLItemChanged shows the thumbnail or
                    // another selection replaces it.
                    preview.setWaitingMessage(true);
                }
            }
            else
                preview.setRoot(null);
        }
        else
            preview.setRoot(null);
    }

    @Override
    public void OnListItemSelected(SQLItem item)
    {
        // Every list item must implement HasThingAsItem, or this cast throws.
        HasThingAsItem mit = (HasThingAsItem)item;
        lastItem = mit;
        if (mit.isAutogenerateThumbnail())
        {
            Thing_v6 t = mit.getItem();
            if (t != null && t instanceof Thing2D_v6)
                preview.setRoot((Thing2D_v6)t);
            else
                preview.setRoot(null);
        }
        else if (mit.isComplete())
            preview.setThumbnail(mit.getThumbnail());
        else
        {
            mit.setWatcherOfThisItem(this);
            db.CompleteItemFrom(item);
            preview.setWaitingMessage(true);
        }
    }

    @Override
    public void OnSQLItemChanged(SQLItem item)
    {
        // A completion that arrives after another item was selected is ignored.
        if (lastItem != null && lastItem.equals(item))
            preview.setThumbnail(((HasThingAsItem)item).getThumbnail());
    }

}
