/*
 * Drives the title menu, whose buttons slide in on the shadowed surface. A touch only counts once
 * the MORE button stands at full size; each button then starts its screen, or for HARD may show a
 * lock dialog. The menu is opened before each test with its surface created, and the surface is
 * destroyed after it. comeBack runs the stop and restart cycle together with the surface, and the
 * banner must sit bottom-centre and be replaced rather than doubled after a pause.
 */
package jp.quavimex.oom;

import static jp.quavimex.oom.ShadowDrawnSurfaceView.await;
import static jp.quavimex.oom.ShadowDrawnSurfaceView.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The title menu on a 320x470 screen: NORMAL at (88,305), HARD (232,305), SCORE (88,360), MORE (232,360). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawnSurfaceView.class)
public class TitleActivityTest {
	private ActivityController<TitleActivity> controller;
	private OrpningView view;
	private ShadowDrawnSurfaceView.Holder holder;
	private ShadowActivity shadow;

	@Before
	public void openMenu() {
		controller = Robolectric.buildActivity(TitleActivity.class).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		view = (OrpningView) content.getChildAt(0);
		holder = ShadowDrawnSurfaceView.holderOf(view);
		holder.create();
		shadow = shadowOf(controller.get());
	}

	@After
	public void closeMenu() {
		holder.destroy();
	}

	/** The MORE button, the last to move, is drawn at its full width. */
	private boolean standing() {
		String frames = holder.frames();
		int more = frames.lastIndexOf("drawable/more");
		// Only the latest MORE draw is checked, so a button still sliding in fails even if it
		// stood in an earlier frame.
		return more >= 0 && frames.substring(more).split("\n")[0].endsWith("at (176,338) with height=47 and width=112");
	}

	private Intent touchWhenStanding(float x, float y) throws Exception {
		await(this::standing);
		touch(view, x, y);
		// A button either starts an activity or shows a dialog, so either ends the wait; in the
		// dialog case getNextStartedActivity returns null.
		await(() -> shadow.peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadow.getNextStartedActivity();
	}

	private void comeBack() {
		// The surface is destroyed while the activity is stopped and created again after resume,
		// so the view starts drawing and sliding its buttons in again.
		controller.pause().stop();
		holder.destroy();
		controller.restart().resume();
		holder.create();
	}

	@Test
	public void buttonsSlideInAndStartTheirScreens() throws Exception {
		await(() -> ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(1) instanceof AdView);
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams()).gravity);

		await(this::standing);
		// This touch must start nothing and leave the buttons standing.
		touch(view, 160, 430);	// outside every button
		// Gives a wrongly started screen time to appear before checking that none did.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadow.getNextStartedActivity());
		assertTrue(standing());

		Intent game = touchWhenStanding(88, 305);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// NORMAL must send GameMode false; the default of true makes a missing extra fail.
		assertFalse(game.getBooleanExtra("GameMode", true));
		View firstAd = content.getChildAt(1);
		comeBack();
		await(() -> content.getChildAt(1) instanceof AdView && content.getChildAt(1) != firstAd);
		assertEquals(2, content.getChildCount());	// the old banner went at pause
		assertEquals(ScoreActivity.class.getName(), touchWhenStanding(88, 360).getComponent().getClassName());
		comeBack();
		assertEquals(WebMoreGameActivity.class.getName(), touchWhenStanding(232, 360).getComponent().getClassName());
	}

	@Test
	public void hardModeOpensOnlyForABestNormalTimeOf2500OrLess() throws Exception {
		// With no normal time stored, HARD shows the lock dialog instead of starting a game.
		assertNull(touchWhenStanding(232, 305));	// no normal time stored
		AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(controller.get().getString(R.string.lock), shadowOf(locked).getMessage().toString());
		assertEquals("Locked", shadowOf(locked).getTitle().toString());
		// OK closes the dialog, and the buttons must come back so the next touch counts.
		locked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// 2501 ms is one over the limit, so HARD must stay locked.
		new SQLiteEngin(RuntimeEnvironment.getApplication()).compalate(2501, false);
		// Cleared so that the latest dialog found next is the new one.
		ShadowAlertDialog.reset();
		assertNull(touchWhenStanding(232, 305));	// the buttons came back after OK
		AlertDialog lockedAgain = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(locked, lockedAgain);
		lockedAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();

		// 2500 becomes the best normal time and exactly meets the limit, so HARD now starts a
		// game.
		new SQLiteEngin(RuntimeEnvironment.getApplication()).compalate(2500, false);
		Intent hard = touchWhenStanding(232, 305);
		assertEquals(GameActivity.class.getName(), hard.getComponent().getClassName());
		assertTrue(hard.getBooleanExtra("GameMode", false));
	}
}
