/*
 * Moves and animates the player sprite, world sprite 0, once per world step. It reads the held and
 * pressed keys from GameConfig, picks a direction frame, clamps the position to the limits, and
 * passes facing, shooting and tile hits on to GameConfig.stage.
 */
package app.engine;

class PlayerController {

	/**
	 * -1 means no direction frame; otherwise a frame code written to s.frame: 32 right, 96 left,
	 * 64 up with 48 and 80 as diagonals, 0 down with 16 and 112 as diagonals.
	 */
	int direction = 0;
	/**
	 * Set when down is held in aimMode 2 with the sprite idle; it suppresses the facing frame and
	 * is passed to setFacing and startShots.
	 */
	static boolean stuck = false;
	static int lastResult = 0;

	public PlayerController() {

		GameConfig.playerController = this;
	}

	// Seen from above, the ground is everywhere.
	public void update() {

		updatePlayer(GameConfig.world.sprites[0], true);
	}

	/**
	 * On a tile at the sprite's position, the cooldown is cleared and the tile is activated.
	 */
	public void resolveTileHit(Sprite s) {

		if (TileMap.hasTile(s.pos[0], s.pos[1])) {

			s.cooldown = 0;
			TileMap.activate(s, s.pos[0], s.pos[1]);
			TileMap.activeIndex = 0;
		}
	}

	public void updatePlayer(Sprite s, boolean hasGround) {

		if (s.active == 0)
			return;

		stuck = false;

		// A direction frame held from the previous step is dropped before this step's keys are
		// read.
		if (s.frameTime > 0) {

			s.frameTime = 0;
			s.frame = 0;
		}

		direction = -1;

		if (GameConfig.leftHeld) {

			if (GameConfig.weaponMode == 1) {

				direction = 96;
				GameConfig.stage.setFacing(s, 0, false);
			}
		} else if (GameConfig.rightHeld) {

			if (GameConfig.weaponMode == 1) {

				direction = 32;
				GameConfig.stage.setFacing(s, 1, false);
			}
		}

		// Positions carry 4 fractional bits, so >> 4 gives pixels; e.g. with maxX 100 and axes[1]
		// at 127, pos[0] 1700 (106 px) is set back to 1600.
		if (GameConfig.axes[0] == -127
				&& s.pos[0] >> 4 < -GameConfig.maxX) {

			s.pos[0] = -GameConfig.maxX << 4;
		}

		if (GameConfig.axes[1] == 127
				&& s.pos[0] >> 4 > GameConfig.maxX) {

			s.pos[0] = GameConfig.maxX << 4;
		}

		if (GameConfig.axes[2] == -127
				&& s.pos[1] >> 4 < -GameConfig.maxY) {

			s.pos[1] = -GameConfig.maxY << 4;
		}

		if (GameConfig.axes[3] == 127
				&& s.pos[1] >> 4 > GameConfig.maxY) {

			s.pos[1] = GameConfig.maxY << 4;
		}

		if (GameConfig.upHeld) {

			if (GameConfig.abilityMode == 1) {

				if (direction == 96)
					direction = 80;
				else if (direction == 32)
					direction = 48;
				else
					direction = 64;
			} else if (GameConfig.abilityMode == 2) {

				if (GameConfig.upPressed && s.jumpTimer == 0
						&& s.cooldown == 0)
					s.cooldown = GameConfig.abilityCharge;
			}

			if (GameConfig.upPressed && GameConfig.comboMode == 1) {

				if (s.jumpTimer == 0) {



				}
			}

			GameConfig.stage.setFacing(s, 2, false);
		} else if (GameConfig.downHeld) {

			if (GameConfig.aimMode == 1) {

				if (direction == 96)
					direction = 112;
				else if (direction == 32)
					direction = 16;
				else
					direction = 0;
			} else if (GameConfig.aimMode == 2) {

				if (s.jumpTimer == 0 && s.cooldown == 0) {

					stuck = true;
					direction = -1;
				}
			}

			if (GameConfig.downPressed && GameConfig.jumpMode == 1) {

				if (hasGround && s.jumpTimer == 0 && s.cooldown == 0) {

					// 80 units is 5 pixels down; jumpTimer then blocks a repeat until it is back
					// at 0.
					s.pos[1] += 80;
					s.jumpTimer = GameConfig.jumpImpulse;
				}
			}

			lastResult = GameConfig.stage.setFacing(s, 3, stuck);
		}

		// A direction frame overrides the facing frame for poseDuration; without one, the facing
		// frame is restored unless the sprite is stuck.
		if (direction != -1) {

			s.frame = (byte) direction;
			s.frameTime = GameConfig.poseDuration;
		} else if (!stuck) {

			GameConfig.stage.applyFacingFrame(s);
		}

		if (GameConfig.firePressed) {

			GameConfig.stage.startShots(s, stuck);
			resolveTileHit(s);
		}

		// fireShots runs every step, so a burst started by startShots continues after fire is
		// released.
		GameConfig.lastX = s.pos[0];
		GameConfig.lastY = s.pos[1];
		GameConfig.stage.fireShots(s);
	}
}
