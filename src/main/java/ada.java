/*
 * Runs a Processing sketch that shows a menu of eight sound toys in a 3×3 grid around a title,
 * then hands control to the chosen one. draw shows the menu until a tile is clicked. After that it
 * forwards each frame to the current Game's update, mouse presses and releases to mousePress and
 * mouseRel, and the keys w, s, a and d as customInput codes 0 to 3; q calls dump and returns to
 * the menu. Each Game subclass keeps its own objects and plays notes through SuperCollider Synth
 * objects, setting named parameters and then calling create(). All games share the applet's
 * drawing state, so each game's constructor sets the colour mode, rect mode and cursor it needs.
 */
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;

import processing.core.PApplet;
import processing.core.PImage;

import supercollider.Synth;

public class ada extends PApplet {
	static final int G_SCREENWIDTH = 1024;
	static final int G_SCREENHEIGHT = 768;
	static final int G_FRAMERATE = 60;
	/**
	 * Seconds per frame at 60 fps, about 0.0167. Ball.update and GameChopin.update advance their
	 * clocks by this amount once per frame.
	 */
	static final float G_TIME = (1.0f / G_FRAMERATE);

// Constants and variables for Chopin
	static final int G_CHOPIN_LIFE = 35;
	/**
	 * Starting diameter in pixels of a new ball. Ball.grow adds 2 per frame while the mouse is
	 * held.
	 */
	static final int G_CHOPIN_SIZE = 5;
	/**
	 * Added to a ball's downward velocity every frame. A bounce multiplies the velocity by the
	 * negative friction factor, so each rebound keeps 98.25% of its speed.
	 */
	static final float G_CHOPIN_GRAVITY = 0.75f;
	static final float G_CHOPIN_FRICTION = 0.9825f;

// Constants and variables for Tri
	static final float G_TRI_MAX_FREQ = 2200f;
	static final float G_TRI_DEF_FREQ = 220f;

// Constants and variables for Spore
	static final int G_SPORE_BODYSIZE = 60;
	/**
	 * Body diameter and arm-head diameter of the spore in pixels. The head size also sets the ±10
	 * px grab box in mouseOverArm.
	 */
	static final int G_SPORE_HEADSIZE = 20;
	/**
	 * Number of arm slots. Spore uses them as a ring, and the synth has parameters w1 to w8 for
	 * them.
	 */
	static final int G_SPORE_MAXARMS = 8;

// Constants and variables for Block
	static final int G_BLOCK_NUMCHORDS = 9;
	/**
	 * The block game allows at most 10 blocks. When the limit is reached the HUD swatch shows a
	 * slash and no new block can be taken.
	 */
	static final int G_BLOCK_MAXBLOCKS = 10;
	/**
	 * Height in pixels given to each chord voice in updateVoices. 7 voices × 40 px = 280 px, which
	 * equals G_BLOCK_GAMEHEIGHT, so a block of maximum height sounds every voice fully.
	 */
	static final int G_BLOCK_VSPACE = 40;
	/**
	 * Width of the edge zone for resizing. Half of it (8 px) inside each side edge of a block
	 * starts a width drag.
	 */
	static final int G_BLOCK_EDGESENS = 16;
	/**
	 * Smallest width a block keeps when its shared edge is dragged against it.
	 */
	static final int G_BLOCK_MINSIZE = 12;
	/**
	 * Height cap for a block when resizing, and the span of the playhead line.
	 */
	static final int G_BLOCK_GAMEHEIGHT = 280;

// Constants and variables for Spinner
	static final float G_SPINNER_BASEFREQ = 1200f;
	/**
	 * Per-frame multiplier on an oval's spin velocity. With a steady push p per frame the spin
	 * settles near p/0.003.
	 */
	static final float G_SPINNER_FRICTION = 0.997f;
	/**
	 * Pixels of mouse travel in one frame are multiplied by this to get the push applied to a
	 * hovered oval.
	 */
	static final float G_SPINNER_SCRUBFORCE = 0.008f;

// Constants and variables for Drops
	static final int G_DROPS_NUMDROPS = 6;

// Constants and variables for Loop obj
	static final int G_LOOPOBJ_BGHUE = 144;
	/**
	 * Background colour of the loop game. CollideButton paints it over its square with a changing
	 * alpha, which makes the square fade in and out.
	 */
	static final int G_LOOPOBJ_BGSAT = 30;
	static final int G_LOOPOBJ_BGBRI = 90;

	Game currentGame;
	boolean menuActive;
	PImage title;
	PImage subtitle;
	PImage buildingstitle;
	MenuAnim[] menuAnim;
	boolean skip;

	/**
	 * The HSB mode with a 360 range is set before initMenuAnimations because MenuAnim builds its
	 * colours with color(), which reads the current colour mode.
	 */
	public void setup() {
		size(G_SCREENWIDTH, G_SCREENHEIGHT);
		frameRate(G_FRAMERATE);
		colorMode(HSB, 360, 100, 100);
		smooth();
		new Synth("BuildingsSynth");
		initMenuAnimations();
		// Seeds Processing's random(), which Block uses for heights and GameBlock uses to pick
		// chords.
		randomSeed(millis());
		title = loadImage("title.png");
		subtitle = loadImage("subtitle.png");
		buildingstitle = loadImage("buildings.png");
		currentGame = null;
		menuActive = true;
	}

	/**
	 * Fills the eight slots with x as the outer loop and y as the inner one, skipping the centre
	 * cell. The slot order is therefore ids 0, 10, 20, 1, 21, 2, 12, 22, with id = y*10 + x.
	 * Example for the cell x=2, y=1: it lands at (2048/3+20, 768/3+20) = (702, 276) with id 12.
	 */
	private void initMenuAnimations() {
		menuAnim = new MenuAnim[8];

		int idx = 0;
		for(int x=0; x<3; x++) {
			for(int y=0; y<3; y++) {
				if(x != 1 || y != 1) {
					int realX = (width * x)/3 + 20;
					int realY = (height * y)/3 + 20;
					menuAnim[idx++] = new MenuAnim(realX, realY, y*10 + x);
				}
			}
		}
	}

	/**
	 * Maps a tile id back to its slot using the fill order of initMenuAnimations. If that loop
	 * order changes, this table must change with it. The animation only moves while its tile is
	 * hovered.
	 */
	private void playMenuAnimation(int id) {
		switch(id) {
			case 0: menuAnim[0].update(); break;
			case 1: menuAnim[3].update(); break;
			case 2: menuAnim[5].update(); break;
			case 10: menuAnim[1].update(); break;
			case 12: menuAnim[6].update(); break;
			case 20: menuAnim[2].update(); break;
			case 21: menuAnim[4].update(); break;
			case 22: menuAnim[7].update(); break;
		}
	}

	/**
	 * The menu is redrawn from scratch every frame. A game's update is responsible for its own
	 * clearing or fading.
	 */
	public void draw() {
		if(menuActive) {
			displayMenu();
		}
		else if(currentGame != null) {
			currentGame.update();
		}
	}

	public void mousePressed() {
		if(currentGame != null) {
			currentGame.mousePress();
		}
	}

	public void mouseReleased() {
		if(currentGame != null) {
			currentGame.mouseRel();
		}
	}

	/**
	 * After q has set currentGame to null, the key block below is skipped, so q never reaches a
	 * game as input.
	 */
	public void keyPressed() {
		if(key == 'q') {
			if(currentGame != null) {
				currentGame.dump();
				currentGame = null;
			}
			menuActive = true;
			cursor();
		}
		if(currentGame != null) {
			// Processing reports arrow and modifier keys with key equal to CODED; these are ignored.
			if(key == CODED) {
				return;
			}
			// The four letters become command codes 0 to 3. Only GameBuildings acts on them; the
			// other games leave customInput empty.
			switch(key) {
				case 'w': currentGame.customInput(0);
				break;
				case 's': currentGame.customInput(1);
				break;
				case 'a': currentGame.customInput(2);
				break;
				case 'd': currentGame.customInput(3);
				break;
			}
		}
	}

	/**
	 * Each tile is inset 20 px from its third of the screen. On 1024×768 a tile is 301×216.
	 * noStroke is reset for every tile, so only the hovered tile gets the green outline.
	 */
	public void displayMenu() {
		background(0);
		colorMode(HSB, 360, 100, 100);
		rectMode(CORNER);
		stroke(0);
		noFill();
		strokeWeight(1);
		for(int x=0; x<3; x++) {
			for(int y=0; y<3; y++) {
				if(x == 1 && y == 1) {
					continue;
				}
				noStroke();
				int realX = (width * x)/3 + 20;
				int realY = (height * y)/3 + 20;
				int realWidth = width/3 - 40;
				int realHeight = height/3 - 40;
				if(mouseX >= realX && mouseX <= (realX+realWidth) && mouseY >= realY && mouseY <= (realY+realHeight)) {
					stroke(110, 35, 90);
					playMenuAnimation(y*10 + x);
					// mousePressed is polled every frame here instead of waiting for a click
					// event. selectGame clears menuActive, so the menu stops drawing on the next
					// frame.
					if(mousePressed) {
						selectGame(y*10 + x);
					}
				}
				rect(realX, realY, realWidth, realHeight);
			}
		}
		for(int idx=0; idx<menuAnim.length; idx++) {
			menuAnim[idx].draw();
		}
		tint(360);
		// The offsets are fixed pixel amounts that centre the title image around the screen
		// midpoint, with the subtitle just below it.
		image(title, width/2 - 142, height/2 - 105);
		tint(0, 0, 100, 80);
		image(subtitle, width/2 - 196, height/2);
	}

	/**
	 * Clears the screen and builds the chosen game. Ids are y*10 + x of the clicked tile, the same
	 * scheme as the menu animations.
	 */
	public void selectGame(int id) {
		cursor(ARROW);
		menuActive = false;
		background(0);
		switch(id) {
			case 0:	currentGame = new GameBlock(); break;
			// The title image is drawn after the GameBuildings constructor has blacked out the
			// screen. GameBuildings.update never calls background, so the image stays visible
			// until the trails paint over it.
			case 1:	currentGame = new GameBuildings(); tint(360);image(buildingstitle, width/2-200, height/2-120);break;
			case 2:	currentGame = new GameChopin(); break;
			case 10:	currentGame = new GameDrops(); break;
			case 12: currentGame = new GameLoopobj(); break;
			case 20: currentGame = new GameSpinner(); break;
			case 21: currentGame = new GameSpore(); break;
			case 22: currentGame = new GameTri(); break;
		}
	}

	/**
	 * A circle that grows under the mouse while the button is held, then falls under gravity,
	 * bounces with a hit sound, comes to rest on the floor and fades out.
	 */
	class Ball {
		GameChopin game;
		public boolean dead;
		boolean rest;
		float x;
		float y;
		float yv;
		float size;
		float age;
		float decay;
		int myColor;

		/**
		 * age starts at 0 and dead at false by default. decay 255 is the starting fill alpha.
		 */
		public Ball(int x, int y, int col, GameChopin parent) {
			game = parent;
			size = G_CHOPIN_SIZE;
			decay = 255;
			this.x = x;
			this.y = y;
			yv = 0;
			myColor = col;
			rest = false;
		}

		public void reset() {
			size = G_CHOPIN_SIZE;
			x = width/2;
			y = width/2;
			yv = 0;
		}

		public void moveTo(float x, float y) {
			this.x = x;
			this.y = y;
		}

		/**
		 * Larger balls sound lower. At size 5, 5^0.2 ≈ 1.38 gives 1800 − 835 ≈ 965 Hz. At size
		 * 200, 200^0.2 ≈ 2.885 gives about 54 Hz.
		 */
		private float getPitch() {
			float freq = 1800 - (605 * pow(size, 0.2f));
			return freq;
		}

		/**
		 * The floor check runs before gravity is applied, so a ball that has sunk past the floor
		 * is put back on it and its velocity is reversed before this frame's move.
		 */
		public void update() {
			age += G_TIME;
			if(!rest) {
				// Check for bounce and play sound
				if(y > (height - size/2)) {
					y = height - size/2;
					yv *= -G_CHOPIN_FRICTION;
					// Every bounce starts a new hitSynth at the ball's current pitch and stores it
					// on the game, so bounces can overlap in sound.
					game.hitSynth = new Synth("hitSynth");
					game.hitSynth.set("freq", getPitch());
					game.hitSynth.create();
				}
				// Apply gravity, update y coordinate
				yv += G_CHOPIN_GRAVITY;
				y += yv;
				// Check for "at rest":
				if(y > (height - size/2 - 2) && yv < 1 && yv > 0) {
					yv = 0;
					y = height - size/2;
					rest = true;
				}
			} else {
				// Alpha drops by 1 per frame from 255. After 256 frames (about 4.3 s) it is below
				// zero and the ball is marked dead for GameChopin to remove.
				decay--;
				if(decay < 0) {
					dead = true;
				}
			}
		}

		/**
		 * Starting at size 5 and growing 2 px per frame, a ball passes 200 after 98 frames (size
		 * 201), about 1.6 s of holding.
		 */
		public boolean isMaxed() {
			if(size > 200) {
				return true;
			}
			return false;
		}

		/**
		 * The pitch is sent before the size grows, so the sound trails the drawn size by one step.
		 */
		public void grow() {
			game.growSynth.set("freq", getPitch());
			size += 2;
		}

		public float getAge() {
			return age;
		}

		public void drawMe() {
			fill(myColor, decay);
			ellipse(x, y, size, size);
		}
	}

	/**
	 * Holds the falling balls and the one being grown under the mouse. Each ball refers back to
	 * this game to share its hitSynth and growSynth.
	 */
	public class GameChopin extends Game {
		ArrayList balls;
		Ball grower;
		public Synth hitSynth;
		public Synth growSynth;
		int currentColor;
		float time;

		public GameChopin() {
			super();
			colorMode(HSB, 255, 255, 255);
			rectMode(CORNER);
			cursor();
			balls = new ArrayList();
			grower = null;
			time = 0;
			hitSynth = new Synth("hitSynth");
			growSynth = new Synth("growSynth");
		}

		/**
		 * Each press starts a fresh growSynth and a ball at the mouse, using the colour of the
		 * moment.
		 */
		public void mousePress() {
			growSynth = new Synth("growSynth");
			growSynth.create();
			grower = new Ball(mouseX, mouseY, currentColor, this);
		}

		/**
		 * The null check lets update force a release when a ball is maxed. The later real mouse
		 * release then finds grower null and does not free or add a second time.
		 */
		public void mouseRel() {
			if(grower != null) {
				growSynth.free();
				balls.add(grower);
				grower = null;
			}
		}

		public void customInput(int command) {

		}

		public void addBall(int x, int y) {
			balls.add(new Ball(x, y, currentColor, this));
		}

		public void clearBalls() {
			balls.clear();
		}

		public void update() {
			background(0);
			time += G_TIME;
			// The hue cycles through the full 0–255 range every 5.1 seconds (255 / 50).
			currentColor = color(((time * 50) % 255), 150, 255);
			// The ball is drawn before it is updated. When checkDeath removes a ball, idx is
			// stepped back so the ball that shifts into its place is not skipped.
			for(int idx = 0; idx < balls.size(); idx++) {
				Ball b = (Ball)(balls.get(idx));
				b.drawMe();
				b.update();
				checkDeath(b);
				if(b.dead) {
					idx--;
				}
			}
			// The grown ball follows the mouse. Once it passes 200 px it is released
			// automatically.
			if(grower != null) {
				grower.moveTo(mouseX, mouseY);
				grower.drawMe();
				if(grower.isMaxed()) {
					mouseRel();
				}
				else {
					grower.grow();
				}
			}
		}

		public void checkDeath(Ball b) {
			if(b.dead) {
				balls.remove(b);
			}
		}

		/**
		 * Releasing first frees a held growSynth and keeps a ball being grown from staying on the
		 * cleared list.
		 */
		public void dump() {
			mouseRel();
			balls.clear();
		}
	}

	/**
	 * A note drop placed by a tap. On each beat of its own tempo it moves down one row of 51 px
	 * and plays the pitch of the row it lands on.
	 */
	class Drop {
		GameDrops game;
		public int tempo;
		public int timeCheckpoint;
		public int yCurrent;
		public int scaleState;

		int xPos;
		int yInit;
		int pSize;

		// Scale
		float[] currentScale;

		// Exotic scale
		float[] exotic = { 220.0f, 260.0f, 290.0f,
						310.0f, 330.0f, 380.0f,
						420.0f };

		// Just A major
		float[] justA_Maj = { 220.0f, 247.5f, 275.0f,
						293.3f, 330.0f, 366.6f,
						412.5f };

		public Drop(GameDrops par) {
			game = par;
			pSize = 51;
			xPos = -10;
			yInit = -10;
			// With the default zero tempo, Integer.MAX_VALUE means the beat test in
			// GameDrops.update is not met until setTimeCheck or GameDrops sets a real checkpoint.
			timeCheckpoint = Integer.MAX_VALUE;
			currentScale = justA_Maj; // This state is the default
			scaleState = 1;

			exotic[0] = 220.0f;
			exotic[1] = 260.0f;
			exotic[2] = 290.0f;
			exotic[3] = 310.0f;
			exotic[4] = 330.0f;
			exotic[5] = 380.0f;
			exotic[6] = 420.0f;

			justA_Maj[0] = 220.0f;
			justA_Maj[1] = 247.5f;
			justA_Maj[2] = 275.0f;
			justA_Maj[3] = 293.3f;
			justA_Maj[4] = 330.0f;
			justA_Maj[5] = 366.6f;
			justA_Maj[6] = 412.5f;
		}

		public void setTimeCheck() {
			timeCheckpoint = millis();
		}

		public void setTempo(int input) {
			tempo = input;
		}

		public void setStartPos(int x, int y) {
			xPos = x;
			yInit = y;
			yCurrent = yInit;
		}

		/**
		 * Restarts the beat clock, moves down one row and plays the new row's note. The note
		 * decays over one beat: a 600 ms tempo gives dec 0.6.
		 */
		public void update() {
			timeCheckpoint = millis();
			yCurrent += pSize;
			game.synth = new Synth("DropsSynth");
			game.synth.set("freq", noteFreq(currentScale));
			game.synth.set("dec", tempo/1000f);
			game.synth.create();
		}

		/**
		 * Until a second tap gives a tempo, the drop is drawn at 15×30. After that its size scales
		 * with the tempo in seconds, so a 500 ms tempo gives 7.5×15.
		 */
		public void display() {
			noStroke();
			fill(0, 0, 99);
			if(game.counter == 1) {
				ellipse(xPos, yCurrent, 15, 30);
			}
			else {
				ellipse(xPos, yCurrent, 15*(float)tempo/1000f , 30*(float)tempo/1000f);
			}
		}

		/**
		 * On the first tap there is no tempo yet, so a fixed 0.35 s decay is used.
		 */
		public void beginPlay() {
			if(game.counter == 1) {
				game.synth = new Synth("DropsSynth");
				game.synth.set("freq", noteFreq(currentScale));
				game.synth.set("dec", .35f);
				game.synth.create();
			}
			else {
				game.synth = new Synth("DropsSynth");
				game.synth.set("freq", noteFreq(currentScale));
				game.synth.set("dec", tempo/1000f);
				game.synth.create();
			}
		}

		/**
		 * The row is the integer quotient yCurrent / 51. Rows 15 and 14 give the root, rows 13 to
		 * 8 give scale degrees 1 to 6, rows 7 to 1 repeat the scale an octave up, and rows below 1
		 * give the root two octaves up. Example: y = 400 is row 7, so just A major plays 440 Hz.
		 * Rows past 15, which a drop reaches after stepping below a 768 px screen, return 0.
		 */
		public float noteFreq(float[] scale) {
			if (yCurrent/pSize == 15) {
				return scale[0];
			}
			else if(yCurrent/pSize == 14) {
				return scale[0];
			}
			else if (yCurrent/pSize == 13) {
				return scale[1];
			}
			else if (yCurrent/pSize == 12) {
				return scale[2];
			}
			else if (yCurrent/pSize == 11) {
				return scale[3];
			}
			else if (yCurrent/pSize == 10) {
				return scale[4];
			}
			else if (yCurrent/pSize == 9) {
				return scale[5];
			}
			else if (yCurrent/pSize == 8) {
				return scale[6];
			}
			else if (yCurrent/pSize == 7) {
				return scale[0]*2;
			}
			else if (yCurrent/pSize == 6) {
				return scale[1]*2;
			}
			else if (yCurrent/pSize == 5) {
				return scale[2]*2;
			}
			else if (yCurrent/pSize == 4) {
				return scale[3]*2;
			}
			else if (yCurrent/pSize == 3) {
				return scale[4]*2;
			}
			else if (yCurrent/pSize == 2) {
				return scale[5]*2;
			}
			else if (yCurrent/pSize == 1) {
				return scale[6]*2;
			}
			else if (yCurrent/pSize < 1) {
				return scale[0]*4;
			}
			return 0.0f;
		}

		public void toExotic() {
			currentScale = exotic;
		}

		public void toJustA_Maj() {
			currentScale = justA_Maj;
		}

		public void setState(int state) {
			scaleState = state;
		}
	}


	/**
	 * Turns mouse taps into repeating notes. Each tap takes the next of six drops in turn and
	 * gives it a tempo equal to the time since the previous tap. Each drop then repeats at that
	 * tempo on its own.
	 */
	public class GameDrops extends Game {
		Drop[] drop;

		public int counter;
		int currentDrop;
		int backHue;

		int currentTime;
		int thisTime;
		int lastTime;
		int thisTempo;

		public Synth synth;

		public GameDrops() {
			super();
			colorMode(HSB, 360, 100, 100);
			rectMode(CORNER);
			cursor();
			currentDrop = -1;
			counter = 0;

			currentTime = 0;
			thisTime = 0;
			lastTime = 0;
			thisTempo = 0;

			backHue = 206;

			drop = new Drop[G_DROPS_NUMDROPS];
			for(int idx=0; idx < G_DROPS_NUMDROPS; idx++) {
				drop[idx] = new Drop(this);
			}
		}

		/**
		 * Drops with no tempo yet count as 0 in the average. For example, one drop at 3000 ms and
		 * five unset drops average 500. The background darkens as tempos grow: an average of 1000
		 * ms gives brightness 79.
		 */
		public void update() {
			// avg is the average tempo of the last 6 taps
			float avg = 0, sum = 0;
			if(counter != 1) {
				for(int idx=0; idx<G_DROPS_NUMDROPS; idx++) {
					sum += drop[idx].tempo;
				}
				avg = sum/G_DROPS_NUMDROPS;
				background(backHue, 40, (99 - avg/50));
				// An average above 4000 ms switches every drop to the exotic scale and a warm hue.
				// The switch back to just A major only happens when the average falls below 500
				// ms, so the scale does not flip back and forth near one threshold.
				if(avg > 4000) {
					for(int idx=0; idx<G_DROPS_NUMDROPS; idx++) {
						drop[idx].toExotic();
						drop[idx].setState(2);
					}
					setHue(2);
				}
			}
			else {
				background(backHue, 40, 99);
			}

			if(drop[0].scaleState == 2 && avg < 500) {
				for(int idx=0; idx<G_DROPS_NUMDROPS; idx++) {
					drop[idx].toJustA_Maj();
					drop[idx].setState(1);
				}
				setHue(1);
			}

			currentTime = millis();
			for(int idx=0; idx<G_DROPS_NUMDROPS; idx++) {
				// A drop plays once millis() reaches its checkpoint plus its tempo. Notes only
				// repeat after the second tap, once a tempo exists.
				if(counter > 0 && currentTime >= drop[idx].timeCheckpoint + drop[idx].tempo) {
					if(counter > 1) {
						drop[idx].update();
					}
				}
				drop[idx].display();
			}
		}

		/**
		 * currentDrop starts at −1, so the first tap uses drop 0 and the seventh tap wraps back to
		 * it.
		 */
		public void mousePress() {
			counter += 1;
			currentDrop = (currentDrop+1) % G_DROPS_NUMDROPS;
			thisTime = millis();
			if(counter == 1) {
				// The first tap has no interval to measure. drop 0 gets a tempo of about 298 hours
				// so it does not repeat before the second tap replaces it.
				drop[0].setTempo(1073741823);
				drop[0].setStartPos(mouseX, mouseY);
			}
			else if(counter > 1) {
				thisTempo = thisTime - lastTime;
				// On the second tap drop 0 takes the measured tempo, and its checkpoint is set
				// half a beat ahead, putting it off-beat from the new drop. With a 600 ms gap,
				// drop 1 repeats at +600 ms and drop 0 at +900 ms.
				if(counter == 2) {
					drop[0].setTempo(thisTempo);
					drop[0].timeCheckpoint = millis() + (thisTempo/2);
				}
				drop[currentDrop].setTempo(thisTempo);
				drop[currentDrop].setStartPos(mouseX, mouseY);
				drop[currentDrop].setTimeCheck();
			}
			drop[currentDrop].beginPlay();

			lastTime = thisTime;
		}

		public void mouseRel() {

		}

		public void customInput(int command) {
		}

		/**
		 * The drops are dropped here. keyPressed discards this game right after, so update is not
		 * called on the nulled array.
		 */
		public void dump() {
			Arrays.fill(drop, null);
		}

		/**
		 * 206 goes with the just A major scale and 12 with the exotic one.
		 */
		private void setHue(int type) {
			if(type == 1) {
				backHue = 206;
			}
			else if(type == 2) {
				backHue = 12;
			}
			else {
				backHue = 0;
			}
		}
	}

	/**
	 * The contract ada uses to drive a game. update is called once per frame from draw, the mouse
	 * methods come from the applet's mouse events, customInput receives codes 0 to 3 for w, s, a
	 * and d, and dump is called before the game is discarded on q.
	 */
	abstract public class Game {

		abstract public void update();
		abstract public void mousePress();
		abstract public void mouseRel();
		abstract public void customInput(int command);
		abstract public void dump();
	}

	/**
	 * Two circles joined by a line: one at the mouse, and one that eases toward the last clicked
	 * target.
	 */
	class Player {
		float rad = 24;
		float tarX = 200;
		float tarY = 200;
		float curX = tarX;
		float curY = tarY;
		float speed = 0;
		float easing = 0.05f;
		float tarDistance = 0;

		/**
		 * Each frame the eased circle covers 5% of the remaining gap: 100 px away it moves 5 px,
		 * then 4.75 px. tarDistance is the mouse-to-circle distance that GameLoopobj uses for
		 * pitch and size.
		 */
		public void update() {
			// The pixel deltas are ints, so the halving truncates. Moving 3 px left and 2 px up
			// gives (3 + 2) / 2 = 2, and opposite movements cancel.
			speed = abs((pmouseX - mouseX + (pmouseY - mouseY))/2);
			curX += (tarX - curX) * easing;
			curY += (tarY - curY) * easing;
			tarDistance = dist(mouseX, mouseY, curX, curY);
		}

		public void display() {
			strokeWeight(1);
			stroke(0, 0, 30);
			line(mouseX, mouseY, curX, curY);
			stroke(0, 0, 30);
			fill(0, 0, 80);
			ellipse(curX, curY, rad, rad);
			ellipse(mouseX, mouseY, rad, rad);
		}

		public void setXY(int setX, int setY) {
			tarX = setX;
			tarY = setY;
		}
	}

	/**
	 * A square target that fades in over its background and, once hit, flashes yellow and fades
	 * back out. GameLoopobj reads fadeOut to tell when the fade has finished.
	 */
	class CollideButton {
    int centerX;
    int centerY;
    int rectSize;
    int butHue;
    int a;
    boolean fadeOut;

    CollideButton(int cX, int cY, int size) {
			centerX = cX;
			centerY = cY;
			// size is a half-width, so the square is drawn and tested at twice that size.
			rectSize = size*2;
			butHue = 360;
			a = 255;
			fadeOut = false;
    }

    /**
     * The overlay alpha falls 8 per frame from 255 to 7 (31 frames), which reveals the square.
     * After fadeNow it rises 6 per frame until it reaches 247 (about 40 frames), then clears
     * fadeOut.
     */
    public void update() {
			if(!fadeOut) {
	    	if(a > 8) {
	       	a -= 8;
	      }
			}
			else if(fadeOut) {
	    	if(a < 247) {
	      	a += 6;
	      }
	      else {
		      fadeOut = false;
		    }
			}
    }

    public void display() {
    	noStroke();
			if(!fadeOut) {
				fill(butHue, 40, 99);
			}
			else {
				fill(62, 40, 99);
			}
    	rect(centerX, centerY, rectSize, rectSize);
    	fill(G_LOOPOBJ_BGHUE, G_LOOPOBJ_BGSAT,
    		G_LOOPOBJ_BGBRI, a);
    	rect(centerX, centerY, rectSize, rectSize);
    }

    public void fadeNow() {
			fadeOut = true;
    }
	}

	/**
	 * A square that drifts right and plays a note when the pointer enters and another when it
	 * leaves. On leaving it hides itself and flags GameLoopobj to place a brush after a delay
	 * equal to the hover time.
	 */
	class ClickButton {
		GameLoopobj game;
    int centerX;
    int centerY;
    int rectSize;
    int speedCounter;
    int overCounter;
    float initFreq;
    float overTime;
    float offTime;
    boolean mouseOver;
    public boolean activated;
    boolean offCheck;

    ClickButton(int cX, int cY, int size, GameLoopobj parent) {
    	game = parent;
			centerX = cX;
			centerY = cY;
			rectSize = size;
			mouseOver = false;
			speedCounter = 0;
			overCounter = 0;
			initFreq = 0;
			overTime = 0;
			offTime = 0;
			activated = false;
			offCheck = false;
    }

    /**
     * Moves 1 px on every third frame, which is 20 px per second at 60 fps.
     */
    public void update() {
    	if(speedCounter == 2) {
    		centerX += 1;
    		speedCounter = 0;
    	}
    	else {
    		speedCounter += 1;
    	}
    }

    public void display() {
    	strokeWeight(2);
    	stroke(0, 0, 80);
    	// The hover box has a half-extent of 1.5 × rectSize, which matches the rectSize*3 square
    	// drawn in the CENTER rect mode the loop game uses.
    	if(mouseX > (centerX - (rectSize*3)/2) &&
    		mouseX < (centerX + (rectSize*3)/2) &&
    		mouseY < (centerY + (rectSize*3)/2) &&
    		mouseY > (centerY - (rectSize*3)/2)) { //Rollover
    		mouseOver = true;
					fill(202, 54, 88, 100);
    		if(overCounter == 0) {
    			activateOver(((initFreq*3)/2));
    			overTime = millis();
    			overCounter += 1;
    		}
    	}
    	else {
    		// This branch runs only on the first frame after the pointer leaves, because
    		// overCounter is then reset. The button is moved to −2000 so it cannot be hovered
    		// again until setNew, and offCheck limits activation to one brush per placement.
    		if(overCounter > 0) {
					activateOver(((initFreq*3)/2) * (3f/4f));
					centerX = -2000;
					centerY = -2000;
					offTime = millis();
					if(!offCheck) {
		    		activated = true;
		    		offCheck = true;
		    	}
		    	else if(offCheck) {
		    		activated = false;
		    	}
    		}
				fill(239, 54, 88, 100);
				mouseOver = false;
    		overCounter = 0;
    	}
    	noStroke();
    	rect(centerX, centerY, rectSize*3, rectSize*3);
    }

    public void setNew(int cX, int cY, int size) {
			activated = false;
    	centerX = cX;
			centerY = cY;
			rectSize = size;
			offCheck = false;
    }

    /**
     * The start note becomes the base for the rollover notes: entering plays 1.5× it and leaving
     * plays 1.125× it.
     */
    public void activate1(float freq) {
    	game.clickSynth.set("freq", freq);
    	game.clickSynth.create();
    	initFreq = freq;
    }

    public void activateOver(float freq) {
    	game.clickSynth.set("freq", freq);
    	game.clickSynth.create();
    }

    /**
     * How long the pointer stayed over the button, in milliseconds. GameLoopobj waits this long
     * after offTime before placing a brush.
     */
    public float getBrushTempo() {
    	return offTime - overTime;
    }
    public float getOffTime() {
    	return offTime;
    }

    public int getY() {
    	return centerY;
    }
	}

	/**
	 * A white square left behind by a ClickButton. It drifts down and shrinks away, and it rings a
	 * note each time it is placed.
	 */
	class BrushButton {
		GameLoopobj game;
    int centerX;
    int centerY;
    int rectSize;
    int speedCounter;
    int rectCounter;
    float freq;

    BrushButton(int cX, int cY, int size, GameLoopobj parent) {
			game = parent;
			centerX = cX;
			centerY = cY;
			rectSize = size;
			speedCounter = 0;
			rectCounter = 0;
			freq = 0;
    }

    /**
     * Moves down 1 px every third frame and shrinks by 1 every fourth frame, stopping at 0. A
     * brush of size 16 is gone after 64 frames.
     */
    public void update() {
    	if(speedCounter == 2) {
    		centerY += 1;
    		speedCounter = 0;
    	}
    	else {
    		speedCounter += 1;
    	}

    	if(rectCounter == 3) {
    		if(rectSize > 0) {
    			rectSize -= 1;
	    	}
    		rectCounter = 0;
    	}
    	else {
    		rectCounter += 1;
    	}
    }

    public void display() {
    	noStroke();
			fill(0, 0, 99);
    	rect(centerX, centerY, rectSize*2, rectSize*2);
    }

    /**
     * Placing a brush plays its stored frequency. setFreq must have run first, otherwise freq is
     * still 0.
     */
    public void setNew(int cX, int cY, int size) {
			centerX = cX;
			centerY = cY;
			rectSize = size;
			game.brushSynth.set("freq", freq);
			game.brushSynth.create();

    }

    public void setFreq(float frequency) {
    	freq = frequency;
    }
	}

	/**
	 * A click-driven sequencer. Two clicks set a beat and a target position. One beat later a
	 * CollideButton appears, and steering the eased player circle into it plays a note. After the
	 * interval between the last click and the hit, a ClickButton appears at the click before the
	 * last. Hovering it and leaving drops a BrushButton after a delay equal to the hover time.
	 * Every pitch derives from the distance 900 − butDistance.
	 */
	public class GameLoopobj extends Game {
		Player player;
		CollideButton button1;
    ClickButton clickB1;
    ClickButton clickB[];
    int numClickBs;
    int curClickB;
    BrushButton brush[][];
    /**
     * Field initialisers run before the constructor body, while numClickBs is still 0, so this
     * array starts empty. The constructor replaces it once numClickBs is 16.
     */
    int curBrush[] = new int[numClickBs];
    int clickCounter;
    int click1;
    int click2;
    int beat;
    int butX;
    int butY;
    int lastClickTime;
    int lastClickX;
    int lastClickY;
    int pLastClickX;
    int pLastClickY;
    int winClickTime;
    int winClickX;
    int winClickY;
    int winCollideTime;
    int clickBeat;
    int brushCheckpoint[];
    float butDistance;
    boolean butCreating;
    boolean buttonOn;
    boolean butActivated;
    boolean clickReady;
    boolean brushReady;
		public Synth playerSynth;
		public Synth but1Synth;
		public Synth clickSynth;
		public Synth brushSynth;

		public GameLoopobj() {
			super();
			colorMode(HSB, 360, 100, 100);
			rectMode(CENTER);
			noCursor();
			// Must be set before any of the arrays below are sized from it.
			numClickBs = 16;
	    curClickB = 0;
			curBrush = new int[numClickBs];
			clickCounter = 0;
			click1 = 0;
			click2 = 0;
			beat = 0;
			lastClickTime = 0;
			lastClickX = 0;
			lastClickY = 0;
			pLastClickX = 0;
			pLastClickY = 0;
			winClickTime = 0;
	    winClickX = 0;
	    winClickY = 0;
			winCollideTime = 0;
			clickBeat = 0;
			brushCheckpoint = new int[numClickBs];
			butDistance = 0;
			butCreating = false;
			buttonOn = false;
			butActivated = false;
			clickReady = false;
			brushReady = false;
			player = new Player();
			playerSynth = new Synth("loopsine");
			but1Synth = new Synth("pad");
			clickSynth = new Synth("ting");
			brushSynth = new Synth("ring");
			clickB1 = new ClickButton(600, 200, 100, this);
			clickB = new ClickButton[numClickBs];
			brush = new BrushButton[numClickBs][numClickBs];
			for(int a = 0; a < numClickBs; a++) {
				for( int b = 0; b < numClickBs; b++) {
					// Brushes and click buttons start off-screen so they update and draw without
					// being seen until setNew places them.
					brush[a][b] = new BrushButton(-100, -100, 10, this);
				}
				clickB[a] = new ClickButton(-20, -20, 10, this);
				curBrush[a] = 0;
				brushCheckpoint[a] = 0;
			}
		}

		/**
		 * Drawing order sets layering: background, then the target button from seq1, then brushes,
		 * then the player, and the click buttons on top.
		 */
		public void update() {
			background(G_LOOPOBJ_BGHUE, G_LOOPOBJ_BGSAT,
					  		 G_LOOPOBJ_BGBRI);
			seq1();
			for(int a = 0; a < numClickBs; a++) {
				for( int b = 0; b < numClickBs; b++) {
					brush[a][b].update();
					brush[a][b].display();
				}
			}
			player.update();
			player.display();
			for(int loop = 0; loop < numClickBs; loop++) {
		    clickB[loop].update();
		    clickB[loop].display();
			}
		}
		public void mousePress() {
			player.setXY(mouseX, mouseY);
			// tarDistance is the value from the last update, so the pitch falls the farther the
			// mouse is from the eased circle: 300 px gives 600 Hz.
			playerSynth.set("freq", 900 - player.tarDistance);
			playerSynth.set("dec", 0.03f);
			playerSynth.create();
			clickCounter += 1;
	    // The first click fixes where the target will appear. The second sets the beat from the
	    // gap between the two and the target's size from the current distance. Later clicks only
	    // update the last-click record until seq1 resets the counter.
	    if(clickCounter == 1) {
	      click1 = millis();
	      butX = mouseX;
	      butY = mouseY;
	    }
	    else if(clickCounter == 2) {
	      click2 = millis();
	      beat = click2 - click1;
	      butDistance = player.tarDistance;
	      butCreating = true;
	    }
	    lastClickTime = millis();
	    // The click before the most recent one is kept because the ClickButton later appears
	    // there, not at the final click.
	    pLastClickX = lastClickX;
	    pLastClickY = lastClickY;
	    lastClickX = mouseX;
	    lastClickY = mouseY;
		}

		public void mouseRel() {

		}

		public void customInput(int command) {

		}
		/**
		 * Runs each frame as three stages: spawn the target one beat after the second click,
		 * detect the player hitting it, then place click buttons and brushes when their delays
		 * expire.
		 */
		private void seq1() {
			// Button code/ originating seq event
	    if(!buttonOn && clickCounter >= 2 && millis() - click2 > beat) {
	      // The CollideButton doubles the size passed in, so a distance of 200 gives size 50 and a
	      // 100 px square, with a pad note at (900 − 200) × 1.5 = 1050 Hz.
	      button1 = new CollideButton(butX, butY,
	      (int)butDistance/4);
	      buttonOn = true;
	      but1Synth.set("freq", (900-butDistance)*3/2);
	      but1Synth.set("att",0.5f);
	      but1Synth.set("dec",0.8f);
	      but1Synth.create();
	      butCreating = false;
	    }
	    if(buttonOn) {
	      button1.update();
	      button1.display();
	      // The player circle's extent is padded by rad (24 px) on each side and tested against
	      // the half-size of the square.
	      if(player.curX + player.rad > button1.centerX - button1.rectSize/2 && 
	         player.curX - player.rad < button1.centerX + button1.rectSize/2 &&
	         player.curY + player.rad > button1.centerY - button1.rectSize/2 &&
	         player.curY - player.rad < button1.centerY + button1.rectSize/2) {
	        // Only the first overlap counts. It records the hit time and the gap since the last
	        // click, which becomes the delay before the ClickButton appears.
	        if(!butActivated) {
	          winClickTime = millis();
	          clickBeat = winClickTime - lastClickTime;
	          winClickX = pLastClickX;
	          winClickY = pLastClickY;
	          clickReady = true;
	          but1Synth.set("freq", (900-butDistance));
	          but1Synth.set("att",0.05f);
	          but1Synth.set("dec",0.5f);
	          but1Synth.create();
	          button1.fadeNow();
	          butActivated = true;
	        }
	      }
	      // fadeOut goes back to false only after the fade-out completes, so the target is removed
	      // about 40 frames after the hit. Resetting clickCounter lets the next two clicks start a
	      // new cycle.
	      if(!button1.fadeOut && butActivated) {
	        button1 = null;
	        buttonOn = false;
	        butActivated = false;
	        clickCounter = 0;
	      }
	    }
	    // Equivalent to millis() > winClickTime + clickBeat. With the last click at 10 000 ms and
	    // the hit at 11 200 ms, the button appears after 12 400 ms. With a distance of 200 the
	    // click note is 700 × 16/27 ≈ 415 Hz and the brush note is 700 × 9/8 = 787.5 Hz.
	    if(clickReady && millis() - clickBeat > winClickTime) {
				clickB[curClickB].setNew(winClickX,winClickY,(int)(butDistance/4));
				clickB[curClickB].activate1((900-butDistance)*16/27);
				brush[curClickB][curBrush[curClickB]].setFreq((900-butDistance)*9/8);
				// Slots are used in the cycle 0 to 14 before wrapping to 0.
				if(curClickB == numClickBs - 2) {
					curClickB = 0;
				}
				else {
					curClickB += 1;
				}
	      clickReady = false;
	    }
	    for(int s = 0; s < numClickBs; s++) {
	      if(clickB[s].activated) {
	        // With a ClickButton of size 50 the brush is 16 and is drawn 32 px wide. Clearing
	        // activated after placing ensures that one leave produces one brush.
	        int brushSize = clickB[s].rectSize/3;
	        if(millis() > clickB[s].getOffTime() + clickB[s].getBrushTempo()) {
	          brush[s][curBrush[s]].setNew((int)player.curX, (int)player.curY, brushSize);
	          clickB[s].activated = false;
	          if(curBrush[s] == numClickBs - 2) {
							curBrush[s] = 0;
						}
						else {
							curBrush[s] += 1;
						}
	        } 
	      }
	    }
			
		}

		public void dump() {

		}
	}

	/**
	 * A filled triangle pinned at its first vertex, which is the translate origin. The other two
	 * vertices are offsets from it, so r spins the shape about that corner.
	 */
	class MTriangle {
			public float x1;
			public float y1;

			public float x2;
			public float y2;

			public float x3;
			public float y3;

			public float r;

			public int counter;

			int col;

			public MTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int col) {
				this.col = col;
				this.x1 = x1;
				this.y1 = y1;
				this.x2 = x2;
				this.y2 = y2;
				this.x3 = x3;
				this.y3 = y3;
				r = 0;
				counter = 0;
			}

			public void draw() {
				noStroke();
				fill(col);
				pushMatrix();
				translate(x1,y1);
				rotate(r);
				triangle(0,0,x2,y2,x3,y3);
				popMatrix();
			}
		}




/* Detailed icons for each game, who cares */
	class MLine {

			public float x1;
			public float y1;

			public float x2;
			public float y2;

			private float ix1;
			private float iy1;

			private float ix2;
			private float iy2;


			/**
			 * Keeps the starting endpoints so reset can restore them after the sliding and moving
			 * done by menu animations.
			 */
			public MLine(float ix1, float iy1, float ix2, float iy2) {
				this.ix1 = ix1;
				this.iy1 = iy1;
				this.ix2 = ix2;
				this.iy2 = iy2;
				reset();
			}

			public MLine() {
				this.ix1 = 0;
				this.iy1 = 0;
				this.ix2 = 0;
				this.iy2 = 0;
			}

			public void draw() {
				noFill();
				strokeWeight(1);
				stroke(360);
				line(x1, y1, x2, y2);
			}

			public void moveTo(float x1, float y1, float x2, float y2) {
				this.x1 = x1;
				this.y1 = y1;
				this.x2 = x2;
				this.y2 = y2;
			}

			public void reset() {
				x1 = ix1;
				y1 = iy1;
				x2 = ix2;
				y2 = iy2;
			}

			public void slideRight() {
				x1 += 2;
				x2 += 2;
			}
		}

		/**
		 * A filled rectangle with a saved starting geometry for reset. The menu draws it in CORNER
		 * mode, so the slide-and-shrink steps move the top edge up while the height drops.
		 */
		class MRect {

			float x;
			float y;
			float wd;
			float ht;
			float ix;
			float iy;
			float iwd;
			float iht;
			int col;

			public MRect(float ix, float iy, float iwd, float iht, int col) {
				this.ix = ix;
				this.iy = iy;
				this.iwd = iwd;
				this.iht = iht;
				this.col = col;
				reset();
			}

			public void draw() {
				noStroke();
				fill(col);
				rect(x, y, wd, ht);
			}

			public void reset() {
				x = ix;
				y = iy;
				wd = iwd;
				ht = iht;
			}

			public void moveTo(float x, float y, float wd, float ht) {
				this.x = x;
				this.y = y;
				this.wd = wd;
				this.ht = ht;
			}

			/**
			 * Moves 5 px right and 1 px up per frame while losing 1 px of height, so the bottom
			 * edge rises 2 px per frame.
			 */
			public void slideShrinkSlow() {
				x += 5;
				y -= 1;
				ht -= 1;
			}

			public void slideShrinkFast() {
				x += 4;
				y -= 1;
				ht -= 4;
			}
		}

		/**
		 * An ellipse for menu icons. The outline form is drawn rotated by r about its centre,
		 * while the filled form ignores r. counter is a per-ellipse frame count used by the drops
		 * icon.
		 */
		class MEllipse {

			public float x;
			public float y;
			public float wd;
			public float ht;
			public float ix;
			public float iy;
			public float iwd;
			public float iht;

			public float r;

			public int counter;
			public boolean outline;

			int col;

			public MEllipse(float ix, float iy, float iwd, float iht, int col) {
				this.col = col;
				r = 0;
				this.ix = ix;
				this.iy = iy;
				this.iwd = iwd;
				this.iht = iht;
				this.outline = false;
				reset();
			}
			public MEllipse(float ix, float iy, float iwd, int col) {
				this.col = col;
				r = 0;
				this.ix = ix;
				this.iy = iy;
				this.iwd = iwd;
				this.iht = iwd;
				this.outline = false;
				reset();
			}

			public void draw() {
				if(outline) {
					noFill();
					strokeWeight(2);
					stroke(col);
					pushMatrix();
					translate(x,y);
					rotate(r);
					ellipse(0, 0, wd, ht);
					popMatrix();
				}
				else {
					noStroke();
					fill(col);
					ellipse(x, y, wd, ht);
				}
			}

			public void reset() {
				x = ix;
				y = iy;
				wd = iwd;
				ht = iht;
				counter = 0;
			}

			public void moveTo(float x, float y) {
				this.x = x;
				this.y = y;
			}

			public void fall(int distance) {
				y += distance;
			}

			/**
			 * Covers 2.5% of the remaining gap per call, so the target is approached but never
			 * reached. That is why callers reset on a threshold short of it.
			 */
			public void interpTo(int X, int Y) {
				x += (X - x)*.025f;
				y += (Y - y)*.025f;
			}
		}

		/**
		 * The small animated icon in one menu tile. initObj builds shapes according to the game
		 * id, update advances them only while the tile is hovered, and draw is called every frame,
		 * translated to the tile's corner.
		 */
		class MenuAnim {
			float x;
			float y;
			int gameid;

			MLine[] lines;
			MEllipse[] ellipses;
			MRect[] rects;
			MTriangle t1;
			MTriangle t2;

			public MenuAnim(float x, float y, int gameid) {
				this.x = x;
				this.y = y;
				this.gameid = gameid;
				initObj();
			}

			/**
			 * Each case fills only the shape arrays it needs and leaves the others null, which
			 * draw checks for. Colours come from color() under the menu's HSB 360/100/100 mode.
			 */
			private void initObj() {
				switch(gameid) {
					case 0: rects = new MRect[3];
						rects[0] = new MRect(10, 100, 90, 30, color(120, 60, 90));
						rects[1] = new MRect(100, 85, 90, 60, color(60,60,90));
						rects[2] = new MRect(190, 93, 90, 45, color(280, 60, 90));
						lines = new MLine[1];
						lines[0] = new MLine(10, 30, 10, 180);
						break;
					case 1: rects = new MRect[2];
						rects[0] = new MRect(30, 90, 30, 60, color(240, 75, 90));
						rects[1] = new MRect(100, 120, 20, 50, color(240, 0, 80));
						break;
					case 2: ellipses = new MEllipse[3];
						ellipses[0] = new MEllipse(20, 80, 20, 20, color(210, 75, 90));
						ellipses[1] = new MEllipse(100, 30, 40, 40, color(310, 75, 90));
						ellipses[2] = new MEllipse(190, 100, 30, 30, color(15, 75, 90));
						break;
					case 10: ellipses = new MEllipse[4];
						ellipses[0] = new MEllipse(50, 50, 20, 40, color(0,0,95));
						ellipses[1] = new MEllipse(90, 70, 40, 80, color(0,0,95));
						ellipses[2] = new MEllipse(150, 100, 20, 40, color(0,0,95));
						ellipses[3] = new MEllipse(210, 25, 10, 20, color(0,0,95));
						break;
					case 12: ellipses = new MEllipse[2];
						ellipses[0] = new MEllipse(20, 90, 20, 20, color(0,0,90));
						ellipses[1] = new MEllipse(220, 120, 20, 20, color(0,0,90));
						lines = new MLine[1];
						lines[0] = new MLine(20, 90, 220, 120);
						rects = new MRect[1];
						rects[0] = new MRect(100,100,50,50,color(0,60,85, 100));
						break;
					case 20: ellipses = new MEllipse[3];
						ellipses[0] = new MEllipse(60, 110, 120, 60, color(0,80,90));
						ellipses[1] = new MEllipse(170, 110, 80, 40, color(240,80,90));
						ellipses[2] = new MEllipse(250, 110, 60, 30, color(120,80,90));
						ellipses[0].outline = true;
						ellipses[1].outline = true;
						ellipses[2].outline = true;
						break;
					case 21: ellipses = new MEllipse[5];
						ellipses[0] = new MEllipse(150, 120, 40, 40, color(0,0,90));
						// Arm ends are placed relative to the body at (150, 120), so the first arm
						// ends at (70, 150).
						ellipses[1] = new MEllipse(ellipses[0].x-80, ellipses[0].y+30, 20, 20, color(0,0,90));
						ellipses[2] = new MEllipse(ellipses[0].x+100, ellipses[0].y+25, 20, 20, color(0,0,90));
						ellipses[3] = new MEllipse(ellipses[0].x-20, ellipses[0].y+80, 20, 20, color(0,0,90));
						ellipses[4] = new MEllipse(ellipses[0].x, ellipses[0].y, 20, 20, color(0,0,90));

						lines = new MLine[4];
						lines[0] = new MLine(ellipses[0].x, ellipses[0].y, ellipses[1].x, ellipses[1].y);
						lines[1] = new MLine(ellipses[0].x, ellipses[0].y, ellipses[2].x, ellipses[2].y);
						lines[2] = new MLine(ellipses[0].x, ellipses[0].y, ellipses[3].x, ellipses[3].y);
						lines[3] = new MLine(ellipses[0].x, ellipses[0].y, ellipses[4].x, ellipses[4].y);
						break;
					case 22: t1 = new MTriangle(160,120,40,-10,70,35,color(240,55,85));
						t2 = new MTriangle(80,60,10,-40,20,0,color(110,55,85));
						break;
				}
			}

			public void update() {
				switch(gameid) {
					// The line slides 2 px per frame from x 10 and resets once it passes 250,
					// after 121 frames.
					case 0: lines[0].slideRight();
						if(lines[0].x1 > 250) {
							lines[0].reset();
						}
						break;
					case 1: rects[0].slideShrinkSlow();
						rects[1].slideShrinkFast();
						if(rects[0].x > 150) {
							rects[0].reset();
							rects[1].reset();
						}
						break;
					// The three balls fall at 1, 3 and 2 px per frame. All reset when the third
					// passes y 200, after 51 frames.
					case 2: ellipses[0].fall(1);
						ellipses[1].fall(3);
						ellipses[2].fall(2);
						if(ellipses[2].y > 200) {
							ellipses[0].reset();
							ellipses[1].reset();
							ellipses[2].reset();
						}
						break;
					// Each drop steps 15 px down once its counter passes its width, so wider drops
					// step less often: a width of 20 steps every 21 frames and a width of 10 every
					// 11. The set resets when the smallest drop passes y 200, after 12 steps.
					case 10: for(int i = 0; i < ellipses.length; i ++) {
							ellipses[i].counter += 1;
							if(ellipses[i].counter > ellipses[i].wd) {
								ellipses[i].y += 15;
								ellipses[i].counter = 0;
							}
						}
						if(ellipses[3].y > 200) {
							for(int k = 0; k < ellipses.length; k ++) {
								ellipses[k].reset();
							}
						}
						break;
					// The dot eases toward the other end, dragging the line's start with it. The
					// square is moved off to x 1000 once the dot passes x 100, and reset puts all
					// of them back.
					case 12: ellipses[0].interpTo(220, 120);
						lines[0].x1 = ellipses[0].x;
						lines[0].y1 = ellipses[0].y;
						if(ellipses[0].x > 100) {
							rects[0].x = 1000;
						}
						// The reset threshold must stay below interpTo's target of 220, which is
						// never reached; case 21 follows the same rule with 240.
						if(ellipses[0].x > 200) {
							ellipses[0].reset();
							ellipses[1].reset();
							rects[0].reset();
							lines[0].reset();
						}
						break;
					// The three rings spin at rates that double from one to the next.
					case 20: ellipses[0].r += 0.04f;
						ellipses[1].r += 0.08f;
						ellipses[2].r += 0.16f;
						break;
					case 21: ellipses[4].interpTo(240, 20);
						lines[3].moveTo(ellipses[0].x, ellipses[0].y, ellipses[4].x, ellipses[4].y);
						if(ellipses[4].x > 220) {
							ellipses[4].reset();
						}
						break;
					// counter++ compares the value before incrementing, so t1 turns −45° every 16
					// calls and t2 every 9.
					case 22: if (t1.counter++ > 14) {
								t1.counter = 0;
								t1.r -= QUARTER_PI;
							}
						if (t2.counter++ > 7) {
							t2.counter = 0;
							t2.r -= QUARTER_PI;
						}
						break;
				}
			}

			public void draw() {
				pushMatrix();
				translate(x,y);
				if(rects != null) {
					for(int i = 0; i < rects.length; i++) {
						rects[i].draw();
					}
				}
				if(ellipses != null) {
					for(int i = 0; i < ellipses.length; i++) {
						ellipses[i].draw();
					}
				}
				if(lines != null) {
					for(int i = 0; i < lines.length; i++) {
						lines[i].draw();
					}
				}
				if(t1 != null) {
					t1.draw();
				}
				if(t2 != null) {
					t2.draw();
				}
				popMatrix();
			}


		}

	/**
	 * A spinning outlined ellipse with its own running synth. Pushes add spin, friction slows it,
	 * fast spin inflates its scale and raises the synth's speed, and the synth frequency falls as
	 * the oval grows.
	 */
	class Oval {
		GameSpinner game;
		public Synth synth;
		public boolean bright;

		int index;
		float x;
		float y;
		float wd;
		float ht;
		float rot;
		float weight;
		float rv;
		float fric;
		float scale;
		float naturalScale;

		int col;

		public Oval(float x, float y, int index, GameSpinner g) {
			game = g;
			synth = new Synth("spinnerSynth");
			synth.create();
			this.index = index;
			this.x = x;
			this.y = y;
			wd = 100;
			ht = 50;
			rot = 0;
			scale = 1;
			naturalScale = 1;
			fric = G_SPINNER_FRICTION;
			weight = 20;
			col = color(255);
			bright = false;
		}

		/**
		 * The hover radius is 80% of the unspun half-width: 100 × 4 / 2 × 0.8 = 160 px for the red
		 * oval.
		 */
		public float getRealRadius() {
			return (wd * naturalScale)/2 * 0.8f; // leave a bit of a margin of error
		}

		public float getScale() {
			return scale;
		}

		public void setScale(float s) {
			scale = s;
			synth.set("freq", 1/scale);
		}

		public void setNaturalScale(float s) {
			naturalScale = s;
			// Changing the natural scale also resets the current scale, and update never lets the
			// current scale drop below it.
			scale = naturalScale;
		}

		public void setWeight(float w) {
			weight = w;
		}

		public void setColor(int col) {
			this.col = col;
		}

		public void setPosition(float tx, float ty) {
			x = tx;
			y = ty;
		}

		/**
		 * While |rv| > 0.7 the net change per frame is 1.005 × 0.998 ≈ ×1.003, so the oval grows.
		 * Otherwise it shrinks by 0.2% per frame back to its natural size. The freq that
		 * changeScale sets is overwritten a few lines later by the base frequency divided by
		 * scale.
		 */
		public void update() {
			bright = false;
			rot += rv;
			rv *= fric;
			if(abs(rv) > 0.7f) {

				game.changeScale(1.005f, index);
			}
			game.changeScale(0.998f, index);
			if(scale < naturalScale) {
				scale = naturalScale;
			}
			synth.set("freq", G_SPINNER_BASEFREQ/scale);
			synth.set("speed", rv * 4.6f * 2);
		}

		/**
		 * Heavier ovals accelerate less. With weight 100, a push of 0.42 adds 0.0042 rad per
		 * frame.
		 */
		public void push(float v) {
			rv += v/weight;
		}

		public float getWd() {
			return wd * scale;
		}

		public float getY() {
			return y;
		}

		public float getX() {
			return x;
		}

		public void draw() {
			noFill();
			stroke(col);
			strokeWeight(3);
			pushMatrix();
			translate(x,y);
			rotate(rot);
			ellipse(0,0,wd*scale,ht*scale);
			if(bright) {
				stroke(255,255,255,80);
				ellipse(0,0,wd*scale,ht*scale);
			}
			popMatrix();
		}
	}
	
	/**
	 * Three ovals the player spins by scrubbing the mouse over them. Each oval's size and spin
	 * feed its synth.
	 */
	public class GameSpinner extends Game {
		Oval[] ovals;
		float spacingIndex;
		float spacing;

		public GameSpinner(){
			super();
			colorMode(RGB, 255, 255, 255);
			rectMode(CORNER);
			cursor();
			ovals = new Oval[3];
			ovals[0] = new Oval(215, height/2, 0, this);
			ovals[1] = new Oval(595, height/2, 1, this);
			ovals[2] = new Oval(895, height/2, 2, this);
			ovals[0].setNaturalScale(4);
			ovals[0].setWeight(100);
			ovals[0].setColor(color(255,50,75));
			ovals[1].setNaturalScale(3);
			ovals[1].setWeight(100);
			ovals[1].setColor(color(75,50,255));
			ovals[2].setNaturalScale(2.4f);
			ovals[2].setWeight(100);
			ovals[2].setColor(color(60,255,60));
		}

		public void changeSpacing(float s) {
			spacing = s;
			for(int i = 0; i < ovals.length; i++) {
				ovals[i].setPosition(width/2 - spacing + ((i)*spacing),height/2);
			}
		}

		public void changeScale(float m,int i) {
			ovals[i].setScale(ovals[i].getScale() * m);
		}

		/**
		 * A translucent black rectangle fades the previous frames instead of clearing them,
		 * leaving trails. The ovals are drawn before they are updated.
		 */
		public void update() {
			spacingIndex = (spacingIndex + 0.005f) % 10000;

			noStroke();
			fill(0,0,0,100);
			rect(0,0,width,height);

			ovals[0].draw();
			ovals[1].draw();
			ovals[2].draw();
			ovals[0].update();
			ovals[1].update();
			ovals[2].update();

			for(int i = 0; i < ovals.length; i ++) {
				// The hit box is centred on the screen's mid-height, the y every oval is placed
				// at.
				if(mouseX >= ovals[i].getX() - ovals[i].getRealRadius() &&
				   mouseX <= ovals[i].getX() + ovals[i].getRealRadius()  &&
				   mouseY >= (height/2) - ovals[i].getRealRadius() &&
				   mouseY <= (height/2) + ovals[i].getRealRadius()) {
					ovals[i].bright = true;
					// Even a still mouse gives 0.02. Moving 50 px in a frame gives 0.02 + 0.4 =
					// 0.42, which on a weight of 100 levels off near 0.0042 / 0.003 = 1.4 rad per
					// frame, above the 0.7 growth threshold.
					float f = 0.02f + abs(dist(mouseX, mouseY,  pmouseX, pmouseY) * G_SPINNER_SCRUBFORCE);
					ovals[i].push(f);
				}	
			}
		}

		public void mousePress(){

		}

		public void mouseRel(){

		}

		public void customInput(int command){

		}

		/**
		 * Each oval started its synth in its constructor, so each one is freed when leaving the
		 * game.
		 */
		public void dump(){
			for(int i = 0; i < ovals.length; i++) {
				ovals[i].synth.free();
			}
		}
	}
	
	/**
	 * Offset of an arm's head from the spore's centre, in screen pixels.
	 */
	class Arm {

		public float real_x;
		public float real_y;

		public Arm(float real_x, float real_y) {
			this.real_x = real_x;
			this.real_y = real_y;
		}

		public float getX() {
			return real_x;
		}

		public float getY() {
			return real_y;
		}
	}

	/**
	 * A body with eight arms kept as a ring of slots. One running synth has an amplitude and a
	 * frequency parameter per arm (w1 to w8), plus base frequency and pulse taken from the body's
	 * position.
	 */
	class Spore {
		
		float x;
		float y;
		float dest_x;
		float dest_y;
		float interp;
		float vel;

		int size;
		int armIndex;

		Arm[] arms;

		public Synth syn = new Synth("SporeSynth");

		public float rotation;
		public Spore() {
			syn.create();
			vel = 0;
			interp = 0.02f;
			dest_x = -1;
			dest_y = -1;
			x = 250;
			y = 250;
			size = G_SPORE_BODYSIZE;
			arms = new Arm[G_SPORE_MAXARMS];
			armIndex = 0;
			rotation = 0;
			// Eight zero-length arms fill every slot, so mouseOverArm can read all of them. Eight
			// increments bring armIndex back to 0.
			addArm(0,0);
			addArm(0,0);
			addArm(0,0);
			addArm(0,0);
			addArm(0,0);
			addArm(0,0);
			addArm(0,0);
			addArm(0,0);
		}

		public boolean mouseOver() {
			if(mouseX > x - size/2 && mouseX < x+size/2 && mouseY > y-size/2 && mouseY < y+size/2) {
				return true;
			}

			return false;
		}

		/**
		 * The mouse is measured from the body's centre and tested against each head's ±10 px box.
		 * The lowest matching slot wins.
		 */
		public int mouseOverArm() {
			for(int i = 0; i < arms.length; i++) {
				if(mouseX - x > arms[i].real_x - G_SPORE_HEADSIZE/2 &&
				   mouseX - x < arms[i].real_x + G_SPORE_HEADSIZE/2 &&
				   mouseY - y > arms[i].real_y - G_SPORE_HEADSIZE/2 &&
				   mouseY - y < arms[i].real_y + G_SPORE_HEADSIZE/2){
					return i;
				}
			}

			return -1;
		}

		public void move() {
			//just store movement point
			dest_x = mouseX;
			dest_y = mouseY;
			vel = 1;
		}

		private void incrementArm() {
			armIndex = (armIndex + 1) % G_SPORE_MAXARMS;
		}

		/**
		 * The angle runs clockwise from straight up: up is 0, right is π/2, down is π, left is
		 * 3π/2. It is quantised to steps of 1/8 rad, each step being 1/24 octave. Pointing right
		 * gives round(12.57) = 13 steps, so 2^(13/24) ≈ 1.456. The amplitude is arm length / 1000,
		 * so a 150 px arm gives 0.15.
		 */
		private void updateSynth(int aIndex) {
			pushMatrix();
			translate(x,y);
			float rads = PI - atan2(mouseX - x, mouseY - y);
			float stepsPerRadian = 8;
			float octaves = round(rads * stepsPerRadian) / 24.0f;
			float freq = pow(2, octaves);
			popMatrix();
			float amp = dist(0,0, arms[aIndex].getX(), arms[aIndex].getY())/1000;
			aIndex = aIndex+1; // Synth parameters are numbered from 1
			// The string builds parameter names such as w1a and w1f, so slot 0 drives w1.
			syn.set("w" + aIndex + "a", amp);
			syn.set("w" + aIndex + "f", freq);

		}

		public void addArm() {
			//add arm from xy
			arms[armIndex] = new Arm(mouseX - x, mouseY - y);
			updateSynth(armIndex);
			incrementArm();
		}

		public void addArm(int xpos, int ypos) {
			arms[armIndex] = new Arm(xpos, ypos);
			updateSynth(armIndex);
			incrementArm();
		}

		/**
		 * Called every frame while an arm is dragged. It rewrites the grabbed slot at the mouse,
		 * and the increment leaves armIndex just past that slot.
		 */
		public void moveArm(int aIndex) {
			armIndex = aIndex;
			createArm();
			incrementArm();
		}

		/**
		 * Overwrites the current slot without advancing. It is repeated each frame while the body
		 * is being dragged from, and releaseArm commits it, so with all slots in use the next slot
		 * in ring order is replaced.
		 */
		public void createArm() {
			arms[armIndex] = new Arm(mouseX - x, mouseY - y);
			updateSynth(armIndex);
		}

		public void releaseArm() {
			incrementArm();
		}

		/**
		 * Eases 2% of the remaining distance per frame, so from 200 px away the first step is 4
		 * px. Movement stops once the truncated coordinates match the target. At y 250 the base
		 * frequency is 70, and x 250 gives a pulse of about 0.244.
		 */
		public void update() {
			//move to point
			if(vel > 0) {
				y = y + ((dest_y - y) * interp);
				x = x + ((dest_x - x) * interp);
				if((int)x == (int)dest_x && (int)y == (int)dest_y) {
					vel = 0;
				}
			}

			syn.set("basefreq", (y/5) + 20);
			syn.set("basepulse", (x/G_SCREENWIDTH));


		} 

		public void draw() {
			pushMatrix();
			translate(x,y);
			rotate(rotation);
			noStroke();
			fill(255);
			ellipse(0,0, size, size);
			for(int i = 0; i < G_SPORE_MAXARMS; i++) {
				Arm a = arms[i];
				if(a != null) {
					stroke(255);
					fill(255);
					line(0,0, a.getX(), a.getY());
					ellipse(a.getX(), a.getY(), G_SPORE_HEADSIZE, G_SPORE_HEADSIZE);
				}
			}
			popMatrix();
		}


	}

	/**
	 * Routes mouse input to the spore: drag from the body to grow an arm, drag an arm head to move
	 * it, or click elsewhere to send the body there.
	 */
	public class GameSpore extends Game {

		int movingArm;
		boolean makingArm;
		Spore s;

		public GameSpore(){
			super();
			colorMode(HSB, 255, 255, 255);
			rectMode(CORNER);
			cursor();
			makingArm = false;
			movingArm = -1;
			s = new Spore();
		}

		public void update(){
			background(0);
			// The end of arm creation is detected by polling mousePressed, while a moved arm is
			// released through mouseRel.
			if(makingArm) {
				s.createArm();
				if(!mousePressed) {
					s.releaseArm();
					makingArm = false;
				}
			}
			if(movingArm != -1) {
				s.moveArm(movingArm);
			}
			s.update();
			s.draw();
		}

		/**
		 * The body test comes first, so a head lying over the body cannot be grabbed there.
		 */
		public void mousePress(){
			if(s.mouseOver()) {
				makingArm = true;
			}
			else if(s.mouseOverArm() != -1) {
				movingArm = s.mouseOverArm();
			}
			else {
				s.move();
			}

		}

		public void mouseRel(){
			movingArm = -1;
		}

		public void customInput(int command){

		}

		public void dump(){
			s.syn.free();
			s = null;
		}
	}

	/**
	 * A triangle built from three clicks. Once complete it plays a rising arpeggio: its sides set
	 * the step interval, the start note and the step size. Each step redraws it rotated another
	 * −45°, and it is culled after enough steps.
	 */
	class Triangle {
		GameTri game;
		public int x1;
		public int y1;
		public int x2;
		public int y2;
		public int x3;
		public int y3;
		float life;
		int triangleLevel;
		float timestamp;
		float speed;
		float freq;
		float initFreq;
		float incAmount;
		float sus;
		boolean complete;
		public boolean cull;

		public Triangle(GameTri game) {
			this.game = game;
			reset();
		}

		public float pitch() {
			// Nothing calls this; 2000 px of speed gives 2.0.
			return 1.0f + (speed / 2000f);
		}

		/**
		 * With sides v1v2 = 100, v2v3 = 200 and v3v1 = 150, steps come every 600 ms, the start is
		 * 160000 / 200 = 800 and each step adds 300: 800, 1100, ..., 2000, then 2300 passes 2200
		 * and wraps back to 800. A long v2v3 side is floored at 80.
		 */
		private void done() {
			life = millis();
			timestamp = millis();
			speed = dist(x1,y1,x2,y2);
			speed *= 6;
			initFreq = 80000/dist(x2,y2,x3,y3);
			initFreq *= 2;
			if(initFreq < 80) {
				initFreq = 80;
			}
			incAmount = dist(x3,y3,x1,y1);
			incAmount *= 2;
			sus = 0;
			freq = initFreq;
			game.playNote(freq,sus);
			this.draw();
			complete = true;
			cull = false;
		}

		public void reset() {
			triangleLevel = 0;
			x1 = 0;
			y1 = 0;
			x2 = 0;
			y2 = 0;
			x3 = 0;
			y3 = 0;
			life = millis();
			complete = false;
		}

		/**
		 * The fill hue climbs 2 per step, and step 103 (50 + 206 = 256) marks the triangle for
		 * removal. At 600 ms per step that is about 62 seconds. The saturation rises with sus.
		 */
		private void draw() {
			pushMatrix();
			translate(x1,y1);
			if(50 + (triangleLevel*2) > 255) {
				cull = true;
			}
			fill(50 + (triangleLevel*2),30 + (255*sus),200);
			// Rotation builds up at −45° per level about the first vertex, so earlier steps left
			// on screen form a fan.
			for(int i = 0; i < triangleLevel; i ++) {
				rotate(-QUARTER_PI);
			}
			triangle(0,0,x2-x1,y2-y1,x3-x1,y3-y1);
			popMatrix();
		}

		public void update() {
			// Six seconds after completion, sus rises 0.01 per frame to 0.6, lengthening the notes
			// and saturating the colour.
			if(millis() - life > 6000) {
				sus = constrain(sus + .01f,0,0.6f);
			}
			if(complete && millis() - timestamp > speed) {
				freq += incAmount;
				if(freq > G_TRI_MAX_FREQ) {
					freq = initFreq;
				}
				game.playNote(freq,sus);
				timestamp = millis();
				triangleLevel ++;
				this.draw();
			}
			
		}

		/**
		 * x equal to 0 marks an unset vertex, so a click in column 0 does not count as placed. A
		 * completed triangle reports stage 0.
		 */
		public int getStage() {
			if(x1 == 0) {
				return 0;
			}
			else if(x2 == 0) {
				return 1;
			}
			else if(x3 == 0) {
				return 2;
			}
			return 0;
		}

		/**
		 * The second and third vertices are accepted only when both their x and y differ from the
		 * previous vertex. Otherwise the click is ignored. It returns true only when the third
		 * vertex completes the triangle.
		 */
		public boolean addVertex(int x, int y) {
			if(x1 == 0) {
				x1 = x;
				y1 = y;
				return false;
			}
			else if(x2 == 0) {
				if(x != x1 && y != y1) {
					x2 = x;
					y2 = y;	
				}
				return false;
			}
			else if (x3 == 0) {
				if(x != x2 && y != y2) {
					x3 = x;
					y3 = y;
					done();
					return true;
				}	
			}
			return false;
		}
	}


	/**
	 * Collects completed triangles and plays their notes. A fresh Triangle under construction (ct)
	 * takes clicks, and each finished one joins the list.
	 */
	public class GameTri extends Game {
		ArrayList triangles;
		Triangle ct;
		Synth synth;

		public GameTri() {
			super();
			colorMode(HSB, 255, 255, 255);
			rectMode(CORNER);
			cursor();
			triangles = new ArrayList();
			ct = new Triangle(this);
			initSound();

		}

		public void initSound() {
			synth = new Synth("triSynth");
		}

		/**
		 * The value passed in is reduced to a semitone count above 110 Hz, one semitone per 100,
		 * with at least 1. 800 gives 8 semitones, 110 × 2^(8/12) ≈ 174.6 Hz. The cap of 2200 gives
		 * 22 semitones, about 392 Hz.
		 */
		public void playNote(float freq, float sustain) {
			float note = round(freq/100f);
			if(note < 1) {
				note = 1;
			}
			float freqHz = 110 * pow(2,(note/12f));
			float sus = sustain * 1.6f;
			synth = new Synth("triSynth");
			synth.set("amp", .5f);
			synth.set("freq", freqHz);
			synth.set("sus", sus);
			synth.create();

		}

		public void update() {
			// A nearly transparent black rectangle fades old drawings slowly, so triangles drawn
			// only on their steps stay visible between steps.
			fill(0,5);
			noStroke();
			rect(0,0,width,height);
			for(int i = 0; i < triangles.size(); i ++) {
				Triangle t = (Triangle)triangles.get(i);
				t.update();
				if(t.cull) {
					triangles.remove(t);
					// Stepping back after a removal keeps the element that shifts into slot i from
					// being skipped.
					i--;
				}
			}
			drawCreator();
		}

		/**
		 * Previews the next edge or face from the placed vertices to the mouse.
		 */
		public void drawCreator() {
			strokeWeight(1);
			switch(ct.getStage()) {
				case 1: stroke(255);
					line(ct.x1, ct.y1, mouseX, mouseY);
					break;
				case 2: noStroke();
					fill(255, 120);
					triangle(ct.x1, ct.y1, ct.x2, ct.y2, mouseX, mouseY);
					break;
			}
		}

		public void mousePress(){
			if(ct.addVertex(mouseX, mouseY)) {
				triangles.add(ct);
				ct = new Triangle(this);
			}
		} 

		public void mouseRel(){

		}

		public void customInput(int command){

		}

		public void dump(){
			triangles.clear();
		}
	}
	// GameBlocks begin

	class Chord {
	
		int col;
		public float f1;
		public float f5;
		public float f3;
		public float f7;
		public float f9;
		public float f11;
		public float f13;

		/**
		 * Stores seven voice frequencies multiplied by a common scaler. For example, the scaler
		 * 0.75 turns a 400 root into 300.
		 */
		public Chord(int c, float g1, float g5, float g3, float g7, float g9, float g11, float g13, float scaler) {
			col = c;
			f1 = g1 * scaler;
			f5 = g5 * scaler;
			f3 = g3 * scaler;
			f7 = g7 * scaler;
			f9 = g9 * scaler;
			f11 = g11 * scaler;
			f13 = g13 * scaler;
		}

		public int getColor() {
			return col;
		}
	}

	/**
	 * A segment of the block strip. Its width sets the chord's playing time and its height sets
	 * how many voices sound.
	 */
	class Block {

		Chord chord;
		int x;
		int wd;
		int ht;
		int id;

		public boolean left = false; // Set when the block was inserted on the left side of its neighbour.

		public Block(Chord gc) {
			id = 0;
			x = 0;
			wd = 100;
			chord = gc;
			// random(4) + 1 truncates to 1 to 4, so heights start at 30, 60, 90 or 120.
			ht = 30 * (int)(random(4) + 1);
		}

		public Chord getChord() {
			return chord;
		}

		public int getX() {
			return x;
		}

		public int getID() {
			return id;
		}

		public int getWidth() {
			return wd;
		}

		public int getHeight() {
			return ht;
		}

		public void setX(int a) {
			x = a;
		}

		public void setWidth(int a) {
			wd = a;
		}

		public void setHeight(int a) {
			ht = a;
		}

		public void setID(int a) {
			id = a;
		}

		public void draw() {
			noStroke();
			fill(chord.getColor());
			rect(x, height/2 - ht/2, wd, ht);
		}
	}

	/**
	 * Keeps the blocks tiled across the screen width. IDs 0 to n−1 give left-to-right order, while
	 * the list keeps insertion order. indexOfActive is a list index set by checkBlockGrab or
	 * checkDropSpot for the next add, remove or height resize.
	 */
	class BlockContainer {

		ArrayList blocks;
		GameBlock game;
		Block markerBlock;
		int indexOfActive;
		boolean markerLeft;
		boolean resizingHeight;
		boolean resizingWidth;
		int resizeID;

		public BlockContainer(GameBlock g) {
			game = g;
			blocks = new ArrayList();
			markerBlock = null;
			resizingHeight = false;
			resizingWidth = false;
			resizeID = 0;
		}

		public void dump() {
			blocks.clear();
		}

		/**
		 * Returns the first block in list order whose span contains xPos. Both edges count, so a
		 * shared edge belongs to whichever neighbour was added first.
		 */
		public Block getBlockAt(int xPos) {
			Block b;
			for(int a = 0; a < blocks.size(); a++) {
				b = (Block) blocks.get(a);
				if(xPos >= b.getX() && xPos <= b.getX() + b.getWidth()) {
					return b;
				}
			}
			return null;
		}

		public void release() {
			resizingHeight = false;
			resizingWidth = false;
		}

		public void update() {
			int diffX = 0;
			if(resizingHeight) {
				Block b = ((Block)blocks.get(indexOfActive));
				// Blocks are centred vertically, so the height is twice the mouse's distance from
				// the middle: 100 px above gives 200, capped at 280.
				b.setHeight(abs(height/2 - mouseY) * 2);
				if(b.getHeight() > G_BLOCK_GAMEHEIGHT) {
					b.setHeight(G_BLOCK_GAMEHEIGHT);
				}
			}
			// Moves the edge between block resizeID and resizeID + 1 to the mouse. With left
			// 0..512, right 512..1024 and the mouse at 400, diffX is 112, so the left block
			// becomes 400 wide and the right one starts at 400 and is 624 wide.
			if(resizingWidth) {
				Block leftBlock = null;
				Block rightBlock = null;
				for(int i = 0 ; i< blocks.size(); i++) {
					Block b = (Block) blocks.get(i);
					if(b.getID() ==  resizeID) {
						leftBlock = b;
					}
					if(b.getID() == resizeID + 1){
						rightBlock  = b;
					}
				}
				diffX = rightBlock.getX() - mouseX; // Grab the difference to know how much to adjust both sides
				int rightx = rightBlock.getX() + rightBlock.getWidth(); // Record this, as we have to keep x coordinates absolute.
				int leftx = leftBlock.getX();
				// Clamping keeps each neighbour at least 12 px wide while the combined span from
				// leftx to rightx stays fixed.
				if(mouseX < leftx + G_BLOCK_MINSIZE) {
					leftBlock.setWidth(G_BLOCK_MINSIZE);
					rightBlock.setX(leftx + G_BLOCK_MINSIZE);
					rightBlock.setWidth(rightx - leftx - G_BLOCK_MINSIZE); // Already have rightx, can subtract
					return;
				}
				else if(mouseX > rightx - G_BLOCK_MINSIZE) {
					leftBlock.setWidth(rightx - leftx - G_BLOCK_MINSIZE);
					rightBlock.setX(rightx - G_BLOCK_MINSIZE);
					rightBlock.setWidth(G_BLOCK_MINSIZE);
					return;
				}
				leftBlock.setWidth(leftBlock.getWidth() - diffX);
				rightBlock.setWidth(rightBlock.getWidth() + diffX);
				rightBlock.setX(rightBlock.getX() - diffX);
			}


		}

		public boolean maxed() {
			if(blocks.size() >= G_BLOCK_MAXBLOCKS) {
				return true;
			}
			return false;
		}

		/**
		 * The first block covers the whole width, which keeps the invariant that blocks tile the
		 * screen.
		 */
		public void addFirstBlock(Block b) {
			b.setX(0);
			b.setWidth(width);
			b.setHeight(90);
			b.setID(0);
			blocks.add(b);
		}

		/**
		 * Splits the active block in half and gives one half to the new block. For an odd width
		 * such as 101, the halves are 50 and 51. IDs to the right are raised first, so the new
		 * block can take the freed position and the IDs stay contiguous.
		 */
		public void addBlock(Block newBlock) { //Called when a legitimate "drop" has been determined by mouseRel
			Block a = (Block) blocks.get(indexOfActive);
			int oldX = a.getX();
			int oldWidth = a.getWidth();
			if(markerLeft) {
				a.setWidth(oldWidth - oldWidth/2);
				a.setX(oldX + (oldWidth/2));
				newBlock.setWidth(oldWidth/2);
				newBlock.setX(oldX);
				newBlock.left = true;
				raiseIDs(a.getID());
				// a's ID was raised by raiseIDs, so one less is a's old position, just left of it.
				newBlock.setID(a.getID() - 1);
			}
			else {
				a.setWidth(oldWidth/2);
				a.setX(oldX);
				newBlock.setWidth(oldWidth - oldWidth/2);
				newBlock.setX(oldX + (oldWidth/2));
				newBlock.left = false;
				raiseIDs(a.getID() + 1);
				newBlock.setID(a.getID() + 1);
			}
			blocks.add(newBlock);
		}

		private void raiseIDs(int id) {
			for(int idx = 0; idx < blocks.size(); idx++) {
				Block b = (Block)(blocks.get(idx));
				if(b.getID() >= id) {
					b.setID(b.getID()+1);
				}
			}
		}

		private void lowerIDs(int id) {
			for(int idx = 0; idx < blocks.size(); idx++) {
				Block b = (Block)(blocks.get(idx));
				if(b.getID() >= id) {
					b.setID(b.getID()-1);
				}
			}
		}

		/**
		 * The removed block's width goes to one neighbour. The right neighbour takes it if the
		 * block was inserted on the left; otherwise the left neighbour does. The first and last
		 * blocks are forced to give their width to the one neighbour they have. Lowering the IDs
		 * from the right neighbour onward closes the gap in the order.
		 */
		public void removeBlock() {
			Block toRemove = (Block)blocks.get(indexOfActive);
			Block leftBlock = null;
			Block rightBlock = null;
			for(int idx = 0; idx < blocks.size(); idx++) {
				Block b = (Block)blocks.get(idx);
				if(b.getID() == toRemove.getID() - 1) {
					leftBlock = b;
				}
				if(b.getID() == toRemove.getID() + 1) {
					rightBlock = b;
				}
			}
			if(toRemove.getID() == 0) {
				toRemove.left = true;
			}
			if(toRemove.getID() == blocks.size()-1) {
				toRemove.left = false;
			}
			if(toRemove.left) {
				if(rightBlock != null) {
					rightBlock.setWidth(rightBlock.getWidth() + toRemove.getWidth());
					rightBlock.setX(toRemove.getX());
				}
			}
			else {
				if(leftBlock != null) {
					leftBlock.setWidth(leftBlock.getWidth() + toRemove.getWidth());	
				}
			}
			if(rightBlock != null) {
				lowerIDs(rightBlock.getID());
			}
			blocks.remove(indexOfActive);
		}

		/**
		 * Scans the blocks in list order and acts on the first zone hit: within 16 px of the top
		 * or bottom edge starts a height resize; the inner 8 px at the right or left edge starts a
		 * width resize with that neighbour; the interior picks the block up. Edge zones within 16
		 * px of the screen sides are excluded because no neighbour lies beyond them. Picking up
		 * needs more than one block, so the list never empties and get(0) is valid.
		 */
		public void checkBlockGrab() { // If the player has pressed on a block, find out what to do.
			int i = 0;
			boolean found = false;
			int len = blocks.size();
			while(!found) {
				Block b = (Block) blocks.get(i);
				int top = height/2 - b.getHeight()/2;
				int left = b.getX();
				int bottom = height/2 + b.getHeight()/2;
				int right = b.getX() + b.getWidth();
				if(mouseX >= left && mouseX <= right) {
					if((mouseY >= top - 16 && mouseY <= top + 16) ||
					   (mouseY >= bottom - 16 && mouseY <= bottom + 16)) {
						indexOfActive = i;
						found = true;
						resizingHeight = true;
					}
					else if(mouseY >= top && mouseY <= bottom && mouseX >= right - G_BLOCK_EDGESENS/2
						 && (mouseX < (width - 16))) {
						found = true;
						resizingWidth = true;
						resizeID = b.getID();
					}
					else if(mouseY >= top && mouseY <= bottom && mouseX <= left + G_BLOCK_EDGESENS/2
						&& (mouseX > (16))) {
						found = true;
						resizingWidth = true;
						resizeID = b.getID() - 1;
					}
					else if(mouseY > top + 16 && mouseY < bottom - 16 && blocks.size() > 1) {
						indexOfActive = i;
						found = true;
						game.newBlock(b);
						removeBlock();
					}
				}
				i++;
				if(i >= len) {
					found = true;
				}
			}
		}

		/**
		 * Uses the same zones as checkBlockGrab to show a hand cursor and, while the button is up,
		 * highlights the 10 px strip of the edge that would be dragged.
		 */
		public void checkCursor() {
			cursor(ARROW);
			int i = 0;
			boolean found = false;
			int len = blocks.size();
			while(!found) {
				Block b = (Block) blocks.get(i);
				int top = height/2 - b.getHeight()/2;
				int left = b.getX();
				int bottom = height/2 + b.getHeight()/2;
				int right = b.getX() + b.getWidth();
				if(mouseX >= left && mouseX <= right) {
					if(mouseY >= top - 16 && mouseY <= top + 16  && !mousePressed) {
						cursor(HAND);
						fill(255,75);
						rect(left,top,right-left,10);
					}
					else if (mouseY >= bottom - 16 && mouseY <= bottom + 16  && !mousePressed) {
						cursor(HAND);
						fill(255,75);
						rect(left,bottom-10,right-left,10);
					}

					else if(mouseY >= top && mouseY <= bottom && mouseX >= right - G_BLOCK_EDGESENS/2 
						&& (mouseX < (width - 16)) && !mousePressed) {
						cursor(HAND);
						fill(255,75);
						rect(right - 10, top, 10, bottom - top);
					}
					else if(mouseY >= top && mouseY <= bottom && mouseX <= left + G_BLOCK_EDGESENS/2
						&& (mouseX > (16)) && !mousePressed) {
						cursor(HAND);
						fill(255,75);
						rect(left, top, 10, bottom - top);
					}
					else if(mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom) {
						cursor(HAND);
					}
				}
				i++;
				if(i >= len) {
					found = true;
				}
			}
		}

		/**
		 * The vertical catch band is twice the drawn block's height. The half of the block the
		 * mouse is over chooses whether the new block goes left or right. It runs every frame
		 * while a block is carried, and again on release.
		 */
		public boolean checkDropSpot() { // If player releases mouse, figure out what kind of drop we've got
							// Also changes the position of the drop marker if we're hovering over it
			hideDropMarker();
			boolean found = false;
			int i = 0;
			int len = blocks.size();
			while(!found) {
				Block b = (Block) blocks.get(i);
				if(mouseY >= height/2 - b.getHeight() && mouseY <= height/2 + b.getHeight() &&
				 mouseX >= b.getX() && mouseX <= b.getX() + b.getWidth()) {
					if(mouseX < b.getX() + b.getWidth()/2) {
						showDropMarker(b, true);
					}
					else {
						showDropMarker(b, false);
					}
					found = true;
					indexOfActive = i;
					return true;
				}
				i++;
				if(i >= len) {
					found = true;
				}
			}
			return false;
		}

		public void hideDropMarker() {
			markerBlock = null;
		}

		private void showDropMarker(Block b, boolean isLeft) {
			markerBlock = b;
			markerLeft = isLeft;
		}

		/**
		 * Draws a 20 px arrow at the block's middle height. At the left edge it points right, and
		 * at the right edge it points left, into the block.
		 */
		private void drawMarker() {
			if(markerBlock != null) {
				if(markerLeft) {
					noStroke();
					fill(0);
					fill(250);
					pushMatrix();
					beginShape();
					translate(markerBlock.getX(), height/2);
						vertex(0,-5);
						vertex(10,-5);
						vertex(10,-10);
						vertex(20,0);
						vertex(10,10);
						vertex(10,5);
						vertex(0,5);
					endShape(CLOSE);
					popMatrix();
				}
				else {
					noStroke();
					fill(0);
					fill(250);
					pushMatrix();
					beginShape();
					translate(markerBlock.getX() + markerBlock.getWidth() - 20, height/2);
						vertex(20,-5);
						vertex(10,-5);
						vertex(10,-10);
						vertex(0,0);
						vertex(10,10);
						vertex(10,5);
						vertex(20,5);
					endShape(CLOSE);
					popMatrix();
				}	
			}		
		}

		public void draw() {
			for(int i = 0; i < blocks.size(); i++) {
				Block b = (Block)(blocks.get(i));
				b.draw();
			}
			drawMarker();
			checkCursor();
		}
	}

	/**
	 * Plays a strip of chord blocks with a sweeping playhead. The player takes new blocks from the
	 * swatch at the top, drops them to split existing blocks, drags blocks out, and resizes them.
	 * Width sets each chord's length and speed, and height sets how many voices sound.
	 */
	public class GameBlock extends Game {

		BlockContainer blockContainer;
		Chord[] chordArray;

		Chord nextChord;
		Block currBlock;
		Block playBlock;
		int playhead;
		Synth synth;
		Cursor curs;

		public GameBlock(){
			super();
			colorMode(HSB, 255, 255, 255);
			rectMode(CORNER);
			cursor();
			chordArray = new Chord[G_BLOCK_NUMCHORDS];
			blockContainer = new BlockContainer(this);
			currBlock = null;
			// Chords must exist before the first block takes chordArray[0].
			loadChords();
			randNextChord();
			synth = new Synth("BlockSynth");
			blockContainer.addFirstBlock(new Block(chordArray[0]));
			playhead = 0;
			playBlock = null;
		}

		private void loadChords() {
			chordArray[0] = new Chord(color(60, 170, 200), 400.0f, 600.0f, 500.0f, 750.0f, 900.0f,1066.0f,1333.0f,1.0f);
			chordArray[1] = new Chord(color(120, 170, 200), 400.0f, 600.0f, 500.0f, 750.0f, 900.0f, 1066.0f, 1333.0f, 0.75f);
			chordArray[2] = new Chord(color(180, 170, 200), 400.0f, 600.0f, 500.0f, 750.0f, 900.0f, 1066.0f, 1333.0f, 1.2f);
			chordArray[3] = new Chord(color(240, 170, 200), 400.0f, 600.0f, 500.0f, 750.0f, 900.0f, 1066.0f, 1333.0f, 0.63f);
			chordArray[4] = new Chord(color(40, 220, 200), 400.0f, 600.0f, 480.0f, 720.0f, 900.0f, 1066.0f, 1333.0f, 1.0f);
			chordArray[5] = new Chord(color(100, 220, 200), 400.0f, 600.0f, 480.0f, 720.0f, 900.0f, 1066.0f, 1333.0f, 0.75f);
			chordArray[6] = new Chord(color(160, 220, 200), 400.0f, 600.0f, 480.0f, 720.0f, 900.0f, 1066.0f, 1333.0f, 1.2f);
			chordArray[7] = new Chord(color(220, 220, 200), 400.0f, 600.0f, 480.0f, 720.0f, 900.0f, 1066.0f, 1333.0f, 0.63f);
			chordArray[8] = new Chord(color(1, 255, 255), 400.0f, 569.0f, 480.0f, 666.0f, 900.0f, 1066.0f, 1333.0f, 0.82f);
		}

		/**
		 * random(1, 10) truncated gives 1 to 9, so the index covers all 9 chords.
		 */
		private void randNextChord() {
			int rand = (int)(random(1.0f, 10.0f)) - 1;
			nextChord = chordArray[rand];
		}

		public void update(){
			background(0);
			// The playhead moves 2 px per frame, so one pass across 1024 px takes 512 frames,
			// about 8.5 seconds. Because the blocks cover the width, the first frame's lookup sets
			// playBlock before updateVoices reads it.
			playhead = (playhead + 2) % width;
			Block b = blockContainer.getBlockAt(playhead);
			if(b != null) {
				if(playBlock != b) { // Making sure to only call synth creation on new block!
					playBlock = b;
					playChord();
				}
			}
			updateVoices();
			if(mousePressed && currBlock != null) {
				blockContainer.checkDropSpot(); //The new current drop spot will be drawn as the container itself
													// is drawn in the blockContainer.draw() method.
			}
			blockContainer.update();
			blockContainer.draw();
			drawHUD();
			drawNewBlock();
		}

		/**
		 * A block's width sets the synth's speed as pixels / 60: a full-width 1024 px block gives
		 * about 17, and a 100 px block about 1.7.
		 */
		private void playChord() {
			Chord c = playBlock.getChord();
			float speed = playBlock.getWidth() / 60f;
			synth.set("speed", speed);
			synth.set("frq1", c.f1);
			synth.set("frq5", c.f5);
			synth.set("frq3", c.f3);
			synth.set("frq7", c.f7);
			synth.set("frq9", c.f9);
			synth.set("frq11", c.f11);
			synth.set("frq13", c.f13);
			synth.create();
		}

		/**
		 * Stacks the voices in 40 px layers from the root upward, and a partly filled top layer
		 * plays at its fraction. Height 90 gives the root 1, the fifth 1 and the third 10/40 =
		 * 0.25, which become amplitudes 0.75, 0.6 and 0.125.
		 */
		private void updateVoices() {
			float amt1 = 0, amt5 = 0, amt3 = 0, amt7 = 0, amt9 = 0, amt11 = 0, amt13 = 0;
			float currHeight = playBlock.getHeight();
			amt1 = currHeight / G_BLOCK_VSPACE;
			if(amt1 > 1) {
				amt1 = 1;
				currHeight -= G_BLOCK_VSPACE;
				amt5 = currHeight / G_BLOCK_VSPACE;
				if(amt5 > 1) {
					amt5 = 1;
					currHeight -= G_BLOCK_VSPACE;
					amt3 = currHeight / G_BLOCK_VSPACE;
					if(amt3 > 1) {
						amt3 = 1;
						currHeight -= G_BLOCK_VSPACE;
						amt7 = currHeight / G_BLOCK_VSPACE;
						if(amt7 > 1) {
							amt7 = 1;
							currHeight -= G_BLOCK_VSPACE;
							amt9 = currHeight / G_BLOCK_VSPACE;
							if(amt9 > 1) {
								amt9 = 1;
								currHeight -= G_BLOCK_VSPACE;
								amt11 = currHeight / G_BLOCK_VSPACE;
								if(amt11 > 1) {
									amt11 = 1;
									currHeight -= G_BLOCK_VSPACE;
									amt13 = currHeight / G_BLOCK_VSPACE;
									if(amt13 > 1) {
										amt13 = 1;
									}
								}
							}

						}
					}
				}
			}
			// Each higher voice is weighted lower, from 0.75 down to 0.3.
			synth.set("amp1", amt1*0.75f);
			synth.set("amp5", amt5*0.6f);
			synth.set("amp3", amt3*0.5f);
			synth.set("amp7", amt7*0.44f);
			synth.set("amp9", amt9*0.4f);
			synth.set("amp11", amt11*0.35f);
			synth.set("amp13", amt13*0.3f);
		}

		private void drawHUD() {
			strokeWeight(3);
			// Draw current chord indicator
			if(blockContainer.maxed()) {
				fill(0);
				stroke(0, 230, 230);
				line(width/2 - 10, 20, 10 + width/2, 40);
			}
			else {
				stroke(255);
				fill(nextChord.getColor());
			}
			rect(width/2 - 10, 20, 20, 20);
			// Draw chord player
			fill(0);
			stroke(255);
			strokeWeight(1);
			line(playhead, height/2 - G_BLOCK_GAMEHEIGHT/2, playhead, height/2 + G_BLOCK_GAMEHEIGHT/2 - 1);
		}

		private void drawNewBlock() {
			if(currBlock != null) {
				noStroke();
				fill(currBlock.getChord().getColor());
				rect(mouseX-25, mouseY-25, 50, 50);
			}
		}

		public void newBlock() {
			currBlock = new Block(nextChord);
			randNextChord();
		}

		public void newBlock(Block b) {
			currBlock = b;
		}

		private void destroyBlock() {
			currBlock = null;
		}

		/**
		 * A click on the 20×20 swatch takes a block of the next chord and rolls a new next chord.
		 * Any other click goes to the container's grab logic.
		 */
		public void mousePress(){
			if((mouseX >= width/2 - 10 &&
				mouseX <= width/2 + 10 &&
				mouseY >= 20 &&
				mouseY <= 40) && !(blockContainer.maxed())) {
				newBlock();
			}
			else { // We know that if a new block was shown, we don't have to check the container at all
				blockContainer.checkBlockGrab();
			}
		}
		
		/**
		 * Release always clears the marker, resize flags and carried block. A block dragged out of
		 * the strip and released away from every block is discarded, since its width was already
		 * merged into a neighbour when it was picked up.
		 */
		public void mouseRel(){
			if(blockContainer.checkDropSpot()) { // Only call addBlock if checkDropSpot returned valid
				if(currBlock != null) {
					blockContainer.addBlock(currBlock);
				}
			}
			blockContainer.hideDropMarker();
			blockContainer.release();
			destroyBlock();
		}

		public void customInput(int command){

		}

		public void dump(){
			synth.free();
			blockContainer.dump();
		}
	}

	/**
	 * Draws speed-sized bars and plays short notes from mouse motion while the button is held. The
	 * mouse is sampled into 32-slot rings every skipThreshold frames. Each sample plays one note
	 * from the latest movement and an echo from the movement trailDistance samples earlier. The w,
	 * s, a and d keys change the sampling rate and the echo lag.
	 */
	public class GameBuildings extends Game {
	
		int skipThreshold;
		int skipPointer;
		int trailDistance;
		int arraySize;
		int trailAlpha;

		float speedX;
		float speedY;
		float bri;
		boolean first;

		Synth synth;

		float[] mousePosX;
		float[] mousePosY;
		int mIter;

		public GameBuildings(){
			super();
			colorMode(HSB, 360, 100, 100);
			rectMode(CORNER);
			cursor();
			first = true;
			skipThreshold = 2;
			skipPointer = 0;
			trailDistance = 15;
			arraySize = 32;
			trailAlpha = 40;
			bri = 0;
			mousePosX = new float[arraySize];
			mousePosY = new float[arraySize];
			mIter = 0;
			fill(0, 0, 0, 100);
			noStroke();
			rect(0, 0, width, height);
		}

		public void update(){
			// With a skipThreshold of 2, the mouse is sampled on every other frame, 30 times a
			// second.
			if(skipPointer == 0) {
				mousePosX[mIter] = mouseX;
				mousePosY[mIter] = mouseY;
				fill(0,0,99);
				rect(mouseX, mouseY, 2, 2);
				if(mousePressed) {
					// Adding the ring length before the modulo keeps the index non-negative: at
					// mIter 0 the previous slot is 31.
					int old = ((mIter + mousePosX.length - 1) % mousePosX.length);
					speedX = abs(mousePosX[old]-mouseX);
					speedY = abs(mousePosY[old]-mouseY);
					// Moving 10 px across and 6 px down since the last sample gives 8. The screen
					// flashes at brightness 32 and the note plays at 80.
					bri = (speedX + speedY)/2;
					fill(0, 0, bri * 4, trailAlpha);
					noStroke();
					rect(0, 0, width, height);
					fill(0,0,99);
					// On the first frame the earlier slots are still zero, so no bar is drawn from
					// that false jump.
					if(!first) {
						rect(mouseX, mouseY, speedX, speedY*3);
					}
					synth = new Synth("BuildingsSynth");
					synth.set("freq", bri*10);
					synth.set("dec", 0.1f);
					synth.create();
					// Keeping trailDistance at or below 31 keeps these sums non-negative before
					// the modulo, which Java would otherwise return as negative. With mIter 3 and
					// a trailDistance of 15, the slots are 20 and 19.
					int tdval = (mIter + mousePosX.length - trailDistance) % mousePosX.length;
					int tdold = (mIter + mousePosX.length - trailDistance - 1) % mousePosX.length;
					speedX = abs(mousePosX[tdold]-mousePosX[tdval]);
					speedY = abs(mousePosY[tdold]-mousePosY[tdval]);
					bri = (speedX + speedY)/2;
					noStroke();
					fill(bri,40,99);
					rect(mousePosX[tdval], mousePosY[tdval], speedX, speedY*3);
					synth = new Synth("BuildingsSynth");
					synth.set("freq", bri*10*1.2f);
					synth.set("dec", 0.1f);
					synth.create();
				}
				mIter = (mIter+1) % mousePosX.length;
			}
			skipPointer = (skipPointer + 1) % skipThreshold;
			first = false;
		}

		public void mousePress(){

		}

		public void mouseRel(){

		}

		/**
		 * skipThreshold stays between 1 and 32 and trailDistance between 1 and 31. A change
		 * redraws backLoop's bars as feedback.
		 */
		public void customInput(int command){
			switch(command) {
				case 0: if(skipThreshold > 1) {
					skipThreshold--;
					backLoop();
				}
				break; // Up = higher resolution. Corresponds to 'w'
				case 1: if(skipThreshold < arraySize) {
					skipThreshold++;
					backLoop();
				}
				break; // Down = lower. Corresponds to 's'
				case 2: if(trailDistance > 1) {
					trailDistance--;
					backLoop();
				}
				break; // Left = narrower trail. Corresponds to 'a'
				case 3: if(trailDistance < arraySize -1) {
					trailDistance++;
					backLoop();
				}
				break; // Right = wider trail. Corresponds to 'd'
			}
		}

		/**
		 * Draws two rows of translucent squares whose spacing follows the current settings, then
		 * restores CORNER mode, which update's rectangles depend on.
		 */
		private void backLoop() {
			rectMode(CENTER);
			for(int i = 0; i < width; i ++) {
				fill(bri,40,99,(30-skipThreshold));
				rect(3*skipThreshold*i + (32*trailDistance),height/4, 20,20+speedY);
			}
			for(int i = 0; i < width; i ++) {
				fill(0,0,99,(30-skipThreshold));
				rect(3*skipThreshold*i, 3*(height/4),20,20+(2*speedY));
			}
			rectMode(CORNER);
		}

		public void dump(){

		}
	}

	/**
	 * Starts the sketch in Processing's present mode with a grey surround and no stop button,
	 * launching this class by name.
	 */
	public static void main(String[] args) {
		PApplet.main(new String[]{"--present", "--bgcolor=#666666", "--hide-stop", "ada"});
	}
}
