// A stand-in for the Fast Android Networking library (com.androidnetworking), which Maven Central
// does not serve. It holds only the members this app calls.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {

    void onDownloadComplete();

    void onError(ANError anError);
}
