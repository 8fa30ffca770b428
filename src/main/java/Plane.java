/*
 * The player's plane: it holds a world position, moves on key input, scrolls the camera and owns
 * the bullets. The constructor makes 2, 4, 6 or 8 bullets for difficulty 0 to 3, with type 0 in
 * the first half and type 1 in the second, matching GameScreen's two fire keys. Each update moves
 * by keyAction, ticks launched bullets, then tests contact with enemies.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Plane {
	public int x;
	public int y;
	public int timer = 1;
	public GameEngine game;
	public Projectile[] bullets;
	/**
	 * Set on enemy contact and cleared after paint draws the explosion once.
	 */
	public boolean hit = false;
	public int bulletCount;
	public int input;

	public Plane(GameEngine game) {
		this.game = game;
		x = game.gameCanvas.width / 2;
		y = 45;
		if (game.difficulty == 0) {
			bulletCount = 2;
		}
		if (game.difficulty == 1) {
			bulletCount = 4;
		}
		if (game.difficulty == 2) {
			bulletCount = 6;
		}
		if (game.difficulty == 3) {
			bulletCount = 8;
		}
		bullets = new Projectile[bulletCount];
		for (int i = 0; i < bulletCount / 2; i++) {
			bullets[i] = new Projectile(game, 0);
		}
		for (int i = bulletCount / 2; i < bulletCount; i++) {
			bullets[i] = new Projectile(game, 1);
		}
	}

	// input: -2 up, 2 down, -1 left, 1 right, 0 none
	public void move(int input) {
		this.input = input;
		// Speed is difficulty+1 per move, and the bounds are checked before the step, so y can
		// pass 80: 79 at difficulty 3 becomes 83.
		if (input == 2 && y < 80) {
			y += game.difficulty + 1;
		}
		if (input == -2 && y > 20) {
			y -= game.difficulty + 1;
		}
		// Keeps the screen x, x - cameraX + width/2, between 15 and width-15.
		if (input == 1 && x - game.cameraX + game.gameCanvas.width / 2 < game.gameCanvas.width - 15) {
			x += game.difficulty + 1;
		}
		if (input == -1 && x - game.cameraX + game.gameCanvas.width / 2 > 15) {
			x -= game.difficulty + 1;
		}

		// Plane and camera both advance one unit per move, so an idle plane holds its screen
		// position.
		x++;
		game.cameraX++;
		timer--;
		if (timer == 0) {
			game.ticks++;
			timer = 5;
		}
		if (game.ticks >= game.spawnRange) {
			game.ticks = 0;
		}
		if (game.gameCanvas.width / 2 + game.cameraX >= game.levelTarget) {
			game.upgradePending = true;
		}
	}

	public void update() {
		move(game.gameCanvas.keyAction);
		for (int i = 0; i < bulletCount; i++) {
			if (bullets[i].launched) {
				bullets[i].tick();
			}
		}
		checkCollisions();
	}

	public void paint(Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		dg.drawImage(game.upgradeImages[game.difficulty], x - game.cameraX + game.gameCanvas.width / 2, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
		for (int i = 0; i < bulletCount; i++) {
			if (bullets[i].launched) {
				bullets[i].paint(g);
			}
		}
		if (hit) {
			g.drawImage(game.underwaterExplosionImage, x - game.cameraX + game.gameCanvas.width / 2, y - 2, Graphics.HCENTER | Graphics.BOTTOM);
			hit = false;
		}

	}

	public void checkCollisions() {
		for (int i = 0; i < game.enemyGroupCount; i++) {
			// Hits a type 0 group when the x values are within 20 and ey-10 <= y <= ey+10; each
			// hit costs one health and sets respawnPending on that group.
			if (game.enemyGroups[i].type == 0 && x + 10 >= game.enemyGroups[i].x - 10 && x - 10 <= game.enemyGroups[i].x + 10
					&& y - 10 <= game.enemyGroups[i].y && y >= game.enemyGroups[i].y - 10) {
				game.gameCanvas.health--;
				game.enemyGroups[i].respawnPending = true;
				hit = true;
			}
		}
	}
}
