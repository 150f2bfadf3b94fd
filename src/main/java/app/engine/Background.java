/*
 * Fills the whole screen with one colour, then draws a 16-pixel square centred on each tile whose
 * held mode is not 0, with the screen middle as origin.
 */
package app.engine;

import javax.microedition.lcdui.Graphics;

class Background {

	// The ground, then each unused tile as a square.
	public void draw(Graphics g) {

		g.setColor(0x305020);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(0x908060);

		for (int i = 0; i < TileMap.tiles.length; i += 3) {

			if (TileMap.tiles[i + 2] != 0)
				g.fillRect((GameConfig.screenWidth >> 1) + TileMap.tiles[i] - 8,
						(GameConfig.screenHeight >> 1) + TileMap.tiles[i + 1] - 8, 16, 16);
		}
	}
}
