/*
 * All four values are set once by the constructor and only read afterwards; nothing here computes
 * them.
 */
package puzzle;

/**
 * Result of one finished game for a board: plays so far, best and average move counts, and
 * whether this game set the best.
 */
public class PuzzleStats {

	private int		plays;
	private int		best;
	private float	avg;
	private boolean	newBest;

	public PuzzleStats(int plays, int best, float avg, boolean newBest) {
		this.plays = plays;
		this.best = best;
		this.avg = avg;
		this.newBest = newBest;
	}

	public int getPlays() {
		return plays;
	}

	public int getBest() {
		return best;
	}

	public boolean isNewBest() {
		return newBest;
	}
}
