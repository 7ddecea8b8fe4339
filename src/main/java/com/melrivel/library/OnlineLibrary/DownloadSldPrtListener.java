/*
 * Receives downloaded bytes for the "sldprt" column and, if the download succeeded, writes them to
 * the given file path. Once called, getSuccess reports the download's own flag, not whether the
 * file write worked.
 */
package com.melrivel.library.OnlineLibrary;

import com.ronnev.SQLItem.SQLDownloadBytesListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadSldPrtListener implements SQLDownloadBytesListener
{

    private boolean success = false;
    private String filePath = null;

    public DownloadSldPrtListener(String filePath)
    {
        super();
        this.filePath = filePath;
    }

    public void OnDataDownloaded(byte[] bytes, boolean success)
    {
        // The flag is set before writing, so a failed write still leaves it true; write errors are
        // only printed.
        this.success = success;
        if (success)
        {
            // With append set to false, any existing file is truncated and replaced.
            try (FileOutputStream fos = new FileOutputStream(filePath, false))
            {
                fos.write(bytes);
            } catch (FileNotFoundException ex)
            {
                System.out.println("Could not create/ open file " + filePath);
            } catch (IOException ex)
            {
                System.out.println("Could not write to file " + filePath);
            }
        }

    }

    public String getColumn()
    {
        return "sldprt";
    }

    public boolean getSuccess()
    {
        return success;
    }
}
