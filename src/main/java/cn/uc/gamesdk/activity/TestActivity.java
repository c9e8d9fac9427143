/*
 * Shows an activity whose whole content is one button with fixed text, built in code without a
 * layout.
 */
package cn.uc.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Button btn = new Button(this);
        btn.setText("asdfasdfasdf");
        setContentView(btn);
    }
}
