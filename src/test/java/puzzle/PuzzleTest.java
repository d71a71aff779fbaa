/*
 * Scrambles Puzzle boards of several shapes 50 times each. Every result must be a permutation of
 * 0..n-1, have the solvable parity, not already be solved, and count zero moves. The tile n-1 is
 * taken as the blank, and its home is the last cell.
 */
package puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class PuzzleTest {

	// A slide swaps the blank with a tile and moves the blank one cell, so a board is solvable
	// only when the parity of its permutation equals the parity of the blank's distance from home.
	@Test
	public void scrambleGivesSolvableUnsolvedBoardsWithNoMoves() {
		Puzzle puzzle = new Puzzle();
		// size[0] is the width in columns and size[1] the height, since blank % size[0] gives the
		// column.
		for (int[] size : new int[][] { { 3, 3 }, { 4, 4 }, { 3, 4 }, { 2, 2 } }) {
			for (int n = 0; n < 50; n++) {
				puzzle.init(size[0], size[1]);
				puzzle.scramble();
				int[] tiles = puzzle.getTiles();
				int[] sorted = tiles.clone();
				Arrays.sort(sorted);
				for (int i = 0; i < sorted.length; i++)
					assertEquals(i, sorted[i]);
				int inversions = 0, blank = 0;
				for (int i = 0; i < tiles.length; i++) {
					// The highest tile value marks the blank.
					if (tiles[i] == tiles.length - 1)
						blank = i;
					for (int j = i + 1; j < tiles.length; j++)
						if (tiles[i] > tiles[j])
							inversions++;
				}
				// On a 3×3 board with the blank at index 4, the column and row are both 1. The
				// distance is (2−1)+(2−1) = 2, so the inversion count must be even.
				int distance = (size[0] - 1 - blank % size[0]) + (size[1] - 1 - blank / size[0]);
				assertEquals(inversions % 2, distance % 2);
				assertFalse(puzzle.isSolved());
				assertEquals(0, puzzle.getMoveCount());
			}
		}
	}
}
