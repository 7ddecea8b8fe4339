/*
 * A process-wide singleton that keeps one lazily opened MySQL JDBC connection and runs statements
 * on it. Statements can be plain SQL strings or prepared statements with positional values. Every
 * public method is synchronized, so calls take turns on the shared connection. Query results go to
 * a listener while the ResultSet is still open and are closed as soon as the listener returns.
 * Failures are logged and reported as a false return value instead of thrown.
 */
package com.melrivel.io;

import com.melrivel.logger.Logger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class SynchroSQL {

   /**
    * Private so that getInstance is the only way to obtain the object; user and password keep
    * their field defaults until setConnectionInfo replaces them.
    */
   private SynchroSQL()
   {
      url = "jdbc:mysql://orders.example/designer";
   }
   
   
   /**
    * Closes any open connection so the next call reconnects with the new settings. The field is
    * not cleared after a successful close, but getConnection reopens whenever isClosed reports
    * true.
    */
   public synchronized void setConnectionInfo ( String url, String user, String password )
   {
      if ( conn != null )
      {
         try
         {
            conn.close();
         }
         catch ( SQLException ex )
         {
            conn = null;
         }
      }
      
      this.url = url;
      this.user = user;
      this.password = password;
      
   }
   
   /**
    * Returns false without running anything when no open connection can be obtained, and also when
    * the statement fails.
    */
   public synchronized boolean updateDB ( String statement )
   {
      boolean success = true;
      Connection conn = getConnection(); 
      Statement s = null;
      
      try
      {
         if ( ( conn == null ) || ( conn.isClosed() ) )
         {
            return false;
         }
      }
      catch ( SQLException ex )
      {
         return false;
      }
      
      try
      {
         s = conn.createStatement();
         s.execute( statement );
      }
      catch ( SQLException ex )
      {
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", "Failed to updated db");
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", ex.getMessage());
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", ex.getSQLState() );
         success = false;
      }
      finally {
         if ( s != null )
         {
            try
            {
               s.close();
            }
            catch ( SQLException ex )
            {
               s = null;
            }
         }
      }
      return success;
   }
   
   /**
    * Values bind in list order to the statement's placeholders; JDBC indexes start at 1, so [a, b]
    * becomes setObject(1, a) then setObject(2, b). The list size must match the number of
    * placeholders.
    */
   public synchronized boolean updateDB ( String statement, List<Object> values )
   {
      boolean success = true;
      Connection conn = getConnection(); 
      PreparedStatement ps = null;
      
      try
      {
         if ( ( conn == null ) || ( conn.isClosed() ) )
         {
            return false;
         }
      }
      catch ( SQLException ex )
      {
         return false;
      }
      
      try
      {
         ps = conn.prepareStatement ( statement );
         
         for ( int idx=0;idx<values.size();idx++ )
         {
            ps.setObject(idx+1, values.get(idx));
         }
         
         ps.executeUpdate();
      }
      catch ( SQLException ex )
      {
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", "Failed to updated db");
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", ex.getMessage());
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", ex.getSQLState() );
         success = false;
      }
      finally {
         if ( ps != null )
         {
            try
            {
               ps.close();
            }
            catch ( SQLException ex )
            {
               ps = null;
            }
         }
      }
      return success;
   }
   
     /**
      * The listener must read everything it needs inside OnResultSetReturned, because the result
      * set and statement are closed right after it returns. An SQLException thrown by the listener
      * is logged and turns the result into false.
      */
     public synchronized boolean queryDB ( String statement, QueryReturnedResultSetListener listener )
   {
      boolean success = true;
      Connection conn = getConnection(); 
      Statement s = null;
      ResultSet rs = null;
      
      try
      {
         if ( ( conn == null ) || ( conn.isClosed() ) )
         {
            return false;
         }
      }
      catch ( SQLException ex )
      {
         return false;
      }
      
      try
      {
         s = conn.createStatement();
         rs = s.executeQuery( statement );
         listener.OnResultSetReturned( rs );
      }
      catch ( SQLException ex )
      {
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", "Failed to updated db");
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", ex.getMessage());
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", ex.getSQLState() );
         success = false;
      }
      finally {
         // The result set is closed before its statement, the reverse of the order they were
         // opened.
         if ( rs != null )
         {
            try
            {
               rs.close();
            }
            catch ( SQLException ex )
            {
               rs = null;
            }
         }
         if ( s != null )
         {
            try
            {
               s.close();
            }
            catch ( SQLException ex )
            {
               s = null;
            }
         }
      }
      return success;
   }
   
   
   /**
    * Combines positional binding as in the parameterized updateDB with the listener contract of
    * the plain queryDB.
    */
   public synchronized boolean queryDB ( String statement, List<Object> values, QueryReturnedResultSetListener listener )
   {
      boolean success = true;
      Connection conn = getConnection(); 
      PreparedStatement ps = null;
      ResultSet rs = null;
      
      try
      {
         if ( ( conn == null ) || ( conn.isClosed() ) )
         {
            return false;
         }
      }
      catch ( SQLException ex )
      {
         return false;
      }
      
      try
      {
         ps = conn.prepareStatement( statement );
         
         for ( int idx=0;idx<values.size();idx++ )
         {
            ps.setObject(idx+1, values.get(idx));
         }
         
         rs = ps.executeQuery();
         listener.OnResultSetReturned( rs );
      }
      catch ( SQLException ex )
      {
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", "Failed to updated db");
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", ex.getMessage());
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "updateDB", ex.getSQLState() );
         success = false;
      }
      finally {
         if ( rs != null )
         {
            try
            {
               rs.close();
            }
            catch ( SQLException ex )
            {
               rs = null;
            }
         }
         
         if ( ps != null )
         {
            try
            {
               ps.close();
            }
            catch ( SQLException ex )
            {
               ps = null;
            }
         }
      }
      return success;
   }
   
   /**
    * Releases the connection when the singleton is garbage collected; super.finalize runs even if
    * the close throws.
    */
   @Override
   protected void finalize() throws Throwable
   {
        try {
            conn.close(); 
        } finally {
            super.finalize();
        }
   }
   
   /**
    * Reopens only when there is no connection or it reports closed, and otherwise reuses the
    * current one. Loading the driver class by name registers it with DriverManager. On an SQL
    * error the connection is closed and cleared, so callers get null. A missing driver leaves the
    * field as it was, and callers then reject it through their own null and closed checks.
    */
   private Connection getConnection()
   {
      try
      {
         if ( ( conn == null ) || ( conn.isClosed() ) )
         {
            Class.forName("com.mysql.jdbc.Driver");
            conn = DriverManager.getConnection( url, user, password );
         }
      }
      catch ( ClassNotFoundException ex )
      {
         Logger.getInstance().addEntry( "debug", "SynchroSQL", "getConnection", "mysql driver missing" );
         
      }
      catch ( SQLException ex )
      {
         Logger.getInstance().addEntry( "minor", "SynchroSQL", "getConnection", "SQL Error" );
          if( conn != null )
          {
             try
             {
                conn.close();
             } 
             catch(SQLException ex1){}                    
          }
          conn = null;
      }
      
      return conn;
      
   }
   
   private static SynchroSQL _instance = null;
   
   /**
    * Creates the instance on first use; synchronization on the class keeps two threads from each
    * building one.
    */
   public static synchronized SynchroSQL getInstance()
   {
      if ( _instance == null )
         _instance = new SynchroSQL();
      
      return _instance;
   }
      
   /**
    * Shared by every statement method; opened and replaced only by getConnection and closed by
    * setConnectionInfo or finalize.
    */
   private Connection conn = null;
   private String url;
   /**
    * Default credentials used until setConnectionInfo replaces them.
    */
   private String user = "pcdUser";
   private String password = "DB_PASSWORD_PLACEHOLDER";
}
