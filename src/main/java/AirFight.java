import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AirFight extends MIDlet{
	public Display display;
	public Thread gameThread;
	public AirFight(){
		display = Display.getDisplay(this);
	}
	public void startApp() {
		// A resume after pauseApp finds the game already started and carries it on.
		if (gameThread != null)
			return;
		
		SplashCanvas splash = new SplashCanvas(display,this);
		display.setCurrent(splash);
		// The splash runs on its own thread so startApp returns before the menu is shown.
		gameThread = new Thread(splash);
		gameThread.start();
		
	}
	public void pauseApp() {
		
	}
	public void destroyApp(boolean unconditional) {
	
	}
 
}
