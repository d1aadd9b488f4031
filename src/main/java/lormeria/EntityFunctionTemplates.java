package lormeria;

import lormeria.common.D2.Vector2D;
import lormeria.sprites.Sprite;

import java.util.List;

public class EntityFunctionTemplates {

    /**
     * Tags the others whose bounding circle lies within range of the entity and untags the rest;
     * the entity itself is left alone.
     */
    public static void TagNeighbors(Sprite entity, List<? extends Sprite> others, double range) {
        for (Sprite other : others) {
            if (other == entity) {
                continue;
            }
            double reach = range + other.BRadius();
            if (Vector2D.Vec2DDistanceSq(entity.Pos(), other.Pos()) < reach * reach) {
                other.Tag();
            } else {
                other.UnTag();
            }
        }
    }
}
