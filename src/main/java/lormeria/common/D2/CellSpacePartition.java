package lormeria.common.D2;

import lormeria.sprites.Sprite;

import java.util.ArrayList;
import java.util.List;

/**
 * Divides the world into a grid of cells, each holding the entities inside it.
 */
public class CellSpacePartition<entity extends Sprite> {

    private final List<Cell<entity>> m_Cells = new ArrayList<Cell<entity>>();
    private final double m_dCellSizeX, m_dCellSizeY;
    private final int m_iNumCellsX, m_iNumCellsY;

    public CellSpacePartition(double width, double height, int cellsX, int cellsY) {
        m_iNumCellsX = cellsX;
        m_iNumCellsY = cellsY;
        m_dCellSizeX = width / cellsX;
        m_dCellSizeY = height / cellsY;
        for (int y = 0; y < cellsY; ++y) {
            for (int x = 0; x < cellsX; ++x) {
                m_Cells.add(new Cell<entity>(new Vector2D(x * m_dCellSizeX, y * m_dCellSizeY),
                        new Vector2D((x + 1) * m_dCellSizeX, (y + 1) * m_dCellSizeY)));
            }
        }
    }

    private int PositionToIndex(Vector2D pos) {
        int x = Math.min(m_iNumCellsX - 1, Math.max(0, (int) (pos.x / m_dCellSizeX)));
        int y = Math.min(m_iNumCellsY - 1, Math.max(0, (int) (pos.y / m_dCellSizeY)));
        return x + y * m_iNumCellsX;
    }

    /**
     * Moves the entity from the cell of its old position to the cell of its current one.
     */
    public void UpdateEntity(entity ent, Vector2D OldPos) {
        int OldIdx = PositionToIndex(OldPos);
        int NewIdx = PositionToIndex(ent.Pos());
        if (NewIdx == OldIdx) {
            return;
        }
        m_Cells.get(OldIdx).Members.remove(ent);
        m_Cells.get(NewIdx).Members.add(ent);
    }
}
