package com.netease.ntunisdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.GameSdkImpl;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: does the host framework's part for the channel plug-in on a Robolectric activity and
 * prints each result as it arrives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {

    private final List<String> results = new ArrayList<String>();

    private void result(String text) {
        System.out.println("  -> " + text);
        results.add(text);
    }

    /** Runs the call, then the main looper until its result arrives. */
    private void call(String name, Runnable action) throws InterruptedException {
        System.out.println(name);
        int before = results.size();
        action.run();
        long end = System.currentTimeMillis() + 10000;
        while (results.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SdkWDJ sdk = new SdkWDJ(activity);
        sdk.setPropInt("CPID", 1001);
        sdk.setPropInt("APPID", 2002);
        sdk.setPropInt("SCR_ORIENTATION", 2);
        sdk.setPropStr("PAY_CB_URL", "http://localhost/pay/notify");
        sdk.setUserInfo("USERINFO_UID", "role-1");
        sdk.setUserInfo("USERINFO_NAME", "Hero");
        sdk.setUserInfo("USERINFO_GRADE", "12");
        sdk.setUserInfo("USERINFO_ROLE_CTIME", "1700000000");
        sdk.setUserInfo("USERINFO_HOSTID", "1");
        sdk.setUserInfo("USERINFO_HOSTNAME", "Zone 1");
        sdk.setDoneListener(new SdkBase.DoneListener() {
            public void loginDone(int code) {
                result("loginDone " + code + ", session " + sdk.getLoginSession() + ", uid " + sdk.getLoginUid());
            }

            public void logoutDone(int code) {
                result("logoutDone " + code);
            }

            public void exitDone() {
                result("exitDone");
            }

            public void checkOrderDone(OrderInfo order) {
                result("checkOrderDone " + order);
            }

            public void openExitViewFailed() {
                result("openExitViewFailed");
            }
        });
        System.out.println(sdk.getChannel() + " " + sdk.getSDKVersion());
        call("init", () -> sdk.init(code -> result("finishInit " + code)));
        call("login", sdk::login);
        sdk.upLoadUserInfo();
        System.out.println("upLoadUserInfo\n  -> the SDK got " + GameSdkImpl.takeReceived("submitRoleData"));
        final OrderInfo order = new OrderInfo("order-1", 6f, 2);
        order.setSignature("signature");
        call("checkOrder", () -> sdk.checkOrder(order));
        System.out.println("getJfPaylMap\n  -> " + new TreeMap<String, String>(sdk.getJfPaylMap(order)));
        call("logout", sdk::logout);
        call("openExitView", sdk::openExitView);
        sdk.exit();
        System.out.println("exit\n  -> receiver detached");
    }
}
