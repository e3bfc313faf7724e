/*
 * Fills both tables through SQLiteEngin, opens ScoreActivity, and reads what its view draws by
 * rendering it onto a shadowed canvas. It checks the normal top ten first, then the hard one after
 * tapping its tab, with empty slots drawn as zero times. It also checks that a single banner
 * remains after pause and resume, that MORE opens the web page, and that TOP finishes.
 */
package jp.quavimex.oom;

import static jp.quavimex.oom.ShadowDrawnSurfaceView.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

/** The ranking on a 320x470 screen: tabs along the top, TOP at (88,360) and MORE at (232,360). */
@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {
	/**
	 * Draws the view once onto a fresh 320x470 canvas and returns each drawText string in order,
	 * so text from earlier draws cannot leak in.
	 */
	private static List<String> drawnTexts(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) texts.add(shadow.getDrawnTextEvent(i).text);
		return texts;
	}

	@Test
	public void showsBothTopTensAndItsButtonsWork() throws Exception {
		SQLiteEngin sql = new SQLiteEngin(RuntimeEnvironment.getApplication());
		// The times are stored out of order, so the list must show 3005 before 12345.
		sql.compalate(12345, false);
		sql.compalate(3005, false);
		sql.compalate(7040, true);

		ActivityController<ScoreActivity> controller = Robolectric.buildActivity(ScoreActivity.class).setup();
		ScoreActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		View view = content.getChildAt(0);
		controller.pause().resume();	// one banner, also after coming back
		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(1) instanceof AdView);
		List<String> normal = drawnTexts(view);
		// One line per rank, ten in all, even though only two times are stored.
		assertEquals(10, normal.size());
		// Milliseconds are shown as seconds with three decimals, and empty slots read 0.000.
		assertEquals(List.of("1 :  3.005", "2 :  12.345", "3 :  0.000"), normal.subList(0, 3));

		touch(view, 240, 10);	// the Hard tab
		assertEquals(List.of("1 :  7.040", "2 :  0.000"), drawnTexts(view).subList(0, 2));
		// The left tab brings back the normal list.
		touch(view, 80, 10);
		assertEquals("1 :  3.005", drawnTexts(view).get(0));

		touch(view, 232, 360);
		assertEquals(WebMoreGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// TOP ends the ranking screen.
		touch(view, 88, 360);
		assertTrue(activity.isFinishing());
	}
}
