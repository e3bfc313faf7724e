/*
 * Plays whole games through GameActivity on the shadowed surface. Each test starts the activity
 * with a GameMode extra and reads the posted frames as text. It finds where each number tile was
 * drawn and taps the tiles in order. It then checks the stored best time, the drawn list, the
 * sounds, the ad banner, and the result intent the activity finishes with.
 */
package jp.quavimex.oom;

import static jp.quavimex.oom.ShadowDrawnSurfaceView.await;
import static jp.quavimex.oom.ShadowDrawnSurfaceView.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdView;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Games on a 320x470 screen, whose score list has RETRY at (80,380) and TOP at (240,380). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawnSurfaceView.class)
public class GameActivityTest {
	/**
	 * Matches one drawn number tile in the frame description and captures its number, left, top,
	 * height and width, in that order.
	 */
	private static final Pattern TILE = Pattern.compile("drawable/num(\\d+) at \\((\\d+),(\\d+)\\) with height=(\\d+) and width=(\\d+)");
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private GameView view;
	private ShadowDrawnSurfaceView.Holder holder;

	/**
	 * The surface is created by hand because the shadow holder only calls its callbacks when told;
	 * without it the view would draw nothing.
	 */
	private void start(boolean hard) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("GameMode", hard);
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
		view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		holder = ShadowDrawnSurfaceView.holderOf(view);
		holder.create();
	}

	@After
	public void stop() {
		holder.destroy();
	}

	/** After the countdown, taps the tiles of 1 to count where the first board showed them. */
	private void play(int count, boolean missFirst) throws Exception {
		// Only frames drawn after this mark belong to the current board, so the tiles of an
		// earlier game are not mixed in.
		int mark = holder.frames().length();
		await(() -> holder.frames().indexOf("drawable/num", mark) >= 0);
		String frames = holder.frames().substring(mark);
		int three = frames.indexOf("drawable/cnt3"), two = frames.indexOf("drawable/cnt2"), one = frames.indexOf("drawable/cnt1");
		// The 3, 2, 1 countdown must appear, in that order, before the first tile is drawn.
		assertTrue(0 <= three && three < two && two < one && one < frames.indexOf("drawable/num"));

		Map<Integer, float[]> tiles = new HashMap<>();
		Matcher m = TILE.matcher(frames);
		while (m.find()) {
			int x = Integer.parseInt(m.group(2)), y = Integer.parseInt(m.group(3));
			// putIfAbsent keeps each number's first drawn position, the board as it first
			// appeared; its tap point is the centre, left + width/2 and top + height/2.
			tiles.putIfAbsent(Integer.parseInt(m.group(1)),
					new float[] {x + Integer.parseInt(m.group(5)) / 2f, y + Integer.parseInt(m.group(4)) / 2f});
		}
		// The callers expect 9 tiles for a normal board and 16 for a hard one.
		assertEquals(count, tiles.size());
		// Tapping 2 before 1 is a wrong tap, which the normal game expects to play the miss sound
		// and to rule out Perfect.
		if (missFirst) touch(view, tiles.get(2)[0], tiles.get(2)[1]);
		for (int n = 1; n <= count; n++) touch(view, tiles.get(n)[0], tiles.get(n)[1]);
		// Each game here is the first in its table, so it is expected to end with New Record!.
		await(() -> holder.frames().indexOf("text New Record!", mark) >= 0);
	}

	/** The stored best time, shown first on the drawn list; the other table stays empty. */
	private void assertRecorded(boolean hard) throws Exception {
		SQLiteEngin sql = new SQLiteEngin(RuntimeEnvironment.getApplication());
		sql.setScore(!hard);
		// The other mode's table must still be all zeros.
		assertArrayEquals(new int[10], sql.scoreBox);
		sql.setScore(hard);
		int best = sql.scoreBox[0];
		assertTrue(best > 0);
		// Times are stored in milliseconds and drawn as seconds with three decimals, so 12345
		// shows as 1 :  12.345.
		assertTrue(holder.frames().contains(String.format("text 1 :  %d.%03d", best / 1000, best % 1000)));
	}

	private void assertFinishedWithRetries(int retries) {
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The default is -1, so a missing retry extra fails this check.
		assertEquals(retries, shadow.getResultIntent().getIntExtra("retry", -1));
	}

	@Test
	public void normalGameWithAMissThenRetryAndBack() throws Exception {
		start(false);
		play(9, true);
		assertRecorded(false);
		assertFalse(holder.frames().contains("text Perfect!!"));
		SeSound miss = ReflectionHelpers.getField(view, "seFalse");
		// The sound object and its pool are private, so they are read by reflection to see that
		// the miss resource was played.
		assertTrue(shadowOf((android.media.SoundPool) ReflectionHelpers.getField(miss, "sp")).wasResourcePlayed(R.raw.miss));

		int mark = holder.frames().length();
		// Taps RETRY.
		touch(view, 80, 380);
		// A new countdown shows that the game restarted.
		await(() -> holder.frames().indexOf("drawable/cnt3", mark) >= 0);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFinishedWithRetries(1);
	}

	@Test
	public void hardGamePerfectIntoHardTableThenTop() throws Exception {
		start(true);
		play(16, false);
		assertRecorded(true);
		assertTrue(holder.frames().contains("text Perfect!!"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		View firstAd = content.getChildAt(1);
		assertTrue(firstAd instanceof AdView);
		// Pausing and resuming must swap the banner for a new one rather than add a second.
		controller.pause().resume();
		await(() -> content.getChildAt(1) instanceof AdView && content.getChildAt(1) != firstAd);
		assertEquals(2, content.getChildCount());	// one banner, also after coming back

		// Taps TOP, which must finish with no retries counted.
		touch(view, 240, 380);
		assertFinishedWithRetries(0);
	}
}
