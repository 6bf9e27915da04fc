// Stand-in for Fabric (crash reports go to a remote service, not served here): starts no kit.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
