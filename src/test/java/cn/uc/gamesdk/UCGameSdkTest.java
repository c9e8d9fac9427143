package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.network.params.config.ParamsConfigurator;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import com.netease.DFW.wdj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {

    private final UCGameSdk sdk = UCGameSdk.defaultSdk();
    private Activity activity;
    private final List<Integer> events = new ArrayList<Integer>();
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            events.add(1);
        }

        @Subscribe(event = 2)
        private void onInitFailed() {
            events.add(2);
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.registerSDKEventReceiver(receiver);
    }

    @Test
    public void initSdkLoadsTheBundleBehindTheLoadingViewAndPublishesSuccess() throws Exception {
        GameParamInfo gameParams = new GameParamInfo();
        SDKParams params = new SDKParams();
        params.put("debugMode", true);
        params.put("gameParams", gameParams);
        sdk.initSdk(activity, params);
        assertTrue(ParamsConfigurator.instance().isDebugMode());
        assertEquals(gameParams, ParamsConfigurator.instance().getGameParams());

        SdkState.until(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotNull(activity.findViewById(R.id.tv_text));
        SdkState.await(() -> events.contains(1));
        assertNull(activity.findViewById(R.id.tv_text));
        File bundle = new File(activity.getFilesDir().getParent(), "gamesdk/lib/gamesdk_bundle.jar");
        assertTrue(bundle.isFile());

        sdk.initSdk(activity, null);
        SdkState.await(() -> events.size() == 2);
        assertEquals(List.of(1, 1), events);
    }

    private void initialised() throws Exception {
        sdk.initSdk(activity, null, false);
        SdkState.await(() -> events.contains(1));
    }

    @Test
    public void callsNeedAnActivityAndAnInitialisedSdk() throws Exception {
        assertThrows(AliLackActivityException.class, () -> sdk.login(null, null));
        assertThrows(AliLackActivityException.class, () -> sdk.pay(null, null));
        assertThrows(AliLackActivityException.class, () -> sdk.submitRoleData(null, null));
        assertThrows(AliLackActivityException.class, () -> sdk.logout(null, null));
        assertThrows(AliLackActivityException.class, () -> sdk.exit(null, null));
        assertThrows(AliNotInitException.class, () -> sdk.login(activity, null));
        assertThrows(AliNotInitException.class, () -> sdk.pay(activity, null));
        assertThrows(AliNotInitException.class, () -> sdk.submitRoleData(activity, null));
        assertThrows(AliNotInitException.class, () -> sdk.logout(activity, null));
        assertThrows(AliNotInitException.class, () -> sdk.exit(activity, null));

        initialised();
        assertThrows(IllegalArgumentException.class, () -> sdk.pay(activity, null));
        assertThrows(IllegalArgumentException.class, () -> sdk.pay(activity, new SDKParams()));
        assertThrows(IllegalArgumentException.class, () -> sdk.submitRoleData(activity, new SDKParams()));
        sdk.login(activity, null);
        assertTrue(GameSdkImpl.takeReceived("login").isEmpty());
        SDKParams params = new SDKParams();
        params.put("amount", "6.00");
        sdk.pay(activity, params);
        SDKParams received = GameSdkImpl.takeReceived("pay");
        assertEquals(params, received);
        assertNotSame(params, received);
    }

    @Test
    public void executeNeedsAnAction() throws Exception {
        initialised();
        SDKParams params = new SDKParams();
        params.put("other", "x");
        assertThrows(IllegalArgumentException.class, () -> sdk.execute(activity, params));
        params.put("action", "show");
        sdk.execute(activity, params);
        assertEquals("show", GameSdkImpl.takeReceived("execute").get("action", ""));
    }

    @Test
    public void registeredReceiversGetEventsUntilUnregistered() throws Exception {
        // 102 reaches UCGameSdk's own receiver, which nothing registers, and it publishes 2.
        EventPublisher.instance().publish(102, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), events);
        sdk.unregisterSDKEventReceiver(receiver);
        EventPublisher.instance().publish(1, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), events);
    }
}
