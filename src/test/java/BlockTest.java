import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.illposed.osc.OSCMessage;

public class BlockTest {
	/** The blocks by ID, which must run 0..n-1 from left to right and tile the screen. */
	static ada.Block[] inOrder(ada.GameBlock game) {
		List<?> blocks = game.blockContainer.blocks;
		ada.Block[] byID = new ada.Block[blocks.size()];
		for(Object o : blocks) {
			ada.Block b = (ada.Block)o;
			assertNull("two blocks with ID " + b.getID(), byID[b.getID()]);
			byID[b.getID()] = b;
		}
		int x = 0;
		for(ada.Block b : byID) {
			assertEquals(x, b.getX());
			x += b.getWidth();
		}
		assertEquals(1024, x);
		return byID;
	}

	@Test
	public void takeSplitResizeMovePickUpAndPlay() throws Exception {
		ada.GameBlock game = (ada.GameBlock)Sketch.open(0);
		ada.Block first = inOrder(game)[0];

		// Take a block from the chord indicator and drop it on the right half of the first block.
		ada.Chord next = game.nextChord;
		ada.Block taken = add(game, 800);
		assertSame(taken, inOrder(game)[1]);
		assertSame(next, taken.getChord());
		assertEquals(512, taken.getX());
		assertEquals(512, first.getWidth());

		// Grabbing the inside picks the first block up and its neighbour takes its width.
		Sketch.press(100, 384);
		assertSame(first, game.currBlock);
		assertArrayEquals(new ada.Block[]{taken}, inOrder(game));
		// Released on the left half of that block, it splits it again on the left.
		Sketch.mouse(200, 384);
		Sketch.frame();
		Sketch.release();
		assertArrayEquals(new ada.Block[]{first, taken}, inOrder(game));

		// Dragging the top edge sets the height, capped at 280.
		Sketch.press(100, 384 - 45);
		Sketch.mouse(100, 84);
		Sketch.frame();
		assertEquals(280, first.getHeight());
		Sketch.mouse(100, 334);
		Sketch.frame();
		Sketch.release();
		assertEquals(100, first.getHeight());

		// Dragging the shared side edge moves the boundary, leaving at least 12 px each side.
		Sketch.press(508, 384);
		Sketch.mouse(5, 384);
		Sketch.frame();
		assertEquals(12, first.getWidth());
		Sketch.mouse(1020, 384);
		Sketch.frame();
		assertEquals(12, taken.getWidth());
		Sketch.mouse(300, 384);
		Sketch.frame();
		Sketch.release();
		assertEquals(300, first.getWidth());
		inOrder(game);

		// The playhead plays the chord of the block it enters.
		Sketch.sent();
		for(int i = 0; i < 600 && game.playBlock != taken; i++) {
			Sketch.frame();
		}
		List<OSCMessage> played = Sketch.created(Sketch.sent(), "BlockSynth");
		OSCMessage chord = played.get(played.size() - 1);
		assertEquals(724 / 60f, Sketch.value(chord, "speed"), 1e-4);
		assertEquals(next.f1, Sketch.value(chord, "frq1"), 1e-3);
		assertEquals(next.f5, Sketch.value(chord, "frq5"), 1e-3);
		assertEquals(next.f13, Sketch.value(chord, "frq13"), 1e-3);
	}

	/** Takes a block from the chord indicator and drops it at x on the middle line. */
	static ada.Block add(ada.GameBlock game, int x) {
		Sketch.press(512, 30);
		ada.Block b = game.currBlock;
		Sketch.mouse(x, 384);
		Sketch.frame();
		Sketch.release();
		return b;
	}

	/** Picks b up by its inside at x and drops it away from every block. */
	static void discard(ada.GameBlock game, ada.Block b, int x) {
		// Tall enough to have an inside between its edge bands.
		b.setHeight(90);
		Sketch.press(x, 384);
		assertSame(b, game.currBlock);
		Sketch.mouse(512, 700);
		Sketch.frame();
		Sketch.release();
		assertNull(game.currBlock);
	}

	@Test
	public void neighboursGoByIDThroughAddRemoveAndResize() throws Exception {
		ada.GameBlock game = (ada.GameBlock)Sketch.open(0);
		ada.Block first = inOrder(game)[0];
		ada.Block right = add(game, 800);
		ada.Block last = add(game, 900);
		ada.Block middle = add(game, 560);
		assertArrayEquals(new ada.Block[]{first, middle, right, last}, inOrder(game));

		// A block inserted on the right gives its width to its left neighbour, and so does the last.
		discard(game, right, 700);
		assertArrayEquals(new ada.Block[]{first, middle, last}, inOrder(game));
		assertEquals(256, middle.getWidth());
		discard(game, last, 900);
		assertArrayEquals(new ada.Block[]{first, middle}, inOrder(game));

		// A left edge moves the boundary with the block before; an odd width splits with no gap.
		middle.setHeight(90);
		Sketch.press(516, 384);
		Sketch.mouse(401, 384);
		Sketch.frame();
		Sketch.release();
		assertEquals(401, first.getWidth());
		ada.Block split = add(game, 300);
		assertArrayEquals(new ada.Block[]{first, split, middle}, inOrder(game));

		// Ten blocks fill the game: the indicator gives no more.
		while(!game.blockContainer.maxed()) {
			add(game, 1000);
		}
		Sketch.press(512, 30);
		assertNull(game.currBlock);
		Sketch.release();
		assertEquals(10, inOrder(game).length);
	}

	@Test
	public void theBlockHeightOpensTheVoicesInOrder() throws Exception {
		ada.GameBlock game = (ada.GameBlock)Sketch.open(0);
		Sketch.sent();
		Sketch.frame();
		int node = Sketch.node(Sketch.created(Sketch.sent(), "BlockSynth").get(0));
		game.playBlock.setHeight(130);
		Sketch.frame();
		List<OSCMessage> sent = Sketch.sent();
		String[] voices = {"amp1", "amp5", "amp3", "amp7", "amp9", "amp11", "amp13"};
		// Three voices of 40 px fully open, a quarter of the fourth.
		float[] amps = {0.75f, 0.6f, 0.5f, 0.25f * 0.44f, 0, 0, 0};
		for(int i = 0; i < voices.length; i++) {
			assertEquals(voices[i], amps[i], Sketch.setTo(sent, node, voices[i]).get(0), 1e-6);
		}
	}
}
