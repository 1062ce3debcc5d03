/*
 * Drives the buildings game (tile 1): a press after two sampled frames must start two
 * BuildingsSynth notes at a speed-based freq, and keys must stop two settings at their bounds.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.illposed.osc.OSCMessage;

public class BuildingsTest {
	@Test
	public void draggingPlaysTheMouseSpeedAndKeysStopAtTheirBounds() throws Exception {
		ada.GameBuildings game = (ada.GameBuildings)Sketch.open(1);
		// Samples are taken every second frame.
		Sketch.mouse(100, 100);
		Sketch.frames(2);
		Sketch.sent();
		Sketch.press(130, 140);
		Sketch.frame();
		List<OSCMessage> notes = Sketch.created(Sketch.sent(), "BuildingsSynth");
		assertEquals(2, notes.size());
		// (30 + 40) / 2 px between samples, times 10.
		assertEquals(350, Sketch.value(notes.get(0), "freq"), 1e-3);
		assertEquals(0.1f, Sketch.value(notes.get(0), "dec"), 1e-6);
		Sketch.release();

		char[] keys = {'w', 's', 'a', 'd'};
		// w and s move skipThreshold, a and d move trailDistance (chosen by k < 2); forty presses
		// of each must leave the value exactly at its bound.
		int[] bounds = {1, 32, 1, 31};
		for(int k = 0; k < keys.length; k++) {
			for(int i = 0; i < 40; i++) {
				Sketch.key(keys[k]);
			}
			assertEquals("after " + keys[k], bounds[k], k < 2 ? game.skipThreshold : game.trailDistance);
		}
	}
}
