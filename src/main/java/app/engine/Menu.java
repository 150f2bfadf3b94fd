package app.engine;

import javax.microedition.lcdui.Graphics;

/**
 * The menus and messages by id, and the overlay over the game. All static, so the title's menus and
 * GameCanvas's overlay share one cursor.
 */
class Menu {

	static final String[][] TEXTS = { { "Play", "Help", "Exit" }, { "Press fire" }, { "Settings", "Back" },
			{ "2 4 6 8 or arrows move", "5 or select fires", "1 opens the menu", "Back" },
			{ "Continue", "Quit" }, { "Vibration on", "Vibration off", "Keep" }, { "Level done" },
			{ "Full lives" }, { "All levels done" }, { "Game over" } };

	// The overlay's id, -1 when none.
	static int pending = -1;
	static int cursor = 0;
	// What the overlay answered, kept for World.resolveChoice; -1 when nothing is left to act on.
	static int answeredMenu = -1;
	static int answeredChoice;

	static void open(int id) {

		pending = id;
		cursor = 0;
	}

	static void reset() {

		cursor = 0;
	}

	/**
	 * Once a tick: returns the index chosen in menu id, else -1. For id -1 it polls the overlay: -1
	 * when none is open, 1 while it stays open, 0 when it is answered and closes.
	 */
	static int pollChoice(int id) {

		if (id == -1) {

			if (pending == -1)
				return -1;

			int choice = pollChoice(pending);

			if (choice == -1)
				return 1;

			answeredMenu = pending;
			answeredChoice = choice;
			pending = -1;
			return 0;
		}

		if (GameConfig.upPressed && cursor > 0)
			cursor--;

		if (GameConfig.downPressed && cursor < TEXTS[id].length - 1)
			cursor++;

		if (!GameConfig.firePressed)
			return -1;

		// Fire is used up, and the next menu starts at the top.
		GameConfig.firePressed = false;
		int choice = cursor;
		cursor = 0;
		return choice;
	}

	// The texts centred, the cursor's line in yellow. Id -1 draws the overlay on a dark box.
	static void draw(Graphics g, int id) {

		int shown = id == -1 ? pending : id;

		if (shown == -1)
			return;

		int lineHeight = g.getFont().getHeight();
		int top = (GameConfig.screenHeight - TEXTS[shown].length * lineHeight) >> 1;

		if (id == -1) {
			g.setColor(0x202020);
			g.fillRect(8, top - 4, GameConfig.screenWidth - 16, TEXTS[shown].length * lineHeight + 8);
		}

		for (int i = 0; i < TEXTS[shown].length; i++) {

			g.setColor(i == cursor ? 0xffff00 : GameConfig.textColor);
			g.drawString(TEXTS[shown][i], GameConfig.screenWidth >> 1, top + i * lineHeight,
					Graphics.TOP | Graphics.HCENTER);
		}
	}
}
