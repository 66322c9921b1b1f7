/*
 * Abstract fullscreen splash screen. It removes the title bar, runs the subclass hook
 * onSplashBefore, then loads its layout and image by resource name. It switches to landscape with
 * a landscape image when the SDK config asks for it, and calls onSplashFinish after a fixed delay.
 */
package com.lib.csmaster.sdk;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cs.master.api.CSMasterActivity;

public abstract class CSMasterSplashActivity extends CSMasterActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onSplashBefore(this,savedInstanceState);
        // Resources are looked up by name at runtime; getIdentifier returns 0 when a name is
        // absent from the package.
        setContentView(getResources().getIdentifier("csmaster_splash_9377", "layout", getPackageName()));
        imageView = (ImageView) this.findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
        if (CSMasterSDK.getInstance().masterConfig.isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName())));
        }
        // The Handler binds to this activity's main-thread looper, so onSplashFinish runs on the
        // UI thread after 2000 ms, that is 2 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashFinish();
            }
        }, 2000);
    }
}
