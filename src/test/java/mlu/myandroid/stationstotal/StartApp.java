/*
 * Launches the app as the launcher would and walks from screen to screen. For each screen it
 * prints the class name, whether the screen is finishing, and the texts of its visible TextViews,
 * plus those of a dialog that is showing. Each round builds the activity named by the last started
 * Intent and passes it that Intent. It then waits up to 8 s through Until.started for the next
 * start. The walk stops when nothing is started in that time or after 10 screens.
 */
package mlu.myandroid.stationstotal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher would (mvn test -Dtest=StartApp), with the stand-in server up, and
 * prints each screen it reaches with its visible texts, until a screen waits for the user.
 * -Dgrant=true first grants the permissions the manifest asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Boolean.getBoolean reads a system property, so the grant happens only when the run sets
		// grant=true.
		if (Boolean.getBoolean("grant")) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		}
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int screens = 0; next != null && screens < 10; screens++) {
			// Building the activity with the started Intent lets it receive that Intent's extras.
			Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			next = Until.started(8);
			StringBuilder texts = new StringBuilder();
			texts(a.getWindow().getDecorView(), texts);
			Dialog d = ShadowDialog.getLatestDialog();
			// getLatestDialog is not tied to one screen, so a dialog is printed only while it is
			// showing.
			if (d != null && d.isShowing()) texts(d.getWindow().getDecorView(), texts.append("\n  dialog:"));
			System.out.println("\n== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (left)" : "") + "\n " + texts);
		}
	}

	private void texts(View v, StringBuilder out) {
		// Hidden views are skipped together with all their children.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" [").append(((TextView) v).getText().toString().replace('\n', ' ')).append("]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
}
