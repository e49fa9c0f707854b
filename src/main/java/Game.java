/*
 * MIDlet entry point: it builds the GameCanvas at construction, resumes it on start only after a
 * pause was shown, hides it on pause, and drops it on destroy.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Game extends MIDlet {

	Display display;
	GameCanvas canvas = null;

	public Game() {
		display = Display.getDisplay(this);
		canvas = new GameCanvas(this, display);
	}

	public void startApp() throws MIDletStateChangeException {

		if (canvas.pauseShown)
			canvas.resume();
	}

	public void pauseApp() {

		canvas.handleHide();
		notifyPaused();
	}

	public void quit() {

		destroyApp(true);
		notifyDestroyed();
	}

	public void destroyApp(boolean unconditional) {

		display.setCurrent(null);
		canvas = null;
	}

}
