package com.ronnev.SQLItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SQLItem helper library (not served): one row of a table, known by its key.
 * It starts with only its key; SQLDataBase.CompleteItemFrom reads the rest of the row into it and
 * then tells the watcher.
 */
public class SQLItem {
    private final String table;
    private final String keyColumn;
    private final Object key;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private boolean complete = false;
    private SQLItemChangedListener watcher = null;

    public SQLItem(String table, String keyColumn, Object key) {
        this.table = table;
        this.keyColumn = keyColumn;
        this.key = key;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setWatcherOfThisItem(SQLItemChangedListener listener) {
        watcher = listener;
    }

    public Object getValue(String column) {
        return values.get(column.toLowerCase());
    }

    String getTable() {
        return table;
    }

    String getKeyColumn() {
        return keyColumn;
    }

    Object getKey() {
        return key;
    }

    void complete(Map<String, Object> row) {
        values.putAll(row);
        complete = true;
        if (watcher != null) {
            watcher.OnSQLItemChanged(this);
        }
    }
}
