// Stand-in for Play services' ConnectionResult: the reason a GoogleApiClient failed to connect.
// The local client never fails, so none is ever made; callers only name the type.
package com.google.android.gms.common;

public final class ConnectionResult {
}
