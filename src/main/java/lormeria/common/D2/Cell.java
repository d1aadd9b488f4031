package lormeria.common.D2;

import java.util.LinkedList;
import java.util.List;

class Cell<entity> {
    // All the entities inhabiting this cell

    public List<entity> Members;
    // The cell's bounding box (inverted)

    public InvertedAABBox2D BBox;

    /**
     * A new cell starts with no members; its box spans the given corners.
     */
    public Cell(Vector2D topleft, Vector2D botright) {
        Members = new LinkedList<entity>();
        BBox = new InvertedAABBox2D(topleft, botright);
    }
}
