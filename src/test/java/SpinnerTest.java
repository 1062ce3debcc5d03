/*
 * Drives the spinner game (tile 20): scrubbing 100 px a frame across the first oval spins only
 * that oval, and longer scrubbing must push rv above 0.7 and scale to 4.4.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.illposed.osc.OSCMessage;

public class SpinnerTest {
	@Test
	public void hoveringSpinsAnOvalAndFastSpinGrowsItLowerItsTone() throws Exception {
		Sketch.sent();
		ada.GameSpinner game = (ada.GameSpinner)Sketch.open(20);
		int first = Sketch.node(Sketch.created(Sketch.sent(), "spinnerSynth").get(0));
		ada.Oval oval = game.ovals[0];

		// Scrubbing 100 px a frame across the first oval.
		for(int i = 0; i < 30; i++) {
			Sketch.mouse(i % 2 == 0 ? 165 : 265, 384);
			Sketch.frame();
		}
		assertTrue(oval.rot > 0);
		assertEquals(0, game.ovals[1].rot, 0);
		assertEquals(4, oval.getScale(), 0);

		// Thirty frames leave the scale at 4; this loop keeps scrubbing, at most 400 frames, until
		// it reaches 4.4.
		for(int i = 0; i < 400 && oval.getScale() < 4.4f; i++) {
			Sketch.mouse(i % 2 == 0 ? 165 : 265, 384);
			Sketch.frame();
		}
		assertTrue(oval.rv > 0.7f);
		assertTrue(oval.getScale() >= 4.4f);
		List<Float> freqs = Sketch.setTo(Sketch.sent(), first, "freq");
		float last = freqs.get(freqs.size() - 1);
		assertEquals(1200 / oval.getScale(), last, 1e-3);
		assertTrue(last < 1200 / 4.4f);
	}
}
