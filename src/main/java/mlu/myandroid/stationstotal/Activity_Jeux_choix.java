/*
 * onCreate sets up the window and records the screen. It then builds ListJeux and a list of names
 * in the same order, so one list position indexes both. The click handler takes the Element_Jeux
 * at that position and picks the screen by its game type. The puzzle size is read from whichever
 * size button is checked at the moment of the click.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import classes.Element_Jeux;

/**
 * Games menu: one line per puzzle picture and per colouring picture. A puzzle line opens
 * Activity_Jeux_Puzzle with "iPuzzleSize" (from the size buttons) and "iImage"; a colouring line
 * opens Activity_Jeux_Coloriage with "iImage".
 */
public class Activity_Jeux_choix extends Activity {
	private Context mContext;
	private List<Element_Jeux> ListJeux;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jeux_choix);
		mContext = this;

		// The orientation is locked only where the portrait_only resource is true.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// OBJET : STATUS BAR
		final int iVersion = android.os.Build.VERSION.SDK_INT;
		// Stays 0 below Lollipop, where the colour is never applied.
		int iStatusBarColor = 0;
		if (iVersion >= android.os.Build.VERSION_CODES.M) {
			// Both branches read the same colour: ContextCompat from Marshmallow on, the Resources
			// call on Lollipop.
			iStatusBarColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);
		} else if (iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			iStatusBarColor = mContext.getResources().getColor(R.color.StatusBarColor);
		}
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect, and
		// translucent status is cleared so the colour is shown plainly.
		if (iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(iStatusBarColor);
		}

		// OBJET : Suivi
		myApplication.getInstance().trackScreen("Activity_Jeux_choix");
		myApplication.getInstance().trackEvent("Application", "Activit\u00e9s", "Activity_Jeux_choix");

		TextView tTitre = (TextView) findViewById(R.id.barre_top_titre);
		tTitre.setText("Jeux");

		// One entry per picture: puzzle_001 to puzzle_003, coloriage_001 to coloriage_003.
		ListJeux = new ArrayList<>();
		List<String> ListNoms = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			// The last argument is the list size before each add, so the puzzles get 0 to 2 and
			// the colourings 3 to 5.
			ListJeux.add(new Element_Jeux(i, "Puzzle", "Puzzle n\u00b0" + i, ListJeux.size()));
		}
		for (int i = 1; i <= 3; i++) {
			ListJeux.add(new Element_Jeux(i, "Coloriage", "Coloriage n\u00b0" + i, ListJeux.size()));
		}
		// Names are copied in list order, so the adapter's positions line up with ListJeux.
		for (Element_Jeux eJeux : ListJeux) {
			ListNoms.add(eJeux.getsNom());
		}

		final RadioGroup rgTaille = (RadioGroup) findViewById(R.id.rg_taille);

		ListView lJeux = (ListView) findViewById(R.id.lv_jeux);
		lJeux.setAdapter(new ListAdapter_Sousmenu(mContext, R.layout.listeview_sousmenu, ListNoms));
		lJeux.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Element_Jeux eJeux = ListJeux.get(position);
				Intent inJeux;
				// Compared with the same literal used to build the list; any other type opens the
				// colouring screen.
				if (eJeux.getsJeux().equals("Puzzle")) {
					inJeux = new Intent(mContext, Activity_Jeux_Puzzle.class);
					// The size button's tag holds the board side: 3, 4 or 5.
					inJeux.putExtra("iPuzzleSize", Integer.parseInt((String) findViewById(rgTaille.getCheckedRadioButtonId()).getTag()));
				} else {
					inJeux = new Intent(mContext, Activity_Jeux_Coloriage.class);
				}
				// Both games receive iImage; only the puzzle also gets a size.
				inJeux.putExtra("iImage", eJeux.getiImage());
				mContext.startActivity(inJeux);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fade runs on every resume, including a return from a game.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
