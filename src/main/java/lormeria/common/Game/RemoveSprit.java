/*
 * Immutable record pairing an entity id with the frame time for its removal; equality and hash use
 * only the id, so records for one id match whatever their time.
 */
package lormeria.common.Game;

import java.io.Serializable;

public class RemoveSprit implements Serializable {

  public final int spritId;
  public final double atTime;

  public RemoveSprit(int id, double time) {
    spritId = id;
    atTime = time;
  }

  /**
   * With no time given, the entry is ordered after any finite removal time.
   */
  public RemoveSprit(int id) {
    spritId = id;
    atTime = Double.MAX_VALUE;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RemoveSprit)) {
      return false;
    }
    RemoveSprit rs = (RemoveSprit) o;
    if (this.spritId == rs.spritId) {
      return true;
    }
    return false;
  }

  // equality depends only on spritId, so the hash must as well
  @Override
  public int hashCode() {
    int hash = 3;
    hash = 71 * hash + this.spritId;
    return hash;
  }

  @Override
  public String toString() {
    return "RemoveSprit(" + spritId + ", " + atTime + ")";
  }
}
