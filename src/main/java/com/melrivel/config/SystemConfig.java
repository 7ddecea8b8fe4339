/*
 * Reads and writes named per-user settings. On Windows both directions go through the Registry
 * helper under HKCU\Software\Melrivel, value HomeDir. Elsewhere they use the text file at
 * Constants.UnixConfigFile, with one "name: value" entry per line. The setter rewrites that file
 * in full, so the getter finds the new entry on its next read. Failures are logged at debug level
 * and come back as false or null rather than being thrown.
 */
package com.melrivel.config;

import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Registry;

import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.commons.io.Charsets;

public class SystemConfig {
 
 /**
  * Returns true only once the new content has been written. On Windows the property name is not
  * used, and the value always goes to HomeDir.
  */
 public static boolean setPropertyFromSystemConfig(String property, String value) throws HeadlessException {
  boolean retVal = false;

  if (System.getProperty("os.name").startsWith("Windows")) {
   try {
    Registry.setLocalKey("HKCU\\Software\\Melrivel", "HomeDir", value);
    retVal = true;
   } catch (IOException ex) {
    Logger.getInstance().addEntry("debug", "Unable to write to key HKCU\\Software\\Melrivel");
   }
  } else {
   try {
    // read the contents in
    String search = property + ":";
    String line;
    StringBuilder sb = new StringBuilder();
    File f = new File(Constants.UnixConfigFile);
    if (f.exists()) {
     FileInputStream fis = new FileInputStream(f);
     InputStreamReader isr = new InputStreamReader(fis, Charsets.UTF_8);
     BufferedReader reader = new BufferedReader(isr);
     try {
      line = reader.readLine();
      while (line != null) {
       // Every existing line for this property is dropped and all other lines are kept in order,
       // so the entry appears once, at the end. The colon must follow the name directly:
       // "HomeDir:" matches, but "HomeDirX:" does not.
       if (!line.startsWith(search)) {
        sb.append(line);
        sb.append(Constants.eol);
       }
       line = reader.readLine();
      }
     } catch (IOException ex) {
      Logger.getInstance().addEntry("debug", "could not read file " + Constants.UnixConfigFile);
      Logger.getInstance().addEntry("debug", ex.getMessage());
     } finally {
      try {
       reader.close();
      } catch (IOException ex) {
       Logger.getInstance().addEntry("debug", "failed to close reader");
       Logger.getInstance().addEntry("debug", ex.getMessage());
      }
      try {
       isr.close();
      } catch (IOException ex) {
       Logger.getInstance().addEntry("debug", "failed to close input stream reader");
       Logger.getInstance().addEntry("debug", ex.getMessage());
      }
      try {
       fis.close();
      } catch (IOException ex) {
       Logger.getInstance().addEntry("debug", "failed to close file input stream");
       Logger.getInstance().addEntry("debug", ex.getMessage());
      }
     }
    } else {
     // A missing file is started with a header line, so the first write creates it with the header
     // plus the one entry.
     sb.append("# Melrivel Designer Basic Configuration");
     sb.append(Constants.eol);
    }

    // update the value
    sb.append(search);
    // The entry is written with no line ending after it. For example, setting a to 3 in "a: 1",
    // "b: 2" gives "b: 2" and then "a: 3" as the last line. A later set still keeps it intact,
    // because every kept line gets Constants.eol appended.
    sb.append(" ");
    sb.append(value);
    
    // write it all back out
    FileOutputStream fileOutputStream = new FileOutputStream(f);
    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
    BufferedWriter writer = new BufferedWriter(outputStreamWriter);
    try {
     writer.write(sb.toString());
     retVal = true;
    } catch (IOException ex) {
     Logger.getInstance().addEntry("debug", "could not write to config file");
     Logger.getInstance().addEntry("debug", ex.getMessage());
    } finally {
     try {
      writer.close();
     } catch (IOException ex) {
      Logger.getInstance().addEntry("debug", "failed to close writer");
      Logger.getInstance().addEntry("debug", ex.getMessage());
     }
     try {
      outputStreamWriter.close();
     } catch (IOException ex) {
      Logger.getInstance().addEntry("debug", "failed to output stream writer");
      Logger.getInstance().addEntry("debug", ex.getMessage());
     }
     try {
      fileOutputStream.close();
     } catch (IOException ex) {
      Logger.getInstance().addEntry("debug", "failed to fileOutputStream");
      Logger.getInstance().addEntry("debug", ex.getMessage());
     }
    }

   } catch (FileNotFoundException ex) {
    // do nothing this is as good as FALSE here since the value was never really set...
   }
  }
  // A FileNotFoundException from opening either stream, such as an unwritable path, is caught
  // above and leaves false.
  return retVal;
 }

 /**
  * Gives the JVM's user home directory, which is separate from the HomeDir setting stored by the
  * neighbouring methods.
  */
 public static String getActualHomeDir() {
  return System.getProperty("user.home");
 }

 /**
  * On Windows the property name appears only in the log message. Null comes back when the registry
  * read throws or the entry is not found.
  */
 public static String getPropertyFromSystemConfig(String property) {
  String retVal = null;

  if (System.getProperty("os.name").startsWith("Windows")) {
   try {
    retVal = Registry.getKey("HKCU\\Software\\Melrivel", "HomeDir");
   } catch (IOException ex) {
    Logger.getInstance().addEntry("debug", "unable to read registry key: " + property);
   }
  } else {
   try {
    // A missing file throws FileNotFoundException here, which is caught at the end and leaves
    // null.
    FileInputStream fis = new FileInputStream(Constants.UnixConfigFile);
    InputStreamReader isr = new InputStreamReader(fis, Charsets.UTF_8);
    BufferedReader reader = new BufferedReader(isr);
    try {
     String line = reader.readLine();
     String search = property + ":";
     while (line != null) {
      // The first matching line wins, and the text after the colon is trimmed, so "HomeDir:  /data
      // " yields "/data".
      if (line.startsWith(search)) {
       retVal = line.substring(search.length()).trim();
       break;
      }
      line = reader.readLine();
     }
    } catch (IOException ex) {
     Logger.getInstance().addEntry("debug", "could not read file " + Constants.UnixConfigFile);
     Logger.getInstance().addEntry("debug", ex.getMessage());
    } finally {
     try {
      reader.close();
     } catch (IOException ex) {
      Logger.getInstance().addEntry("debug", "failed to close reader");
      Logger.getInstance().addEntry("debug", ex.getMessage());
     }
     try {
      isr.close();
     } catch (IOException ex) {
      Logger.getInstance().addEntry("debug", "failed to close input stream reader");
      Logger.getInstance().addEntry("debug", ex.getMessage());
     }
     try {
      fis.close();
     } catch (IOException ex) {
      Logger.getInstance().addEntry("debug", "failed to close file input stream");
      Logger.getInstance().addEntry("debug", ex.getMessage());
     }
    }
   } catch (FileNotFoundException ex) {
    // do nothing this is as good as null here since the value was never really set...
   }
  }
  return retVal;
 }
}
