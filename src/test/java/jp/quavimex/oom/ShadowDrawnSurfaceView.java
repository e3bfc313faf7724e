package jp.quavimex.oom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import java.util.function.BooleanSupplier;
import java.util.concurrent.locks.ReentrantLock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

/** Gives a SurfaceView a holder that the test creates and destroys and whose frames it can read. */
@Implements(SurfaceView.class)
public class ShadowDrawnSurfaceView extends ShadowSurfaceView {
	/**
	 * There is one holder per view, so holderOf returns the one the view added its callbacks to.
	 */
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** Touches the view and runs what that posts to the main looper. */
	static void touch(View view, float x, float y) {
		// Only a down event is sent, so a tap counts only if the view acts on ACTION_DOWN.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Running the looper lets posted work, such as starting an activity, take effect before
		// the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			// The test fails instead of hanging when the condition never holds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep gives drawing threads time to post frames between checks.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Holder holderOf(SurfaceView view) {
		return ((ShadowDrawnSurfaceView) Shadow.extract(view)).holder;
	}

	static class Holder extends FakeSurfaceHolder {
		// A legacy canvas adds what it draws to its bitmap's description, frame after frame.
		private final Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		private final ReentrantLock drawing = new ReentrantLock();

		@Override
		public Canvas lockCanvas() {
			// The lock is held until the frame is posted, so frames() never reads half a frame.
			drawing.lock();
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			ShadowCanvas shadow = shadowOf(canvas);
			// Each drawn text is added as a "text ..." line, the form the tests search for.
			for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
				shadow.appendDescription("\ntext " + shadow.getDrawnTextEvent(i).text);
			}
			drawing.unlock();
		}

		/** What every posted frame drew, oldest first. */
		String frames() {
			drawing.lock();
			try {
				return shadowOf(bitmap).getDescription();
			} finally {
				drawing.unlock();
			}
		}

		void create() {
			// This tells every registered callback that the surface exists, as the platform does
			// when a surface appears.
			for (Callback callback : getCallbacks()) callback.surfaceCreated(this);
		}

		void destroy() {
			for (Callback callback : getCallbacks()) callback.surfaceDestroyed(this);
		}
	}
}
