// Stand-in for the Facebook SDK's FacebookSdk (Facebook's sign-in service is not served here):
// the local sign-in needs no setup.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
