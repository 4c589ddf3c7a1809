/*
 * Stand-in for ShareSDK: Platform, written from this app's calls (setPlatformActionListener,
 * SSOSetting, isAuthValid, removeAccount, showUser, getDb). Plain stand-in: signing in through a
 * third-party platform is a service this project cannot have, so no authorisation is ever held and
 * showUser() ends in the listener's onError, posted to the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    /** Action code passed to the listener for showUser(). */
    public static final int ACTION_USER_INFOR = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    /** The platform's name, e.g. Wechat.NAME. */
    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: do not use the platform's own app for sign-in. Nothing to set: there is no sign-in. */
    public void SSOSetting(boolean disabled) {
    }

    /** Never true here: no authorisation is ever obtained. */
    public boolean isAuthValid() {
        return false;
    }

    /** Nothing to forget: no authorisation or user data is ever held. */
    public void removeAccount(boolean removeCookie) {
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Ends in onError(this, ACTION_USER_INFOR, ...). */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException(
                        getName() + " sign-in is not available in this build"));
            }
        });
    }
}
