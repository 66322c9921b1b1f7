package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lib.csmaster.sdk.CSMasterSplashActivity;

/** The game's start activity: the aggregator's splash, then the game. */
public class SplashActivity extends CSMasterSplashActivity {
	@Override
	public void onSplashBefore(Activity activity, Bundle savedInstanceState) {
		System.out.println("splash shown");
	}

	@Override
	public void onSplashFinish() {
		// finish() drops the splash so that Back from the game does not return to it.
		startActivity(new Intent(this, GameActivity.class));
		finish();
	}
}
