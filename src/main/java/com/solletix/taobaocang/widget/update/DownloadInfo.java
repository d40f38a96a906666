/*
 * Mutable progress record filled by DownloadManager: total is the body's contentLength, -1 if
 * unknown, and progress counts bytes written so far.
 */
package com.solletix.taobaocang.widget.update;

/**
 * Progress of one download: the file is saved under the app's files dir as fileName.
 */
public class DownloadInfo {
    public String url;
    public String fileName;
    public long total;
    public long progress;

    public String getFileName() {
        return fileName;
    }
}
