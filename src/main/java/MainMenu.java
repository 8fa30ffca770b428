/*
 * Shows the start menu as six rows of icon and text, moves a highlight with the up and down keys,
 * and runs the highlighted row's action when a command fires. It owns the GameEngine and the
 * ScoreStore: new and continued games set the engine's difficulty, score, lives and level and then
 * raise running so the engine's loop takes over the display. The high-score, help and about rows
 * show alerts that stay until dismissed.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MainMenu extends Canvas implements CommandListener
{
	public Display display;
	private Command selectCommand = new Command("Select", Command.SCREEN, 99); 
	public Image normalImage, selectedImage;
	public MIDlet midlet;
	public GameEngine game;
	public String[] menuItems;
	/**
	 * selectedIndex stays within 0 to 5, wrapping in keyPressed.
	 */
	public  int selectedIndex=0, width, height;
	/**
	 * When set, Continue game resumes the game in memory instead of loading the saved record.
	 */
	public boolean resumePending;
	public ScoreStore scoreStore;
	public String message;
	
	public MainMenu(Display d, MIDlet midlet)
	{
		display = d;
		this.midlet = midlet;
		width = getWidth();
		height= getHeight();

		// The engine is built first and starts its thread, which does nothing until running is
		// set, so it needs no score data yet.
		game = new GameEngine(display, this.midlet, this);
		
		scoreStore = new ScoreStore();
		// A first run writes a default record so later loads and saveRecord have a record to read
		// and replace.
		if (scoreStore.getRecordCount() == 0)
			scoreStore.createRecord("unknown",0,1,0,3,0);
		
		
		try
		{
			normalImage = Image.createImage("/icons/piktogramka-1.png");
			selectedImage = Image.createImage("/icons/piktogramka-2.png");
		}
		catch (Exception e)
		{
		}
		
		menuItems = new String[6];
		menuItems[0] = "New game";
		menuItems[1] = "Continue game";
		menuItems[2] = "High score";
		menuItems[3] = "Instructions";
		menuItems[4] = "About";
		menuItems[5] = "Exit";
		
		addCommand(selectCommand);
		setCommandListener(this);
	}
	
	public void paint(Graphics g)
	{
		//The entire menu background is white
		g.setColor(0xFFFFFF); 
	    // Rows are 16 pixels apart, with the icon at x 0 and the text at x 20.
	    g.fillRect(0, 0, width, height);
	    g.setColor(0x000000);
	    g.drawImage( normalImage, 0,  0, Graphics.LEFT | Graphics.TOP);
	    g.drawString( menuItems[0], 20,  0, Graphics.LEFT | Graphics.TOP);
	    g.drawImage( normalImage, 0,  16, Graphics.LEFT | Graphics.TOP);
	    g.drawString( menuItems[1], 20,  16, Graphics.LEFT | Graphics.TOP);
	    g.drawImage( normalImage, 0,  32, Graphics.LEFT | Graphics.TOP);
	    g.drawString( menuItems[2], 20,  32, Graphics.LEFT | Graphics.TOP);
	    g.drawImage( normalImage, 0,  48, Graphics.LEFT | Graphics.TOP);
	    g.drawString( menuItems[3], 20,  48, Graphics.LEFT | Graphics.TOP);
	    g.drawImage( normalImage, 0,  64, Graphics.LEFT | Graphics.TOP);
	    g.drawString( menuItems[4], 20,  64, Graphics.LEFT | Graphics.TOP);
	    g.drawImage( normalImage, 0,  80, Graphics.LEFT | Graphics.TOP);
	    g.drawString( menuItems[5], 20,  80, Graphics.LEFT | Graphics.TOP);
	    
	    //Highlight the selected menu option:
	    g.setColor(0xe0e2e3);
	    // The highlight bar is 15 pixels high, one less than the row step, leaving a gap between
	    // rows; the chosen row is redrawn over it with the selected icon.
	    switch (selectedIndex)
	    {
	    	case 0:
	    		g.fillRect(0, 0, width, 15);
	    		g.setColor(0x000000);
	    		g.drawImage( selectedImage, 0,  0, Graphics.LEFT | Graphics.TOP);
	    	    g.drawString( menuItems[0], 20,  0, Graphics.LEFT | Graphics.TOP);
	    		break;
	    	case 1:
	    		g.fillRect(0, 16, width, 15);
	    		g.setColor(0x000000);
	    	    g.drawString( menuItems[1], 20,  16, Graphics.LEFT | Graphics.TOP);
	    	    g.drawImage( selectedImage, 0,  16, Graphics.LEFT | Graphics.TOP);
	    		break;	    		
	    	case 2:
	    		g.fillRect(0, 32, width, 15);
	    		g.setColor(0x000000);
	    	    g.drawString( menuItems[2], 20,  32, Graphics.LEFT | Graphics.TOP);
	    	    g.drawImage( selectedImage, 0,  32, Graphics.LEFT | Graphics.TOP);
	    		break;	    		
	    	case 3:
	    		g.fillRect(0, 48, width, 15);
	    		g.setColor(0x000000);
	    	    g.drawString( menuItems[3], 20,  48, Graphics.LEFT | Graphics.TOP);
	    	    g.drawImage( selectedImage, 0,  48, Graphics.LEFT | Graphics.TOP);
	    		break;	    		
	    	case 4:
	    		g.fillRect(0, 64, width, 15);
	    		g.setColor(0x000000);
	    	    g.drawString( menuItems[4], 20,  64, Graphics.LEFT | Graphics.TOP);
	    	    g.drawImage( selectedImage, 0,  64, Graphics.LEFT | Graphics.TOP);
	    		break;	    		
	    	case 5:
	    		g.fillRect(0, 80, width, 15);
	    		g.setColor(0x000000);
	    	    g.drawString( menuItems[5], 20,  80, Graphics.LEFT | Graphics.TOP);
	    	    g.drawImage( selectedImage, 0,  80, Graphics.LEFT | Graphics.TOP);
	    		break;
		}
	}
	
	public void commandAction(Command c, Displayable d)
	{
		//Accept both the own select command and the list select command:
		if ((c == selectCommand) || (c == List.SELECT_COMMAND))
		{
			selectedIndex = getSelectedIndex();
		}
		// The dispatch runs for every command, using the row last set by keyPressed.
		switch (selectedIndex)
		{
			case 0:
				startNewGame();
				break;
			case 1:
				continueGame();
				break;
			case 2:
				showHighScore();
				break;
			case 3:
				showHelp();
				break;
			case 4:
				showAbout();
				break;
			case 5:
				midlet.notifyDestroyed();
				break;
		}
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void keyPressed(int keyCode)
	{
	    int keyAction = getGameAction(keyCode);
	    switch(keyAction)
	    {
	        case Canvas.UP:
	            // Moving up from the first row wraps to the last, and down from the last to the
	            // first.
	            if (selectedIndex == 0)
	        		selectedIndex = 5;
	        	else
	        		selectedIndex--;
	            break;
	        case Canvas.DOWN:
	           if (selectedIndex == 5)
	        		selectedIndex = 0;
	           else
	        		selectedIndex++;
	           break;
	        default:
	        	break;
	    }
	    // Repaints after any key, including keys that change nothing.
	    repaint();
	}

	public void showAbout()
	{
		Alert alert = new Alert("About");
		// FOREVER keeps the alert until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
		message = "Lucky Plane\nVersion 1.4.4\n(c) Example Studio, 2003. "
				+ "All rights reserved.\nwww.studio.example\nSupport: support@studio.example";
		alert.setString(message);
		display.setCurrent(alert);
	}
	
	public void showHelp()
	{
		Alert alert = new Alert("Help");
		alert.setTimeout(Alert.FOREVER);
		message = "In order to win the game you have to shoot down all dangerous obstacles like the "
			+ "missiles and planes. When you reach a certain score you can upgrade your "
			+ "plane and advance to further levels. To start the game at level one "
			+ "choose \"New Game\", if you want to return to an already existing game "
			+ "choose, \"Continue Game\". To move the plane up press key 2, to move the "
			+ "plane down press key 8, to move the plane left press key 4 and press key 6 "
			+ "to move it right. To shoot down press key 1 or \"*,\" to shoot forward "
			+ "press key 3 or \"#\".";
		alert.setString(message);
		display.setCurrent(alert);
	}

	public void showHighScore()
	{
		// Reloaded each time so the latest saved name and score are shown.
		scoreStore.loadRecord();
		Alert alert = new Alert("High score");
		alert.setTimeout(Alert.FOREVER);
		alert.setString(scoreStore.playerName + "; score-" + scoreStore.score);
		display.setCurrent(alert);
	}
	
	public void startNewGame()
	{
		//Reset some values and prepare for a new game:
		game.level = 1;
		game.lives = 0;
		game.gameCanvas.health = 6;
		game.gameCanvas.score = 0;
		// Every new game starts at difficulty 0, so the checks below give 2 lives.
		game.difficulty = 0;
		// loadLevel replaces the player and enemies, and it runs before running is set so the loop
		// does not tick a half-built level.
		game.loadLevel(1);
		if (game.difficulty == 0)
			game.lives = 2;
		if (game.difficulty == 1)
			game.lives = 3;
		if (game.difficulty == 2)
			game.lives = 4;
		if (game.difficulty == 3)
			game.lives = 5;
		// The engine loop picks this up on its next pass and puts the game canvas on screen.
		game.running = true;
		game.gameActive = true;
	}

	public void continueGame()
	{
		if (!resumePending)
		{
			// Saved money becomes the current score, and the saved level is loaded directly.
			scoreStore.loadRecord();
			//reset the player input:
			game.gameCanvas.keyAction = 0;
			game.difficulty = scoreStore.difficulty;
			game.gameCanvas.score = scoreStore.money;
			game.lives = scoreStore.lives;
			game.loadLevel(scoreStore.level);
		}
		else
		{
			game.gameCanvas.keyAction = 0;
			resumePending = false;
		}
		game.running = true;
		game.gameActive = true;
	}
}
