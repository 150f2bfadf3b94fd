package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A run of the game as a player plays it, one step a test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	static Sprite hero;

	@BeforeClass
	public static void start() throws Exception {

		Phone.start(new String[0]);
		hero = GameConfig.world.sprites[0];
		// Vibration on, then past "Press fire" to the main menu.
		Phone.press(Canvas.FIRE);
		Phone.press(Canvas.FIRE);
	}

	// Play from the main menu, waiting until level 0 is in play.
	static void play() throws Exception {

		Phone.press(Canvas.FIRE);

		while (GameConfig.canvas.phase != 1)
			Phone.frames(1);

		Phone.frames(1);
	}

	// The hero walks onto an enemy. The next tick takes the life; the paint after it shows it in
	// hero.power, and the third frame begins once that paint is done.
	static void touchEnemy() throws Exception {

		Sprite enemy = Phone.find(2);
		hero.pos[1] = enemy.pos[1];
		hero.pos[0] = enemy.pos[0];
		Phone.frames(3);
	}

	@Test(timeout = 20000)
	public void a_playShowsTheLoadingBandThenLevelZero() throws Exception {

		Image image = Image.createImage(176, 176);
		GameConfig.inTransition = true;
		GameConfig.canvas.paint(image.getGraphics());
		GameConfig.inTransition = false;
		assertEquals(0x00ff00, Phone.pixel(image, 88, GameConfig.canvas.loadingBandY + 4));

		play();
		assertEquals(0, GameConfig.levelIndex);
		assertEquals(64 << 4, hero.pos[1]);
		assertEquals(2, Phone.count(2));
		assertEquals(24, Phone.find(30).power);

		// Five lives and three squares of boss power.
		GameConfig.canvas.paint(image.getGraphics());
		assertEquals(0xff0000, Phone.pixel(image, 26, 2));
		assertEquals(0xffff00, Phone.pixel(image, 14, 13));
		assertTrue(Phone.pixel(image, 20, 13) != 0xffff00);
	}

	@Test(timeout = 20000)
	public void b_twoHeldKeysMoveDiagonallyAndTheFacingFollows() throws Exception {

		int left = GameConfig.canvas.getKeyCode(Canvas.LEFT);
		int up = GameConfig.canvas.getKeyCode(Canvas.UP);
		GameConfig.canvas.keyPressed(left);
		GameConfig.canvas.keyPressed(up);
		Phone.frames(3);
		GameConfig.canvas.keyReleased(left);
		GameConfig.canvas.keyReleased(up);
		Phone.frames(2);
		assertTrue(hero.pos[0] < 0 && hero.pos[0] > -12 << 4);
		assertTrue(hero.pos[1] < 64 << 4);

		// Up is handled after left, so the facing and the shot are up.
		Phone.press(Canvas.FIRE);
		assertEquals(64, Phone.find(1).frame);
	}

	@Test(timeout = 20000)
	public void c_shotsTakeTheBossPowerAndItsBarShrinks() throws Exception {

		Sprite boss = Phone.find(30);

		while (boss.power == 24)
			Phone.frames(1);

		assertEquals(15, boss.power);
		Image image = Image.createImage(176, 176);
		GameConfig.canvas.paint(image.getGraphics());
		assertTrue(Phone.pixel(image, 8, 13) != 0xffff00);
	}

	@Test(timeout = 20000)
	public void d_levelDoneLeadsOnAndTheLastEndsTheRun() throws Exception {

		while (Menu.pending != 6)
			Phone.frames(1);

		Phone.press(Canvas.FIRE);

		while (GameConfig.levelIndex != 1 || GameConfig.canvas.phase != 1)
			Phone.frames(1);

		assertEquals(32, Phone.find(30).power);

		// The boss of the last level goes.
		GameConfig.levelIndex = 5;
		Menu.open(6);
		Phone.press(Canvas.FIRE);

		while (Menu.pending != 8)
			Phone.frames(1);

		Phone.press(Canvas.FIRE);
		assertEquals(0, GameConfig.canvas.phase);
		assertEquals(4, GameConfig.canvas.titleScreen.state);
	}

	@Test(timeout = 20000)
	public void e_playAgainThenEnemiesCostLivesUntilGameOver() throws Exception {

		Phone.press(Canvas.FIRE);
		play();
		assertEquals(0, GameConfig.levelIndex);
		assertEquals(5, hero.power);
		touchEnemy();
		assertEquals(4, hero.power);
		assertEquals(64 << 4, hero.pos[1]);

		for (int i = 0; i < 4; i++)
			touchEnemy();

		while (Menu.pending != 9)
			Phone.frames(1);

		Phone.press(Canvas.FIRE);
		assertEquals(4, GameConfig.canvas.titleScreen.state);
	}

	@Test(timeout = 20000)
	public void f_aTilesPickupGivesFullLives() throws Exception {

		Phone.press(Canvas.FIRE);
		play();
		touchEnemy();
		hero.pos[0] = -40 << 4;
		hero.pos[1] = 40 << 4;
		Phone.press(Canvas.FIRE);

		while (Menu.pending != 7)
			Phone.frames(1);

		// hero.power shows the lives once the paint after that tick is done.
		Phone.frames(1);
		assertEquals(5, hero.power);
		Phone.press(Canvas.FIRE);
	}

	@Test(timeout = 20000)
	public void g_inGameMenuHoldsTheGameAndQuitEndsTheRun() throws Exception {

		Phone.press(Canvas.KEY_NUM1);
		assertEquals(4, Menu.pending);
		int x = hero.pos[0];
		Phone.hold(Canvas.RIGHT, 3);
		assertEquals(x, hero.pos[0]);

		Phone.press(Canvas.FIRE);
		assertEquals(-1, Menu.pending);

		Phone.press(Canvas.KEY_NUM1);
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);

		while (Menu.pending != 9)
			Phone.frames(1);

		Phone.press(Canvas.FIRE);
		assertEquals(4, GameConfig.canvas.titleScreen.state);
	}
}
