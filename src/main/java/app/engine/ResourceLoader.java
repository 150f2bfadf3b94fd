/*
 * Loads a named image resource, letting IOException pass to the caller.
 */
package app.engine;

import java.io.IOException;

import javax.microedition.lcdui.Image;

class ResourceLoader {

	static Image load(String name) throws IOException {

		return Image.createImage(name);
	}
}
