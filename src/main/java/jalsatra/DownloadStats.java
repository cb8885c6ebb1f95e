/*
 * Synchronized so concurrent calls lose no counts, since ++ and += each read and then write.
 */
package jalsatra;

/**
 * Counts the images downloaded from the network and their bytes.
 */
public class DownloadStats {
    public int downloadCount;
    public long totalBytes;

    public synchronized void onDownloadFinished(long contentLength) {
        downloadCount++;
        totalBytes += contentLength;
    }
}
