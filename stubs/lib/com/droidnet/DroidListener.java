// Stand-in for the unserved library com.droidnet (DroidNet): only the members the app calls.
package com.droidnet;

public interface DroidListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
