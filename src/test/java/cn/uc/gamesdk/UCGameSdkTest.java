package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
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
}
