// Stand-in for the JPush Android SDK (cn.jpush.android.api): the push service is a server these
// machines lack, so nothing registers and no push ever arrives; the broadcast names are the
// service's own.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    private JPushInterface() {
    }

    /** Turns on logging of the calls below. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** There is no push service to connect to, so this only logs in debug mode. */
    public static void init(Context context) {
        if (debugMode) Log.d(TAG, "init: no push service, " + context.getPackageName() + " stays unregistered");
    }

    /** No registration ever happens here, so the id is always empty. */
    public static String getRegistrationID(Context context) {
        // Unlike this stub, the real SDK returns the id the JPush server assigned once
        // registration succeeds.
        return "";
    }
}
