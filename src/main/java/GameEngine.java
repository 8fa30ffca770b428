/*
 * Runs the game: a background thread loops over player, enemy and screen updates and drives the
 * level flow of losing a life, game over, the upgrade shop and moving to the next level. The menu
 * starts and stops the loop through running and gameActive, and loadLevel rebuilds the player and
 * the four enemy groups for a level. Most state changes stop the loop, repaint, and then spin
 * until gameCanvas.painted turns true, which this class only ever clears, before pausing and
 * resuming. Progress and high scores are kept through the menu's ScoreStore.
 */
import com.nokia.mid.ui.DeviceControl;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameEngine implements Runnable
{
	public Display display;
	public MIDlet midlet;
	public boolean started;
	/**
	 * Written by the menu's command handlers on the event thread and read by the loop thread;
	 * updateGame clears it to pause the loop.
	 */
	public volatile boolean running;
	public Thread thread;
	public int level;
	public Random random;
	public MainMenu menu;
	public boolean gameActive;
	public GameScreen gameCanvas;
	public Plane player;
	public boolean gameOver, levelAdvancing, levelLoaded;
	public String playerName;
	/**
	 * lifeLost is raised by run when health reaches 0; upgradePending is cleared by loadLevel and
	 * updateGame and read only in updateGame.
	 */
	public boolean lifeLost, upgradePending; 
	public int lives;
	public Image[] backgroundImages, bombImages, enemyImages, groundImages, upgradeImages;
	public Image explosionImage, underwaterExplosionImage, moneyImage;
	/**
	 * cameraX is the world x shown at the screen centre, so an object at world x is drawn at x -
	 * cameraX + width/2, as EnemyGroup.draw does; spawnRange is the random x spread for new
	 * enemies and levelTarget grows by 500 per level.
	 */
	public int cameraX, ticks, spawnRange, levelTarget, enemyGroupCount;
	public EnemyGroup[] enemyGroups;
	/**
	 * Toggled on every loop pass so the game logic runs on one pass in two.
	 */
	public boolean tickParity;
	public int difficulty;
	public NameInputBox resultScreen;
	/**
	 * Shop offer chosen by updateGame from difficulty and score, 1 to 6, where 0 means nothing can
	 * be bought.
	 */
	public int upgradeStage;
	
	public GameEngine(Display d, MIDlet midlet, MainMenu menu)
	{
		random = new Random();
		upgradeStage = 0;
		levelLoaded = false;
		levelAdvancing = false;
 		gameOver = false;
		gameActive = true;
		upgradePending = false;
		//Backlight on:
		DeviceControl.setLights(0, 100);
		running = false;
		level = 1;
		display = d;
		this.midlet = midlet;
		this.menu = menu;
		playerName = "";
		started = false;
		lifeLost  = false;
		tickParity = true;
		// A failed image load is swallowed and leaves that array entry null.
		try
		{
			enemyImages = new Image[6];
			enemyImages[0] = Image.createImage("/icons/SAM-kukuruza-red.png");
			enemyImages[1] = Image.createImage("/icons/Tank-green.png");
			enemyImages[2] = Image.createImage("/icons/S-300.png");
			enemyImages[3] = Image.createImage("/icons/BAZA-X.png");
			enemyImages[4] = Image.createImage("/icons/SAMolet-red.png");
			enemyImages[5] = Image.createImage("/icons/SAM-Istr-red.png");
			bombImages = new Image[3];
			bombImages[0] = Image.createImage("/icons/bomba.png");
			bombImages[1] = Image.createImage("/icons/raketa-samolet.png");
			bombImages[2] = Image.createImage("/icons/RAKETA-300.png");
			backgroundImages = new Image[2];
			groundImages = new Image[3];
			groundImages[0] = Image.createImage("/icons/AVG-niz.png");
			groundImages[1] = Image.createImage("/icons/LES-niz.png");
			groundImages[2] = Image.createImage("/icons/GOR-niz.png");
			upgradeImages = new Image[4];
			upgradeImages[0] = Image.createImage("/icons/SAM-kukuruza-green.png");
			upgradeImages[1] = Image.createImage("/icons/SAMolet-green.png");
			upgradeImages[2] = Image.createImage("/icons/SAM-Istr-green.png");
			upgradeImages[3] = Image.createImage("/icons/super-puper-samlet.png");
			explosionImage = Image.createImage("/icons/Vzryv.png");
			underwaterExplosionImage = Image.createImage("/icons/vzrv-PODVODN.png");
			moneyImage = Image.createImage("/icons/money.png");
			
		}
		catch (Exception e)
		{		
		}
		// The canvas and random must exist before loadLevel, because loadLevel and the EnemyGroup
		// constructor read gameCanvas.width, gameCanvas.height and random.
		gameCanvas = new GameScreen(this);
		resultScreen = new NameInputBox(this);
		player = new Plane(this);
		cameraX = gameCanvas.width/2;
		ticks = 0;
		// difficulty still holds its default 0 here, so each enemy gets one missile and lives
		// becomes 2 below.
		loadLevel(level);
		if (difficulty == 0)
			lives = 2;
		if (difficulty == 1)
			lives = 3;
		if (difficulty == 2)
			lives = 4;
		if (difficulty == 3)
			lives = 5;
		thread = new Thread(this);
		// The thread starts at once but does no game work until running is set.
		thread.start();
	}
	
	public void run()
	{
		while(true)
		{
			if (running)
			{
				if (!started)
				{
					started = true;
					// The first running pass switches the display from the menu to the game
					// canvas.
					display.setCurrent(gameCanvas);
				}
				//The game logic runs only on every other pass of the loop:
				if (tickParity)
					tickParity = false;
				else
					tickParity = true;
				try
				{
					Thread.sleep(1);
				}
				catch (Exception e)
				{
				}	
				if (tickParity)
				{		
					player.update();
					// A life is lost only at exactly 0 health; updateGame handles it in this same
					// pass.
					if (gameCanvas.health == 0)
						lifeLost = true;
					updateGame();
					// updateGame may have stopped the loop, in which case enemies are not moved
					// and nothing is repainted this pass.
					if (running)
					{
						for (int j = 0; j < enemyGroupCount; j++)
							enemyGroups[j].update();
						//lets repaint the screen
						if (gameActive && gameCanvas.painted)
						{
							display.setCurrent(gameCanvas);
							gameCanvas.repaint();	
							//The next frame is not requested until the game canvas has painted:
							gameCanvas.painted = false;
						}
					}
				}
			}
		}
	}
	
	public void loadLevel(int level)
	{
		levelLoaded = false;
		upgradePending = false;
		// Backgrounds cycle every three levels: levels 1, 4, 7 use the first pair, 2 and 5 the
		// second, 3 and 6 the third; for level 0 or below the remainder is negative and the
		// previous images stay.
		try
		{
			//The alternating background images:
			if (((level-1)%3) == 0)
			{
				backgroundImages[0] = Image.createImage("/icons/AVG-1.png");
				backgroundImages[1] = Image.createImage("/icons/AVG-2.png");
			}
			if (((level-1)%3) == 1)
			{
				backgroundImages[0] = Image.createImage("/icons/LES-1.png");
				backgroundImages[1] = Image.createImage("/icons/LES-2.png");
			}
			if (((level-1)%3) == 2)
			{
				backgroundImages[0] = Image.createImage("/icons/GOR-1.png");
				backgroundImages[1] = Image.createImage("/icons/GOR-2.png");
			}
		}
		catch (Exception e)
		{
		}
		this.level = level;
		// With 400 the step below adds (400/256+1)*256%400 = 512%400 = 112, so spawnRange becomes
		// 512.
		spawnRange = 400;
		cameraX = gameCanvas.width/2;
		//reset the player input:
		gameCanvas.keyAction = 0;
		//extend the spawn range to a multiple of 256:
		spawnRange += (spawnRange/256+1)*256%spawnRange;
		// Level 1 gives 1000, level 3 gives 2000.
		levelTarget = 1000 + (this.level-1)*500;
		player = new Plane(this);
		// One enemy of each type 0 to 3 per level; every enemy is rebuilt, so missiles in flight
		// are dropped.
		enemyGroupCount = 4;
		enemyGroups = new EnemyGroup[enemyGroupCount];
		enemyGroups[0]= new EnemyGroup(this, 0);
		enemyGroups[1]= new EnemyGroup(this, 1);
		enemyGroups[2]= new EnemyGroup(this, 2);
		enemyGroups[3]= new EnemyGroup(this, 3);
		// Set last so a waiter on levelLoaded sees the level only after all four groups exist.
		levelLoaded = true;
	}
	
	public void updateGame()
	{
		if (lifeLost)
		{
			// Stopping the loop first keeps run from moving enemies while the life is being reset.
			running = false;
			gameActive = false;
			lives--;
			//Reset the player's health:
			gameCanvas.health = 6;
			//Reset the player's plane position:
			player.x = gameCanvas.width/2;
			player.y = 45;
			gameCanvas.repaint();
			//Wait until the screen have a chance to paint
			while (!gameCanvas.painted)
			{
				try
				{	
					Thread.sleep(1);
				}
				catch (Exception e)
				{
				}	
			}
			display.setCurrent(gameCanvas);
			try
			{	
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
			lifeLost = false;
			
			// On a remaining life the level steps back one so the levelAdvancing block below,
			// which adds one, reloads the same level: level 3 with 2 lives becomes 1 life and
			// level 2, then level 3 again.
			if (lives <= 0)
			{
				gameOver = true;
			}
			else
				level--;
			//Prepare to repeat the level:
			if (lives > 0)
			{
				levelAdvancing = true;
				running = true;
				gameActive = true;
			}
		}
		if (gameOver)
		{
			running = false;
			gameActive = false;
			gameCanvas.repaint();
			//Wait until the screen have a chance to paint
			while (!gameCanvas.painted)
			{
				try
				{	
					Thread.sleep(1);
				}
				catch (Exception e)
				{
				}	
			}
			display.setCurrent(gameCanvas);
			try
			{	
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
			gameOver = false;
			//Add the current money to the player's score total
			//(exluding the initial free money):
			menu.scoreStore.loadRecord();
			// At difficulty 2, defaultCosts[1] is added to the score before it is compared with
			// the stored high score.
			if (difficulty != 0)
				gameCanvas.score+=gameCanvas.defaultCosts[difficulty-1];
			// A tie also counts as a new high score.
			if (menu.scoreStore.score <= gameCanvas.score)
			{
				display.setCurrent(resultScreen);
				// Blocks the loop thread until the name box reports submitted.
				while (!resultScreen.submitted)
				{
					try
					{	
						Thread.sleep(1);
					}
					catch (Exception e)
					{
					}
				}
				// Both branches keep a single record and reset the saved progress to level 1,
				// difficulty 0, 3 lives and no money, so Continue game then starts over.
				menu.scoreStore.saveRecord(playerName, gameCanvas.score, 1, 0, 3, 0);
					resultScreen.submitted = false;
			}
			else
				menu.scoreStore.saveRecord(menu.scoreStore.playerName,menu.scoreStore.score,1,0,3,0);
			menu.display.setCurrent(menu);
		}
		if (upgradePending)
		{
			running = false;
			gameActive = false;
			player.x = gameCanvas.width/2;
			player.y = 45;
			cameraX = gameCanvas.width/2;
			// Each difficulty offers only the tiers above its own; a score below every price
			// leaves upgradeStage and cursor at 0.
			if (difficulty == 0)
			{
				gameCanvas.cursor = 1;
				//Pick the available upgrades by the player's score:
				if ((gameCanvas.score >= gameCanvas.costs[0]) && (gameCanvas.score < gameCanvas.costs[1]))
					upgradeStage = 1;
				else if ((gameCanvas.score >= gameCanvas.costs[1]) && (gameCanvas.score < gameCanvas.costs[2]))
					upgradeStage = 2;
				else if (gameCanvas.score >= gameCanvas.costs[2])
					upgradeStage = 4;
				else
				{
					upgradeStage = 0;
					gameCanvas.cursor = 0;
				}
			}
			else if (difficulty == 1)
			{
				gameCanvas.cursor = 2;
				// Prices become the difference from the tier already owned, and the costs array is
				// rewritten on every visit.
				gameCanvas.costs[1] = gameCanvas.defaultCosts[1] - gameCanvas.defaultCosts[0];
				gameCanvas.costs[2] = gameCanvas.defaultCosts[2] - gameCanvas.defaultCosts[0];
				if ((gameCanvas.score >= gameCanvas.costs[1]) && (gameCanvas.score < gameCanvas.costs[2]))
					upgradeStage = 3;
				else if (gameCanvas.score >= gameCanvas.costs[2])
					upgradeStage = 5;
				else
				{
					upgradeStage = 0;
					gameCanvas.cursor = 0;
				}
			}
			else if (difficulty == 2)
			{
				gameCanvas.cursor = 3;
				gameCanvas.costs[2] = gameCanvas.defaultCosts[2] - gameCanvas.defaultCosts[1];
				if (gameCanvas.score >= gameCanvas.costs[2])
					upgradeStage = 6;
				else
				{
					upgradeStage = 0;
					gameCanvas.cursor = 0;
				}
			}
			else
			{
				upgradeStage = 0;
				gameCanvas.cursor = 0;
			}
			//Check if there is anything the player can purchase:
			if (upgradeStage != 0)
			{
				// The loop stays stopped with running false while the shop is shown.
				gameCanvas.shopOpen = true;
				//Hold the next level while the shop is open:
				levelAdvancing = false;
				gameCanvas.repaint();			
				while (!gameCanvas.painted)
				{
					try
					{
						Thread.sleep(1);
					}
					catch (Exception e)
					{	
					}
				}
				upgradePending = false;
			}
			else
			{
				// With nothing to buy, the level advance below runs within this same call.
				upgradePending = false;
				levelAdvancing = true;
				running = false;
				gameActive = false;
			}
		}
		if (levelAdvancing)
		{
			level++;
			loadLevel(level);
			// loadLevel runs on this thread and sets levelLoaded before returning, so this wait
			// ends at once.
			while (!levelLoaded)
			{
				try
				{	
					Thread.sleep(1);
				}
				catch (Exception e)
				{
				}	
			}
			running = false;
			gameActive = false;
			player.x = gameCanvas.width/2;
			player.y = 45;
			cameraX = gameCanvas.width/2;
			gameCanvas.repaint();	
			// The shop's keys run this block on the event thread, which cannot paint during the sleep
			// below, so the message is painted now.
			gameCanvas.serviceRepaints();
			while (!gameCanvas.painted)
			{
				try
				{
					Thread.sleep(1);
				}
				catch (Exception e)
				{	
				}
			}
			display.setCurrent(gameCanvas);
			try
			{	
				// The one second pause keeps the level message on screen.
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
			levelAdvancing = false;
			//Save the game progress
			menu.scoreStore.loadRecord();
			// Progress is saved with the stored high-score name and score unchanged and money
			// taken from the current score.
			menu.scoreStore.saveRecord(menu.scoreStore.playerName, menu.scoreStore.score, level, difficulty, lives, gameCanvas.score);
			// Painted again now that levelAdvancing is false, and waited on before the loop
			// resumes.
			gameCanvas.repaint();	
			while (!gameCanvas.painted)
			{
				try
				{
					Thread.sleep(1);
				}
				catch (Exception e)
				{	
				}
			}
			display.setCurrent(gameCanvas);
			gameActive = true;
			running = true;
		}
	}
}
