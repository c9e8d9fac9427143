/*
 * Drives the channel SdkWDJ through the calls a host makes on SdkBase, and checks both what the
 * host hears and what the SDK beneath receives. Every DoneListener callback is logged as a string
 * in done, such as "login 0" or "order 3". await blocks through SdkState until that exact string
 * can be removed, which lets answers posted to the UI thread arrive. GameSdkImpl keeps the params
 * of each call for takeReceived and answers with events. publish sends an event straight to the
 * channel to imitate other answers. SdkState.reset runs first because ParamsConfigurator,
 * EventPublisher and GameSdkImpl keep state in static instances.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import cn.uc.gamesdk.GameSdkImpl;
import cn.uc.gamesdk.SdkState;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.network.params.config.ParamsConfigurator;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkWDJTest {

    /**
     * Shared by every channel a test builds, including the one with a null context; await removes
     * matched entries, so later assertions see only new ones.
     */
    private final List<String> done = new ArrayList<String>();
    private Activity activity;
    private SdkWDJ sdk;

    /**
     * The listener turns each callback into a string, e.g. checkOrderDone with status 3 becomes
     * "order 3".
     */
    private SdkWDJ channel(Context ctx) {
        SdkWDJ channel = new SdkWDJ(ctx);
        channel.setDoneListener(new SdkBase.DoneListener() {
            public void loginDone(int code) {
                done.add("login " + code);
            }

            public void logoutDone(int code) {
                done.add("logout " + code);
            }

            public void exitDone() {
                done.add("exit");
            }

            public void checkOrderDone(OrderInfo order) {
                done.add("order " + order.getOrderStatus());
            }

            public void openExitViewFailed() {
                done.add("exit view failed");
            }
        });
        return channel;
    }

    @Before
    public void setUp() throws Exception {
        SdkState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = channel(activity);
    }

    @After
    public void tearDown() {
        // After exit the channel ignores later events, as exitDetachesTheReceiver checks, so
        // nothing from this test reaches the next one.
        sdk.exit();
    }

    private void init() throws Exception {
        // init reports through its own listener rather than the DoneListener, so the lambda logs
        // "init <code>" itself; 0 is success, 1 failure.
        sdk.init(code -> done.add("init " + code));
        await("init 0");
    }

    private void await(String result) throws Exception {
        // remove both tests for the entry and consumes it, so two awaits of "init 0" need two init
        // answers.
        SdkState.await(() -> done.remove(result));
    }

    private void publish(int event, Object data) {
        EventPublisher.instance().publish(event, data);
        // Events are delivered on the main looper, so idling it runs the channel's handler before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initFinishesWithTheGameParamsInTheSdk() throws Exception {
        sdk.setPropInt("CPID", 12);
        sdk.setPropInt("APPID", 34);
        init();
        GameParamInfo params = ParamsConfigurator.instance().getGameParams();
        assertEquals(12, params.getCpId());
        assertEquals(34, params.getGameId());
        // SCR_ORIENTATION is never set here, and the orientation still comes out LANDSCAPE.
        assertEquals(UCOrientation.LANDSCAPE, params.getOrientation());
    }

    @Test
    public void initFailsWithoutAnActivityOrABundle() throws Exception {
        // A channel built with a null context fails init at once: "init 1" is already in done
        // without any await.
        SdkWDJ noActivity = channel(null);
        noActivity.init(code -> done.add("init " + code));
        noActivity.exit();
        assertEquals(List.of("init 1"), done);
        done.clear();

        // A folder where the bundle goes: the loader can't copy it, so the SDK can't start.
        File blocked = new File(activity.getFilesDir().getParent(), "gamesdk/lib/gamesdk_bundle.jar/x");
        assertTrue(blocked.mkdirs());
        sdk.init(code -> done.add("init " + code));
        await("init 1");
        // Once the folder is gone, a later init loads the bundle.
        assertTrue(blocked.delete() && blocked.getParentFile().delete());
        init();
    }

    @Test
    public void orientationIsLandscapeFor2Or3Or5() throws Exception {
        init();
        // The first three values, 2, 3 and 5, must give LANDSCAPE, and 1 and 4 PORTRAIT, which i <
        // 3 selects.
        int[] values = {2, 3, 5, 1, 4};
        for (int i = 0; i < values.length; i++) {
            sdk.setPropInt("SCR_ORIENTATION", values[i]);
            sdk.init(code -> done.add("init " + code));
            // The orientation is read before await, so the params must already be set when init
            // returns, before its answer arrives.
            assertEquals(i < 3 ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT,
                    ParamsConfigurator.instance().getGameParams().getOrientation());
            // Consumes this round's "init 0" so the next round waits for its own answer.
            await("init 0");
        }
    }

    @Test
    public void debugModeSetBeforeInitReachesTheSdk() throws Exception {
        sdk.setDebugMode(false);
        init();
        assertFalse(ParamsConfigurator.instance().isDebugMode());
        // Each init reads the debug mode afresh, so the second one hands true on.
        sdk.setDebugMode(true);
        init();
        assertTrue(ParamsConfigurator.instance().isDebugMode());
    }

    @Test
    public void loginSetsSessionAndUid() throws Exception {
        // Before any login the session is "not_login" and the uid is empty.
        assertEquals("not_login", sdk.getLoginSession());
        assertEquals("", sdk.getLoginUid());
        init();
        sdk.login();
        await("login 0");
        // GameSdkImpl answers login with event 4 carrying UUID.randomUUID().toString(), 36
        // characters, and that string becomes the session.
        assertEquals(36, sdk.getLoginSession().length());
        assertEquals("0", sdk.getLoginUid());
    }

    @Test
    public void failedLoginResetsLoginState() throws Exception {
        // By hasLogin, a LOGIN_STAT of 1 means logged in, yet a login before init reports 10 and
        // clears that state.
        sdk.setPropInt("LOGIN_STAT", 1);
        sdk.login();
        assertEquals(List.of("login 10"), done);
        assertFalse(sdk.hasLogin());
        done.clear();

        init();
        sdk.login();
        await("login 0");
        // Publishing event 5 after a successful login makes the channel report 10 and set the
        // session back to "not_login".
        publish(5, "cancelled");
        assertEquals(List.of("login 10"), done);
        assertEquals("not_login", sdk.getLoginSession());
    }

    @Test
    public void checkOrderPaysWithTheOrdersParams() throws Exception {
        sdk.setPropStr("PAY_CB_URL", "http://localhost/pay");
        sdk.setPropStr("UNISDK_EXT_INFO", "ext&1");
        // Each of these values holds an &, which the channel removes: "r&1" is sent as roleId
        // "r1", "ext&1" as callbackInfo "ext1" and "o&1" as cpOrderId "o1".
        sdk.setUserInfo("USERINFO_UID", "r&1");
        init();
        OrderInfo order = new OrderInfo("o&1", 6f, 1);
        order.setOrderEtc("etc");
        sdk.checkOrder(order);
        // Until allowPayment(true), GameSdkImpl answers pay with event 8, which the channel
        // reports as status 3.
        await("order 3");
        SDKParams paid = GameSdkImpl.takeReceived("pay");
        // Price 6 times count 1 is sent with two decimals, "6.00".
        assertEquals("6.00", paid.get("amount", ""));
        assertEquals("r1", paid.get("roleId", ""));
        assertEquals("ext1", paid.get("callbackInfo", ""));
        assertEquals("o1", paid.get("cpOrderId", ""));
        // With no signature set on the order, its etc field is sent as sign.
        assertEquals("etc", paid.get("sign", ""));
        assertEquals("http://localhost/pay", paid.get("notifyUrl", ""));

        // Now GameSdkImpl answers with event 7, reported as status 2, and the order's signature
        // replaces etc as sign.
        GameSdkImpl.allowPayment(true);
        order.setSignature("signed");
        sdk.checkOrder(order);
        await("order 2");
        assertEquals("signed", GameSdkImpl.takeReceived("pay").get("sign", ""));
    }

    @Test
    public void checkOrderFailsWithoutCallbackUrlOrInit() throws Exception {
        sdk.setPropStr("PAY_CB_URL", "http://localhost/pay");
        sdk.checkOrder(new OrderInfo("o1", 6f, 1));
        // checkOrder before init reports status 3 at once, with no await.
        assertEquals(List.of("order 3"), done);

        init();
        // An empty PAY_CB_URL fails the order at once: the order gets a toast naming the key and
        // an error reason, and pay is never called.
        sdk.setPropStr("PAY_CB_URL", "");
        OrderInfo order = new OrderInfo("o2", 6f, 1);
        sdk.checkOrder(order);
        assertEquals(List.of("order 3", "order 3"), done);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("PAY_CB_URL"));
        assertEquals("没有设置回调地址", order.getOrderErrReason());
        assertNull(GameSdkImpl.takeReceived("pay"));
    }

    @Test
    public void jfPayMapFollowsTheAmountAndRoleRules() {
        sdk.setUserInfo("USERINFO_UID", "r1");
        sdk.setUserInfo("USERINFO_HOSTID", "z1");
        sdk.setPropStr("UIN", "u&1");
        // Runs without init: building the map needs only props and user info.
        Map<String, String> map = sdk.getJfPaylMap(new OrderInfo("o", 6f, 1));
        assertEquals("6.00", map.get("amount"));
        // UIN "u&1" loses its & as accountId, and this plain order carries neither serverId nor
        // notifyUrl.
        assertEquals("u1", map.get("accountId"));
        assertFalse(map.containsKey("serverId") || map.containsKey("notifyUrl"));
        // 6.125 comes out as "6.12", not "6.13", and 2.5 times 3 as "7.50".
        assertEquals("6.12", sdk.getJfPaylMap(new OrderInfo("o", 6.125f, 1)).get("amount"));
        assertEquals("7.50", sdk.getJfPaylMap(new OrderInfo("o", 2.5f, 3)).get("amount"));

        sdk.setPropStr("JF_GAMEID", "l10");
        sdk.setPropStr("PAY_CB_URL", "http://localhost/pay");
        OrderInfo web = new OrderInfo("o", 6f, 1);
        web.setWebPayment("{\"USERINFO_UID\":\"w&1\",\"USERINFO_HOSTID\":\"z2\"}");
        // A web payment takes role and server from its JSON rather than from the user info, still
        // without &, and its amount has one decimal: "6.0".
        map = sdk.getJfPaylMap(web);
        assertEquals("6.0", map.get("amount"));
        assertEquals("w1", map.get("roleId"));
        assertEquals("z2", map.get("serverId"));
        assertEquals("http://localhost/pay", map.get("notifyUrl"));
    }

    @Test
    public void upLoadUserInfoSubmitsOnlyNumericGradeAndCreateTime() throws Exception {
        init();
        sdk.setUserInfo("USERINFO_GRADE", "10");
        sdk.setUserInfo("USERINFO_ROLE_CTIME", "1700000000");
        sdk.upLoadUserInfo();
        SDKParams role = GameSdkImpl.takeReceived("submitRoleData");
        // Both numbers arrive as Long values, not strings.
        assertEquals(Long.valueOf(10), role.get("roleLevel"));
        assertEquals(Long.valueOf(1700000000L), role.get("roleCTime"));

        sdk.setUserInfo("USERINFO_GRADE", "ten");
        sdk.upLoadUserInfo();
        // A grade that is not a number means submitRoleData is never called, so takeReceived gives
        // null.
        assertNull(GameSdkImpl.takeReceived("submitRoleData"));
    }

    @Test
    public void logoutResetsLoginOnlyWhenItSucceeds() throws Exception {
        init();
        sdk.login();
        await("login 0");
        publish(14, null);
        // After event 14 the channel reports logout 1, and the login stays in place.
        assertEquals(List.of("logout 1"), done);
        assertTrue(sdk.hasLogin());
        // GameSdkImpl answers logout with event 13, reported as 0, and only that clears the login
        // state.
        sdk.logout();
        await("logout 0");
        assertFalse(sdk.hasLogin());
    }

    @Test
    public void openExitViewReportsExitOrFailure() throws Exception {
        // openExitView returns true even before init, yet reports failure through
        // openExitViewFailed.
        assertTrue(sdk.openExitView());
        assertEquals(List.of("exit view failed"), done);
        done.clear();
        init();
        assertTrue(sdk.openExitView());
        // After init, GameSdkImpl answers exit with event 15, which the channel reports as
        // exitDone.
        await("exit");
        // Event 16 reaches the channel but must produce no callback.
        publish(16, "cancelled");
        assertEquals(List.of(), done);
    }

    @Test
    public void exitDetachesTheReceiver() throws Exception {
        init();
        sdk.login();
        await("login 0");
        sdk.exit();
        // Event 13 would end the login, as the logout test shows, but after exit it is ignored and
        // hasLogin stays true.
        publish(13, "");
        assertTrue(sdk.hasLogin());
    }

    @Test
    public void namesChannelAndVersions() {
        assertEquals("wandoujia", sdk.getChannel());
        // getChannelSts is static, so it gives the same name without an instance.
        assertEquals("wandoujia", SdkWDJ.getChannelSts());
        assertEquals("6.0.9", sdk.getSDKVersion());
        assertEquals("6.0.9", sdk.getUniSDKVersion());
    }
}
