/*
 * Fills the full-screen canvas with white and draws a splash image at the centre; run, on the
 * thread AirFight starts, waits 20 ms and then makes a new MainMenu current.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends FullCanvas implements Runnable{

	public int width,height;
	public MIDlet midlet;
	public Display display;
	public Image splashImage = null;
	
	public SplashCanvas(Display display,MIDlet midlet){
		this.display = display;
		this.midlet = midlet;
		width = getWidth();
		height = getHeight();
		
		try{
			// If loading fails, the exception is swallowed and splashImage stays null.
			splashImage = Image.createImage("/icons/cellmedia.png");
		}
		catch(Exception e){
		}
	}
	public void paint(Graphics g){
		g.setColor(0x00ffffff);
		g.fillRect(0, 0, width, height);
		g.drawImage(splashImage, width/2, height/2, Graphics.VCENTER | Graphics.HCENTER);
	}
	public void run(){
		try {
			Thread.sleep(20);
			
			MainMenu menu = new MainMenu(display, midlet);
			display.setCurrent(menu);
			
		} catch (Exception e) {
		}
	}
	
}
