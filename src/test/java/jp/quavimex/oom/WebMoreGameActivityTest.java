/*
 * Checks that the web screen's first content view is a WebView and that the last address it loaded
 * is the more_games_url string resource.
 */
package jp.quavimex.oom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebMoreGameActivityTest {
	@Test
	public void loadsTheMoreGamesAddressFromItsSetting() {
		WebMoreGameActivity activity = Robolectric.buildActivity(WebMoreGameActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		WebView web = (WebView) content.getChildAt(0);
		// Robolectric records the loaded address instead of fetching it, so this check needs no
		// network.
		assertEquals(activity.getString(R.string.more_games_url), shadowOf(web).getLastLoadedUrl());
	}
}
