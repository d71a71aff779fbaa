/*
 * Checks the game chooser. Its list has six pictures, and each entry starts either the puzzle or
 * the colouring screen. The picture index and, for the puzzle, the board size from the checked
 * radio button are passed as extras.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_Jeux_choixTest {

	@Test
	public void eachPictureStartsItsGame() {
		Activity_Jeux_choix activity = Robolectric.buildActivity(Activity_Jeux_choix.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_jeux);
		assertEquals(6, list.getAdapter().getCount());

		// The size radio button must be set before the item click, since the puzzle intent reads
		// it at click time.
		activity.findViewById(R.id.rb_taille_4).performClick();
		list.performItemClick(null, 1, 1);
		Intent puzzle = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_Jeux_Puzzle.class.getName(), puzzle.getComponent().getClassName());
		assertEquals(4, puzzle.getIntExtra("iPuzzleSize", 0));
		assertEquals(2, puzzle.getIntExtra("iImage", 0));

		// Position 5 opens colouring rather than the puzzle and carries picture 3, so list
		// positions do not equal picture numbers.
		list.performItemClick(null, 5, 5);
		Intent coloriage = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_Jeux_Coloriage.class.getName(), coloriage.getComponent().getClassName());
		assertEquals(3, coloriage.getIntExtra("iImage", 0));
	}
}
