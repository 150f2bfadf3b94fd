/*
 * Drives the title side with emulator key presses in name order, so each test starts in the title
 * state the previous one left: the settings prompt (1), the blinking prompt (4), the main menu (0)
 * and the help screen (3). The timed splash and the pause are also checked.
 */
package app.engine;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The title side as a player goes through it, one step a test. Exit is not chosen here: it would
 * end the test JVM.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {

	@BeforeClass
	public static void start() throws Exception {

		Phone.start(new String[0]);
	}

	@Test(timeout = 20000)
	public void a_startShowsTheSettingsPrompt() {

		assertEquals(0, GameConfig.canvas.phase);
		assertEquals(1, GameConfig.canvas.titleScreen.state);
	}

	// The timed splash runs when /pres/splash.png loads; the project ships none, so it is set here.
	@Test(timeout = 20000)
	public void a_timedSplashEndsInTheSettingsPrompt() {

		TitleScreen title = new TitleScreen();
		title.state = 6;
		// At frameRate 15, 45 updates take the splash in state 6 on to the settings prompt.
		for (int i = 0; i < GameConfig.frameRate * 3; i++)
			title.update();
		assertEquals(1, title.state);
	}

	@Test(timeout = 20000)
	public void b_settingsPromptSavesTheChoiceForTheNextStart() throws Exception {

		// Down selects Vibration off and fire saves it, so a new Settings reads 1 back after the
		// in-memory value is reset.
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		assertEquals(1, GameConfig.settingValue);

		GameConfig.settingValue = 0;
		new Settings();
		assertEquals(1, GameConfig.settingValue);
	}

	@Test(timeout = 20000)
	public void c_fireOnTheBlinkingPromptOpensTheMainMenu() throws Exception {

		assertEquals(4, GameConfig.canvas.titleScreen.state);
		Phone.press(Canvas.FIRE);
		assertEquals(0, GameConfig.canvas.titleScreen.state);
	}

	@Test(timeout = 20000)
	public void d_helpShowsTheKeysAndReturns() throws Exception {

		// Down then fire picks Help, index 1; fire on the help screen returns to the menu.
		Phone.press(Canvas.DOWN);
		assertEquals(1, Menu.cursor);
		Phone.press(Canvas.FIRE);
		assertEquals(3, GameConfig.canvas.titleScreen.state);
		Phone.press(Canvas.FIRE);
		assertEquals(0, GameConfig.canvas.titleScreen.state);
	}

	@Test(timeout = 20000)
	public void e_pauseStopsDrawingAndResumeRestartsIt() throws Exception {

		GameConfig.stage.pauseApp();
		Thread.sleep(200);
		// No frame starts in 300 ms once paused; startApp finds the canvas, so it only resumes
		// drawing, and two frames must come.
		long last = GameConfig.canvas.lastFrameTime;
		Thread.sleep(300);
		assertEquals(last, GameConfig.canvas.lastFrameTime);

		GameConfig.stage.startApp();
		Phone.frames(2);
	}
}
