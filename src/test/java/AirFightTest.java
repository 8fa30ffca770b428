/*
 * Starts the MIDlet once in a headless emulator, then drives the real menu, game screen and shop
 * through their own key and command handlers while the engine's thread keeps running. Instead of
 * relying on fixed sleeps, tests poll shared state with waitFor. The static fields are captured
 * once in startTheMidlet and shared by every test, and each test reaches its starting point
 * through toMenu, choose and newGame. Tests run in name order, so state one leaves behind, such as
 * the stored record, carries into the next. job14 ends the MIDlet, and job15 after it reads only
 * the record captured at startup.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The game's jobs, numbered as in the scope, with the MIDlet started once as its host starts it
 * and driven through its own keyPressed and commandAction. Exit ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AirFightTest {

	static AirFight midlet;
	static MainMenu menu;
	static GameEngine game;
	static GameScreen screen;
	static Command selectCommand;
	static boolean splashShown;
	/**
	 * Loaded in startTheMidlet before any test saves, so it holds what the first start itself
	 * wrote.
	 */
	static ScoreStore firstRecord = new ScoreStore();

	@BeforeClass
	public static void startTheMidlet() throws Exception {
		// Set before the emulator starts, so AWT needs no display.
		System.setProperty("java.awt.headless", "true");
		// The record store is kept in memory, so each run starts from what the game writes on its
		// first start.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "AirFight"});
		midlet = (AirFight) MIDletBridge.getCurrentMIDlet();
		// The splash may be current only briefly, so every poll ORs its presence into splashShown
		// until the main menu takes over.
		waitFor(() -> {
			splashShown |= current() instanceof SplashCanvas;
			return current() instanceof MainMenu;
		});
		menu = (MainMenu) current();
		firstRecord.loadRecord();
		game = menu.game;
		screen = game.gameCanvas;
		// selectCommand is private in MainMenu; reading it by reflection lets choose fire the very
		// Command instance the menu's commandAction receives.
		Field select = MainMenu.class.getDeclaredField("selectCommand");
		select.setAccessible(true);
		selectCommand = (Command) select.get(menu);
	}

	@Test
	public void job01_startShowsTheSplashThenTheMenu() {
		assertTrue(splashShown);
		// Six rows; the tests use 0 New game, 1 Continue, 2 High score, 3 Help, 4 About and 5
		// Exit.
		assertEquals(6, menu.menuItems.length);
		assertEquals("New game", menu.menuItems[0]);
	}

	@Test
	public void job02_menuHighlightMovesAndWraps() throws Exception {
		toMenu();
		while (menu.selectedIndex != 0)
			menu.keyPressed(menu.getKeyCode(Canvas.UP));
		// From row 0, UP wraps to the last row, 5, and DOWN from 5 wraps back to 0.
		menu.keyPressed(menu.getKeyCode(Canvas.UP));
		assertEquals(5, menu.selectedIndex);
		menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
		assertEquals(0, menu.selectedIndex);
		menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
		assertEquals(1, menu.selectedIndex);
	}

	@Test
	public void job03_newGameStartsLevelOneAndDrawsTheScene() throws Exception {
		toMenu();
		// A while on the menu, as a player takes, leaves the engine thread spinning idle.
		Thread.sleep(500);
		newGame();
		assertEquals(1, game.level);
		assertEquals(0, game.difficulty);
		assertEquals(2, game.lives);
		assertEquals(0, screen.score);
		// Group 3 is placed at the camera's x and y 150 so it is in view when the frame is
		// painted.
		EnemyGroup base = game.enemyGroups[3];
		base.x = game.cameraX;
		base.y = 150;
		Image frame = Image.createImage(screen.width, screen.height);
		screen.paint(frame.getGraphics());
		int sky = pixel(frame, 1, 60);
		// Either of two sky colours is accepted at row 60.
		assertTrue(sky == 0x87C3F5 || sky == 0x7DB9F0);
		assertEquals(0x5A963C, pixel(frame, 1, 100));
		assertEquals(0x5A3C28, pixel(frame, screen.width / 2, 140));
		assertEquals(0x178591, pixel(frame, screen.width - 2, 2));
		assertEquals(0x0000FF, pixel(frame, 10, screen.height - 5));
		assertEquals(0xE6BE14, pixel(frame, 2, 5));
		assertEquals(0x00C800, pixel(frame, screen.width / 2, 40));
	}

	@Test
	public void job04_planeFliesInsideItsLimitsAndStopsOnRelease() throws Exception {
		newGame();
		int camera = game.cameraX;
		screen.keyPressed(screen.getKeyCode(Canvas.DOWN));
		// DOWN held moves the plane until y stops at 80; LEFT held moves it until its screen x,
		// player.x - cameraX + width / 2, reaches 15.
		waitFor(() -> game.player.y == 80);
		screen.keyPressed(screen.getKeyCode(Canvas.LEFT));
		waitFor(() -> game.player.x - game.cameraX + screen.width / 2 == 15);
		// After a further wait the position is unchanged, which shows 80 and 15 are limits and not
		// points passed on the way.
		Thread.sleep(30);
		assertEquals(80, game.player.y);
		assertEquals(15, game.player.x - game.cameraX + screen.width / 2);
		screen.keyReleased(screen.getKeyCode(Canvas.LEFT));
		assertEquals(0, screen.keyAction);
		// The camera keeps advancing through the test, whatever the plane does.
		assertTrue(game.cameraX > camera);
	}

	@Test
	public void job05_bombsAndForwardShotsScoreAndTheEnemyRespawnsAhead() throws Exception {
		newGame();
		// KEY_NUM1 launches bullets[0] at once, within keyPressed.
		screen.keyPressed(Canvas.KEY_NUM1);
		assertTrue(game.player.bullets[0].launched);
		EnemyGroup launcher = game.enemyGroups[2];
		// The group is put 10 ahead of the player at y 90 to meet the launched projectile; the hit
		// is worth 20, and on respawn the group is placed more than half a screen ahead.
		launcher.x = game.player.x + 10;
		launcher.y = 90;
		waitFor(() -> screen.score == 20 && !launcher.respawnPending);
		assertTrue(launcher.x > game.player.x + screen.width / 2);

		screen.keyPressed(Canvas.KEY_POUND);
		Projectile shot = game.player.bullets[1];
		assertTrue(shot.launched);
		// Until it catches a group, the shot's effect stands at its stop point, in its own row.
		waitFor(() -> shot.imageX == shot.limitX - 5 && shot.imageY == game.player.y);
		EnemyGroup plane = game.enemyGroups[0];
		plane.x = game.player.x + 10;
		plane.y = game.player.y;
		// The plane group's hit adds 30, taking the score from 20 to 50.
		waitFor(() -> screen.score == 50 && !plane.respawnPending);
		assertTrue(plane.x > game.player.x + screen.width / 2);
	}

	@Test
	public void job06_enemiesFireAndHitsCostHealthUntilTheLevelRestarts() throws Exception {
		newGame();
		// Waits until either of the first two groups has fired its first missile.
		waitFor(() -> game.enemyGroups[0].missiles[0].launched || game.enemyGroups[1].missiles[0].launched);
		EnemyGroup plane = game.enemyGroups[0];
		// Putting the enemy plane on the player makes the engine take health from 6.
		plane.x = game.player.x;
		plane.y = game.player.y;
		waitFor(() -> screen.health < 6);
		Plane player = game.player;
		// With health at 1, one more hit loses a life: lives go from 2 to 1, and level 1 restarts
		// with full health and a new Plane.
		screen.health = 1;
		plane.x = game.player.x;
		plane.y = game.player.y;
		waitFor(() -> game.lifeLost);
		assertEquals(1, game.lives);
		waitFor(() -> game.running && !game.levelAdvancing);
		assertEquals(1, game.level);
		assertEquals(6, screen.health);
		assertNotSame(player, game.player);
	}

	@Test
	public void job07_levelEndOpensTheShopAndBuyingAdvancesTheLevel() throws Exception {
		newGame();
		menu.scoreStore.saveRecord("Ace", 700, 1, 0, 3, 0);
		// Score 600 ends the level and opens the shop at upgrade stage 2 with the cursor on option
		// 1.
		screen.score = 600;
		waitFor(() -> screen.shopOpen && !game.upgradePending);
		assertEquals(2, game.upgradeStage);
		assertEquals(1, screen.cursor);
		screen.keyPressed(screen.getKeyCode(Canvas.RIGHT));
		assertEquals(2, screen.cursor);
		// The host delivers keys on its event thread, which also paints.
		midlet.display.callSerially(() -> screen.keyPressed(-6));
		waitFor(() -> game.levelAdvancing);
		// The chosen plane's box is gone from the screen shown: "Level 2 loading..." stands there.
		waitFor(() -> shownPixel(3 * screen.width / 4, screen.height / 2 - 20) == 0x66AAEE);
		assertTrue(game.levelAdvancing);
		waitFor(() -> game.running);
		assertFalse(screen.shopOpen);
		// Buying option 2 turns 600 into 100 and sets difficulty 2 and lives 4; the saved record
		// takes the new level, difficulty, lives and money but keeps its name and top score.
		assertEquals(100, screen.score);
		assertEquals(2, game.difficulty);
		assertEquals(4, game.lives);
		assertEquals(2, game.level);
		assertRecord(storedRecord(), "Ace", 700, 2, 2, 4, 100);
	}

	@Test
	public void job07b_shopCursorWrapsAndCancelBuysNothing() throws Exception {
		newGame();
		// Score 1600 opens the shop at stage 4.
		screen.score = 1600;
		waitFor(() -> screen.shopOpen && !game.upgradePending);
		assertEquals(4, game.upgradeStage);
		// The cursor runs 1 to 3: LEFT from 1 wraps to 3, and RIGHT from 3 wraps to 1.
		screen.keyPressed(screen.getKeyCode(Canvas.LEFT));
		assertEquals(3, screen.cursor);
		screen.keyPressed(screen.getKeyCode(Canvas.RIGHT));
		assertEquals(1, screen.cursor);
		// The right soft key closes the shop with score and difficulty unchanged; level reads 2
		// afterwards.
		screen.keyPressed(-7);
		assertFalse(screen.shopOpen);
		assertEquals(1600, screen.score);
		assertEquals(0, game.difficulty);
		assertEquals(2, game.level);
	}

	@Test
	public void job08_rightSoftKeyPausesAndContinueCarriesOn() throws Exception {
		newGame();
		Plane player = game.player;
		// The right soft key during play shows the menu with resumePending set.
		screen.keyPressed(-7);
		waitFor(() -> current() == menu);
		assertTrue(menu.resumePending);
		Thread.sleep(10);
		int camera = game.cameraX;
		// The camera standing still over 30 ms shows the engine is paused.
		Thread.sleep(30);
		assertEquals(camera, game.cameraX);
		choose(1);
		waitFor(() -> current() == screen && game.cameraX > camera);
		assertSame(player, game.player);
		assertFalse(menu.resumePending);
	}

	@Test
	public void job09_continueAfterAFreshStartLoadsTheSavedGame() throws Exception {
		toMenu();
		menu.scoreStore.saveRecord("Ace", 700, 3, 1, 4, 250);
		// As after a fresh start: no paused game in memory.
		menu.resumePending = false;
		choose(1);
		waitFor(() -> current() == screen && game.running);
		assertEquals(3, game.level);
		assertEquals(1, game.difficulty);
		assertEquals(4, game.lives);
		assertEquals(250, screen.score);
	}

	@Test
	public void job10_lastLifeLostEndsTheGameAndARecordAsksForAName() throws Exception {
		// A score of 40 against a record of 40 counts as a record, so the result screen asks for a
		// name.
		loseTheLastLifeWithScore40AndARecordOf(40);
		waitFor(() -> current() == game.resultScreen);
		game.resultScreen.setString("Ace");
		game.resultScreen.commandAction(game.resultScreen.okCommand, game.resultScreen);
		waitFor(() -> current() == menu);
		// The name and score are stored, and level, difficulty, lives and money go back to 1, 0, 3
		// and 0, though the helper saved level 2.
		assertRecord(storedRecord(), "Ace", 40, 1, 0, 3, 0);
	}

	@Test
	public void job10b_gameOverBelowTheRecordKeepsIt() throws Exception {
		// Against a record of 500 the game goes straight to the menu; name and score stay, and
		// level drops from 2 to 1.
		loseTheLastLifeWithScore40AndARecordOf(500);
		waitFor(() -> current() == menu);
		assertRecord(storedRecord(), "Old", 500, 1, 0, 3, 0);
	}

	@Test
	public void job11_highScoreShowsTheStoredRecord() throws Exception {
		menu.scoreStore.saveRecord("Ace", 700, 3, 1, 4, 250);
		Alert alert = alertOfRow(2);
		assertEquals("High score", alert.getTitle());
		// The alert reads name, then "; score-", then the top score.
		assertEquals("Ace; score-700", alert.getString());
	}

	@Test
	public void job12_instructionsShowTheHelpText() throws Exception {
		Alert alert = alertOfRow(3);
		assertEquals("Help", alert.getTitle());
		assertTrue(alert.getString().contains("press key 2"));
	}

	@Test
	public void job13_aboutShowsTheAboutText() throws Exception {
		Alert alert = alertOfRow(4);
		assertEquals("About", alert.getTitle());
		assertTrue(alert.getString().contains("Version"));
	}

	@Test
	public void job14_exitEndsTheMidlet() throws Exception {
		toMenu();
		choose(5);
		// Ending the MIDlet clears it from MIDletBridge, so the current MIDlet stops being this
		// one.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void job15_firstRunWritesTheDefaultRecord() {
		assertRecord(firstRecord, "unknown", 0, 1, 0, 3, 0);
	}

	static Displayable current() {
		return midlet.display.getCurrent();
	}

	/**
	 * Polls every millisecond for up to 10 s and fails with "timed out" if the condition never
	 * holds.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(1);
		}
	}

	/** Back to the menu from play or an alert, as a player gets there. */
	static void toMenu() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// It returns only when the menu is current and the engine has stopped; an alert is
		// replaced by the menu, and running play is paused with the right soft key.
		while (current() != menu || game.running) {
			assertTrue("menu not reached", System.currentTimeMillis() < end);
			if (current() instanceof Alert)
				midlet.display.setCurrent(menu);
			else if (game.running)
				screen.keyPressed(-7);
			Thread.sleep(5);
		}
	}

	/** Highlights the row with the menu's own keys, then presses Select. */
	static void choose(int row) {
		// Only DOWN is pressed; rows above the highlight are reached through the wrap from 5 to 0.
		while (menu.selectedIndex != row)
			menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
		menu.commandAction(selectCommand, menu);
	}

	static void newGame() throws InterruptedException {
		toMenu();
		choose(0);
		// Waits until the game screen is current and the engine reports running.
		waitFor(() -> current() == screen && game.running);
	}

	static Alert alertOfRow(int row) throws InterruptedException {
		toMenu();
		choose(row);
		waitFor(() -> current() instanceof Alert);
		return (Alert) current();
	}

	/** Plays on, with the stored record at recordScore, to the loss of the last life. */
	static void loseTheLastLifeWithScore40AndARecordOf(int recordScore) throws InterruptedException {
		newGame();
		menu.scoreStore.saveRecord("Old", recordScore, 2, 0, 3, 0);
		screen.score = 40;
		// With one life left and health at 0, the engine's next check ends the game.
		game.lives = 1;
		screen.health = 0;
		waitFor(() -> game.gameOver);
	}

	static ScoreStore storedRecord() {
		ScoreStore saved = new ScoreStore();
		saved.loadRecord();
		return saved;
	}

	static void assertRecord(ScoreStore record, String name, int score, int level, int difficulty, int lives,
			int money) {
		assertEquals(name, record.playerName);
		assertEquals(score, record.score);
		assertEquals(level, record.level);
		assertEquals(difficulty, record.difficulty);
		assertEquals(lives, record.lives);
		assertEquals(money, record.money);
	}

	static int shownPixel(int x, int y) {
		// Reads the emulator's display image rather than an offscreen one, so it gives what was
		// last shown on screen.
		MutableImage shown = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
		return ((BufferedImage) ((J2SEMutableImage) shown).getImage()).getRGB(x, y) & 0xFFFFFF;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The top byte is masked off, so colours compare as plain 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}
}
