/*
 * Checks two methods. compalate returns the index a time takes in its table's ascending top ten,
 * or -1 when the time does not get in. setScore loads one table into scoreBox, with zero for empty
 * slots. The normal and hard tables are separate, and a new instance reads back what was stored.
 */
package jp.quavimex.oom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteEnginTest {
	@Test
	public void compalateKeepsEachTableTopTenInAscendingOrder() throws Exception {
		SQLiteEngin sql = new SQLiteEngin(RuntimeEnvironment.getApplication());
		assertEquals(0, sql.compalate(3000, false));	// empty table
		assertEquals(0, sql.compalate(2000, false));
		// Two times are stored, so 4000 goes into the first empty slot, index 2.
		assertEquals(2, sql.compalate(4000, false));	// first empty slot
		assertEquals(1, sql.compalate(3000, false));	// a tie goes before the equal time
		sql.setScore(false);
		assertArrayEquals(new int[] {2000, 3000, 3000, 4000, 0, 0, 0, 0, 0, 0}, sql.scoreBox);

		// Adds 100 up to 600, each beating the four older times, so each takes index i and the
		// table ends up full at ten.
		for (int i = 0; i < 6; i++) {
			assertEquals(i, sql.compalate(100 * (i + 1), false));
		}
		assertEquals(-1, sql.compalate(5000, false));	// ten better times fill the table
		// 50 takes first place, and the slowest time is pushed past the tenth slot.
		assertEquals(0, sql.compalate(50, false));	// 4000 drops out
		sql.setScore(false);
		assertArrayEquals(new int[] {50, 100, 200, 300, 400, 500, 600, 2000, 3000, 3000}, sql.scoreBox);

		sql.setScore(true);
		assertArrayEquals(new int[10], sql.scoreBox);
		// The hard table is still empty, so any time ranks first.
		assertEquals(0, sql.compalate(7000, true));
		SQLiteEngin again = new SQLiteEngin(RuntimeEnvironment.getApplication());
		again.setScore(false);
		assertEquals(50, again.scoreBox[0]);
	}
}
