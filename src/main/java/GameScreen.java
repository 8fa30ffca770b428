/*
 * Draws the game on a full-screen canvas and turns key presses into state that the engine and the
 * Plane read. paint chooses one of five screens from engine flags: the play view (scrolling
 * background, ground, enemies, health and progress bars, money, player, missiles), a lives
 * message, Game Over, the plane shop or a level-loading message. In play, keyPressed stores a
 * direction in keyAction for Plane.update, launches player bullets, or hands the display to the
 * menu. In the shop it moves cursor and then buys or cancels; both paths set levelAdvancing and
 * call game.updateGame. keyReleased clears the direction.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends FullCanvas {
	/**
	 * Set true at the end of every paint call; nothing here sets it back to false.
	 */
	public boolean painted = false;
	public int width, height;
	public GameEngine game;
	public int score = 0;
	public boolean fireHeld = false;
	/**
	 * Direction of the last pressed arrow: -2 up, -1 left, 1 right, 2 down, and 0 after any key
	 * release; Plane.update passes it to move.
	 */
	public int keyAction;
	public boolean keyDown = false;
	/**
	 * Counts bar segments of 5 px each, out of six drawn; Plane.checkCollisions lowers it by one
	 * per enemy contact.
	 */
	public int health = 6;
	public boolean shopOpen = false;
	/**
	 * Shop selection, 1 to 3, which becomes game.difficulty on Buy; a cancel resets it to 0.
	 */
	public int cursor = 0;
	/**
	 * costs[k] is the price of the plane that sets difficulty k+1, so cursor 1 pays costs[0];
	 * defaultCosts holds the values a cancel copies back.
	 */
	public int[] costs;
	public int[] defaultCosts;

	public GameScreen(GameEngine game) {

		this.game = game;
		width = getWidth();
		height = getHeight();
		costs = new int[3];
		defaultCosts = new int[3];
		costs[0] = 100;
		defaultCosts[0] = 100;
		costs[1] = 500;
		defaultCosts[1] = 500;
		costs[2] = 1500;
		defaultCosts[2] = 1500;
	}

	public void paint(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(102, 170, 238);
		g.fillRect(0, 0, width, height);
		// The play view needs all four flags clear; otherwise the first set flag in the order
		// lifeLost, gameOver, shopOpen, levelAdvancing picks the screen.
		if (!game.gameOver && !game.lifeLost && !game.levelAdvancing && !shopOpen) {
			// Background image pairs repeat every 256 px, image 1 offset by 128, scrolled by
			// ticks. A pair is drawn only when it overlaps the screen: with width 128 and ticks
			// 300, i=256 passes (300<512, 428>192) while i=0 fails (300<256 is false).
			for (int i = 0; i <= game.spawnRange + width; i += 256) {
				if (game.ticks < i + 256 && game.ticks + width > i - 64) {
					g.drawImage(game.backgroundImages[0], i - game.ticks, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(game.backgroundImages[1], i + 128 - game.ticks, 0, Graphics.TOP | Graphics.LEFT);
				}
			}
			// Ground columns are 128 px apart across the level, with rows from y=90 every 37 px.
			// The tile set cycles every three levels, so level 4 reuses groundImages[0]. Screen x
			// subtracts cameraX and adds half the canvas width, the same mapping Plane.paint uses.
			for (int i = 0; i <= game.levelTarget + width; i += 128) {
				if (game.cameraX < i + 64 && game.cameraX + width + width / 2 > i - 64) {
					for (int j = 90; j < height; j += 37) {
						g.drawImage(game.groundImages[(game.level - 1) % 3], i - game.cameraX - game.gameCanvas.width / 2, j, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			for (int i = 0; i < game.enemyGroupCount; i++) {
				game.enemyGroups[i].draw(g);
			}

			//healthBar
			g.setColor(0x178591);
			// The bar turns red at three segments or fewer.
			if (health <= 3) {
				g.setColor(0xf33a0c);
			}
			// The fill grows leftward from the right edge: health 4 gives a 20 px fill starting at
			// width-20, inside a 30 px outline split every 5 px.
			g.fillRect(width - health * 5, 0, health * 5, 5);
			g.setColor(255, 255, 255);
			g.drawRect(width - 30, 0, 30, 5);

			for (int i = 0; i < 6; i++) {
				g.drawLine(width - i * 5, 0, width - i * 5, 5);
			}
			//progressBar
			g.fillRect(0, height - 5, 2, 2);
			g.fillRect(2, height - 7, 2, 2);
			g.fillRect(6, height - 7, 2, 2);
			g.fillRect(4, height - 5, 2, 2);
			g.drawLine(2, height - 3, 3, height - 3);
			g.drawLine(6, height - 3, 7, height - 3);

			g.fillRect(60, height - 5, 2, 2);
			g.fillRect(62, height - 7, 2, 2);
			g.fillRect(66, height - 7, 2, 2);
			g.fillRect(64, height - 5, 2, 2);
			g.drawLine(62, height - 3, 63, height - 3);
			g.drawLine(66, height - 3, 67, height - 3);

			g.drawRect(9, height - 7, 50, 5);
			// The single-int setColor takes 0xRRGGBB, so 255 is pure blue.
			g.setColor(255);
			// Integer fill width out of 48 px: player x 500 with levelTarget 2000 gives 12 px.
			g.fillRect(10, height - 6, (48 * game.player.x) / game.levelTarget, 3);

			g.setColor(0x000000);
			g.fillRect(0, height - 7, 2, 2);
			g.fillRect(4, height - 7, 2, 2);
			g.fillRect(2, height - 5, 2, 2);
			g.fillRect(6, height - 5, 2, 2);
			g.drawLine(0, height - 3, 2, height - 3);
			g.drawLine(4, height - 3, 5, height - 3);
			g.drawLine(0, height - 3, 0, height);

			g.fillRect(60, height - 7, 2, 2);
			g.fillRect(64, height - 7, 2, 2);
			g.fillRect(62, height - 5, 2, 2);
			g.fillRect(66, height - 5, 2, 2);
			g.drawLine(60, height - 3, 62, height - 3);
			g.drawLine(64, height - 3, 65, height - 3);
			g.drawLine(60, height - 3, 60, height);
			//Money
			g.drawImage(game.moneyImage, 0, -10, Graphics.TOP | Graphics.LEFT);
			g.drawString(score + "", 12, 0, Graphics.TOP | Graphics.LEFT);
			// Player and its bullets are drawn after enemies and bars, with missiles last so they
			// appear on top.
			game.player.paint(g);
			drawShots(g);
		} else if (game.lifeLost) {
			g.setColor(255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.drawString(game.lives + " life(s) remained", width / 2, height / 2 - 10, Graphics.TOP | Graphics.HCENTER);
		} else if (game.gameOver) {
			g.setColor(255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
			g.drawString("Game Over", width / 2, height / 2 - 10, Graphics.TOP | Graphics.HCENTER);
		} else if (shopOpen) {
			g.setColor(255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
			g.drawString("Buy Plane", width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(0);
			g.drawString("Buy", 0, height, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("Cancel", width, height, Graphics.BOTTOM | Graphics.RIGHT);

			// The number of offers depends on upgradeStage: stages 1, 3 and 6 show one plane
			// centred, 2 and 5 show two, and 4 shows three. Offers start at
			// upgradeImages[difficulty+1] priced costs[difficulty], so only planes above the
			// current one are shown.
			if (game.upgradeStage == 1 || game.upgradeStage == 3 || game.upgradeStage == 6) {
				g.drawImage(game.upgradeImages[game.difficulty + 1], width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
				g.drawString(costs[game.difficulty] + "", width / 2, height / 2 + 22, Graphics.TOP | Graphics.HCENTER);
				// A single offer is framed without regard to cursor.
				g.drawRect(width / 2 - 20, height / 2 - 20, 40, 40);
			}
			if (game.upgradeStage == 2 || game.upgradeStage == 5) {
				g.drawImage(game.upgradeImages[game.difficulty + 1], width / 4, height / 2, Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(game.upgradeImages[game.difficulty + 2], 3 * width / 4, height / 2, Graphics.VCENTER | Graphics.HCENTER);
				g.drawString(costs[game.difficulty] + "", width / 4, height / 2 + 22, Graphics.TOP | Graphics.HCENTER);
				g.drawString(costs[game.difficulty + 1] + "", 3 * width / 4, height / 2 + 22, Graphics.TOP | Graphics.HCENTER);
				// Stage 2 uses cursor 1 and 2, and stage 5 uses 2 and 3, matching the difficulty
				// each offer buys. The selected box is framed in black and the other is redrawn in
				// the background blue, which erases any earlier frame.
				if ((cursor == 1 && game.upgradeStage == 2) || (cursor == 2 && game.upgradeStage == 5)) {
					g.drawRect(width / 4 - 20, height / 2 - 20, 40, 40);
					g.setColor(102, 170, 238);
					g.drawRect(3 * width / 4 - 20, height / 2 - 20, 40, 40);
				}
				if ((cursor == 2 && game.upgradeStage == 2) || (cursor == 3 && game.upgradeStage == 5)) {
					g.drawRect(3 * width / 4 - 20, height / 2 - 20, 40, 40);
					g.setColor(102, 170, 238);
					g.drawRect(width / 4 - 20, height / 2 - 20, 40, 40);
				}

			}
			if (game.upgradeStage == 4) {
				g.drawImage(game.upgradeImages[game.difficulty + 1], width / 6, height / 2, Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(game.upgradeImages[game.difficulty + 2], width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(game.upgradeImages[game.difficulty + 3], 5 * width / 6, height / 2, Graphics.VCENTER | Graphics.HCENTER);
				g.drawString(costs[game.difficulty] + "", width / 6, height / 2 + 22, Graphics.TOP | Graphics.HCENTER);
				g.drawString(costs[game.difficulty + 1] + "", width / 2, height / 2 + 22, Graphics.TOP | Graphics.HCENTER);
				g.drawString(costs[game.difficulty + 2] + "", 5 * width / 6, height / 2 + 22, Graphics.TOP | Graphics.HCENTER);
				// Same highlighting with three boxes: the chosen one black, the other two in the
				// background colour.
				if (cursor == 1) {
					g.drawRect(width / 6 - 20, height / 2 - 20, 40, 40);
					g.setColor(102, 170, 238);
					g.drawRect(width / 2 - 20, height / 2 - 20, 40, 40);
					g.drawRect(5 * width / 6 - 20, height / 2 - 20, 40, 40);
				}
				if (cursor == 2) {
					g.drawRect(width / 2 - 20, height / 2 - 20, 40, 40);
					g.setColor(102, 170, 238);
					g.drawRect(width / 6 - 20, height / 2 - 20, 40, 40);
					g.drawRect(5 * width / 6 - 20, height / 2 - 20, 40, 40);
				}
				if (cursor == 3) {
					g.drawRect(5 * width / 6 - 20, height / 2 - 20, 40, 40);
					g.setColor(102, 170, 238);
					g.drawRect(width / 2 - 20, height / 2 - 20, 40, 40);
					g.drawRect(width / 6 - 20, height / 2 - 20, 40, 40);
				}

			}

		} else if (game.levelAdvancing) {
			g.setColor(255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.drawString("Level " + game.level + " loading...", width / 2, height / 2 - 10, Graphics.TOP | Graphics.HCENTER);

		}
		painted = true;
	}

	/**
	 * Draws launched enemy missiles whose x lies within 20 px beyond either side of the span
	 * cameraX ± width/2.
	 */
	public void drawShots(Graphics g) {
		for (int i = 0; i < game.enemyGroupCount; i++) {
			for (int j = 0; j < game.enemyGroups[i].missileCount; j++) {
				if (game.enemyGroups[i].missiles[j].launched) {

					if (game.cameraX + width / 2 > game.enemyGroups[i].missiles[j].x - 20 && game.cameraX - width / 2 < game.enemyGroups[i].missiles[j].x
							+ 20) {
						game.enemyGroups[i].missiles[j].paint(g);

					}
				}
			}
		}
	}

	public void keyPressed(int keyCode) {
		if (game.running) {
			// Key -7 is the key labelled Cancel in the shop. In play it sets resumePending and
			// shows the menu; running false stops this in-game branch. started false makes the
			// engine put this canvas up again when the game goes on.
			if (keyCode == (-7)) {
				try {
					game.menu.resumePending = true;
					game.started = false;
					game.running = false;
					game.gameActive = false;
					game.menu.display.setCurrent(game.menu);
				} catch (Exception e) {

				}
			}

			// Only the four directions set keyDown and keyAction; other keys leave them unchanged,
			// and key -7 also reaches this switch.
			switch (getGameAction(keyCode)) {

				case Canvas.UP:
					keyDown = true;
					keyAction = -2;
					break;
				case Canvas.LEFT:
					keyDown = true;
					keyAction = -1;
					break;
				case Canvas.RIGHT:
					keyDown = true;
					keyAction = 1;
					break;
				case Canvas.DOWN:
					keyDown = true;
					keyAction = 2;
					break;
			}

			//Shoot

			if (keyCode == KEY_STAR || keyCode == KEY_NUM1) {
				// Fires the first bullet in this half whose ready is set. If none is set, nothing
				// fires.
				for (int i = 0; i < game.player.bulletCount / 2; i++) {
					if (game.player.bullets[i].ready) {
						game.player.bullets[i].x = game.player.x;
						game.player.bullets[i].y = game.player.y;
						game.player.bullets[i].phase = 1;
						game.player.bullets[i].launched = true;
						game.player.bullets[i].ready = false;
						game.player.bullets[i].hit = false;
						break;
					}
				}
			}

			// Pound or 3 fires from the second half of bullets with phase 2 and a limitX. With x
			// 300 and width 128, limitX is 300+44+128 = 472. With two bullets, index 0 is the star
			// side and index 1 the pound side.
			if (keyCode == KEY_POUND || keyCode == KEY_NUM3) {
				for (int i = game.player.bulletCount / 2; i < game.player.bulletCount; i++) {
					if (game.player.bullets[i].ready) {
						game.player.bullets[i].x = game.player.x;
						game.player.bullets[i].y = game.player.y;
						game.player.bullets[i].limitX = game.player.x + game.player.x % width + width;
						game.player.bullets[i].phase = 2;
						game.player.bullets[i].launched = true;
						game.player.bullets[i].ready = false;
						game.player.bullets[i].hit = false;
						break;
					}
				}
			}
		}

		// Shop keys are handled whether or not running is set: -7 cancels and -6 buys.
		if (shopOpen) {

			if (keyCode == (-7)) {
				try {
					// Cancel buys nothing. It copies default prices back for the offers above the
					// current difficulty, then moves on to the next level.
					cursor = 0;
					if (game.difficulty == 1) {
						costs[1] = defaultCosts[1];
						costs[2] = defaultCosts[2];
					}
					if (game.difficulty == 2)
						costs[2] = defaultCosts[2];
					game.levelAdvancing = true;
					shopOpen = false;
					game.updateGame();

				} catch (Exception e) {
				}
			}
			// The price of the selected plane is taken from score, difficulty becomes cursor, and
			// lives become 3, 4 or 5 for difficulty 1, 2 or 3. If cursor is 0, nothing is
			// deducted, lives are unchanged and difficulty becomes 0.
			if (keyCode == (-6)) {
				try {
					if (cursor == 1) {
						score -= costs[0];
					}
					if (cursor == 2) {
						score -= costs[1];
					}
					if (cursor == 3) {
						score -= costs[2];
					}
					game.levelAdvancing = true;
					game.difficulty = cursor;
					if (game.difficulty == 1) {
						game.lives = 3;
					}
					if (game.difficulty == 2) {
						game.lives = 4;
					}
					if (game.difficulty == 3) {
						game.lives = 5;
					}

					shopOpen = false;
					game.updateGame();
				} catch (Exception e) {

				}
			}
			// Stage 4 wraps through 1 to 3 (left from 1 gives 3, right from 3 gives 1). Stages 2
			// and 5 toggle between their two values in either direction, and other stages leave
			// cursor unchanged.
			switch (getGameAction(keyCode)) {
				case Canvas.LEFT:
					if (game.upgradeStage == 4) {
						if (cursor > 1)
							cursor--;
						else
							cursor = 3;
					}
					if (game.upgradeStage == 2) {
						if (cursor == 1)
							cursor = 2;
						else
							cursor = 1;
					}
					if (game.upgradeStage == 5) {
						if (cursor == 2)
							cursor = 3;
						else
							cursor = 2;
					}
					break;
				case Canvas.RIGHT:
					if (game.upgradeStage == 4) {
						if (cursor < 3)
							cursor++;
						else
							cursor = 1;
					}
					if (game.upgradeStage == 2) {
						if (cursor == 1)
							cursor = 2;
						else
							cursor = 1;
					}
					if (game.upgradeStage == 5) {
						if (cursor == 2)
							cursor = 3;
						else
							cursor = 2;
					}
					break;
			}
			// Any key in the shop repaints so the highlight follows the cursor.
			repaint();
		}
	}

	public void keyReleased(int keyCode) {
		keyDown = false;
		keyAction = 0;
		// Any key release resets timer to 10, so the next ticks step in Plane.move comes after 10
		// moves rather than the usual 5.
		game.player.timer = 10;
	}
}
