/*
 * init resets the board to a solved one of the given size. scramble shuffles it by legal moves
 * only, then zeroes the count. move is the only way tiles change, and isSolved compares each cell
 * with its index. blank tracks the blank's cell so that moves need no search, and getTiles returns
 * the live array that the view reads on every draw.
 */
package puzzle;

import java.util.Random;

/**
 * Sliding puzzle board of width x height cells. tiles[cell] holds the tile number at that cell;
 * tile n belongs at cell n, and the last number (width * height - 1) is the blank.
 */
public class Puzzle {

	private int		width;
	private int		height;
	private int[]	tiles;
	private int		blank;
	private int		moveCount;
	private Random	random	= new Random();

	public Puzzle() {
		init(1, 1);
	}

	public void init(int w, int h) {
		width = w;
		height = h;
		tiles = new int[w * h];
		for (int i = 0; i < tiles.length; i++)
			tiles[i] = i;
		// On the solved board the blank starts in the last cell.
		blank = tiles.length - 1;
		moveCount = 0;
	}

	// Random slides of the blank from the solved board, so the board stays solvable.
	public void scramble() {
		// A 1x1 board is skipped, because it is always solved and the repeat loop would never end.
		if (tiles.length > 1) {
			do {
				// 100 tries per cell, so 900 for a 3x3 board; tries outside the blank's row and
				// column do nothing.
				for (int i = 0; i < 100 * tiles.length; i++) {
					int cell = random.nextInt(tiles.length);
					if (cell != blank && (cell % width == blank % width || cell / width == blank / width))
						move(cell);
				}
			} while (isSolved());
		}
		moveCount = 0;
	}

	/**
	 * Slides towards the blank every tile between the blank and the given cell, when both share
	 * a row or a column. Counts one move and returns true if anything moved.
	 */
	public boolean move(int cell) {
		int step;
		if (cell == blank)
			return false;
		// The row test comes first. With width 4, blank 5 and cell 7, the step is 1, and tiles 6
		// and 7 slide into cells 5 and 6.
		if (cell / width == blank / width)
			step = cell > blank ? 1 : -1;
		else if (cell % width == blank % width)
			step = cell > blank ? width : -width;
		else
			return false;
		while (blank != cell) {
			tiles[blank] = tiles[blank + step];
			blank += step;
		}
		// The blank's number goes where the blank now is; one call counts as one move however many
		// tiles slid.
		tiles[blank] = tiles.length - 1;
		moveCount++;
		return true;
	}

	public boolean isSolved() {
		for (int i = 0; i < tiles.length; i++)
			if (tiles[i] != i)
				return false;
		return true;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getMoveCount() {
		return moveCount;
	}

	public int[] getTiles() {
		return tiles;
	}
}
