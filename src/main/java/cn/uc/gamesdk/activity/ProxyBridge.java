/*
 * Runs an activity class from another package inside a real host Activity. init builds a context
 * for that package and takes its class loader, resources and assets from it, then picks the target
 * activity and builds a theme based on the host's theme. onCreate or createPluginActivity creates
 * the target through its public no-arg constructor as an IProxyActivity, attaches the host and
 * passes creation on to it. The other callbacks pass host lifecycle, input, menu and result events
 * to that instance. The order is constructor, then init, then onCreate; the getters return null
 * until init succeeds.
 */
package cn.uc.gamesdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.uc.gamesdk.bridge.IProxyActivity;
import cn.uc.gamesdk.bridge.IProxyBridge;
import cn.uc.gamesdk.log.LogRecorderHolder;
import cn.uc.gamesdk.log.LogFormatter;

import java.lang.reflect.Constructor;

public class ProxyBridge implements IProxyBridge {
    private static final String logTag = ProxyBridge.class.getSimpleName();

    // 宿主Activity
    private Activity hostActivity;

    // 类加载器
    private ClassLoader pluginClassLoader;
    // 插件Resources
    private Resources pluginResources;
    // 插件的AssetManager
    private AssetManager pluginAssets;
    // 插件的PackageInfo
    private PackageInfo pluginPackageInfo;
    // 插件的Theme
    private Resources.Theme pluginTheme;
    // 目标Activity
    private String targetClassName;
    // 目标Activity的Info信息
    private ActivityInfo activityInfo;
    // 插件Context
    private Context pluginContext;

    // 插件Activity的引用
    private IProxyActivity proxyActivity;

    // Menu related
    private MenuInflater menuInflater;

    /**
     * Only stores the host; init must still run before onCreate, because the class loader,
     * resources and theme stay null until then.
     */
    public ProxyBridge(Activity activity) {
        attach(activity);
    }

    /**
     * Returns false and leaves every plugin field unset when no context can be made for the given
     * string; on success the assets, resources and class loader all come from that one context, so
     * the plugin's code and resources match.
     */
    public boolean init(String pluginApkPath, String targetClassName) {
        pluginContext = createPluginContext(pluginApkPath);
        if (pluginContext == null) {
            return false;
        }
        this.targetClassName = targetClassName;
        pluginAssets = pluginContext.getAssets();
        pluginResources = pluginContext.getResources();
        pluginClassLoader = pluginContext.getClassLoader();

        // resolveActivityTheme must run before createTheme, because createTheme reads the
        // activityInfo that it fills in.
        resolveActivityTheme();
        createTheme();
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void resolveActivityTheme() {
        // Reads the activity list from the archive at the plugin context's sourceDir rather than
        // from installed package data.
        pluginPackageInfo = loadPackageInfo(pluginContext);

        if (pluginPackageInfo.activities != null && pluginPackageInfo.activities.length > 0) {
            // With no requested class, the first declared activity becomes the target.
            if (targetClassName == null) {
                targetClassName = pluginPackageInfo.activities[0].name;
            }

            int defaultTheme = pluginPackageInfo.applicationInfo.theme;
            // The loop has no break, so if several entries share the name, the last one ends up in
            // activityInfo; if none matches, activityInfo stays null and createTheme does nothing.
            for (ActivityInfo info : pluginPackageInfo.activities) {
                if (info.name.equals(targetClassName)) {
                    this.activityInfo = info;
                    // Fallback order is the activity theme, then the application theme, then the
                    // platform default (Theme_DeviceDefault from API 14, plain Theme below); the
                    // chosen id is written into the ActivityInfo object itself.
                    if (activityInfo.theme == 0) {
                        // 如果Activity未指定theme,使用Application的theme
                        if (defaultTheme != 0) {
                            activityInfo.theme = defaultTheme;
                        } else {
                            // 如果Application的theme不存在,则使用系统的theme
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                activityInfo.theme = android.R.style.Theme_DeviceDefault;
                            } else {
                                activityInfo.theme = android.R.style.Theme;
                            }
                        }
                    }
                }
            }
        }
    }

    private void createTheme() {
        if (activityInfo != null) {
            try {
                // Setting the host theme first means getTheme below returns a theme that already
                // holds this style.
                if (activityInfo.theme > 0) {
                    hostActivity.setTheme(activityInfo.theme);
                }
                Resources.Theme superTheme = hostActivity.getTheme();
                // The theme is made from plugin resources so its attributes resolve against plugin
                // ids; it starts as a copy of the host theme, then the activity style is applied
                // with force true so its values overwrite the copied ones. Any failure is only
                // logged and leaves pluginTheme null.
                pluginTheme = pluginResources.newTheme();
                pluginTheme.setTo(superTheme);

                // 应用theme
                pluginTheme.applyStyle(activityInfo.theme, true);
            } catch (Exception e) {
                Log.w(logTag, "createTheme-error when create theme");
            }

        }
    }

    public void createPluginActivity(Bundle savedInstanceState) {
        try {
            // Same creation as onCreate's main path but without the intent check; on any failure
            // (class not found, no public no-arg constructor, class not an IProxyActivity) it logs
            // and finishes the host.
            Class<?> activityClass = getClassLoader().loadClass(targetClassName);
            Constructor<?> constructor = activityClass.getConstructor();
            proxyActivity = (IProxyActivity) constructor.newInstance();
            proxyActivity.attach(hostActivity);
            proxyActivity.onCreate(savedInstanceState);
        } catch (Exception e) {
            String message = String.format("创建Activity: %s 失败", targetClassName);
            Log.e(logTag, LogFormatter.format(message, e));
            hostActivity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            ClassLoader classLoader = getClassLoader();
            // The intent extra only decides whether to skip creation; the class actually loaded is
            // still the targetClassName set during init.
            Bundle bundle = hostActivity.getIntent().getExtras();
            String requestedClassName = null;
            if (bundle != null) {
                requestedClassName = bundle.getString("targetClassName");
            }
            // 请求RealNameAuthActivity时不创建插件Activity,直接结束宿主
            if (TextUtils.isEmpty(requestedClassName) || !requestedClassName.contains("RealNameAuthActivity")) {
                Class<?> activityClass = classLoader.loadClass(targetClassName);
                Constructor<?> constructor = activityClass.getConstructor();
                proxyActivity = (IProxyActivity) constructor.newInstance();
                proxyActivity.attach(hostActivity);
                proxyActivity.onCreate(savedInstanceState);
                return;
            }
        } catch (Exception e) {
            String message = String.format("创建Activity: %s 失败", targetClassName);
            // Uses the shared log recorder when one is registered, otherwise writes to Logcat.
            if (LogRecorderHolder.get() != null) {
                LogRecorderHolder.get().e(logTag, "onCreate", message, e, 2);
            } else {
                Log.e(logTag, LogFormatter.format(message, e));
            }
        }
        hostActivity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns whatever the plugin activity returns, so it decides whether the host treats the
        // key as handled.
        return proxyActivity.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return proxyActivity.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Plugin resources are separate from the host's, so they are updated with the new
        // configuration and current display metrics before the plugin activity is told, letting
        // its handler read the new values.
        DisplayMetrics dm = pluginResources.getDisplayMetrics();
        pluginResources.updateConfiguration(newConfig, dm);
        proxyActivity.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return proxyActivity.dispatchKeyEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This and the following forwarders act only once proxyActivity exists; before creation or
        // after a failed one they do nothing, and the boolean ones return false.
        if (proxyActivity != null) {
            proxyActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (proxyActivity != null) {
            proxyActivity.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        if (proxyActivity != null) {
            proxyActivity.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (proxyActivity != null) {
            proxyActivity.onPause();
        }
    }

    @Override
    public void onResume() {
        if (proxyActivity != null) {
            proxyActivity.onResume();
        }
    }

    public LayoutInflater getLayoutInflater() {
        // Builds a new inflater on each call, bound to the plugin context, so layouts resolve
        // plugin resource ids.
        return LayoutInflater.from(pluginContext);
    }

    public MenuInflater getMenuInflater() {

        // Created on the first call and reused after that.
        if (menuInflater == null) {
            menuInflater = new MenuInflater(pluginContext);
        }
        return menuInflater;
    }

    public ClassLoader getClassLoader() {
        return pluginClassLoader;
    }

    public Resources getResource() {
        return pluginResources;
    }

    public AssetManager getAssetManager() {
        return pluginAssets;
    }

    public Resources.Theme getTheme() {
        return pluginTheme;
    }

    public Context getContext() {
        return pluginContext;
    }

    private Context createPluginContext(String pluginPath) {
        // A null or empty string returns null, so init reports false.
        if (pluginPath == null || pluginPath.length() <= 0) {
            return null;
        }
        Application app = hostActivity.getApplication();
        Context pluginContext = null;
        try {
            // CONTEXT_INCLUDE_CODE gives the context a class loader for the package's code, and
            // CONTEXT_RESTRICTED is passed as well; a missing package or a SecurityException is
            // logged and null is returned.
            pluginContext = app.createPackageContext(pluginPath, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_RESTRICTED);
        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            String message = String.format("创建pkg: %s 上下文失败", pluginPath);
            Log.e(logTag, LogFormatter.format(message, e));
        }
        return pluginContext;
    }


    private PackageInfo loadPackageInfo(Context pluginContext) {
        PackageManager pm = pluginContext.getPackageManager();
        ApplicationInfo app = pluginContext.getApplicationInfo();
        String apkPath = app.sourceDir;
        // GET_ACTIVITIES fills the activities array that is used to choose the target and its
        // theme.
        return pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
    }

    @Override
    public void onStart() {
        if (proxyActivity != null) {
            proxyActivity.onStart();
        }
    }

    @Override
    public void attach(Activity activity) {
        // Also called from the constructor; a later call replaces the host used for themes,
        // finishing and plugin attach.
        this.hostActivity = activity;
    }

    @Override
    public void onRestart() {
        if (proxyActivity != null) {
            proxyActivity.onRestart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (proxyActivity != null) {
            proxyActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop() {
        if (proxyActivity != null) {
            proxyActivity.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (proxyActivity != null) {
            proxyActivity.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (proxyActivity != null) {
            proxyActivity.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return proxyActivity != null ? proxyActivity.onTouchEvent(event) : false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (proxyActivity != null) {
            proxyActivity.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (proxyActivity != null) {
            proxyActivity.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onBackPressed() {
        if (proxyActivity != null) {
            proxyActivity.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return proxyActivity != null ? proxyActivity.onCreateOptionsMenu(menu) : false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return proxyActivity != null ? proxyActivity.onOptionsItemSelected(item) : false;
    }

}
