/*
 * Holds the game's stage rules. It picks the level sequence, counts lives and draws them as
 * squares, turns facing into sprite poses, and fires shots in bursts. Facing 0 is right, 1 left, 2
 * up and 3 down, matching the spawn offsets and the angle codes 32, 96, 64 and 0. shotCount and
 * shotTimer are shared by startShots and fireShots, which together produce each burst.
 */
import app.engine.Sprite;
import app.engine.Scene;

import javax.microedition.lcdui.Graphics;

public class mittSpel extends Scene {

	int facing = 0;
	int pendingState = 0;
	/**
	 * Starts at 5 and is set back to 5 when a run starts from level -1 and on touching a mode-5
	 * sprite.
	 */
	byte lives = 5;
	int drawIndex;
	int shotCount = 4;
	int shotTimer = 0;

	/**
	 * Resets the scene and returns the level after the current one, for currentLevel -1 to 4; e.g.
	 * 2 gives 3. Any other level gives -1, which GameCanvas takes as no further level.
	 */
	public int selectLevel() {

		resetScene();
		facing = 0;
		pendingState = 0;

		if (currentLevel() == -1) {

			lives = 5;
			return 0;
		}

		if (currentLevel() == 0) {
			return 1;
		} else if (currentLevel() == 1) {
			return 2;
		} else if (currentLevel() == 2) {
			return 3;
		} else if (currentLevel() == 3) {
			return 4;
		} else if (currentLevel() == 4) {
			return 5;
		}

		return -1;
	}

	/**
	 * Copies lives into s.power and draws one red 5 by 5 square per life, 6 pixels apart from x =
	 * 2; e.g. 3 lives give squares at x 2, 8 and 14.
	 */
	public void drawLives(Graphics g, Sprite s) {

		s.power = lives;
		g.setColor(0xff0000);
		drawIndex = 0;

		while (drawIndex < lives) {
			g.fillRect(2 + drawIndex * 6, 2,
					5, 5);
			drawIndex++;
		}
	}

	public void onUpdate(Sprite s) {

	}

	public void loseLife(Sprite s, Sprite s2) {

		lives--;
	}

	public void onHeroDefeated(Sprite s) {

		vibrate(50);
	}

	public void checkGoal(Sprite s) {

		if (s.mode == 30) {
			triggerEvent(6);
		}
	}

	/**
	 * Event 9 ends a run that had a level, and event 8 one that did not.
	 */
	public void showRunEnd() {

		if (currentLevel() != -1) {

			triggerEvent(9);
		} else {
			triggerEvent(8);
		}
	}

	public void onMenuChoice(int menu, int choice) {

		if (menu == 4 && choice == 1) {

			vibrate(25);
		}
	}

	public void onReset() {

		vibrate(50);
	}

	public boolean isBlocked(int mode) {

		return false;
	}

	public void onCollide(Sprite s, Sprite s2) {

		if (s2.mode == 5) {

			lives = 5;
			triggerEvent(7);
		}
	}

	public void applyFacingFrame(Sprite s) {

		if (facing == 0)
			s.setPose((byte) 4);
		if (facing == 1)
			s.setPose((byte) 5);
		if (facing == 2)
			s.setPose((byte) 6);
		if (facing == 3)
			s.setPose((byte) 7);
	}

	/**
	 * The caller's dir 0 is left and dir 1 is right, so they map to facing 1 and 0. Each pose is
	 * set only when it differs from the current one, so an unchanged facing does not restart its
	 * animation. The method always returns 0.
	 */
	public int setFacing(Sprite s, int dir, boolean stuck) {

		if (dir == 0)
			facing = 1;
		if (dir == 1)
			facing = 0;
		if (dir == 2)
			facing = 2;
		if (dir == 3)
			facing = 3;

		if (dir == 1 && s.pose != 0) {
			s.setPose((byte) 0);
		} else if (dir == 0 && s.pose != 1) {
			s.setPose((byte) 1);
		}

		if (dir == 2 || dir == 3) {
			if (dir == 2 && s.pose != 2) {
				s.setPose((byte) 2);
			}
			if (dir == 3 && s.pose != 3) {
				s.setPose((byte) 3);
			}
		}

		return 0;
	}

	public void fireShots(Sprite s) {

		// shotTimer runs 1, 2, 3, 0. A shot fires only on the wrap to 0 while fewer than 4 have
		// gone out. After startShots, calls 4, 8, 12 and 16 fire, and then the burst stops.
		shotTimer++;

		if (shotTimer == 4) {

			shotTimer = 0;
		}

		if (shotCount >= 4 || shotTimer != 0)
			return;

		shotCount++;

		// Each facing spawns the shot at its own offset from the sprite's pixel position, with the
		// matching angle code.
		if (facing == 0) {
			spawnObject(1,
					9,
					(s.pos[0] >> 4) + 12,
					(s.pos[1] >> 4) + 4,
					32, 96);
		}

		if (facing == 1) {
			spawnObject(1,
					9,
					(s.pos[0] >> 4) - 12,
					(s.pos[1] >> 4) + 4,
					96, 96);
		}

		if (facing == 2) {
			spawnObject(1,
					9,
					(s.pos[0] >> 4) + 6,
					(s.pos[1] >> 4) - 10,
					64, 96);
		}

		if (facing == 3) {
			spawnObject(1,
					9,
					(s.pos[0] >> 4) - 6,
					(s.pos[1] >> 4) + 10,
					0, 96);
		}
	}

	public void startShots(Sprite s, boolean stuck) {

		// Ignored until the burst's first fireShots shot, since shotCount stays 0 until then. A
		// press gives one immediate shot plus four from fireShots, five in all.
		if (shotCount == 0)
			return;

		pendingState = 0;
		shotCount = 0;
		shotTimer = 0;

		if (facing == 0) {
			spawnObject(1,
					9,
					(s.pos[0] >> 4) + 12,
					(s.pos[1] >> 4) + 4,
					32, 96);
		}

		if (facing == 1) {
			spawnObject(1,
					9,
					(s.pos[0] >> 4) - 12,
					(s.pos[1] >> 4) + 4,
					96, 96);
		}

		if (facing == 2) {
			spawnObject(1,
					9,
					(s.pos[0] >> 4) + 6,
					(s.pos[1] >> 4) - 10,
					64, 96);
		}

		if (facing == 3) {
			spawnObject(1,
					9,
					(s.pos[0] >> 4) - 6,
					(s.pos[1] >> 4) + 10,
					0, 96);
		}
	}

	public int drawPowerBar(Sprite s, Graphics g) {

		// Draws one yellow square per 8 power on the row below the lives, only for mode 30; e.g.
		// power 24 gives 3 squares. The method always returns -1.
		if (s.mode == 30) {
			g.setColor(0xffff00);
			int count = s.power >> 3;

			drawIndex = 0;
			while (drawIndex < count) {
				g.fillRect(2 + drawIndex
						* 6, 13,
						5, 5);
				drawIndex++;
			}
		}

		return -1;
	}

}
