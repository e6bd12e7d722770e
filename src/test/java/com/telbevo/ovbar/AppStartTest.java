/*
 * Robolectric test that starts the app the way the launcher would. It resolves the launcher
 * activity from the package manager, builds it through setup, checks that it is MainActivity
 * showing the main_one title, then draws the window into a PNG. Native graphics mode makes the
 * drawing produce real pixels.
 */
package com.telbevo.ovbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ovbra.OvBraPad;

/**
 * The app's start under Robolectric: the manifest's launcher activity with its application
 * class, the stand-in pad in range; the first screen is written to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startsOnTheMassageTabAndWritesTheFirstScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OvBraPad.inRange(app);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Running the main looper's queued work lets posted UI updates finish before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(MainActivity.class, activity.getClass());
		assertEquals(activity.getString(R.string.main_one),
				((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

		View root = activity.getWindow().getDecorView();
		// setup has laid out the window, so the decor view has a nonzero size to copy.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream fails if the target directory is missing; PNG ignores the quality value
		// of 100.
		try (FileOutputStream out = new FileOutputStream(new File("target", "first-screen.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
