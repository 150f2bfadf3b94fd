package app.engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts mittSpel in the in-process emulator, once a test JVM, and presses its keys through
 * GameConfig.canvas as the phone does.
 */
class Phone {

	static void start(String[] device) throws Exception {

		String[] args = new String[device.length + 5];
		System.arraycopy(device, 0, args, 0, device.length);
		System.arraycopy(new String[] { "--rms", "memory", "--appclassloader", "system", "mittSpel" }, 0,
				args, device.length, 5);
		Headless.main(args);

		while (GameConfig.canvas == null || GameConfig.canvas.lastFrameTime == 0)
			Thread.sleep(5);
	}

	// Waits until n more frames have begun to paint, one a game tick: the ticks before them are
	// done, and each paint but the last.
	static void frames(int n) throws Exception {

		for (int i = 0; i < n; i++) {

			long last = GameConfig.canvas.lastFrameTime;

			while (GameConfig.canvas.lastFrameTime == last)
				Thread.sleep(2);
		}
	}

	// A game action (Canvas.UP, FIRE...) or a key code (Canvas.KEY_NUM1...), held for n ticks.
	static void hold(int key, int n) throws Exception {

		int code = key < Canvas.KEY_NUM0 ? GameConfig.canvas.getKeyCode(key) : key;
		GameConfig.canvas.keyPressed(code);
		frames(n);
		GameConfig.canvas.keyReleased(code);
		frames(2);
	}

	static int pixel(Image image, int x, int y) {

		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	// The active objects of one mode.
	static int count(int mode) {

		int n = 0;

		for (int i = 0; i < GameConfig.world.sprites.length; i++) {

			if (GameConfig.world.sprites[i].active != 0 && GameConfig.world.sprites[i].mode == mode)
				n++;
		}
		return n;
	}

	static Sprite find(int mode) {

		for (int i = 0; i < GameConfig.world.sprites.length; i++) {

			if (GameConfig.world.sprites[i].active != 0 && GameConfig.world.sprites[i].mode == mode)
				return GameConfig.world.sprites[i];
		}
		return null;
	}

	static void press(int key) throws Exception {

		hold(key, 2);
	}
}
