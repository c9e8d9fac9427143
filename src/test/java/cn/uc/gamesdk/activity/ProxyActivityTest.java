package cn.uc.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.plugin.PluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {

    private static ActivityController<ProxyActivity> host(String targetClassName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProxyActivity.class);
        return Robolectric.buildActivity(ProxyActivity.class, intent.putExtra("targetClassName", targetClassName));
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void runsThePluginActivityAndHandsOnItsCallbacks() {
        ActivityController<ProxyActivity> controller = host(PluginActivity.class.getName()).setup();
        TextView view = (TextView) content(controller.get());
        assertEquals("onResume", view.getText().toString());
        controller.pause();
        assertEquals("onPause", view.getText().toString());
        controller.resume();
        assertEquals("onResume", view.getText().toString());
        assertFalse(controller.get().isFinishing());
        controller.get().onBackPressed();
        assertEquals("onBackPressed", view.getText().toString());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals("onDestroy", view.getText().toString());
    }

    @Test
    public void finishesForRealNameAuthOrAClassThatCantBeMade() {
        assertTrue(host("cn.uc.gamesdk.RealNameAuthActivity").create().get().isFinishing());
        assertTrue(host(PluginActivity.class.getName() + "Missing").create().get().isFinishing());
        assertTrue(host(Object.class.getName()).create().get().isFinishing());
    }

    @Test
    public void refusesAPluginPackageOfAnotherApp() {
        // Another app's package, signed by anyone, with this app's code and resources.
        ApplicationInfo own = RuntimeEnvironment.getApplication().getApplicationInfo();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.plugin";
        other.applicationInfo = new ApplicationInfo(own);
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.uid = own.uid + 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new ProxyBridge(activity).init(other.packageName, PluginActivity.class.getName()));
    }

    @Test
    public void testActivityShowsItsButton() {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("asdfasdfasdf", ((Button) content(activity)).getText().toString());
    }
}
