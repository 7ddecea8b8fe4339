/*
 * Callback through which a query's rows are handed over, to be read before returning.
 */
package com.melrivel.io;

import java.sql.ResultSet;

/**
 * Handed the rows of a query run by SynchroSQL. The result set is open only during the call.
 */
public interface QueryReturnedResultSetListener {
    public void OnResultSetReturned(ResultSet rs);
}
