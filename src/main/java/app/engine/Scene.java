package app.engine;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: its lifecycle starts GameCanvas and its thread. The game's own scene fills the hooks,
 * which the engine calls.
 */
public abstract class Scene extends MIDlet {

	protected void startApp() {

		// After a pause the canvas is there already and only drawing restarts.
		if (GameConfig.canvas != null) {
			GameConfig.canvas.resumeRendering();
			return;
		}

		GameConfig.stage = this;
		GameCanvas canvas = new GameCanvas(Display.getDisplay(this));
		canvas.setScene(this);
		canvas.setGameThread(new Thread(canvas));
		canvas.gameThread.start();
	}

	protected void pauseApp() {

		GameConfig.canvas.pauseRendering();
	}

	protected void destroyApp(boolean unconditional) {

		GameConfig.canvas.requestExit();
	}

	public abstract int selectLevel();

	public abstract void drawLives(Graphics g, Sprite s);

	public abstract void onUpdate(Sprite s);

	public abstract void loseLife(Sprite s, Sprite s2);

	public abstract void onHeroDefeated(Sprite s);

	public abstract void checkGoal(Sprite s);

	public abstract void showRunEnd();

	public abstract void onMenuChoice(int menu, int choice);

	public abstract void onReset();

	public abstract boolean isBlocked(int mode);

	public abstract void onCollide(Sprite s, Sprite s2);

	public abstract void applyFacingFrame(Sprite s);

	public abstract int setFacing(Sprite s, int dir, boolean stuck);

	public abstract void fireShots(Sprite s);

	public abstract void startShots(Sprite s, boolean stuck);

	public abstract int drawPowerBar(Sprite s, Graphics g);

	// The objects of the level that ends are dropped.
	protected void resetScene() {

		GameConfig.world.clear();
	}

	protected int currentLevel() {

		return GameConfig.levelIndex;
	}

	protected void vibrate(int ms) {

		if (GameConfig.settingValue == 0)
			GameConfig.canvas.display.vibrate(ms);
	}

	// Opens message or menu event as the overlay.
	protected void triggerEvent(int event) {

		Menu.open(event);
	}

	/**
	 * Puts an object into the first free slot after the hero's; with none free it is dropped. x and
	 * y are in pixels.
	 */
	protected void spawnObject(int mode, int power, int x, int y, int direction, int time) {

		Sprite[] sprites = GameConfig.world.sprites;

		for (int i = 1; i < sprites.length; i++) {

			Sprite s = sprites[i];

			if (s.active == 0) {

				s.active = 1;
				s.mode = mode;
				s.power = power;
				s.pos[0] = x << 4;
				s.pos[1] = y << 4;
				s.frame = (byte) direction;
				s.frameTime = time;
				return;
			}
		}
	}

	// The stage's own overlay: the power bars.
	public void draw(Graphics g) {

		Sprite[] sprites = GameConfig.world.sprites;

		for (int i = 0; i < sprites.length; i++) {

			if (sprites[i].active != 0)
				drawPowerBar(sprites[i], g);
		}
	}
}
