// Stand-in part of the Facebook SDK: the one local user the sign-in stand-ins sign in, the source of
// the Profile and the GraphRequest "me" fields.
package com.facebook;

public final class LocalUser {

    public static final String ID = "100000000000001";
    public static final String NAME = "Usuário Local";
    public static final String EMAIL = "usuario.local@example.com";
    /** A picture from the platform's own drawables. */
    public static final String PICTURE = "android.resource://android/drawable/sym_def_app_icon";
}
