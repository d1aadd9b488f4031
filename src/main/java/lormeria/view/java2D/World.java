/*
 * Draws every sprite of the game world while holding the strategy's world lock. Spaceships whose
 * state machine is in ReturnToGame are skipped, except the local player's ship. That ship blinks,
 * and a prompt with a countdown is drawn beside it. The field playerIsInReturnToGameState keeps
 * the frame at which the player's current waiting period began, and it is reset to 0 as soon as
 * the player's ship is drawn normally again.
 */
package lormeria.view.java2D;

import lormeria.GameStrategyInterface;
import lormeria.common.misc.FrameCounter;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Sprite;
import lormeria.sprites.contorllers.ReturnToGame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Vykresleni herniho svĕta entit
 *
 */
public class World implements WorldView {

    private GameStrategyInterface strategy;
    /**
     * A value of 0 or less means the player is not waiting. Any larger value is the frame at which
     * the wait started.
     */
    private double playerIsInReturnToGameState = 0;

    public World(GameStrategyInterface strategy) {
        this.strategy = strategy;
    }

    @Override
    public void paint(Component c, Graphics2D g, int x, int y) {
        // The lock is taken before the sprite array is read and is released only after the whole
        // loop.
        strategy.getLockWorld().lock();
        Sprite[] sprites = this.strategy.getGameWorld().getSprites();
        for (Sprite sprit : sprites) {
            if (sprit instanceof SpaceShip) {
                // Other players' ships in ReturnToGame are not drawn at all.
                if (!isInReturnToGame((SpaceShip) sprit)) {
                    SpriteView.getView(sprit).paint(c, g, sprit);
                    if (sprit.ID() == strategy.getPlayerSpritID()) {
                        this.playerIsInReturnToGameState = 0.0;
                    }
                } else if (sprit.ID() == strategy.getPlayerSpritID()) {
                    double currentFrame = FrameCounter.Instance(strategy.getGameWorld()).GetCurrentFrame();
                    // The first frame of a waiting period records its start, and later frames
                    // reuse it.
                    if (playerIsInReturnToGameState <= 0.0) {
                        playerIsInReturnToGameState = currentFrame;
                    }
                    double ticked = currentFrame - playerIsInReturnToGameState;
                    // The ship blinks using the fractional part of the elapsed frames. At 2.5
                    // elapsed the fraction is 0.5 and the ship is drawn; at 2.2 it is hidden.
                    if (ticked % 1.0 > 0.35) {
                        SpriteView.getView(sprit).paint(c, g, sprit);
                    }
                    g.setFont(new Font("monospaced", Font.BOLD, 12));
                    g.setColor(Color.WHITE);
                    // The countdown is TTL minus the elapsed time, rounded. For example, 1.4 elapsed
                    // shows 4. The x position is clamped to at least 5.
                    g.drawString("Press <Enter> to return to the game (" + Math.round(ReturnToGame.TTL - currentFrame + playerIsInReturnToGameState) + ")",
                            Math.max(5, (int) sprit.Pos().x - 120),
                            (int) sprit.Pos().y);
                }

            } else {
                SpriteView.getView(sprit).paint(c, g, sprit);
            }
        }
        strategy.getLockWorld().unlock();
    }

    private boolean isInReturnToGame(SpaceShip player) {
        return player.getStateMachine().isInState(ReturnToGame.Instance());
    }
}
