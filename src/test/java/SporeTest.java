/*
 * Drives the spore game (tile 21): a drag from the body adds an arm at the drag offset, a drag on
 * an arm's head moves it, and each change sets w1a and w1f on the SporeSynth node. A click away
 * from the arms moves the spore, which sets basefreq and basepulse. Arms fill eight slots in turn
 * and wrap.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.illposed.osc.OSCMessage;

public class SporeTest {
	@Test
	public void dragsAddAndMoveArmsAndAClickMovesTheSpore() throws Exception {
		Sketch.sent();
		ada.GameSpore game = (ada.GameSpore)Sketch.open(21);
		int spore = Sketch.node(Sketch.created(Sketch.sent(), "SporeSynth").get(0));

		// From the body at (250, 250) straight down 150 px: amplitude 0.15, angle pi.
		Sketch.press(250, 250);
		Sketch.mouse(250, 400);
		Sketch.frame();
		Sketch.release();
		Sketch.frame();
		assertEquals(0, game.s.arms[0].getX(), 0);
		assertEquals(150, game.s.arms[0].getY(), 0);
		assertEquals(1, game.s.armIndex);
		List<OSCMessage> sent = Sketch.sent();
		assertEquals(0.15f, Sketch.setTo(sent, spore, "w1a").get(0), 1e-6);
		// w1a is arm length over 1000: 150 px gives 0.15 here and 100 px gives 0.1 below. The two
		// w1f values differ by a factor of 2^(12/24).
		assertEquals((float)Math.pow(2, 25 / 24.0), Sketch.setTo(sent, spore, "w1f").get(0), 1e-5);

		// Dragging that arm's head to the right of the body.
		Sketch.press(250, 400);
		Sketch.mouse(350, 250);
		Sketch.frame();
		Sketch.release();
		assertEquals(100, game.s.arms[0].getX(), 0);
		assertEquals(0, game.s.arms[0].getY(), 0);
		sent = Sketch.sent();
		assertEquals(0.1f, Sketch.setTo(sent, spore, "w1a").get(0), 1e-6);
		assertEquals((float)Math.pow(2, 13 / 24.0), Sketch.setTo(sent, spore, "w1f").get(0), 1e-5);

		Sketch.press(600, 500);
		Sketch.release();
		Sketch.frames(300);
		assertEquals(600, game.s.x, 1);
		assertEquals(500, game.s.y, 1);
		sent = Sketch.sent();
		List<Float> basefreq = Sketch.setTo(sent, spore, "basefreq");
		List<Float> basepulse = Sketch.setTo(sent, spore, "basepulse");
		// After 300 frames the spore sits at the click, so basefreq is 500/5 + 20 = 120 and
		// basepulse is 600/1024, about 0.586.
		assertEquals(500 / 5f + 20, basefreq.get(basefreq.size() - 1), 0.5f);
		assertEquals(600 / 1024f, basepulse.get(basepulse.size() - 1), 1e-3);
	}

	@Test
	public void armsFillEightSlotsInARing() throws Exception {
		Sketch.sent();
		ada.GameSpore game = (ada.GameSpore)Sketch.open(21);
		int spore = Sketch.node(Sketch.created(Sketch.sent(), "SporeSynth").get(0));
		// Drags end at y 100 + 40i, giving arm offsets from -150 to 170 in steps of 40; with eight
		// slots, the ninth arm, ending at y 420, lands in slot 0.
		for(int i = 0; i < 9; i++) {
			Sketch.press(250, 250);
			Sketch.mouse(400, 100 + 40 * i);
			Sketch.frame();
			Sketch.release();
			Sketch.frame();
		}
		// The ninth arm took the first slot, and so the synth's first arm.
		assertEquals(420 - 250, game.s.arms[0].getY(), 0);
		assertEquals(140 - 250, game.s.arms[1].getY(), 0);
		assertEquals(1, game.s.armIndex);
		List<Float> first = Sketch.setTo(Sketch.sent(), spore, "w1a");
		assertEquals(Math.hypot(150, 170) / 1000, first.get(first.size() - 1), 1e-6);

		// A moved arm keeps its slot, and the next new arm goes into the slot after it.
		Sketch.press(400, 300);
		assertEquals(5, game.movingArm);
		Sketch.mouse(100, 400);
		Sketch.frame();
		Sketch.release();
		assertEquals(6, game.s.armIndex);
		Sketch.press(250, 250);
		Sketch.mouse(100, 100);
		Sketch.frame();
		Sketch.release();
		Sketch.frame();
		assertEquals(-150, game.s.arms[5].getX(), 0);
		assertEquals(-150, game.s.arms[6].getY(), 0);
	}
}
