package com.ronnev.SQLItem;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the SQLItem helper library (not served): a JDBC database that fills in items. The
 * row is read on a worker thread and the item's watcher is told on the Swing event thread.
 */
public class SQLDataBase {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private final String url;
    private final String user;
    private final String password;

    public SQLDataBase(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /**
     * Reads the item's row by its key. A failed read leaves the item incomplete.
     */
    public void CompleteItemFrom(final SQLItem item) {
        if (!NAME.matcher(item.getTable()).matches() || !NAME.matcher(item.getKeyColumn()).matches()) {
            throw new IllegalArgumentException("bad table or column name");
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> row = readRow(item);
                if (row != null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            item.complete(row);
                        }
                    });
                }
            }
        }, "SQLDataBase");
        worker.setDaemon(true);
        worker.start();
    }

    private Map<String, Object> readRow(SQLItem item) {
        String sql = "SELECT * FROM " + item.getTable() + " WHERE " + item.getKeyColumn() + " = ?";
        try (Connection conn = DriverManager.getConnection(url, user, password);
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, item.getKey());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                ResultSetMetaData md = rs.getMetaData();
                Map<String, Object> row = new HashMap<String, Object>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                return row;
            }
        } catch (SQLException ex) {
            System.err.println("SQLDataBase: " + ex.getMessage());
            return null;
        }
    }
}
