// Stand-in for Google Play Services' ConnectionResult (a service on the device, not to be had
// here): only the member this app calls.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
