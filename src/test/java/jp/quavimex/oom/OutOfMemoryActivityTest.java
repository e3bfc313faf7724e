/*
 * Follows the app from launch. The launcher intent must name OutOfMemoryActivity. Its splash shows
 * an image and, no sooner than 1.5 seconds later, starts TitleActivity with a fade transition.
 * Once paused, the splash is finishing, and the title screen built from the started intent shows
 * an OrpningView.
 */
package jp.quavimex.oom;

import static jp.quavimex.oom.ShadowDrawnSurfaceView.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The start: the launcher's splash leads to the title screen. */
@RunWith(RobolectricTestRunner.class)
public class OutOfMemoryActivityTest {
	@Test
	public void splashStartsTitleScreenAfterAboutOneAndAHalfSeconds() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Confirms that the manifest's launcher entry is the splash.
		assertEquals(OutOfMemoryActivity.class.getName(), launch.getComponent().getClassName());

		// The clock is read before setup so the measured delay covers the whole splash.
		long start = System.currentTimeMillis();
		ActivityController<OutOfMemoryActivity> splash = Robolectric.buildActivity(OutOfMemoryActivity.class, launch).setup();
		ViewGroup content = splash.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof ImageView);

		ShadowActivity shadow = shadowOf(splash.get());
		// The start is posted with a delay, so the main looper is polled until it happens.
		await(() -> shadow.peekNextStartedActivity() != null);
		assertTrue(System.currentTimeMillis() - start >= 1500);
		Intent title = shadow.getNextStartedActivity();
		assertEquals(TitleActivity.class.getName(), title.getComponent().getClassName());
		assertEquals(R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.fade_out, shadow.getPendingTransitionExitAnimationResourceId());

		// The pause that leaving causes must find the splash finishing, so it does not stay
		// beneath the title screen.
		splash.pause();
		assertTrue(splash.get().isFinishing());
		TitleActivity titleScreen = Robolectric.buildActivity(TitleActivity.class, title).setup().get();
		content = titleScreen.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof OrpningView);
	}
}
