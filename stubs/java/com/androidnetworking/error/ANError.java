// A stand-in for the Fast Android Networking library (com.androidnetworking), which Maven Central
// does not serve. It holds only the members this app calls.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
