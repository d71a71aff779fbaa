/*
 * Copies the whole bitmap into an int array, fills the array using a queue of start points, then
 * writes the array back in one setPixels call. Because of that call the bitmap must be mutable.
 */
package tools;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/**
 * Fills, in the bitmap itself, the 4-connected region of pixels of the target colour that holds
 * the start point. Works line by line: each queued point is widened to the whole run of target
 * pixels on its row, the run is painted, and the rows above and below are scanned for new runs.
 */
public class QueueLinearFloodFiller {

	private Bitmap	bitmap;
	private int		targetColor;
	private int		newColor;

	public QueueLinearFloodFiller(Bitmap bitmap, int targetColor, int newColor) {
		this.bitmap = bitmap;
		this.targetColor = targetColor;
		this.newColor = newColor;
	}

	public void floodFill(int x, int y) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// If the target and new colours were equal, painted pixels would still match and be queued
		// again without end. A start point outside the bitmap does nothing.
		if (targetColor == newColor || x < 0 || y < 0 || x >= width || y >= height)
			return;
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		ArrayDeque<Integer> queue = new ArrayDeque<>();
		queue.add(y * width + x);
		while (!queue.isEmpty()) {
			int p = queue.poll();
			// Another run may have painted this point after it was queued; skipping it means each
			// pixel is widened and painted only once.
			if (pixels[p] != targetColor)
				continue;
			// Index of the first pixel in p's row: with width 10, p = 37 gives row 30.
			int row = p - p % width;
			int left = p;
			while (left > row && pixels[left - 1] == targetColor)
				left--;
			int right = p;
			while (right < row + width - 1 && pixels[right + 1] == targetColor)
				right++;
			for (int i = left; i <= right; i++) {
				pixels[i] = newColor;
				// One point per run of target pixels in the rows above and below.
				if (i >= width && pixels[i - width] == targetColor && (i == left || pixels[i - width - 1] != targetColor))
					queue.add(i - width);
				// The i < length − width test keeps i off the last row. The i == left test starts
				// a run at the left edge without reading a pixel that may belong to the previous
				// row. Example: width 10, run 30..33, target pixels below at 40, 41 and 43: 40 and
				// 43 are queued, 41 is not.
				if (i < pixels.length - width && pixels[i + width] == targetColor && (i == left || pixels[i + width - 1] != targetColor))
					queue.add(i + width);
			}
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
