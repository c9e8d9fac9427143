// Stand-in for the host framework com.netease.ntunisdk.base, which no registry serves: the base of a
// channel plug-in. Props and user info are kept in maps ("" for a key never set), login state lives in
// the LOGIN_STAT, UIN and SESSION props, and the done-callbacks reach the listener that the host sets.
package com.netease.ntunisdk.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class SdkBase {

    /** What the host hears back from the channel. */
    public interface DoneListener {
        void loginDone(int code);

        void logoutDone(int code);

        void exitDone();

        void checkOrderDone(OrderInfo order);

        void openExitViewFailed();
    }

    protected Context myCtx;
    private final Map<String, String> props = new HashMap<String, String>();
    private final Map<String, String> userInfo = new HashMap<String, String>();
    private DoneListener doneListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void setDebugMode(boolean v);

    public abstract void login();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void openManager();

    public abstract boolean openExitView();

    public abstract void logout();

    public abstract String getChannel();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    public abstract Map<String, String> getJfPaylMap(OrderInfo orderInfo);

    public abstract void checkOrder(OrderInfo order);

    public abstract void upLoadUserInfo();

    /** The host leaves the channel: no more callbacks reach it. */
    public void exit() {
        doneListener = null;
    }

    public void setDoneListener(DoneListener listener) {
        doneListener = listener;
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public String getPropStr(String key) {
        String value = props.get(key);
        return null == value ? "" : value;
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public int getPropInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(props.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setUserInfo(String key, String value) {
        userInfo.put(key, value);
    }

    public String getUserInfo(String key) {
        String value = userInfo.get(key);
        return null == value ? "" : value;
    }

    public boolean hasLogin() {
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    public void resetCommonProp() {
        props.remove("LOGIN_STAT");
        props.remove("UIN");
        props.remove("SESSION");
    }

    public void loginDone(int code) {
        if (null != doneListener) {
            doneListener.loginDone(code);
        }
    }

    public void logoutDone(int code) {
        if (null != doneListener) {
            doneListener.logoutDone(code);
        }
    }

    public void exitDone() {
        if (null != doneListener) {
            doneListener.exitDone();
        }
    }

    public void checkOrderDone(OrderInfo order) {
        if (null != doneListener) {
            doneListener.checkOrderDone(order);
        }
    }

    public void openExitViewFailed() {
        if (null != doneListener) {
            doneListener.openExitViewFailed();
        }
    }
}
