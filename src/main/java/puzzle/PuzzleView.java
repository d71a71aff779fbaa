/*
 * The view holds no board state: onDraw and onTouchEvent read the shared Puzzle on every call.
 * onDraw maps each tile's number to a source rectangle of the picture, and each cell index to a
 * destination rectangle in the view. onTouchEvent turns a tap into a cell index and passes it to
 * Puzzle.move. The view's context must be Activity_Jeux_Puzzle, because the solving tap casts it
 * to call onFinish.
 */
package puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import mlu.myandroid.stationstotal.Activity_Jeux_Puzzle;

/**
 * Draws the board from the picture cut into width x height tiles. A tap on a tile in the blank's
 * row or column slides the tiles; the move that solves the board calls the activity's onFinish(),
 * and the board then takes no touch until it is scrambled again.
 */
public class PuzzleView extends View {

	public enum ShowNumbers {
		NONE, ALL
	}

	private Puzzle		puzzle;
	private Bitmap		bitmap;
	/**
	 * With ALL, each tile is labelled with its 1-based number.
	 */
	private ShowNumbers	showNumbers	= ShowNumbers.NONE;
	private Paint		paint		= new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public PuzzleView(Context context, Puzzle puzzle) {
		super(context);
		this.puzzle = puzzle;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	// The picture is decoded for the screen size at most.
	public int getTargetWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getTargetHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public ShowNumbers getShowNumbers() {
		return showNumbers;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever size the parent offers, with no fixed aspect ratio, so the tiles stretch
		// with the view.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = puzzle.getWidth();
		int h = puzzle.getHeight();
		int[] tiles = puzzle.getTiles();
		// Nothing is drawn until setBitmap supplies the picture.
		if (bitmap == null)
			return;
		float tw = (float) getWidth() / w;
		float th = (float) getHeight() / h;
		paint.setTextSize(th / 3);
		for (int i = 0; i < tiles.length; i++) {
			int t = tiles[i];
			// The blank tile is left out during play and drawn once the board is solved, which
			// completes the picture.
			if (t == tiles.length - 1 && !puzzle.isSolved())
				continue;
			// With w = 3 and a 600x600 picture, tile 4 is column 1, row 1, and its source is
			// (200,200)-(400,400).
			Rect src = new Rect(t % w * bitmap.getWidth() / w, t / w * bitmap.getHeight() / h,
					(t % w + 1) * bitmap.getWidth() / w, (t / w + 1) * bitmap.getHeight() / h);
			// Placed by cell index; the -1 on the right and bottom edges leaves a one-pixel gap
			// between tiles.
			Rect dst = new Rect((int) (i % w * tw), (int) (i / w * th), (int) ((i % w + 1) * tw) - 1, (int) ((i / w + 1) * th) - 1);
			canvas.drawBitmap(bitmap, src, dst, paint);
			if (showNumbers == ShowNumbers.ALL) {
				paint.setColor(Color.WHITE);
				// drawText places text by its baseline, so adding th/9 lowers the number towards
				// the tile's centre.
				canvas.drawText(String.valueOf(t + 1), dst.exactCenterX(), dst.exactCenterY() + th / 9, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press counts, so one tap makes one move; a solved board or an unmeasured view
		// ignores touches.
		if (event.getAction() != MotionEvent.ACTION_DOWN || puzzle.isSolved() || getWidth() == 0 || getHeight() == 0)
			return false;
		// Scales the touch to the grid: on a view 900 px wide with a width of 3, x = 650 gives
		// column 2.
		int x = (int) (event.getX() * puzzle.getWidth() / getWidth());
		int y = (int) (event.getY() * puzzle.getHeight() / getHeight());
		if (x < 0 || y < 0 || x >= puzzle.getWidth() || y >= puzzle.getHeight())
			return false;
		if (puzzle.move(y * puzzle.getWidth() + x)) {
			invalidate();
			// Checked right after the move, so onFinish runs once, on the solving tap; after that
			// the isSolved guard blocks input.
			if (puzzle.isSolved())
				((Activity_Jeux_Puzzle) getContext()).onFinish();
		}
		return true;
	}
}
