// A stand-in for the Fast Android Networking library (com.androidnetworking), which Maven Central
// does not serve. It holds only the members this app calls.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {

    void onProgress(long bytesDownloaded, long totalBytes);
}
