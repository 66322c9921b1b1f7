package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the example game in Robolectric (README: the start command) and runs its Lua side. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
	@Test
	public void play() {
		GameActivity game = Robolectric.setupActivity(GameActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		game.runLua();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("exit dialog shown: " + (ShadowDialog.getLatestDialog() != null));
	}
}
