// Stand-in for Play services' GooglePlayServicesRepairableException, declared by
// ProviderInstaller.installIfNeeded; never thrown here.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
