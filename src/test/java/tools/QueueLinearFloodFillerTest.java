/*
 * Checks that QueueLinearFloodFiller recolours only those pixels of the target colour that are
 * four-connected to the start point.
 */
package tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueueLinearFloodFillerTest {

	// A black diagonal splits the white square into two triangles that touch only at corners;
	// a red dot sits in the upper one.
	@Test
	public void fillStaysInsideTheFourConnectedRegionOfTheTargetColour() {
		Bitmap bitmap = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		for (int i = 0; i < 12; i++)
			bitmap.setPixel(i, i, Color.BLACK);
		bitmap.setPixel(8, 3, Color.RED);

		// Starting at (11,0), above the diagonal, white turns blue only where x > y. The red dot
		// at (8,3) and the black line keep their colour, and the white below the diagonal stays
		// white.
		new QueueLinearFloodFiller(bitmap, Color.WHITE, Color.BLUE).floodFill(11, 0);

		for (int y = 0; y < 12; y++) {
			for (int x = 0; x < 12; x++) {
				int expected = x == y ? Color.BLACK : x == 8 && y == 3 ? Color.RED : x > y ? Color.BLUE : Color.WHITE;
				assertEquals("pixel " + x + "," + y, expected, bitmap.getPixel(x, y));
			}
		}
	}
}
