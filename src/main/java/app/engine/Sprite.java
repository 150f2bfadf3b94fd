package app.engine;

/**
 * An object of the world. pos is in sixteenths of a pixel, 0,0 the middle of the screen; frame is
 * the direction code and frameTime the ticks left to move.
 */
public class Sprite {

	public int[] pos = new int[2];
	public int active;
	public int mode;
	public int power;
	public byte pose;
	public byte frame;
	public int frameTime;
	public int cooldown;
	public int jumpTimer;

	public void setPose(byte pose) {

		this.pose = pose;
	}
}
