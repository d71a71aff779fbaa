/*
 * Checks the sliding-puzzle screen. start() opens a board of a given size on picture 2, then reads
 * the activity's private Puzzle by reflection and the PuzzleView inside the layout. Moves are made
 * either directly on the Puzzle or by touching a cell's centre on the view. The tests check move
 * counting, reshuffling, and the per-board-size statistics the finish dialog writes to the
 * activity's SharedPreferences.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import puzzle.Puzzle;
import puzzle.PuzzleView;

@RunWith(RobolectricTestRunner.class)
public class Activity_Jeux_PuzzleTest {

	private Activity_Jeux_Puzzle activity;
	private Puzzle puzzle;
	private PuzzleView view;

	private void start(int size) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Jeux_Puzzle.class)
				.putExtra("iPuzzleSize", size).putExtra("iImage", 2);
		activity = Robolectric.buildActivity(Activity_Jeux_Puzzle.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The model is private to the activity, so it is read by reflection. Later tests reset and
		// move it directly, and the view reacts to the same object.
		puzzle = ReflectionHelpers.getField(activity, "puzzle");
		view = (PuzzleView) ((LinearLayout) activity.findViewById(R.id.puzzleView)).getChildAt(0);
	}

	/**
	 * Cells are numbered row by row. For cell 6 on a 4-wide board, the column is 6 % 4 = 2 and the
	 * row is 6 / 4 = 1, so the touch goes to x = 2.5·width/4 and y = 1.5·height/4, the centre of
	 * that cell. Only ACTION_DOWN is sent, which is all a move needs here.
	 */
	private void tap(int cell) {
		float x = (cell % puzzle.getWidth() + .5f) * view.getWidth() / puzzle.getWidth();
		float y = (cell / puzzle.getWidth() + .5f) * view.getHeight() / puzzle.getHeight();
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**
	 * The blank is the tile whose value is the highest index, tiles.length - 1. The loop returns
	 * its position and expects that tile to be present.
	 */
	private int blank() {
		int[] tiles = puzzle.getTiles();
		int i = 0;
		while (tiles[i] != tiles.length - 1)
			i++;
		return i;
	}

	@Test
	public void pictureIsCutIntoAScrambledBoardThatCountsMovesAndRefreshes() {
		start(4);
		assertEquals(180, view.getBitmap().getWidth());
		assertEquals(4, puzzle.getWidth());
		assertEquals(4, puzzle.getHeight());
		assertFalse(puzzle.isSolved());

		int blank = blank();
		// Taps the neighbour in the same row: the right one when the blank is in column 0,
		// otherwise the left one. With the blank at 4, cell 5 is tapped, its tile slides over, and
		// the blank moves to 5.
		tap(blank % 4 == 0 ? blank + 1 : blank - 1);
		assertEquals(1, puzzle.getMoveCount());
		assertEquals(blank % 4 == 0 ? blank + 1 : blank - 1, blank());

		// The copy keeps the old layout, since refresh changes the array returned by getTiles().
		int[] before = puzzle.getTiles().clone();
		activity.findViewById(R.id.bntRefresh).performClick();
		assertEquals(0, puzzle.getMoveCount());
		assertFalse(Arrays.equals(before, puzzle.getTiles()));
	}

	@Test
	public void solvingCallsOnFinishOnceAndKeepsStatsPerBoard() {
		start(3);
		SharedPreferences prefs = activity.getSharedPreferences(Activity_Jeux_Puzzle.class.getName(), Context.MODE_PRIVATE);

		// The board is reset and moved through the model, then finished by taps. The first solve
		// counts 3 moves, which sets the best and shows the new-record title.
		puzzle.init(3, 3);
		puzzle.move(7);
		puzzle.move(6);
		tap(8);
		tap(7);
		assertTrue(puzzle.isSolved());
		assertEquals(1, prefs.getInt("plays_10303", 0));
		assertEquals(3, prefs.getInt("moveBest_10303", 0));
		TextView titre = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_titre);
		assertEquals(activity.getString(R.string.title_new_record), titre.getText().toString());

		// The dialog's apply button starts a fresh shuffled game, so the board is no longer
		// solved.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_appliquer).performClick();
		assertFalse(puzzle.isSolved());
		puzzle.init(3, 3);
		puzzle.move(5);
		puzzle.move(3);
		tap(5);
		tap(8);
		// The second solve took 4 moves. Plays goes to 2, the best stays min(3, 4) = 3, and the
		// average becomes (3 + 4) / 2 = 3.5. No record is set, so the plain solved title shows.
		assertEquals(2, prefs.getInt("plays_10303", 0));
		assertEquals(3, prefs.getInt("moveBest_10303", 0));
		assertEquals(3.5f, prefs.getFloat("moveAvg_10303", 0), 1e-6);
		titre = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_titre);
		assertEquals(activity.getString(R.string.title_solved), titre.getText().toString());

		// A 4×4 board keeps its own keys. Its first solve starts fresh counters and leaves the 3×3
		// plays at 2.
		puzzle.init(4, 4);
		puzzle.move(14);
		tap(15);
		assertEquals(1, prefs.getInt("plays_10404", 0));
		assertEquals(2, prefs.getInt("moveBest_10404", 0));
		assertEquals(2, prefs.getInt("plays_10303", 0));
	}
}
