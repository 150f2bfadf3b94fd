/*
 * Runs the title flow as a state machine, where state chooses both the screen drawScreen paints
 * and the menu that update polls. State 6 shows the splash for frameRate * 3 updates, and state 1
 * shows it with menu 5. State 4 is the title waiting for fire, 0 the main menu, and 2, 5 and 3 its
 * submenus. update returns true only when choice 0 is picked from the main menu.
 */
package app.engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleScreen {

	Image titleImage;
	Image splashImage;
  /**
   * Starts at 6, or at 1 when the splash image fails to load.
   */
  int state = 6;
  int frameCounter = 0;
  int choice;


  public TitleScreen() {
  	try {
		titleImage = ResourceLoader.load("/pres/title.png");
  	}
  	catch (Exception e) {
  		titleImage = null;
  	}
  	try {
		splashImage = ResourceLoader.load("/pres/splash.png");
  	}
  	catch (Exception e) {
  		splashImage = null;
  		state = 1;
  	}
  }

  /**
   * Returning from a run goes to the title state, and the title image is reloaded because starting
   * a run drops it.
   */
  public void resetTitle() {
  	Menu.reset();
	state = 4;
  	try {
		titleImage = ResourceLoader.load("/pres/title.png");
  	}
  	catch (Exception e) {
  		titleImage = null;
  	}
  }

  public void drawScreen(Graphics g) {

  	if (state == 6 || state == 1) {
  		g.setColor(GameConfig.backgroundColor);
  		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
  		if (splashImage != null) {
			g.drawImage(splashImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
  		}
  		else {
  			g.setColor(GameConfig.textColor);
  			g.drawString("lumenfield", GameConfig.screenWidth >> 1, 2, Graphics.TOP | Graphics.HCENTER);
  		}
  	}
  	else {
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		if (titleImage != null) {
			g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		else {
			g.setColor(GameConfig.backgroundColor);
			g.drawString("Cross Black 2", GameConfig.screenWidth >> 1, 2, Graphics.TOP | Graphics.HCENTER);
		}
  	}

	if (state == 0) {
		Menu.draw(g, 0);
	}
	else if (state == 2) {
		Menu.draw(g, 2);
	}
	else if (state == 5) {
		Menu.draw(g, 5);
	}
	else if (state == 3) {
		Menu.draw(g, 3);
	}
	else if (state == 5 || state == 1) {
		Menu.draw(g, 5);
	}
    else if (state == 4) {
    	// frameCounter cycles from 0 to 49 in state 4, so the prompt shows on counts 26 to 49 and
    	// blinks.
    	if (frameCounter > 25)
			Menu.draw(g, 1);
    }
	
  }

  public boolean update() {

    if (state == 0) {
	choice = Menu.pollChoice(0);
    if (choice != -1) {
		if (choice == 0) {
			// Both images are released and memory is collected, then there is an 800 ms pause
			// before the run starts.
			titleImage = null;
  			splashImage = null;
  			System.gc();
  			try {Thread.sleep(800); } catch (Exception e){}
		    return true;
	  	}
	  	if (choice == 1)
		    state = 3;
	  	if (choice == 2)
		    GameConfig.exitRequested = true;
    }
    }
    else if (state == 2) {
	choice = Menu.pollChoice(2);
	if (choice != -1) {
		if (choice == 0)
			state = 5;
		if (choice == 1)
			state = 0;
	}
    }
    else if (state == 5) {
    	choice = Menu.pollChoice(5);
	if (choice != -1) {
	    // Choices 0 and 1 set settingValue and apply it through settings.update; choice 2 leaves
	    // the settings as they are, and every choice returns to the main menu.
	    if (choice == 0)
	      GameConfig.settingValue = 0;
	    if (choice == 1)
	      GameConfig.settingValue = 1;
    	if (choice != 2)
			GameConfig.settings.update();
	    state = 0;
	}
    }
    else if (state == 3) {
	choice = Menu.pollChoice(3);
	if (choice != -1)
	    state = 0;
    }
    else if (state == 6) {
    	frameCounter++;
    	// e.g. with frameRate 20 the splash lasts 60 updates.
    	if (frameCounter == GameConfig.frameRate * 3) {
			state = 1;
	  	}
	}
    else if (state == 1) {
	    choice = Menu.pollChoice(5);
    	if (choice != -1) {
		    if (choice == 0)
		      GameConfig.settingValue = 0;
	    	if (choice == 1)
		      GameConfig.settingValue = 1;
    		if (choice != 2)
				GameConfig.settings.update();
	    	// The splash is dropped once a choice is made, and the title screen follows.
	    	splashImage = null;
			state = 4;
			}
	}
    else if (state == 4) {
    	if (GameConfig.firePressed)
        	state = 0;

    	frameCounter++;
    	if (frameCounter >= 50)
			frameCounter = 0;
    }

    return false;
  }
}
