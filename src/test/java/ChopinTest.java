/*
 * Drives the Chopin game (tile 2): a held press grows a ball whose growSynth pitch falls each
 * frame, release frees that node and moves the ball into balls, and every bounce starts one
 * hitSynth. A ball held 99 frames is let go by itself and removed some frames after it comes to
 * rest.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.illposed.osc.OSCMessage;

public class ChopinTest {
	@Test
	public void aHeldBallGrowsLowerFallsAndSoundsEachBounce() throws Exception {
		ada.GameChopin game = (ada.GameChopin)Sketch.open(2);
		Sketch.sent();
		Sketch.press(500, 300);
		Sketch.frames(10);
		List<OSCMessage> sent = Sketch.sent();
		int grow = Sketch.node(Sketch.created(sent, "growSynth").get(0));
		List<Float> pitches = Sketch.setTo(sent, grow, "freq");
		assertEquals(10, pitches.size());
		for(int i = 1; i < pitches.size(); i++) {
			assertTrue(pitches.get(i) < pitches.get(i - 1));
		}

		ada.Ball ball = game.grower;
		Sketch.release();
		sent = Sketch.sent();
		assertEquals("/n_free", sent.get(0).getAddress());
		assertEquals(grow, sent.get(0).getArguments().get(0));
		assertNull(game.grower);
		assertTrue(game.balls.contains(ball));

		// Expected hit pitch falls as the ball grows: a size of 32 gives 32^0.2 = 2, so 1800 -
		// 1210 = 590 Hz.
		float pitch = 1800 - 605 * (float)Math.pow(ball.size, 0.2);
		for(int bounces = 0, frame = 0; bounces < 2; frame++) {
			assertTrue(frame < 500);
			float before = ball.yv;
			Sketch.frame();
			// A bounce is a frame in which yv turns from positive to negative; the loop stops
			// after two bounces, or fails at frame 500.
			if(before > 0 && ball.yv < 0) {
				bounces++;
				List<OSCMessage> hits = Sketch.created(Sketch.sent(), "hitSynth");
				assertEquals(1, hits.size());
				assertEquals(pitch, Sketch.value(hits.get(0), "freq"), 1e-2);
			}
		}
	}

	@Test
	public void aFullBallIsReleasedByItselfAndFadesAtRest() throws Exception {
		ada.GameChopin game = (ada.GameChopin)Sketch.open(2);
		// Held just above the floor, so that it rests where it is released.
		Sketch.press(500, 768 - 101 - 1);
		Sketch.sent();
		Sketch.frames(98);
		assertNotNull(game.grower);
		ada.Ball ball = game.grower;
		Sketch.frame();
		assertNull(game.grower);
		assertTrue(game.balls.contains(ball));
		List<OSCMessage> sent = Sketch.sent();
		assertEquals("/n_free", sent.get(sent.size() - 1).getAddress());

		Sketch.frame();
		assertTrue(ball.rest);
		Sketch.frames(250);
		assertTrue(game.balls.contains(ball));
		Sketch.frames(10);
		assertFalse(game.balls.contains(ball));
		Sketch.release();
	}
}
