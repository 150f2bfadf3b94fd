package app.engine;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CentredTest {

	@Test
	public void largerCanvasCentresTheGameArea() throws Exception {

		Phone.start(new String[] { "--device", "wide/device.xml" });
		assertEquals(32, GameConfig.canvas.offsetX);
		assertEquals(32, GameConfig.canvas.offsetY);

		// A frame fills the 176-pixel area from 32 on and leaves the border around it alone.
		Image image = Image.createImage(240, 240);
		GameConfig.canvas.paint(image.getGraphics());
		assertEquals(GameConfig.backgroundColor, Phone.pixel(image, 32, 207));
		assertEquals(0xffffff, Phone.pixel(image, 31, 208));
	}
}
