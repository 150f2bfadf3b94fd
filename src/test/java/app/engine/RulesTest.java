/*
 * Checks the game rules by calling the stage, world, menu and settings methods by hand and reading
 * the counts, powers, positions and timers that result. The emulator starts once for the class.
 * newRun rebuilds a level-0 run before each test, so no test depends on another's state.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that play rests on, checked on the started game's own objects while the host holds
 * it paused.
 */
public class RulesTest {

	static Scene stage;
	static World world;
	static Sprite hero;
	static Graphics g;

	@BeforeClass
	public static void start() throws Exception {

		Phone.start(new String[0]);
		// The wait lets the pause take hold before the tests touch the shared objects.
		GameConfig.stage.pauseApp();
		Thread.sleep(300);
		stage = GameConfig.stage;
		world = GameConfig.world;
		hero = world.sprites[0];
		g = Image.createImage(176, 176).getGraphics();
	}

	// A new run at level 0 with five lives.
	@Before
	public void newRun() {

		// With levelIndex -1, selectLevel starts a new run at level 0.
		GameConfig.levelIndex = -1;
		GameConfig.levelIndex = stage.selectLevel();
		world.reset();
		// drawLives sets hero.power to the lives, five here; the tests read lives only after a
		// drawLives.
		stage.drawLives(g, hero);
		Menu.pending = -1;
		GameConfig.transitionTimer = -1;
	}

	@Test
	public void levelsRunZeroToFiveThenEnd() {

		for (int level = 0; level < 5; level++) {

			GameConfig.levelIndex = level;
			// Each level leads to the next, and after level 5 selectLevel gives -1, which
			// World.tick takes as the end of the run.
			assertEquals(level + 1, stage.selectLevel());
		}

		GameConfig.levelIndex = 5;
		assertEquals(-1, stage.selectLevel());
	}

	@Test
	public void aPressFiresAtOnceThenFourMoreEveryFourthTickTheFacingsWay() {

		world.clear();
		stage.setFacing(hero, 0, false);
		stage.startShots(hero, false);
		assertEquals(1, Phone.count(1));
		// The left key turns the facing left.
		assertEquals(96, Phone.find(1).frame);

		for (int tick = 1; tick <= 24; tick++) {

			stage.fireShots(hero);
			// 1 + min(tick / 4, 4): tick 4 gives 2 shots, tick 16 gives 5, and tick 24 still 5.
			assertEquals(1 + Math.min(tick / 4, 4), Phone.count(1));
		}
	}

	@Test
	public void theHeroStaysWithinTheBounds() {

		// updatePlayer clamps to maxX and maxY, 80 pixels, so 1280 sixteenths each way.
		hero.pos[0] = 200 << 4;
		hero.pos[1] = -200 << 4;
		world.controller.updatePlayer(hero, true);
		assertEquals(GameConfig.maxX << 4, hero.pos[0]);
		assertEquals(-GameConfig.maxY << 4, hero.pos[1]);

		hero.pos[0] = -200 << 4;
		hero.pos[1] = 200 << 4;
		world.controller.updatePlayer(hero, true);
		assertEquals(-GameConfig.maxX << 4, hero.pos[0]);
		assertEquals(GameConfig.maxY << 4, hero.pos[1]);
	}

	@Test
	public void shotsRemoveEnemiesAndWearTheBossDown() {

		world.clear();
		// Shots at direction 32 move 2 pixels right before the hit check, still near their target.
		// The enemy's 9 power falls to 0 and it goes; the boss keeps 10 - 9 = 1.
		stage.spawnObject(2, 9, 40, 0, 0, 0);
		stage.spawnObject(1, 9, 40, 0, 32, 96);
		stage.spawnObject(30, 10, -40, 0, 0, 0);
		stage.spawnObject(1, 9, -40, 0, 32, 96);
		world.tick();
		assertEquals(0, Phone.count(2));
		assertEquals(1, Phone.find(30).power);
		assertEquals(0, Phone.count(1));
		assertEquals(-1, Menu.pending);

		// A third shot takes the boss's last power, and checkGoal opens message 6, Level done.
		stage.spawnObject(1, 9, -40, 0, 32, 96);
		world.tick();
		assertEquals(0, Phone.count(30));
		assertEquals(6, Menu.pending);
	}

	@Test
	public void anEnemyCostsALifeAndAPickupBringsThemAllBack() {

		// Enemy and hero share a spot; the tick costs a life, toStart puts the hero at x 0, and
		// the enemy, power 9, stays.
		Sprite enemy = Phone.find(2);
		enemy.pos[0] = hero.pos[0] = 30 << 4;
		enemy.pos[1] = hero.pos[1];
		world.tick();
		stage.drawLives(g, hero);
		assertEquals(4, hero.power);
		assertEquals(0, hero.pos[0]);
		assertTrue(enemy.active != 0);

		// A power-0 mode 5 object, like a tile's, on the hero: contact uses it up, the lives
		// refill, and message 7, Full lives, opens.
		stage.spawnObject(5, 0, 0, 64, 0, 0);
		world.tick();
		stage.drawLives(g, hero);
		assertEquals(5, hero.power);
		assertEquals(0, Phone.count(5));
		assertEquals(7, Menu.pending);
	}

	@Test
	public void theRunEndsOnceByLivesOrAfterTheLastLevel() {

		// Zero lives start the countdown at 2; with it already running, a tick leaves it at 1.
		hero.power = 0;
		world.tick();
		assertEquals(2, GameConfig.transitionTimer);
		GameConfig.transitionTimer = 1;
		world.tick();
		assertEquals(1, GameConfig.transitionTimer);

		hero.power = 5;
		GameConfig.transitionTimer = -1;
		world.tick();
		assertEquals(-1, GameConfig.transitionTimer);
		GameConfig.levelIndex = -1;
		world.tick();
		assertEquals(2, GameConfig.transitionTimer);
	}

	@Test
	public void menuCursorStaysInTheMenuAndAChoiceIsActedOnOnce() {

		Menu.reset();
		GameConfig.upPressed = true;
		assertEquals(-1, Menu.pollChoice(4));
		assertEquals(0, Menu.cursor);
		GameConfig.upPressed = false;
		GameConfig.downPressed = true;
		Menu.open(4);
		// Each poll of the open overlay returns 1; the still-set down press moves the cursor to 1
		// and stops there, Quit being the last line.
		assertEquals(1, Menu.pollChoice(-1));
		assertEquals(1, Menu.pollChoice(-1));
		assertEquals(1, Menu.cursor);
		GameConfig.downPressed = false;

		// Quit: fire is used up and the return to the title starts once.
		GameConfig.firePressed = true;
		assertEquals(0, Menu.pollChoice(-1));
		assertFalse(GameConfig.firePressed);
		assertEquals(-1, Menu.pending);
		// A second call finds answeredMenu -1 and leaves the timer alone.
		world.resolveChoice();
		assertEquals(2, GameConfig.transitionTimer);
		GameConfig.transitionTimer = -1;
		world.resolveChoice();
		assertEquals(-1, GameConfig.transitionTimer);
	}

	@Test
	public void keepLeavesTheSavedSetting() {

		// 1 is saved, 0 set only in memory; Keep, index 2 of menu 5, leads to state 4 without
		// saving, so a new Settings reads 1 back.
		GameConfig.settingValue = 1;
		GameConfig.settings.update();
		GameConfig.settingValue = 0;

		TitleScreen title = new TitleScreen();
		Menu.cursor = 2;
		GameConfig.firePressed = true;
		title.update();
		assertEquals(4, title.state);

		new Settings();
		assertEquals(1, GameConfig.settingValue);
	}
}
