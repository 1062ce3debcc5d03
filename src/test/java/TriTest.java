/*
 * Drives the triangle game (tile 22): clicks that repeat the previous point's x or y are dropped,
 * three kept points make one triangle, and it plays triSynth notes as triangleLevel rises until it
 * is culled.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.illposed.osc.OSCMessage;

public class TriTest {
	/**
	 * n semitones above 110 Hz: note(12) is 220.
	 */
	static float note(int n) {
		return 110 * (float)Math.pow(2, n / 12.0);
	}

	@Test
	public void threeClicksMakeATrianglePlayingRisingNotesUntilCulled() throws Exception {
		ada.GameTri game = (ada.GameTri)Sketch.open(22);
		Sketch.sent();
		// A point on the same x or y as the one before is ignored.
		int[][] clicks = {{100, 100}, {100, 200}, {101, 101}, {101, 300}, {300, 301}};
		// Only (100, 100), (101, 101) and (300, 301) are kept, giving x2 101, x3 300 and y3 301.
		for(int[] c : clicks) {
			Sketch.press(c[0], c[1]);
			Sketch.release();
		}
		assertEquals(1, game.triangles.size());
		ada.Triangle t = (ada.Triangle)game.triangles.get(0);
		assertEquals(101, t.x2);
		assertEquals(300, t.x3);
		assertEquals(301, t.y3);

		for(int i = 0; i < 400 && !game.triangles.isEmpty(); i++) {
			Thread.sleep(10);
			Sketch.frame();
		}
		assertTrue(game.triangles.isEmpty());
		assertEquals(103, t.triangleLevel);
		List<OSCMessage> notes = Sketch.created(Sketch.sent(), "triSynth");
		assertEquals(104, notes.size());
		// Steps of 2·283.5 from 160000 / 282.1: 567, 1134, 1701, then past 2200 back to 567.
		int[] expected = {6, 11, 17, 6, 11};
		for(int i = 0; i < expected.length; i++) {
			assertEquals(note(expected[i]), Sketch.value(notes.get(i), "freq"), 1e-2);
		}
	}
}
