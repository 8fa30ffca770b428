/*
 * Simulates one reusable projectile whose kind is fixed by type: 0 sinks with a slow sideways
 * drift, 1 travels horizontally toward limitX (forward when direction is 0, backward when 1), 2
 * rises straight up and 3 rises diagonally. Each tick moves it through updateState and then runs
 * the collision check that fits its type and direction, which either adds to the canvas score or
 * takes player health. Leaving its range parks it at (-20, -20) with ready set and every flag
 * cleared.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Projectile {

    public int x;
    public int y;
    public boolean hit;
    public int type;
    public boolean ready;
    public boolean launched;
    public GameEngine game;
    public int phase;
    public boolean toggle;
    public int limitX;
    public int direction;
    public int imageY;
    public int imageX;
    public boolean attached;
    public boolean mirrored;

    /**
     * Starts parked off-screen and ready; imageY starts 10 px above the canvas bottom, so
     * game.gameCanvas must already be set.
     */
    public Projectile(final GameEngine game, final int type) {
        this.hit = false;
        this.ready = true;
        this.launched = false;
        this.toggle = false;
        this.limitX = 0;
        this.direction = 0;
        this.attached = false;
        this.mirrored = false;
        this.type = type;
        this.game = game;
        this.x = -20;
        this.y = -20;
        this.imageY = this.game.gameCanvas.height - 10;
    }

    /**
     * Moves one step by type, or parks the projectile when it leaves its range. A type 0
     * projectile gains 2 in y every call and 1 in x every second call, so ten calls move it 20
     * down and 5 right.
     */
    public void updateState() {
        switch (this.type) {
            case 0: {
                if (this.y <= this.game.gameCanvas.height - 10) {
                    this.y += 2;
                    // drift sideways by one pixel every other step
                    if (this.toggle) {
                        ++this.x;
                        this.toggle = false;
                        break;
                    }
                    this.toggle = true;
                    break;
                } else {
                    // Park: move off-screen and clear every flag so the same object can be
                    // launched again; the other types repeat this block.
                    this.phase = 0;
                    this.ready = true;
                    this.launched = false;
                    this.y = -20;
                    this.x = -20;
                    this.attached = false;
                    this.hit = false;
                    break;
                }
            }
            case 1: {
                if (this.direction == 0 && this.x <= this.limitX) {
                    // Forward speed grows with difficulty: difficulty 1 moves 3 px per step. The
                    // last step can pass limitX by up to that speed before the next call parks it.
                    this.x += 2 + this.game.difficulty;
                    break;
                }
                if (this.direction == 0 && this.x > this.limitX) {
                    this.phase = 0;
                    this.ready = true;
                    this.launched = false;
                    this.y = -20;
                    this.x = -20;
                    this.attached = false;
                    this.hit = false;
                    break;
                }
                if (this.direction == 1 && this.x >= this.limitX) {
                    --this.x;
                    break;
                }
                if (this.direction == 1 && this.x < this.limitX) {
                    this.phase = 0;
                    this.ready = true;
                    this.launched = false;
                    this.y = -20;
                    this.x = -20;
                    this.attached = false;
                    this.hit = false;
                    break;
                }
                break;
            }
            case 2: {
                if (this.y >= 0) {
                    --this.y;
                    break;
                }
                this.phase = 0;
                this.ready = true;
                this.launched = false;
                this.y = -20;
                this.x = -20;
                this.attached = false;
                this.hit = false;
                break;
            }
            case 3: {
                // Unmirrored type 3 moves up and left one pixel per step on each axis; mirrored
                // ones move up and right.
                if (this.y >= 0 && !this.mirrored) {
                    --this.y;
                    --this.x;
                    break;
                }
                if (this.y >= 0 && this.mirrored) {
                    --this.y;
                    ++this.x;
                    break;
                }
                this.phase = 0;
                this.ready = true;
                this.launched = false;
                this.y = -20;
                this.x = -20;
                this.attached = false;
                this.hit = false;
                break;
            }
        }
    }

    /**
     * Collisions are tested after the move, at the new position. Type 2 and 3 projectiles with
     * direction 0 get no collision check at all.
     */
    public void tick() {
        this.updateState();
        if (this.type == 0) {
            this.checkBombHit();
        }
        if (this.type == 1 && this.direction == 0) {
            this.checkForwardShotHit();
        }
        if (this.type == 1 && this.direction == 1) {
            this.checkPlayerHit();
        }
        if ((this.type == 2 || this.type == 3) && this.direction == 1) {
            this.checkTargetHit();
        }
    }

    /**
     * Screen x is x - cameraX + width/2, so cameraX lands at the screen centre.
     */
    public void paint(final Graphics graphics) {
        if (this.type != 3) {
            if (!this.hit) {
                // Among types 0 to 2, only a type 1 shot with direction 1 is drawn flipped, so
                // backward shots face their direction of travel.
                if (this.type != 0 && this.type != 2 && (this.type != 1 || this.direction != 0)) {
                    DirectUtils.getDirectGraphics(graphics).drawImage(this.game.bombImages[this.type], this.x - this.game.cameraX + this.game.gameCanvas.width / 2, this.y, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
                } else {
                    graphics.drawImage(this.game.bombImages[this.type], this.x - this.game.cameraX + this.game.gameCanvas.width / 2, this.y, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
            if (this.type == 0 && this.attached) {
                if (this.imageY > 80) {
                    graphics.drawImage(this.game.explosionImage, this.x - this.game.cameraX + this.game.gameCanvas.width / 2, this.imageY, Graphics.HCENTER | Graphics.BOTTOM);
                } else {
                    graphics.drawImage(this.game.underwaterExplosionImage, this.x - this.game.cameraX + this.game.gameCanvas.width / 2, this.imageY, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
            // A forward shot shows its explosion once within 5 px of limitX, at the imageX that
            // checkForwardShotHit set this tick, or wherever it hit.
            if (this.type == 1 && (this.x >= this.limitX - 5 && this.direction == 0 || this.attached)) {
                graphics.drawImage(this.game.underwaterExplosionImage, this.imageX - this.game.cameraX + this.game.gameCanvas.width / 2, this.imageY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.type == 1 && this.x < this.limitX + 5 && this.direction == 1) {
                // The post-increment makes paint move the explosion 1 px right on each repaint, so
                // its drift depends on how often paint runs; the type 2 and 3 explosions below do
                // the same.
                graphics.drawImage(this.game.underwaterExplosionImage, this.imageX++ - this.game.cameraX + this.game.gameCanvas.width / 2, this.imageY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.type == 2 && this.attached) {
                graphics.drawImage(this.game.underwaterExplosionImage, this.imageX++ - this.game.cameraX + this.game.gameCanvas.width / 2, this.imageY, Graphics.HCENTER | Graphics.BOTTOM);
            }
        } else {
            if (!this.hit) {
                graphics.setColor(219, 101, 62);
                if (!this.mirrored) {
                    // Type 3 is drawn as three parallel strokes running 5 px up and left from (x,
                    // y), the way it travels; the mirrored branch points them up and right.
                    graphics.drawLine(this.x - this.game.cameraX + this.game.gameCanvas.width / 2, this.y, this.x - this.game.cameraX + this.game.gameCanvas.width / 2 - 5, this.y - 5);
                    graphics.drawLine(this.x - this.game.cameraX + this.game.gameCanvas.width / 2 - 1, this.y, this.x - this.game.cameraX + this.game.gameCanvas.width / 2 - 6, this.y - 5);
                    graphics.drawLine(this.x - this.game.cameraX + this.game.gameCanvas.width / 2 + 1, this.y, this.x - this.game.cameraX + this.game.gameCanvas.width / 2 - 4, this.y - 5);
                } else {
                    graphics.drawLine(this.x - this.game.cameraX + this.game.gameCanvas.width / 2, this.y, this.x - this.game.cameraX + this.game.gameCanvas.width / 2 + 5, this.y - 5);
                    graphics.drawLine(this.x - this.game.cameraX + this.game.gameCanvas.width / 2 - 1, this.y, this.x - this.game.cameraX + this.game.gameCanvas.width / 2 + 6, this.y - 5);
                    graphics.drawLine(this.x - this.game.cameraX + this.game.gameCanvas.width / 2 + 1, this.y, this.x - this.game.cameraX + this.game.gameCanvas.width / 2 + 4, this.y - 5);
                }
            }
            if (this.type == 3 && this.attached) {
                graphics.drawImage(this.game.underwaterExplosionImage, this.imageX++ - this.game.cameraX + this.game.gameCanvas.width / 2, this.imageY, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }

    /**
     * Tests each enemy group against a box 12 px either side of its x and from 10 above to 5 below
     * its y. The test requires !hit, so at most one group scores the 20 points.
     */
    public void checkBombHit() {
        for (int i = 0; i < this.game.enemyGroupCount; ++i) {
            if (this.x + 2 >= this.game.enemyGroups[i].x - 10 && this.x - 2 <= this.game.enemyGroups[i].x + 10 && this.y >= this.game.enemyGroups[i].y - 10 && this.y - 5 <= this.game.enemyGroups[i].y && !this.hit) {
                this.game.gameCanvas.score += 20;
                this.game.enemyGroups[i].respawnPending = true;
                this.imageY = this.game.enemyGroups[i].y;
                this.hit = true;
                this.attached = true;
            }
            // This floor check sits inside the loop, so it runs only when enemyGroupCount is
            // positive; !attached keeps it from overwriting an enemy hit's explosion.
            if (this.y >= this.game.gameCanvas.height - 15 && !this.attached) {
                this.hit = true;
                this.attached = true;
                // Picks a depth from 90 to height - 1: with height 208 the remainder lies in
                // -117..117, giving 90..207. The canvas must be taller than 90 px.
                this.imageY = Math.abs(this.game.random.nextInt() % (this.game.gameCanvas.height - 90)) + 90;
            }
        }
    }

    /**
     * Each call first aims the explosion 5 px short of limitX at the current height, so a miss
     * still bursts there. A hit needs y within 5 and x within 16 of a type 0 group, and moves the
     * explosion onto it.
     */
    public void checkForwardShotHit() {
        this.imageX = this.limitX - 5;
        this.imageY = this.y;
        for (int i = 0; i < this.game.enemyGroupCount; ++i) {
            if (this.y + 1 >= this.game.enemyGroups[i].y - 4 && this.y - 1 <= this.game.enemyGroups[i].y + 4 && this.x + 2 >= this.game.enemyGroups[i].x - 14 && this.x - 2 <= this.game.enemyGroups[i].x + 14 && this.game.enemyGroups[i].type == 0 && !this.hit) {
                if (this.game.enemyGroups[i].type != 3) {
                    this.game.gameCanvas.score += 30;
                } else {
                    this.game.gameCanvas.score += 50;
                }
                this.game.enemyGroups[i].respawnPending = true;
                this.imageY = this.game.enemyGroups[i].y;
                this.imageX = this.game.enemyGroups[i].x;
                this.hit = true;
                this.attached = true;
            }
        }
    }

    /**
     * Checks a box 5 px vertically and 12 px horizontally around the player; health drops only on
     * first contact and is clamped at 0. Setting limitX to the player's x makes updateState park
     * the shot once past the player.
     */
    public void checkPlayerHit() {
        if (this.y + 1 >= this.game.player.y - 4 && this.y - 1 <= this.game.player.y + 4 && this.x + 2 >= this.game.player.x - 10 && this.x - 2 <= this.game.player.x + 10) {
            if (!this.hit) {
                --this.game.gameCanvas.health;
            }
            if (this.game.gameCanvas.health <= 0) {
                this.game.gameCanvas.health = 0;
            }
            this.imageY = this.game.player.y - 5;
            this.imageX = this.game.player.x;
            this.limitX = this.game.player.x;
            this.attached = true;
            this.hit = true;
        }
    }

    /**
     * Type 2 hits when x is within 12 of the player's and y lies from 10 above to 8 below it.
     * Setting y to 5 lets updateState reach -1 in six calls and park it on the seventh.
     */
    public void checkTargetHit() {
        if (this.type == 2 && this.y - 10 <= this.game.player.y - 2 && this.y >= this.game.player.y - 10 && this.x + 2 >= this.game.player.x - 10 && this.x - 2 <= this.game.player.x + 10) {
            if (!this.hit) {
                --this.game.gameCanvas.health;
            }
            this.imageY = this.game.player.y - 5;
            this.imageX = this.game.player.x;
            this.y = 5;
            this.attached = true;
            this.hit = true;
        }
        // Type 3 tests x from 10 px left to 15 px right of the player and y from 10 above to 3
        // below.
        if (this.type == 3 && this.y - 5 <= this.game.player.y - 2 && this.y >= this.game.player.y - 10 && this.x >= this.game.player.x - 10 && this.x - 5 <= this.game.player.x + 10) {
            if (!this.hit) {
                --this.game.gameCanvas.health;
            }
            this.imageY = this.game.player.y - 5;
            this.imageX = this.game.player.x;
            this.y = 5;
            this.attached = true;
            this.hit = true;
        }
    }
}
