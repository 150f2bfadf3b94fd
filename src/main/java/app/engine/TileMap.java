package app.engine;

/**
 * The tiles of the level in play, three numbers each: x, y in pixels (the middle of a 16-pixel
 * square) and the mode of the object that the tile holds, 0 once used.
 */
class TileMap {

	static int[] tiles = new int[0];
	// The loop counter of tileAt; after a hit it is the index of the tile found.
	static int activeIndex;

	// x and y in sixteenths. Returns the mode held by the tile that covers the point, 0 where none.
	static int tileAt(int x, int y) {

		for (activeIndex = 0; activeIndex < tiles.length; activeIndex += 3) {

			if (Math.abs((x >> 4) - tiles[activeIndex]) < 8
					&& Math.abs((y >> 4) - tiles[activeIndex + 1]) < 8)
				return tiles[activeIndex + 2];
		}

		return 0;
	}

	static boolean hasTile(int x, int y) {

		return tileAt(x, y) != 0;
	}

	// The covering tile gives up its object, which stands still at the tile with power 0.
	static void activate(Sprite s, int x, int y) {

		int held = tileAt(x, y);

		if (held != 0) {
			GameConfig.stage.spawnObject(held, 0, tiles[activeIndex], tiles[activeIndex + 1], 0, 0);
			tiles[activeIndex + 2] = 0;
		}
	}
}
