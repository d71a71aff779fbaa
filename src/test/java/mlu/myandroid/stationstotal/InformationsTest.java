/*
 * Checks the information menu, the tabbed Activity_Infos_Total, the tips screen and
 * Activity_Le_Bon_Gaz. fragment() returns the first support fragment of a given type held by the
 * activity's manager, and fails naming the type when there is none. page() reads the HTML last
 * passed to loadDataWithBaseURL in one of that fragment's WebViews, so page content is checked as
 * text rather than as rendered output.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tools.ParallaxListView;

@RunWith(RobolectricTestRunner.class)
public class InformationsTest {

	@Test
	public void menuButtonsOpenTheTabsWithTheirChoiceAndTheTips() {
		Activity_Menu_Informations menu = Robolectric.buildActivity(Activity_Menu_Informations.class).setup().get();
		int[] ids = { R.id.Bouton01, R.id.Bouton02, R.id.Bouton03, R.id.Bouton04, R.id.Bouton05 };
		// Button i starts Activity_Infos_Total with sChoix i + 1, so choices run from 1 to 5.
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(Activity_Infos_Total.class.getName(), next.getComponent().getClassName());
			// The default of 0 in getIntExtra means a missing extra would fail here, since every
			// expected value is at least 1.
			assertEquals(i + 1, next.getIntExtra("sChoix", 0));
		}
		menu.findViewById(R.id.Bouton06).performClick();
		assertEquals(Activity_Conseils.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsOpenOnTheChosenTab() {
		Intent choix = new Intent().putExtra("sChoix", 3);
		Activity_Infos_Total infos = Robolectric.buildActivity(Activity_Infos_Total.class, choix).setup().get();
		ViewPager pager = (ViewPager) infos.findViewById(R.id.pager);
		// sChoix 3 opens page 2 because the choice counts from 1 and the pager counts from 0.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Lubrifiants moteur", pager.getAdapter().getPageTitle(2));
		// The strip holds one tab per page.
		assertEquals(5, ((ViewGroup) ((ViewGroup) infos.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
		assertTrue(page(infos, Fragment_Infos_Lubrifiants.class, R.id.Description).contains("lubrifiants"));
	}

	@Test
	public void withoutChoiceTheTabsOpenOnTheCompany() {
		Activity_Infos_Total infos = Robolectric.buildActivity(Activity_Infos_Total.class).setup().get();
		// Without the extra the pager stays on page 0.
		assertEquals(0, ((ViewPager) infos.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(page(infos, Fragment_Infos_Nous.class, R.id.Description).contains("Fuelco"));
		// The station page names the services, its accents turned into entities.
		assertTrue(page(infos, Fragment_Infos_Stations.class, R.id.Description).contains("espace b&eacute;b&eacute;"));
	}

	@Test
	public void tipsShowTheirListUnderThePicture() {
		Activity_Conseils conseils = Robolectric.buildActivity(Activity_Conseils.class).setup().get();
		assertEquals("Conseils", ((TextView) conseils.findViewById(R.id.Element)).getText().toString());
		// The tips pager holds three pages.
		assertEquals(3, ((ViewPager) conseils.findViewById(R.id.pager)).getAdapter().getCount());
		ParallaxListView list = (ParallaxListView) fragment(conseils, DetailConseils01.class).getView().findViewById(R.id.list_view);
		ListAdapter adapter = list.getAdapter();
		// The picture header, then ten tips; only the first tip has the line above it.
		assertEquals(11, adapter.getCount());
		// Position 0 is the picture header, so position 1 is the first tip.
		View first = adapter.getView(1, null, list);
		assertEquals("1. Conduire en forme", ((TextView) first.findViewById(R.id.LV_Titre)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.Interligne_Top).getVisibility());
		// The first row is passed back as convertView. The reused row must have its top line
		// hidden again, so visibility has to be set on every bind.
		assertEquals(View.GONE, adapter.getView(2, first, list).findViewById(R.id.Interligne_Top).getVisibility());
	}

	@Test
	public void leBonGazShowsTheGasPage() {
		Activity_Le_Bon_Gaz gaz = Robolectric.buildActivity(Activity_Le_Bon_Gaz.class).setup().get();
		// The gas page is the fragment placed in the Contenu container.
		Fragment page = gaz.getSupportFragmentManager().findFragmentById(R.id.Contenu);
		assertTrue(page instanceof Fragment_Infos_Gaz);
		assertTrue(page(gaz, Fragment_Infos_Gaz.class, R.id.Description).contains("Gaz TOTAL"));
	}

	static Fragment fragment(FragmentActivity activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// The first match wins; a second fragment of the same type is never returned.
			if (type.isInstance(f)) return f;
		}
		// An AssertionError makes a missing page fail the test with the type's name instead of a
		// null pointer later.
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	static String page(FragmentActivity activity, Class<?> type, int webViewId) {
		WebView web = (WebView) fragment(activity, type).getView().findViewById(webViewId);
		// Only content loaded through loadDataWithBaseURL is seen here.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}
}
