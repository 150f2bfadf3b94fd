package app.engine;

/**
 * Shared state and the settings of this game, all static.
 */
class GameConfig {

	static GameCanvas canvas;
	static Scene stage;
	static World world;
	static Settings settings;
	static PlayerController playerController;

	// Held while the key is down; pressed only on the first tick of a press.
	static boolean upHeld;
	static boolean downHeld;
	static boolean leftHeld;
	static boolean rightHeld;
	static boolean fireHeld;
	static boolean softRightHeld;
	static boolean softLeftHeld;
	static boolean upPressed;
	static boolean downPressed;
	static boolean leftPressed;
	static boolean rightPressed;
	static boolean firePressed;
	static boolean menuPressed;
	static boolean softLeftPressed;

	static boolean exitRequested = false;
	static boolean inTransition = false;
	static boolean menuOpen = false;
	static boolean levelRequested = false;
	static int levelIndex = -1;
	// -1 is idle.
	static int transitionTimer = -1;
	// 0 vibration on, 1 off.
	static int settingValue = 0;
	static int blinkOn = 0;
	static int lastX;
	static int lastY;

	static int screenWidth = 176;
	static int screenHeight = 176;
	static int frameRate = 15;
	static int blinkPeriod = 1;
	static int backgroundColor = 0x6090e0;
	static int textColor = 0xffffff;

	// Seen from above: left/right, up and down all move.
	static int weaponMode = 1;
	static int abilityMode = 1;
	static int aimMode = 1;
	static int comboMode = 0;
	static int jumpMode = 0;
	static int abilityCharge = 8;
	static int jumpImpulse = 8;
	static int poseDuration = 1;

	// The hero's bounds in pixels around the middle of the screen.
	static int[] axes = { -127, 127, -127, 127 };
	static int maxX = 80;
	static int maxY = 80;

	// Sixteenths of a pixel a tick, for every moving object.
	static int speed = 32;

	/**
	 * One row per level, six numbers an object: mode, power, x, y (pixels), direction, time. Mode 30
	 * is the boss, 2 an enemy.
	 */
	static int[][] levels = {
			{ 30, 24, 0, -60, 0, 0, 2, 9, -50, -20, 0, 0, 2, 9, 50, -20, 0, 0 },
			{ 30, 32, 0, -60, 0, 0, 2, 9, -50, -20, 0, 0, 2, 9, 50, -20, 0, 0,
					2, 9, -88, 20, 32, 88 },
			{ 30, 40, -40, -60, 0, 0, 2, 9, 0, -30, 0, 0, 2, 9, 50, -20, 0, 0,
					2, 9, 88, 10, 96, 88 },
			{ 30, 48, 40, -60, 0, 0, 2, 9, -50, -20, 0, 0, 2, 9, 0, -30, 0, 0,
					2, 9, -60, -88, 0, 88, 2, 9, 60, -88, 0, 88 },
			{ 30, 56, 0, -70, 0, 0, 2, 9, -50, -40, 0, 0, 2, 9, 50, -40, 0, 0,
					2, 9, -88, 20, 32, 88, 2, 9, 88, 0, 96, 88 },
			{ 30, 64, 0, -70, 0, 0, 2, 9, -60, -40, 0, 0, 2, 9, 60, -40, 0, 0,
					2, 9, 0, -40, 0, 0, 2, 9, -88, 20, 32, 88, 2, 9, 60, -88, 0, 88 } };

	/** One row per level, three numbers a tile: x, y (pixels) and the mode of the object it holds. */
	static int[][] tiles = { { -40, 40, 5 }, {}, { 40, 40, 5 }, {}, { -40, 40, 5 }, {} };
}
