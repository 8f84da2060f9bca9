// A small stand-in for the WebEngage SDK (com.webengage.sdk.android), which can't be had here:
// only the members this app calls. There is no WebEngage service here: the singleton's User
// only remembers whether it is logged in.
package com.webengage.sdk.android;

public final class WebEngage {

    private static final WebEngage INSTANCE = new WebEngage();

    private final User user = new User();

    private WebEngage() {
    }

    public static WebEngage get() {
        return INSTANCE;
    }

    public User user() {
        return user;
    }
}
