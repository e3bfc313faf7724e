/*
 * Checks that a SeSound built from a raw resource name plays that resource through its SoundPool:
 * once for false, and looping for true.
 */
package jp.quavimex.oom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SeSoundTest {
	@Test
	public void playsARawSoundByNameOnceOrLooping() {
		SeSound se = new SeSound(RuntimeEnvironment.getApplication(), "miss");
		se.playSe(false);
		se.playSe(true);
		SoundPool pool = ReflectionHelpers.getField(se, "sp");
		List<ShadowSoundPool.Playback> plays = shadowOf(pool).getResourcePlaybacks(R.raw.miss);
		assertEquals(2, plays.size());
		// A loop value of 0 plays once, while -1 repeats until stopped, as SoundPool defines them.
		assertEquals(0, plays.get(0).loop);
		assertEquals(-1, plays.get(1).loop);
	}
}
