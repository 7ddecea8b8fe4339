package com.ronnev.SQLItem;

/**
 * Stand-in for the SQLItem helper library (not served): only the selection listener of its list
 * panel is used.
 */
public class TaggedItemPanel {
    public interface ListItemSelectionListener {
        public void OnListItemSelected(SQLItem item);
    }
}
