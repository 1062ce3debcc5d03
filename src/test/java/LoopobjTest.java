import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.illposed.osc.OSCMessage;

public class LoopobjTest {
	/** Frames, a few ms apart, until the game sends an /s_new for def. */
	static OSCMessage framesUntil(String def) throws Exception {
		for(int i = 0; i < 300; i++) {
			Sketch.frame();
			Thread.sleep(5);
			List<OSCMessage> created = Sketch.created(Sketch.sent(), def);
			if(!created.isEmpty()) {
				return created.get(0);
			}
		}
		throw new AssertionError("no " + def);
	}

	@Test
	public void clicksBringTheCollideButtonThenAClickButtonThenABrush() throws Exception {
		ada.GameLoopobj game = (ada.GameLoopobj)Sketch.open(12);
		Sketch.mouse(400, 400);
		Sketch.frame();
		Sketch.sent();
		Sketch.press(400, 400);
		Sketch.release();
		OSCMessage move = Sketch.created(Sketch.sent(), "loopsine").get(0);
		// The player starts at (200, 200): pitch falls with its distance from the mouse.
		assertEquals(900 - 200 * (float)Math.sqrt(2), Sketch.value(move, "freq"), 1e-2);
		assertEquals(400, game.player.tarX, 0);

		Thread.sleep(200);
		Sketch.mouse(100, 700);
		Sketch.frame();
		float base = 900 - game.player.tarDistance;
		Sketch.press(100, 700);
		Sketch.release();
		Sketch.frame();
		assertFalse(game.buttonOn);
		OSCMessage pad = framesUntil("pad");
		assertTrue(game.buttonOn);
		assertTrue(Sketch.sketch.millis() - game.click2 > game.beat);
		assertEquals(base * 3 / 2, Sketch.value(pad, "freq"), 1e-2);

		// The player sent onto the button touches it; a click button follows at the click before.
		Sketch.press(400, 400);
		Sketch.release();
		pad = framesUntil("pad");
		assertEquals(base, Sketch.value(pad, "freq"), 1e-2);
		assertTrue(game.button1.fadeOut);
		OSCMessage ting = framesUntil("ting");
		assertEquals(base * 16 / 27, Sketch.value(ting, "freq"), 1e-2);
		ada.ClickButton click = game.clickB[0];
		assertEquals(700, click.centerY);

		// Hovering the click button and leaving it sets a brush where the player is.
		Sketch.mouse(click.centerX, click.centerY);
		assertEquals(base * 16 / 27 * 3 / 2, Sketch.value(framesUntil("ting"), "freq"), 1e-2);
		Thread.sleep(100);
		Sketch.mouse(700, 300);
		assertEquals(base * 16 / 27 * 9 / 8, Sketch.value(framesUntil("ting"), "freq"), 1e-2);
		OSCMessage ring = framesUntil("ring");
		assertEquals(base * 9 / 8, Sketch.value(ring, "freq"), 1e-2);
		assertEquals(game.player.curX, game.brush[0][0].centerX, 5);
	}
}
