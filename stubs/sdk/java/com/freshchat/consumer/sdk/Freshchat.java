// A small stand-in for the Freshchat SDK (com.freshchat.consumer.sdk), which can't be had here:
// only the members this app calls. There is no chat service here, so the show* calls start no
// screen; they only keep the options they were given. The push token is kept in the instance.
package com.freshchat.consumer.sdk;

import android.content.Context;

public final class Freshchat {

    private static Freshchat instance;

    private String pushRegistrationToken;
    private FaqOptions lastFaqOptions;
    private ConversationOptions lastConversationOptions;

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    /** Forgets the user's state: the push token and the options last shown. */
    public static void resetUser(Context context) {
        Freshchat freshchat = getInstance(context);
        synchronized (freshchat) {
            freshchat.pushRegistrationToken = null;
            freshchat.lastFaqOptions = null;
            freshchat.lastConversationOptions = null;
        }
    }

    public synchronized void setPushRegistrationToken(String token) {
        this.pushRegistrationToken = token;
    }

    /** No FAQ screen exists here: the options are kept, nothing is started. */
    public static void showFAQs(Context context, FaqOptions options) {
        Freshchat freshchat = getInstance(context);
        synchronized (freshchat) {
            freshchat.lastFaqOptions = options;
        }
    }

    /** No conversation screen exists here: the options are kept, nothing is started. */
    public static void showConversations(Context context, ConversationOptions options) {
        Freshchat freshchat = getInstance(context);
        synchronized (freshchat) {
            freshchat.lastConversationOptions = options;
        }
    }
}
