package com.ronnev.SQLItem;

/**
 * Stand-in for the SQLItem helper library (not served): told when an item has been filled in from
 * the database.
 */
public interface SQLItemChangedListener {
    public void OnSQLItemChanged(SQLItem item);
}
