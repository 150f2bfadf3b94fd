/*
 * Keeps 32 reused object slots, slot 0 the hero, and runs one game tick over them. reset must come
 * before tick, since it fills the slots and TileMap for GameConfig.levelIndex. tick moves objects,
 * lets the stage update each, then settles shot hits and hero contacts, and ends the run once.
 * resolveChoice acts on what Menu stored, and draw paints the active slots.
 */
package app.engine;

import javax.microedition.lcdui.Graphics;

/**
 * The objects of the level in play; slot 0 is the hero. The constructor registers this instance in
 * GameConfig.
 */
class World {

	// One step for each direction code >> 4: 0 down, 16 down-right, 32 right, ... 112 down-left.
	static final int[] STEP_X = { 0, 1, 1, 1, 0, -1, -1, -1 };
	static final int[] STEP_Y = { 1, 1, 0, -1, -1, -1, 0, 1 };

	Sprite[] sprites = new Sprite[32];
	PlayerController controller;

	public World() {

		GameConfig.world = this;

		for (int i = 0; i < sprites.length; i++)
			sprites[i] = new Sprite();
	}

	public void reset() {

		clear();
		controller = GameConfig.playerController;

		Sprite hero = sprites[0];
		hero.active = 1;
		hero.mode = 0;
		toStart(hero);

		int[] row = GameConfig.levels[GameConfig.levelIndex];

		// Six numbers an object: level 0's 18 numbers give the boss with power 24 and two enemies
		// with power 9.
		for (int i = 0; i < row.length; i += 6)
			GameConfig.stage.spawnObject(row[i], row[i + 1], row[i + 2], row[i + 3], row[i + 4], row[i + 5]);

		// A copy, because TileMap.activate zeroes the mode of a used tile and the level table must
		// stay whole for later runs.
		int[] tiles = GameConfig.tiles[GameConfig.levelIndex];
		TileMap.tiles = new int[tiles.length];
		System.arraycopy(tiles, 0, TileMap.tiles, 0, tiles.length);
	}

	public void clear() {

		for (int i = 0; i < sprites.length; i++)
			sprites[i].active = 0;
	}

	void toStart(Sprite hero) {

		hero.pos[0] = 0;
		hero.pos[1] = 64 << 4;
	}

	static boolean near(Sprite a, Sprite b) {

		return Math.abs(a.pos[0] - b.pos[0]) < 12 << 4
				&& Math.abs(a.pos[1] - b.pos[1]) < 12 << 4;
	}

	public void tick() {

		Sprite hero = sprites[0];

		for (int i = 0; i < sprites.length; i++) {

			Sprite s = sprites[i];

			if (s.active == 0 || s.frameTime <= 0)
				continue;

			// The low seven bits over 16 pick the step: code 96 gives 6, left; 64 gives 4, up. At
			// speed 32 a step is 2 pixels.
			int step = (s.frame & 0x7f) >> 4;
			int x = s.pos[0] + STEP_X[step] * GameConfig.speed;
			int y = s.pos[1] + STEP_Y[step] * GameConfig.speed;
			int held = TileMap.tileAt(x, y);

			if (held == 0 || !GameConfig.stage.isBlocked(held)) {
				s.pos[0] = x;
				s.pos[1] = y;
			}

			s.frameTime--;

			// A non-hero object goes when its ticks run out, so a shot spawned with time 96 is
			// dropped after 96 moving ticks.
			if (s.frameTime == 0 && i != 0)
				s.active = 0;
		}

		for (int i = 0; i < sprites.length; i++) {

			if (sprites[i].active != 0)
				GameConfig.stage.onUpdate(sprites[i]);
		}

		for (int i = 1; i < sprites.length; i++) {

			Sprite s = sprites[i];

			if (s.active == 0)
				continue;

			// Mode 1 is a shot: it hits the first near non-shot object with power left and is used
			// up; the inner loop starts at 1, so the hero is never hit.
			if (s.mode == 1) {

				for (int j = 1; j < sprites.length; j++) {

					Sprite o = sprites[j];

					if (o.active != 0 && o.mode != 1 && o.power > 0 && near(s, o)) {

						o.power -= s.power;
						s.active = 0;

						if (o.power <= 0) {
							o.active = 0;
							GameConfig.stage.checkGoal(o);
						}
						break;
					}
				}
			} else if (hero.active != 0 && near(hero, s)) {

				// Objects with power cost a life and send the hero to the start; power-0 objects,
				// such as tile pickups, are used up.
				GameConfig.stage.onCollide(hero, s);

				if (s.power > 0) {
					GameConfig.stage.loseLife(hero, s);
					toStart(hero);
				} else
					s.active = 0;
			}
		}

		// The run ends with the last life or after the last level; the return to the title starts
		// once.
		if ((hero.power <= 0 || GameConfig.levelIndex == -1) && GameConfig.transitionTimer < 0) {

			if (hero.power <= 0)
				GameConfig.stage.onHeroDefeated(hero);

			// The transitionTimer < 0 test keeps later ticks from restarting the countdown or
			// repeating onHeroDefeated.
			GameConfig.transitionTimer = 2;
		}
	}

	// Acts once on what the overlay answered.
	public void resolveChoice() {

		if (Menu.answeredMenu == -1)
			return;

		GameConfig.stage.onMenuChoice(Menu.answeredMenu, Menu.answeredChoice);

		// Menu 4 is Continue, Quit, so choice 1 is Quit; menu 6 is the Level done message.
		if (Menu.answeredMenu == 4 && Menu.answeredChoice == 1)
			GameConfig.transitionTimer = 2;

		if (Menu.answeredMenu == 6)
			GameConfig.levelRequested = true;

		Menu.answeredMenu = -1;
	}

	public void draw(Graphics g) {

		for (int i = 0; i < sprites.length; i++) {

			Sprite s = sprites[i];

			if (s.active == 0)
				continue;

			if (s.mode == 0)
				g.setColor(0x4080ff);
			else if (s.mode == 1)
				g.setColor(0xffffff);
			else if (s.mode == 5)
				g.setColor(0x00ffff);
			else if (s.mode == 30)
				g.setColor(0xc000c0);
			else
				g.setColor(0xff8000);

			// Sixteenths become pixels by >> 4, and -4 centres the 8-pixel square: the hero at
			// 0,1024 lands at 84,148 on a 176-pixel screen.
			g.fillRect((GameConfig.screenWidth >> 1) + (s.pos[0] >> 4) - 4,
					(GameConfig.screenHeight >> 1) + (s.pos[1] >> 4) - 4, 8, 8);
		}
	}
}
