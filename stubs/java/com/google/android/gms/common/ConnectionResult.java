// Stand-in for Google Play services' ConnectionResult (Play services are not on this host, and
// the stand-in client never fails to connect).
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
