import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.illposed.osc.OSCMessage;

public class DropsTest {
	static void tap(int x, int y) {
		Sketch.press(x, y);
		Sketch.release();
	}

	@Test
	public void tapsSetTheTempoAndDropsStepARowABeatPlayingTheirRow() throws Exception {
		ada.GameDrops game = (ada.GameDrops)Sketch.open(10);
		Sketch.sent();
		tap(300, 400);
		Thread.sleep(300);
		tap(600, 100);
		int tempo = game.drop[1].tempo;
		assertTrue("tempo " + tempo, tempo >= 300 && tempo < 450);
		assertEquals(tempo, game.drop[0].tempo);
		List<OSCMessage> taps = Sketch.created(Sketch.sent(), "DropsSynth");
		// y 400 is row 7, the root an octave up; y 100 is row 1, the seventh an octave up.
		assertEquals(440f, Sketch.value(taps.get(0), "freq"), 1e-3);
		assertEquals(0.35f, Sketch.value(taps.get(0), "dec"), 1e-6);
		assertEquals(825f, Sketch.value(taps.get(1), "freq"), 1e-3);
		assertEquals(tempo / 1000f, Sketch.value(taps.get(1), "dec"), 1e-6);

		// The second drop steps a beat after its tap, the first half a beat after that.
		Sketch.frame();
		assertEquals(100, game.drop[1].yCurrent);
		while(Sketch.sketch.millis() < game.drop[1].timeCheckpoint + tempo) {
			Thread.sleep(1);
		}
		Sketch.frame();
		assertEquals(151, game.drop[1].yCurrent);
		assertEquals(400, game.drop[0].yCurrent);
		List<OSCMessage> beat = Sketch.created(Sketch.sent(), "DropsSynth");
		assertEquals(1, beat.size());
		assertEquals(733.2f, Sketch.value(beat.get(0), "freq"), 1e-3);
		assertEquals(tempo / 1000f, Sketch.value(beat.get(0), "dec"), 1e-6);
		while(Sketch.sketch.millis() < game.drop[0].timeCheckpoint + tempo) {
			Thread.sleep(1);
		}
		Sketch.frame();
		assertEquals(451, game.drop[0].yCurrent);
	}

	@Test
	public void aSlowAverageSwitchesToTheExoticScaleAndAFastOneBack() throws Exception {
		ada.GameDrops game = (ada.GameDrops)Sketch.open(10);
		tap(300, 400);
		// A second tap 30 s later: two of six drops at 30000 ms average 10000 ms.
		game.lastTime -= 30000;
		tap(300, 400);
		Sketch.frame();
		assertSame(game.drop[5].exotic, game.drop[5].currentScale);
		assertEquals(12, game.backHue);

		for(int i = 0; i < 6; i++) {
			Thread.sleep(20);
			tap(300, 400);
		}
		Sketch.frame();
		assertSame(game.drop[5].justA_Maj, game.drop[5].currentScale);
		assertEquals(206, game.backHue);
	}

	@Test
	public void eachRowOfTheScreenPlaysItsNote() throws Exception {
		ada.Drop drop = ((ada.GameDrops)Sketch.open(10)).drop[0];
		float[] s = drop.exotic;
		// Rows of 51 px from the top: two octaves up, the scale down an octave up, the scale down,
		// the root again, and nothing below the screen.
		float[] notes = {4 * s[0], 2 * s[6], 2 * s[5], 2 * s[4], 2 * s[3], 2 * s[2], 2 * s[1], 2 * s[0],
			s[6], s[5], s[4], s[3], s[2], s[1], s[0], s[0], 0};
		for(int row = 0; row < notes.length; row++) {
			drop.yCurrent = row * 51 + 50;
			assertEquals("row " + row, notes[row], drop.noteFreq(s), 0);
		}
	}
}
