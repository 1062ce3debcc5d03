/*
 * Checks the menu: each tile id opens its game class, 'q' clears the game and frees its synth, the
 * screen centre opens nothing, and hovering a tile moves only the icon with that gameid.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.illposed.osc.OSCMessage;

public class MenuTest {
	/**
	 * Tile ids are row*10 + column, paired index by index with GAMES.
	 */
	static final int[] IDS = {0, 1, 2, 10, 12, 20, 21, 22};
	static final Class<?>[] GAMES = {ada.GameBlock.class, ada.GameBuildings.class, ada.GameChopin.class,
		ada.GameDrops.class, ada.GameLoopobj.class, ada.GameSpinner.class, ada.GameSpore.class, ada.GameTri.class};

	/**
	 * Snapshots an icon's animated values as text so that a change can be detected; null shape
	 * groups are skipped, and t2 is read only when t1 is set.
	 */
	static String state(ada.MenuAnim a) {
		StringBuilder s = new StringBuilder();
		if(a.rects != null) {
			for(ada.MRect r : a.rects) {
				s.append(r.x).append(',').append(r.y).append(',').append(r.ht).append(';');
			}
		}
		if(a.ellipses != null) {
			for(ada.MEllipse e : a.ellipses) {
				s.append(e.x).append(',').append(e.y).append(',').append(e.r).append(',').append(e.counter).append(';');
			}
		}
		if(a.lines != null) {
			for(ada.MLine l : a.lines) {
				s.append(l.x1).append(',').append(l.y1).append(';');
			}
		}
		if(a.t1 != null) {
			s.append(a.t1.r).append(',').append(a.t1.counter).append(',').append(a.t2.r).append(',').append(a.t2.counter);
		}
		return s.toString();
	}

	@Test
	public void hoveringATileAnimatesItsOwnIconOnly() throws Exception {
		ada sketch = Sketch.start();
		Sketch.key('q');
		for(int id : IDS) {
			String[] before = new String[8];
			for(int k = 0; k < 8; k++) {
				before[k] = state(sketch.menuAnim[k]);
			}
			// Tile centre: id 21 gives x = 1024/3 + 170 = 511 and y = 1536/3 + 128 = 640.
			Sketch.mouse((1024 * (id % 10))/3 + 170, (768 * (id / 10))/3 + 128);
			Sketch.frames(3);
			for(int k = 0; k < 8; k++) {
				boolean moved = !before[k].equals(state(sketch.menuAnim[k]));
				assertEquals("icon " + sketch.menuAnim[k].gameid + " with tile " + id + " hovered",
					sketch.menuAnim[k].gameid == id, moved);
			}
		}
	}

	@Test
	public void eachTileOpensItsGameTheCentreNoneAndQDumpsTheGame() throws Exception {
		ada sketch = Sketch.start();
		for(int i = 0; i < IDS.length; i++) {
			ada.Game game = Sketch.open(IDS[i]);
			assertTrue("tile " + IDS[i] + " opened " + game, GAMES[i].isInstance(game));
			assertFalse(sketch.menuActive);
			Sketch.key('q');
			assertNull(sketch.currentGame);
			assertTrue(sketch.menuActive);
		}

		// This is the spot of tile id 11 (341 + 170, 256 + 128), which IDS leaves out.
		Sketch.press(511, 384);
		Sketch.frame();
		Sketch.release();
		assertTrue(sketch.menuActive);
		assertNull(sketch.currentGame);

		Sketch.sent();
		Sketch.open(21);
		int spore = Sketch.node(Sketch.created(Sketch.sent(), "SporeSynth").get(0));
		Sketch.key('q');
		List<OSCMessage> sent = Sketch.sent();
		// The last message after 'q' must free the SporeSynth node made on opening.
		assertEquals("/n_free", sent.get(sent.size() - 1).getAddress());
		assertEquals(spore, sent.get(sent.size() - 1).getArguments().get(0));
	}
}
