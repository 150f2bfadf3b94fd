/*
 * Runs the game loop and draws every frame. The host's key callbacks set held flags in GameConfig.
 * The game thread in run turns these into one-step press flags and advances the title screen
 * (phase 0) or the world (phase 1). It then calls repaint and blocks in serviceRepaints until
 * paint has drawn the frame. canRender hands control back and forth: run clears it before each
 * repaint and paint sets it again, so run does one step per painted frame. A surface larger than
 * the configured screen is filled with black, and the game area is translated and clipped to its
 * middle.
 */
package app.engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameCanvas extends Canvas implements Runnable {

	World world = new World();
	Background background = new Background();
	Hud hud = new Hud();
	Stage score = new Stage();
	Settings settings = new Settings();
	PlayerController playerController = new PlayerController();
	TitleScreen titleScreen = new TitleScreen();
	Menu menuView = new Menu();

	/**
	 * True until the first paint, which only clears the surface through beginFrame; every later
	 * paint draws the game.
	 */
	boolean firstPaint = true;
	/**
	 * run steps only while this is true; run clears it before repainting, and paint, beginFrame or
	 * resumeRendering set it again.
	 */
	boolean canRender = true;
	// Read by the game thread while it waits out a pause, so every read must see the host's change.
	volatile boolean stopRequested = false;

	long frameStart = 0;
	long lastFrameTime = 0;

	Display display;
	Thread gameThread;
	Scene scene;
	/**
	 * 0 updates and draws the title screen, 1 the world; run sets 1 after loading a level and 0
	 * when transitionTimer drops below zero.
	 */
	int phase = 0;
	Image loadingImage;

	int canvasWidth;
	int canvasHeight;
	/**
	 * Half of the spare width or height, so the game area sits centred; e.g. a 240-wide canvas
	 * with a 176-wide screen gives (240 - 176) / 2 = 32.
	 */
	int offsetX;
	int offsetY;

	int savedClipX;
	int savedClipY;
	int savedClipWidth;
	int savedClipHeight;

	boolean centred = false;

	int loadingBandY = 0;

	/**
	 * Number of consecutive updateKeyEdges calls each key has been held; zero means it was up on
	 * the previous call.
	 */
	int upHeldFrames = 0;
	int downHeldFrames = 0;
	int leftHeldFrames = 0;
	int rightHeldFrames = 0;
	int fireHeldFrames = 0;
	int softRightHeldFrames = 0;
	int softLeftHeldFrames = 0;

	public GameCanvas(Display display) {

		super();
		GameConfig.canvas = this;
		this.display = display;
		// The canvas is made current before its size is read, and the size is then clamped to
		// GameConfig's screen size.
		display.setCurrent(this);
		canvasWidth = getWidth();
		canvasHeight = getHeight();

		if (canvasWidth > GameConfig.screenWidth) {
			offsetX = (canvasWidth - GameConfig.screenWidth) / 2;
			centred = true;
			canvasWidth = GameConfig.screenWidth;
		}

		if (canvasHeight > GameConfig.screenHeight) {
			offsetY = (canvasHeight - GameConfig.screenHeight) / 2;
			centred = true;
			canvasHeight = GameConfig.screenHeight;
		}

		// Top of the 10-pixel loading band, 8 pixels above the middle; e.g. a screen height of 208
		// gives 104 - 8 = 96.
		loadingBandY = (GameConfig.screenHeight >> 1) - 8;

		try {
			loadingImage = ResourceLoader.load("/pres/hg.png");
		} catch (Exception e) {
		}
	}

	// A "pressed" flag is true only on the first frame a key is held.
	public void updateKeyEdges() {

		// Every press flag is cleared first, so each one lasts for a single call; run calls this
		// once per step.
		GameConfig.upPressed = false;
		GameConfig.downPressed = false;
		GameConfig.leftPressed = false;
		GameConfig.rightPressed = false;
		GameConfig.firePressed = false;
		GameConfig.menuPressed = false;
		GameConfig.softLeftPressed = false;

		if (GameConfig.upHeld) {
			if (upHeldFrames == 0)
				GameConfig.upPressed = true;
			upHeldFrames++;
		} else
			upHeldFrames = 0;

		if (GameConfig.downHeld) {
			if (downHeldFrames == 0)
				GameConfig.downPressed = true;
			downHeldFrames++;
		} else
			downHeldFrames = 0;

		if (GameConfig.leftHeld) {
			if (leftHeldFrames == 0)
				GameConfig.leftPressed = true;
			leftHeldFrames++;
		} else
			leftHeldFrames = 0;

		if (GameConfig.rightHeld) {
			if (rightHeldFrames == 0)
				GameConfig.rightPressed = true;
			rightHeldFrames++;
		} else
			rightHeldFrames = 0;

		if (GameConfig.fireHeld) {
			if (fireHeldFrames == 0)
				GameConfig.firePressed = true;
			fireHeldFrames++;
		} else
			fireHeldFrames = 0;

		// The right soft key produces menuPressed rather than a flag of its own.
		if (GameConfig.softRightHeld) {
			if (softRightHeldFrames == 0)
				GameConfig.menuPressed = true;
			softRightHeldFrames++;
		} else
			softRightHeldFrames = 0;

		if (GameConfig.softLeftHeld) {
			if (softLeftHeldFrames == 0)
				GameConfig.softLeftPressed = true;
			softLeftHeldFrames++;
		} else
			softLeftHeldFrames = 0;
	}

	/**
	 * Only held flags are set here, on the host's event thread; press edges are derived later on
	 * the game thread.
	 */
	public void keyPressed(int code) {

		try {

			// getGameAction throws for a code that is not a valid key code, and such codes are
			// then handled in the catch below.
			switch (this.getGameAction(code)) {
			// Game action 0 means the key has none (key 1 may report GAME_A). Number keys then stand
			// in: 1 opens the menu and 2, 4, 5, 6 and 8 act as the directions and fire.
			case GAME_A:
			case 0:
				switch (code) {
				case KEY_NUM1:
					GameConfig.softRightHeld = true;
					break;

				case KEY_NUM2:
					GameConfig.upHeld = true;
					break;

				case KEY_NUM4:
					GameConfig.leftHeld = true;
					break;

				case KEY_NUM5:
					GameConfig.fireHeld = true;
					break;

				case KEY_NUM6:
					GameConfig.rightHeld = true;
					break;

				case KEY_NUM8:
					GameConfig.downHeld = true;
					break;
				}
				break;

			case UP:
				GameConfig.upHeld = true;
				break;

			case LEFT:
				GameConfig.leftHeld = true;
				break;

			case RIGHT:
				GameConfig.rightHeld = true;
				break;

			case DOWN:
				GameConfig.downHeld = true;
				break;

			case FIRE:
				GameConfig.fireHeld = true;
				break;
			}

		} catch (Exception e) {

			// soft keys have no game action on some devices
			switch (code) {
			// -7 sets the left soft key and -6 the right one, which run treats as the menu key.
			case -7:
				GameConfig.softLeftHeld = true;
				break;
			case -6:
				GameConfig.softRightHeld = true;
				break;
			}
		}
	}

	/**
	 * Mirrors keyPressed and clears the same flags, so each key's held state follows its press and
	 * release.
	 */
	public void keyReleased(int code) {

		try {

			switch (getGameAction(code)) {
			case GAME_A:
			case 0:
				switch (code) {
				case KEY_NUM1:
					GameConfig.softRightHeld = false;
					break;

				case KEY_NUM2:
					GameConfig.upHeld = false;
					break;

				case KEY_NUM4:
					GameConfig.leftHeld = false;
					break;

				case KEY_NUM5:
					GameConfig.fireHeld = false;
					break;

				case KEY_NUM6:
					GameConfig.rightHeld = false;
					break;

				case KEY_NUM8:
					GameConfig.downHeld = false;
					break;
				}
				break;

			case UP:
				GameConfig.upHeld = false;
				break;

			case LEFT:
				GameConfig.leftHeld = false;
				break;

			case RIGHT:
				GameConfig.rightHeld = false;
				break;

			case DOWN:
				GameConfig.downHeld = false;
				break;

			case FIRE:
				GameConfig.fireHeld = false;
				break;
			}

		} catch (Exception e) {

			switch (code) {

			case -7:
				GameConfig.softLeftHeld = false;
				break;
			case -6:
				GameConfig.softRightHeld = false;
				break;
			}
		}
	}

	/**
	 * run leaves its loop at its next check, then clears the display and calls notifyDestroyed.
	 */
	public void requestExit() {

		GameConfig.exitRequested = true;
	}

	public void setScene(Scene scene) {

		this.scene = scene;
	}

	public void setGameThread(Thread t) {

		gameThread = t;
	}

	/**
	 * Alternates blinkOn between 0 and blinkPeriod on each game paint; e.g. with blinkPeriod 4 it
	 * goes 4, 0, 4, 0.
	 */
	public void toggleBlink() {

		if (GameConfig.blinkOn == GameConfig.blinkPeriod)
			GameConfig.blinkOn = 0;
		else
			GameConfig.blinkOn = GameConfig.blinkPeriod;
	}

	/**
	 * Clears the surface to black and, in centred mode, moves the origin to the game area and
	 * clips to it. It also stamps lastFrameTime, so limitFrameRate measures the first frame from
	 * this point.
	 */
	public void beginFrame(Graphics g) {

		if (centred) {

			savedClipX = g.getClipX();
			savedClipY = g.getClipY();
			savedClipWidth = g.getClipWidth();
			savedClipHeight = g.getClipHeight();

			g.setColor(0);
			// The surface is cleared before translating, so the black margins around the centred
			// area are filled too.
			g.fillRect(0, 0, savedClipWidth, savedClipHeight);

			g.translate(offsetX, offsetY);
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			savedClipX = 0;
			savedClipY = 0;
			savedClipWidth = GameConfig.screenWidth;
			savedClipHeight = GameConfig.screenHeight;
		} else {

			savedClipX = g.getClipX();
			savedClipY = g.getClipY();
			savedClipWidth = g.getClipWidth();
			savedClipHeight = g.getClipHeight();

			g.setColor(0);
			g.fillRect(0, 0, savedClipWidth, savedClipHeight);
		}

		firstPaint = false;
		lastFrameTime = System.currentTimeMillis();
		canRender = true;
	}

	/**
	 * Sleeps off the rest of the frame slot; e.g. with frameRate 20 the slot is 50 ms, and 30 ms
	 * since the last frame gives a 20 ms sleep. A negative elapsed time, as from a clock that
	 * moved back, skips the sleep.
	 */
	public void limitFrameRate() {

		frameStart = System.currentTimeMillis();
		long elapsed = frameStart - lastFrameTime;

		// sleep off whatever is left of this frame's time slot
		if (elapsed < 1000 / GameConfig.frameRate && elapsed >= 0) {

			try {
				Thread.sleep(1000 / GameConfig.frameRate - elapsed);
			} catch (Exception e) {
			}

			frameStart = System.currentTimeMillis();
		}

		// The next frame's slot is counted from now, after any sleep.
		frameStart = System.currentTimeMillis();
		lastFrameTime = frameStart;
	}

	protected void paint(Graphics g) {

		// While paused, nothing is drawn and canRender is left unchanged; resumeRendering sets it
		// again.
		if (stopRequested)
			return;

		if (firstPaint) {
			beginFrame(g);
		} else {
			if (centred) {
				g.translate(offsetX, offsetY);
				g.setClip(0, 0, GameConfig.screenWidth,
						GameConfig.screenHeight);
			}
			// Blink timing and frame pacing live in paint, so they advance once for each repaint
			// that run requests.
			toggleBlink();
			limitFrameRate();

			// The world, the stage overlay and the lives are drawn in that order, and the menu is
			// drawn last over either phase.
			if (!GameConfig.inTransition) {

				if (phase == 1) {
					background.draw(g);
					world.draw(g);
					GameConfig.stage.draw(g);
					GameConfig.stage.drawLives(g,
							GameConfig.world.sprites[0]);
				} else if (phase == 0) {
					titleScreen.drawScreen(g);
				}

				menuView.draw(g, -1);

			} else {

				// Loading screen: five nested green strips, each brighter and 2 pixels shorter
				// than the last (10, 8, 6, 4, 2), stacked so they share one centre line, with the
				// loading image just above them.
				g.setColor(0);
				g.fillRect(0, 0, GameConfig.screenWidth,
						GameConfig.screenHeight);
				g.setColor(0x008000);
				g.fillRect(0, loadingBandY, GameConfig.screenWidth, 10);
				g.setColor(0x00a000);
				g.fillRect(0, loadingBandY + 1, GameConfig.screenWidth, 8);
				g.setColor(0x00c400);
				g.fillRect(0, loadingBandY + 2, GameConfig.screenWidth, 6);
				g.setColor(0x00e000);
				g.fillRect(0, loadingBandY + 3, GameConfig.screenWidth, 4);
				g.setColor(0x00ff00);
				g.fillRect(0, loadingBandY + 4, GameConfig.screenWidth, 2);
				g.drawImage(loadingImage, GameConfig.screenWidth >> 1, loadingBandY - 12, Graphics.TOP | Graphics.HCENTER);
			}
		}

		// Lets run take its next step.
		canRender = true;
	}

	public void run() {

		try {
			// The first step waits 800 ms after the thread starts.
			Thread.sleep(800);
		} catch (Exception e) {
		}

		canRender = true;

		// The loop does not sleep itself; pacing comes from limitFrameRate inside paint and from
		// serviceRepaints blocking until that paint is done.
		while (!GameConfig.exitRequested) {

			if (stopRequested)
				continue;

			if (canRender) {

				updateKeyEdges();

				if (phase == 1) {
					// The menu key opens menu 4 only when pending is -1, and the menu and fire
					// press flags are consumed, so the same press is not also seen by the world.
					if (GameConfig.menuPressed
							&& menuView.pending == -1) {

						GameConfig.menuPressed = false;
						GameConfig.firePressed = false;

						menuView.open(4);
					}

					// The world does not advance in any step where pollChoice(-1) returns 1.
					if (menuView.pollChoice(-1) == 1)
						GameConfig.menuOpen = true;
					else
						GameConfig.menuOpen = false;

					if (!GameConfig.menuOpen) {
						world.resolveChoice();
						world.tick();
						world.controller.update();
					}
				} else if (phase == 0) {

					// On the title screen the menu key also counts as fire.
					if (GameConfig.menuPressed)
						GameConfig.firePressed = true;

					// A true result starts a run: levelIndex -1 lets selectLevel begin from the
					// start.
					if (titleScreen.update()) {

						GameConfig.levelIndex = -1;
						GameConfig.levelRequested = true;
					}
				}

				if (!GameConfig.menuOpen) {

					if (GameConfig.levelRequested) {

						// A result of -1 means there is no level to load, so the request is
						// dropped. Otherwise, the loading screen is painted and waited for before
						// world.reset runs, and then phase switches to the world.
						GameConfig.levelIndex = GameConfig.stage
								.selectLevel();

						if (GameConfig.levelIndex == -1) {

							GameConfig.stage.onReset();
							GameConfig.levelRequested = false;
						} else {

							GameConfig.inTransition = true;
							canRender = false;
							repaint();
							serviceRepaints();

							GameConfig.world.reset();
							phase = 1;
							GameConfig.inTransition = false;
							GameConfig.levelRequested = false;
						}
					}

					// A negative timer means idle. Starting at 2, the ticks give 1, then 0, which
					// shows how the run ended, then -1, which returns to the title.
					if (GameConfig.transitionTimer >= 0) {

						GameConfig.transitionTimer--;

						if (GameConfig.transitionTimer == 0)
							GameConfig.stage.showRunEnd();

						// Once the timer passes 0, the world is cleared, the title restarts and
						// pending returns to -1, so the menu key can open the menu in the next
						// run.
						if (GameConfig.transitionTimer < 0) {

							GameConfig.world.clear();
							titleScreen.resetTitle();
							GameConfig.inTransition = false;
							phase = 0;
							menuView.pending = -1;
						}
					}
				}

				// Cleared before repainting, and set again by paint; serviceRepaints blocks until
				// that paint has run, so each pass of the loop is one drawn frame.
				canRender = false;
				repaint();
				serviceRepaints();
			}
		}

		// Exceptions during shutdown are ignored, so the thread still ends.
		try {

			display.setCurrent(null);
			collectGarbage();
			scene.notifyDestroyed();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets canRender as well, so run continues without waiting for a paint.
	 */
	public void resumeRendering() {

		canRender = true;
		stopRequested = false;
	}

	/**
	 * run skips its steps and paint returns early until resumeRendering.
	 */
	public void pauseRendering() {

		stopRequested = true;
	}

	public void collectGarbage() {

		System.gc();
	}
}
