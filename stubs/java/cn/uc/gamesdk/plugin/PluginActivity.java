// Stand-in for a plug-in activity that ProxyBridge hosts: it puts a text view on its host that shows the
// last callback handed on to it, and answers back by finishing the host.
package cn.uc.gamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import cn.uc.gamesdk.bridge.IProxyActivity;

public class PluginActivity implements IProxyActivity {

    private Activity host;
    private TextView view;

    private void show(String callback) {
        view.setText(callback);
    }

    @Override
    public void attach(Activity activity) {
        host = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        view = new TextView(host);
        host.setContentView(view);
        show("onCreate");
    }

    @Override
    public void onStart() {
        show("onStart");
    }

    @Override
    public void onRestart() {
        show("onRestart");
    }

    @Override
    public void onResume() {
        show("onResume");
    }

    @Override
    public void onPause() {
        show("onPause");
    }

    @Override
    public void onStop() {
        show("onStop");
    }

    @Override
    public void onDestroy() {
        show("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        show("onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        show("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        show("onRequestPermissionsResult " + requestCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        show("onSaveInstanceState");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        show("onRestoreInstanceState");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        show("onConfigurationChanged");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        show("onWindowFocusChanged " + hasFocus);
    }

    @Override
    public void onBackPressed() {
        show("onBackPressed");
        host.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
