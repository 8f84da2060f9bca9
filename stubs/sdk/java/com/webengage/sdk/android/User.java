// A small stand-in for the WebEngage SDK's User (com.webengage.sdk.android), which can't be had
// here: only the members this app calls. It remembers whether the user is logged in.
package com.webengage.sdk.android;

public class User {

    private boolean loggedIn;

    User() {
    }

    public synchronized void logout() {
        loggedIn = false;
    }
}
