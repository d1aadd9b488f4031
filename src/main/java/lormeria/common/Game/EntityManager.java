package lormeria.common.Game;

import lormeria.GameWorld;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.FrameCounter;
import lormeria.sprites.Sprite;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * This class manages all the game's entities.
 */
public class EntityManager implements Serializable {

  /**
   * One manager per GameWorld key, shared statically until destroy removes it.
   */
  private static final Map<Object, EntityManager> EntityMgr;

  static {
    EntityMgr = new HashMap<Object, EntityManager>();
  }
  private GameWorld owner;

  private class EntityMap extends HashMap<Integer, Sprite> {
  }

  /**
   * Entities scheduled for removal, ordered by removal time. A removed entity
   * stays in this queue for Telegram.MAX_ENTITY_AFTERLIFE frames before it is
   * actually removed from the lookup table.
   */
  private TreeSet<RemoveSprit> RemoveQ = new TreeSet<RemoveSprit>(new Comparator<RemoveSprit>() {

    @Override
    public int compare(RemoveSprit o1, RemoveSprit o2) {
      // Same id is equal whatever the time; otherwise earlier time first, ties by id. The tree
      // search may not meet an older entry of the id, so one id can still hold two entries.
      if (o1.spritId == o2.spritId) {
        return 0;
      }
      if (Double.compare(o1.atTime, o2.atTime) == 0) {
        return o1.spritId - o2.spritId;
      }
      return o1.atTime > o2.atTime ? 1 : -1;
    }
  });
  /**
   * to facilitate quick lookup for entities via their ID's.
   */
  private EntityMap m_EntityMap;

  private EntityManager(GameWorld owner) {
    m_EntityMap = new EntityMap();
    this.owner = owner;
  }

  @SuppressWarnings("CopyConstructorMissesField")
  private EntityManager(EntityManager m) {
  }

  public static EntityManager Instance(GameWorld o) {
    if (!EntityMgr.containsKey(o)) {
      EntityMgr.put(o, new EntityManager(o));
    }
    return EntityMgr.get(o);
  }

  /**
   * Owner becomes null after the first call, so later calls do nothing.
   */
  public void destroy() {
    if (owner == null) {
      return;
    }
    Reset();
    EntityMgr.remove(owner);
    owner = null;
  }

  // this method stores the entity in the lookup table under its ID
  public synchronized void RegisterEntity(Sprite NewEntity) {
    m_EntityMap.put(NewEntity.ID(), NewEntity);
    // Every entry for the ID is removed through the iterator, as an ID queued at two times can
    // hold two entries.
    for (Iterator<RemoveSprit> it = RemoveQ.iterator(); it.hasNext();) {
      if (it.next().spritId == NewEntity.ID()) {
        // this entity is registered to be deleted however it has just been re-added, so take if off the deletion list!
        it.remove();
      }
    }
  }

  // returns the entity with the ID given as a parameter
  public Sprite GetEntityFromID(int id) {
    return m_EntityMap.get(id);
  }

  /**
   * The entity stays findable by ID until a later call purges its entry.
   */
  public synchronized void RemoveEntity(Sprite pEntity) {
    double CurrentTime = FrameCounter.Instance(owner).GetCurrentFrame();
    // mark entity to be deleted after MAX_ENTITY_AFTERLIFE frames
    RemoveQ.add(new RemoveSprit(pEntity.ID(), CurrentTime + Telegram.MAX_ENTITY_AFTERLIFE));
    // check to see if we have any entity in the remove queue that should be deleted by now?
    while (!RemoveQ.isEmpty() && RemoveQ.first().atTime < CurrentTime) {
      RemoveSprit rs = RemoveQ.first();
      // remove the entity from the lookup table
      m_EntityMap.remove(rs.spritId);
      // remove it from the remove queue
      RemoveQ.remove(rs);
    }
  }

  /**
   * Entries made without a time hold Double.MAX_VALUE and are never purged here.
   */
  public void addRemoveEntity(RemoveSprit rs) {
    RemoveQ.add(rs);
  }

  public int getRemoveQSize() {
    return RemoveQ.size();
  }

  // this clears the lookup table and the remove queue
  public void Reset() {
    m_EntityMap.clear();
    RemoveQ.clear();
  }

  @Override
  public String toString() {
    return m_EntityMap.toString();
  }

  public int size() {
    return m_EntityMap.size();
  }
}
