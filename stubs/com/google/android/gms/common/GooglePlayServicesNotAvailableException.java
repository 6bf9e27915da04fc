// Stand-in for Play services' GooglePlayServicesNotAvailableException, declared by
// ProviderInstaller.installIfNeeded; never thrown here.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
