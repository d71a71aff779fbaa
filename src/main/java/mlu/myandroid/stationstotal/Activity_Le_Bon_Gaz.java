/*
 * onCreate sets the layout, locks the orientation when the resource asks, records the screen,
 * colours the status bar from Lollipop on, and places a Fragment_Infos_Gaz in the Contenu
 * container. The activity keeps no state of its own.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * "Le Bon Gaz", opened from the main menu and from the carousel: the gas information page.
 */
public class Activity_Le_Bon_Gaz extends FragmentActivity {

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_le_bon_gaz);

		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		myApplication.getInstance().trackScreen("Activity_Le_Bon_Gaz");
		myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Le_Bon_Gaz");

		// ContextCompat reads the colour on every version, so a single branch is enough here.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.StatusBarColor));
		}

		// The fragment manager restores the page itself after a configuration change.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.Contenu, new Fragment_Infos_Gaz()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same fade transition as the other screens, run on each return to this page.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}
