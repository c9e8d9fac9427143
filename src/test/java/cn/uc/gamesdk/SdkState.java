package cn.uc.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.loader.DexSdkLoader;
import cn.uc.gamesdk.loader.SdkLoader;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** Robolectric keeps static singletons from test to test: this puts the SDK back to its first state. */
public final class SdkState {

    private SdkState() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void reset() throws Exception {
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        field(UCGameSdk.class, "sdk").set(sdk, null);
        Field state = field(UCGameSdk.class, "state");
        state.set(sdk, Enum.valueOf((Class) state.getType(), "IDLE"));
        field(DexSdkLoader.class, "sdk").set(SdkLoader.getInstance(), null);
        List<SDKEventReceiver> receivers = (List<SDKEventReceiver>) field(UCGameSdk.class, "eventReceivers").get(sdk);
        for (SDKEventReceiver receiver : receivers.toArray(new SDKEventReceiver[0])) {
            sdk.unregisterSDKEventReceiver(receiver);
        }
        GameSdkImpl.allowPayment(false);
    }

    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until done holds; the SDK loads on a thread of its own. */
    public static void await(Callable<Boolean> done) throws Exception {
        until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return done.call();
        });
    }

    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }
}
