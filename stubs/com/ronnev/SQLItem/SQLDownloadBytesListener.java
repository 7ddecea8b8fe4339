package com.ronnev.SQLItem;

/**
 * Stand-in for the SQLItem helper library (not served): receives the bytes of one column of a row.
 */
public interface SQLDownloadBytesListener {
    public void OnDataDownloaded(byte[] bytes, boolean success);

    public String getColumn();
}
