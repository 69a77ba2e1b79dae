package fi.norvotra.curl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the current page, or in view mode 2 the page before it on the left too, drawn with
 * Canvas. A horizontal drag turns a page: the part beyond the fold, the perpendicular bisector of
 * the grabbed edge point and the finger, is reflected over it back side up, with the next page
 * beneath. Page indices start at 0.
 */
public class CurlView extends View {

	public interface PageProvider {
		int getPageCount();

		void updatePage(CurlPage page, int width, int height, int index);
	}

	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	PageProvider mProvider;
	private SizeChangedObserver mSizeChangedObserver;
	private int mCurrentIndex;
	private int mViewMode = 1;
	private float[] mMargins = new float[4];
	// The current page lies in mRightRect, the one before it in mLeftRect in view mode 2.
	private final RectF mLeftRect = new RectF();
	private final RectF mRightRect = new RectF();
	final CurlPage mLeft = new CurlPage();
	final CurlPage mRight = new CurlPage();
	// The page a turn needs besides those shown at rest.
	final CurlPage mExtra = new CurlPage();
	// 1 while the current page turns forward, -1 while the one before it turns back, else 0.
	private int mTurn;
	private float mDownX;
	private final PointF mGrab = new PointF();
	private final PointF mFinger = new PointF();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Path mHalfPlane = new Path();
	private final Matrix mFold = new Matrix();

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageProvider(PageProvider provider) {
		mProvider = provider;
		updatePages();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeChangedObserver = observer;
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentIndex(int index) {
		int count = mProvider == null ? index + 1 : mProvider.getPageCount();
		index = Math.max(0, Math.min(index, count - 1));
		if (index != mCurrentIndex) {
			mCurrentIndex = index;
			updatePages();
		}
	}

	public void setViewMode(int viewMode) {
		mViewMode = viewMode;
		layoutPages();
	}

	public void setMargins(float left, float top, float right, float bottom) {
		mMargins = new float[] { left, top, right, bottom };
		layoutPages();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mSizeChangedObserver != null) {
			mSizeChangedObserver.onSizeChanged(w, h);
		}
		layoutPages();
	}

	// Pages are asked for again only when their size changes: the observer's setViewMode and
	// setMargins and onSizeChanged itself all lay out for one size change.
	private void layoutPages() {
		float oldWidth = mRightRect.width(), oldHeight = mRightRect.height();
		int w = getWidth(), h = getHeight();
		mRightRect.set(w * mMargins[0], h * mMargins[1], w * (1 - mMargins[2]), h * (1 - mMargins[3]));
		if (mViewMode == 2) {
			mLeftRect.set(mRightRect);
			mLeftRect.right = mRightRect.left = mRightRect.centerX();
		}
		if (mRightRect.width() != oldWidth || mRightRect.height() != oldHeight) {
			updatePages();
		}
	}

	// Asks for the pages shown at rest, the current one last, and ends any turn.
	private void updatePages() {
		mTurn = 0;
		if (mProvider != null && !mRightRect.isEmpty() && mCurrentIndex < mProvider.getPageCount()) {
			if (mViewMode == 2 && mCurrentIndex > 0) {
				request(mLeft, mCurrentIndex - 1);
			}
			request(mRight, mCurrentIndex);
		}
		invalidate();
	}

	private void request(CurlPage page, int index) {
		mProvider.updatePage(page, (int) mRightRect.width(), (int) mRightRect.height(), index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mProvider == null) {
			return false;
		}
		float mid = mViewMode == 2 ? mRightRect.left : mRightRect.centerX();
		mFinger.set(Math.min(event.getX(), mRightRect.right), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mGrab.set(mRightRect.right, event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTurn == 0 && Math.abs(event.getX() - mDownX) > 8) {
				if (mDownX > mid && mCurrentIndex + 1 < mProvider.getPageCount()) {
					request(mExtra, mCurrentIndex + 1);
					mTurn = 1;
				} else if (mDownX <= mid && mCurrentIndex > 0) {
					if (mViewMode == 1 || mCurrentIndex > 1) {
						request(mExtra, mCurrentIndex - mViewMode);
					}
					mTurn = -1;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTurn != 0) {
				// Let go past the middle, the turn completes; else the page falls back.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && (mTurn > 0) == (event.getX() < mid)) {
					mCurrentIndex += mTurn;
				}
				updatePages();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mProvider == null || mCurrentIndex >= mProvider.getPageCount()) {
			return;
		}
		// Beneath a turning page: on the left the back of the page before it, on the right the
		// front of the page after it.
		if (mViewMode == 2 && mCurrentIndex - (mTurn < 0 ? 2 : 1) >= 0) {
			drawSide(canvas, mTurn < 0 ? mExtra : mLeft, 2, mLeftRect);
		}
		drawSide(canvas, mTurn > 0 ? mExtra : mRight, 1, mRightRect);
		if (mTurn == 0) {
			return;
		}
		CurlPage page = mTurn > 0 ? mRight : mViewMode == 2 ? mLeft : mExtra;
		float nx = mFinger.x - mGrab.x, ny = mFinger.y - mGrab.y;
		float length = (float) Math.hypot(nx, ny);
		if (length < 1) {
			drawSide(canvas, page, 1, mRightRect);
			return;
		}
		nx /= length;
		ny /= length;
		float mx = (mGrab.x + mFinger.x) / 2, my = (mGrab.y + mFinger.y) / 2;
		float far = 4 * (getWidth() + getHeight());
		// The half plane on the finger's side of the fold holds the flat part and the folded one.
		mHalfPlane.rewind();
		mHalfPlane.moveTo(mx - ny * far, my + nx * far);
		mHalfPlane.lineTo(mx + ny * far, my - nx * far);
		mHalfPlane.lineTo(mx + (ny + nx) * far, my + (ny - nx) * far);
		mHalfPlane.lineTo(mx + (nx - ny) * far, my + (nx + ny) * far);
		mHalfPlane.close();
		canvas.save();
		canvas.clipPath(mHalfPlane);
		drawSide(canvas, page, 1, mRightRect);
		// Reflection over the fold: p' = p - 2((p - m).n)n.
		float d = 2 * (mx * nx + my * ny);
		mFold.setValues(new float[] { 1 - 2 * nx * nx, -2 * nx * ny, d * nx, -2 * nx * ny, 1 - 2 * ny * ny,
				d * ny, 0, 0, 1 });
		canvas.concat(mFold);
		drawSide(canvas, page, 2, mRightRect);
		// The back is paler than the front.
		mPaint.setColor(0x60FFFFFF);
		canvas.drawRect(mRightRect, mPaint);
		canvas.restore();
	}

	// A back side is mirrored, as it is seen from behind.
	private void drawSide(Canvas canvas, CurlPage page, int side, RectF rect) {
		canvas.save();
		if (side == 2) {
			canvas.scale(-1, 1, rect.centerX(), rect.centerY());
		}
		mPaint.setColor(page.mColors[side]);
		if (page.mTextures[side] != null) {
			canvas.drawBitmap(page.mTextures[side], null, rect, mPaint);
		} else {
			canvas.drawRect(rect, mPaint);
		}
		canvas.restore();
	}
}
