/*
 * Checks two things about BitmapUtil: it loads its image scaled to the given rectangle, and after
 * rotating, zooming or moving, getChangeX and getChangeY plus half the new image size still land
 * on the rectangle's centre.
 */
package jp.quavimex.oom;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {
	/**
	 * Rectangle from (10,20) to (110,70), so 100 by 50 with its centre at (60,45).
	 */
	private static BitmapUtil top() {
		return new BitmapUtil(RuntimeEnvironment.getApplication(), 10, 20, 110, 70, "top");
	}

	@Test
	public void loadsScaledToItsRectAndKeepsTheCentreWhenTurnedZoomedOrMoved() {
		BitmapUtil turned = top();
		assertEquals(100, turned.img.getWidth());
		assertEquals(50, turned.img.getHeight());
		Bitmap rot = turned.rotBitmap(90);
		assertEquals(50, rot.getWidth());
		// Turned 90 degrees, the 100x50 image becomes 50 wide, so its left edge must be at 60 - 25
		// = 35.
		assertEquals(60, turned.getChangeX() + rot.getWidth() / 2);
		assertEquals(45, turned.getChangeY() + rot.getHeight() / 2);

		BitmapUtil zoomed = top();
		Bitmap big = zoomed.zoom(2, 3);
		assertEquals(60, zoomed.getChangeX() + big.getWidth() / 2);
		assertEquals(45, zoomed.getChangeY() + big.getHeight() / 2);

		BitmapUtil moved = top();
		// Places the top-left at (30,40), so the expected centre becomes (30 + 50, 40 + 25) =
		// (80,65).
		moved.changeRect(30, 40);
		big = moved.zoom(2, 3);
		assertEquals(80, moved.getChangeX() + big.getWidth() / 2);
		assertEquals(65, moved.getChangeY() + big.getHeight() / 2);
	}
}
