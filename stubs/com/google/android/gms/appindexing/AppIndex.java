// Stand-in for Play services' App Indexing AppIndex (reports viewed content to the search
// service, not served here).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api<Void> API = new Api<>();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
