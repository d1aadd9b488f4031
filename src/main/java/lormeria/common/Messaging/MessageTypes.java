package lormeria.common.Messaging;

import lormeria.common.D2.Vector2D;

public enum MessageTypes {
    SpriteDeleted, Explosion, SpriteExplosion, LifeRemoveByExplosion, Wrap, PlayerCommands, RocketFired, GameEnd;

    /**
     * ExtraInfo of a Wrap telegram: copies of the position before and after the wrap.
     */
    public static Vector2D[] wrapInfo(Vector2D before, Vector2D after) {
        return new Vector2D[] { new Vector2D(before), new Vector2D(after) };
    }
}
