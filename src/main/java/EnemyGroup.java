import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/**
 * One enemy with its own pool of missiles. Type 3 never sets missileCount, so it has no missiles
 * and the fire loop does nothing.
 */
public class EnemyGroup
{
	public GameEngine game;
	public int type, x, y, direction, moveTimer, missileKind, fireTimer, missileCount, variant;
	public Projectile[] missiles;
	public boolean respawnPending;
	
	public EnemyGroup(GameEngine game, int type)
	{
		//Enemy's variant for selecting a different image to represent it
		variant = 0;
		//Set the enemy's movement timer
		moveTimer = 10;
		//Set the enemy's firing timer
		fireTimer = 10;
		respawnPending = false;
		this.type = type;
		this.game = game;
		if (this.type != 3)
		{
			//The missile count depends on the difficulty:
			if (game.difficulty == 0)
				missileCount = 1;
			if (game.difficulty == 1)
				missileCount = 2;
			if (game.difficulty == 2)
				missileCount = 3;
			if (game.difficulty == 3)
				missileCount = 4;
		}
		//Assign the x, y coordinates for each object
		if (this.type == 0)
		{
			// Math.abs is needed because nextInt() % n can be negative. This places the enemy 0 to
			// spawnRange-1 pixels past one screen width, with y between 10 and 89.
			x = Math.abs(game.random.nextInt()%game.spawnRange) + game.gameCanvas.width;
			y = Math.abs(game.random.nextInt()%80)+10;
			direction = Math.abs(game.random.nextInt()%2);
			missileKind = 1;
			fireTimer = 1;
		}
		else
		{
			x = Math.abs(game.random.nextInt()%game.spawnRange) + game.gameCanvas.width;
			// Needs a canvas taller than 100 pixels, or the modulus is zero or negative. y falls
			// between 90 and height - 11.
			y = Math.abs(game.random.nextInt()%(game.gameCanvas.height-100))+90;
			if (this.type == 2)
				missileKind = 2;
			if (this.type == 1)
			{
				missileKind = 3;
				//Determine the launcher's orientation:
				variant = Math.abs(game.random.nextInt()%2);
			}
			fireTimer = 1;
		}
		//Create the enemy's missiles:
		missiles = new Projectile[missileCount];
		for (int i = 0; i < missileCount; i++)
		{
			missiles[i] = new Projectile(game, missileKind);
			missiles[i].direction = 1;
			if ((type == 1) && (variant == 1))
				missiles[i].mirrored = true;
		}
	}
	
	public void tick()
	{
		//Replace the enemy once it is left behind the player's plane:
		if ((x < (game.player.x-(game.player.x%game.gameCanvas.width+game.gameCanvas.width))) || (respawnPending))
			respawn();
		if (type == 0)
		{
			moveTimer--;
			if (moveTimer == 0)
			{
				moveTimer = 20;
				direction = Math.abs(game.random.nextInt()%2);
			}
			// The enemy drifts inside y 10 to 90. At a bound, moveTimer is set to 1 so the next
			// tick picks a new direction.
			if ((direction == 0) && (y < 90))
				y++;
			else if ((direction == 1) && (y>10))
				y--;
			//The 'else' below serves as a timer for the object's movement pattern
			else
				moveTimer = 1;
		}
		fireTimer--;
		if (fireTimer == 0)
		{
			// The reload time is 50 to 99 ticks, or 100 to 149 for type 2.
			if (type != 2)
				fireTimer = Math.abs(game.random.nextInt()%50)+50;
			else
				fireTimer = Math.abs(game.random.nextInt()%50)+100;
			for (int i = 0; i < missileCount; i++)
			{
				// At most one missile fires per reload: the first one with ready set. It is then
				// cleared so the next reload passes over it.
				if (missiles[i].ready)
				{
					//Initialize a missile object right at the enemy's object coordinates:
					if (variant == 1)
						missiles[i].mirrored = true;
					else
						missiles[i].mirrored = false;
					missiles[i].x = x;
					if (type == 2)
						missiles[i].x+=6;
					//Offset for the type 1 enemy's orientation:
					if ((type == 1) && (variant == 0))
						missiles[i].x-=16;
					if ((type == 1) && (variant == 1))
						missiles[i].x+=16;
					missiles[i].y = y;
					if (type == 2)
						missiles[i].y-=18;
					if (type == 1)
						missiles[i].y-=23;
					missiles[i].phase = 1;
					// Same boundary as the respawn test. With width 128 and player.x 300, limitX
					// is 256 - 128 = 128.
					missiles[i].limitX = game.player.x - (game.player.x%game.gameCanvas.width) - game.gameCanvas.width;
					missiles[i].launched = true;
					missiles[i].ready = false;
					missiles[i].hit = false;
					break;
				}
			}
		}
	}
	
	public void update()
	{
		tick();
		for (int i = 0; i < missileCount; i++)
		{
			if (missiles[i].launched)
				missiles[i].tick();
		}
	}
	
	public void draw(Graphics g)
	{
		// Drawn only within 20 pixels of the visible span around cameraX. Screen x is x - cameraX
		// + width / 2.
		if (((game.cameraX + (game.gameCanvas.width/2)) > (x-20)) && ((game.cameraX - (game.gameCanvas.width/2)) < (x+20)))
		{
			if ((type == 1) && (variant == 1))
			{
				DirectUtils.getDirectGraphics(g).drawImage(game.enemyImages[type], x-game.cameraX + game.gameCanvas.width/2, y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
			}
			else
				g.drawImage( game.enemyImages[type+variant], x-game.cameraX + game.gameCanvas.width/2, y, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	public void respawn()
	{
		// Puts the enemy 1 to 2 screen widths ahead of the player. With width 128 it lands between
		// player.x + 129 and player.x + 256.
		x = game.player.x + game.gameCanvas.width + game.gameCanvas.width -
			Math.abs(game.random.nextInt()%game.gameCanvas.width);
		if ((type == 0) && (game.difficulty > 0))
		{
			// Variant 0 stays 0, and any other pick becomes 4 or more, capped at 5. This selects
			// enemyImages[0], [4] or [5].
			variant = Math.abs(game.random.nextInt()%(game.difficulty+1));
			if (variant != 0)
				variant+=3;
			if (variant > 5)
				variant = 5;
			if (variant == 0)
				missileCount = 1;
			if (variant == 4)
				missileCount = 2;
			if ((variant == 5) && (game.difficulty == 2))
				missileCount = 3;
			if ((variant == 5) && (game.difficulty == 3))
				missileCount = 4;
		}
		if (type == 1)
			variant = Math.abs(game.random.nextInt()%2);
		respawnPending = false;
	}
}
