package lormeria;

import lormeria.common.D2.CellSpacePartition;
import lormeria.common.D2.Vector2D;
import lormeria.common.D2.Wall2D;
import lormeria.common.Game.EntityManager;
import lormeria.common.Messaging.MessageDispatcher;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;
import lormeria.net.Serialize;
import lormeria.sprites.EntityType;
import lormeria.sprites.MovingSprite;
import lormeria.sprites.Sprite;
import lormeria.sprites.Vehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Contains the sprites of the game and passes their notifications on to its observers.
 */
public class GameWorld extends Observable implements Serialize, Observer {

    /**
     * the container of all the m_pVehicles
     */
    private CellSpacePartition<Vehicle> m_pCellSpace;
    /**
     * any obstacles
     */
    private List<Sprite> m_Obstacles;
    /**
     * container of walls
     */
    private List<Wall2D> m_Walls;
    /**
     * the dimensions of the world
     */
    private int m_cxClient, m_cyClient;
    /**
     * sprites on this map
     */
    private List<Sprite> sprites;
    /**
     * container of all the vehicles
     */
    private List<Vehicle> agents;
    /**
     * number of asteroids in the world
     */
    private int asteroidsCount = 0;
    /**
     * entity manager of this world
     */
    private EntityManager entityManager;
    /**
     * Starts at 1 and is reset to 1 by clear; add(sprite) hands out 1, 2, 3, ...
     * add(sprite, false) moves it past the kept ID, so no ID is handed out twice.
     */
    private int SpriteID = 1; // next ID given to an added sprite

    public GameWorld(int width, int height) {
        // No cell space is built here, so CellSpace returns null.
        m_pCellSpace = null;
        m_Obstacles = new ArrayList<Sprite>(ParamLoader.Instance().NumObstacles);
        m_Walls = new ArrayList<Wall2D>();
        // 73 is only an initial capacity; the lists grow past it.
        sprites = new ArrayList<Sprite>(73);
        agents = new ArrayList<Vehicle>(73);
        this.m_cxClient = width;
        this.m_cyClient = height;
        // One EntityManager per world, released by destroy or finalize.
        this.entityManager = EntityManager.Instance(this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.entityManager.destroy();
    }

    /**
     * Copies the size, then takes over the source's sprite objects with their IDs unchanged; each
     * sprite also gains this world as an observer, and vehicles get setGameWorld(this).
     */
    public synchronized void copy(GameWorld gameWorld) {
        this.m_cxClient = gameWorld.m_cxClient;
        this.m_cyClient = gameWorld.m_cyClient;

        this.clear();

        for (Sprite s : gameWorld.sprites) {
            this.add(s, false);
        }
    }

    
    /**
     * Adds a given sprite to the world and assigns it a new ID.
     *
     * @param sprite sprite to add
     */
    public synchronized void add(Sprite sprite) {
        this.add(sprite, true);
    }
    
    /**
     * Add a given sprite to the world
     *
     * @param sprite sprite to add
     * @param modifyId whether the sprite gets a new ID
     */
    public synchronized void add(Sprite sprite, boolean modifyId) {
        // With modifyId false the sprite keeps its current ID, as when copying or reading from
        // bytes.
        if (modifyId) {
            sprite.setID(SpriteID++);
        } else if (sprite.ID() >= SpriteID) {
            SpriteID = sprite.ID() + 1;
        }
        sprites.add(sprite);
        entityManager.RegisterEntity(sprite);
        // Sprite notifications reach this world's update and are passed on to its observers.
        sprite.addObserver(this);

        if (sprite instanceof Vehicle) {
            agents.add((Vehicle) sprite);
            ((Vehicle) sprite).setGameWorld(this);
        }
        // Keeps asteroidsCount equal to the asteroids in sprites; remove and clear undo it.
        if (EntityType.isAsteroid(sprite)) {
            asteroidsCount++;
        }
    }

    /**
     *
     * Removes a given sprite from the world
     *
     * @param sprite sprite to remove
     */
    public synchronized void remove(Sprite sprite) {
        // A sprite that is not in the world is ignored and no telegram is sent.
        if (sprites.remove(sprite)) {
            sprite.deleteObserver(this);
            if (EntityType.isAsteroid(sprite)) {
                asteroidsCount--;
            }

            if (sprite instanceof Vehicle) {
                ((Vehicle) sprite).setGameWorld(null);
                this.agents.remove(sprite);
            }
            this.setChanged();
            // Sent while the sprite is still registered with the entity manager.
            this.notifyObservers(new Telegram(MessageTypes.SpriteDeleted, sprite));

            this.entityManager.RemoveEntity(sprite);
        }
    }

    /**
     * Returns array of all sprites recorded in the world
     *
     * @return sprites
     */
    public synchronized Sprite[] getSprites() {
        // Returns a snapshot; later adds and removes do not change it.
        return sprites.toArray(new Sprite[0]);
    }
    
    /**
     * Sets the width of the world
     * @param w new width
     */
    public void setWidth(int w) {
    	m_cxClient = w;
    }
    
    /**
     * Sets the height of the world
     * @param h new height
     */
    public void setHeight(int h) {
    	m_cyClient = h;
    }
    
    /**
     * Returns width of the world
     * @return width
     */
    public int getWidth() {
        return m_cxClient;
    }

    /**
     * Returns height of the world
     * @return height
     */
    public int getHeight() {
        return m_cyClient;
    }

    /**
     * Returns width of the world (deprecated)
     * @return width
     */
    @Deprecated
    public int cxClient() {
        return m_cxClient;
    }

    /**
     * Returns height of the world (deprecated)
     * @return height
     */
    @Deprecated
    public int cyClient() {
        return m_cyClient;
    }

    /**
     * Removes all the sprites from the world and resets the sprite ID counter.
     */
    public synchronized void clear() {
        // Iterator removal allows deleting while looping; observers get no SpriteDeleted telegram
        // for these sprites.
        Iterator<Sprite> it = sprites.iterator();
        while (it.hasNext()) {
            Sprite s = it.next();
            it.remove();
            s.deleteObserver(this);
            if (s instanceof Vehicle) {
                ((Vehicle) s).removedFromGameWorld();
            }
            this.entityManager.RemoveEntity(s);
        }
        this.agents.clear();
        this.asteroidsCount = 0;
        this.SpriteID = 1;
    }

    /**
     * Releases the entity manager and message dispatcher of this world
     */
    public void destroy() {
        this.entityManager.destroy();
        // The message dispatcher is also kept per world and is released here.
        MessageDispatcher.Instance(this).destroy();
    }

    public int getAsteroidsCount() {
        return asteroidsCount;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    public void update(Observable o, Object arg) {
        // notify observers
        this.setChanged();
        this.notifyObservers(arg);
    }

    /**
     * Checks whether the bounding circles of two sprites overlap.
     */
    public static boolean spritesCollide(MovingSprite s1, Sprite s2, double time_elapsed) {
        // get distance between the two agents
        double dist = Vector2D.Vec2DDistanceSq(s1.Pos(), s2.Pos());

        // The radius sum is squared to match Vec2DDistanceSq and avoid a square root: radii 3 and
        // 4 give 49, so centres 7 apart (squared 49) count as touching.
        double radius = Math.pow(s1.BRadius() + s2.BRadius(), 2);

        if (dist <= radius) {
            return true;
        }

        return false;
    }

    /**
     * Tags any vehicles within a specified range
     */
    public void TagVehiclesWithinViewRange(Sprite pVehicle, double range) {
        EntityFunctionTemplates.TagNeighbors(pVehicle, agents, range);
    }

    /**
     * Tags any obstacles within a specified range
     */
    public void TagObstaclesWithinViewRange(Sprite pVehicle, double range) {
        EntityFunctionTemplates.TagNeighbors(pVehicle, m_Obstacles, range);
    }

    /**
     * Returns container of walls
     */
    public List<Wall2D> Walls() {
        return m_Walls;
    }

    /**
     * Returns cell space
     */
    public CellSpacePartition<Vehicle> CellSpace() {
        return m_pCellSpace;
    }

    /**
     * Returns container of obstacles
     */
    public List<Sprite> Obstacles() {
        return m_Obstacles;
    }

    /**
     * Returns a copy of the vehicles in the world
     */
    public List<Vehicle> Agents() {
        // A fixed-size copy: set works on it, add and remove throw UnsupportedOperationException,
        // and the world's agents are never changed.
        return Arrays.asList(agents.toArray(new Vehicle[0]));
    }

    /**
     * Not implemented yet
     */
    public Vector2D Crosshair() {
        throw new NotImplementedYetException();
    }

    /**
     * Returns a serialized instance of GameWorld. <br>
     * Data are signalized by interface Serialize
     *
     * @return bytes
     */
    @Override
    public synchronized byte[] serialize() {
        // Layout: sprite count as an int, then each sprite; the ByteReader constructor reads them
        // in the same order.
        ByteWritter bc = new ByteWritter();

        bc.add(this.sprites.size());

        for (Sprite s : this.sprites) {
            bc.addNN(s);
        }

        return bc.toArray();
    }

    /**
     * Creates a world from serialized sprites
     */
    public GameWorld(ByteReader br) {
        // Width and height are not serialized, so a world read from bytes is always WIDTH by
        // HEIGHT.
        this(Constants.WIDTH, Constants.HEIGHT);

        int size = br.getInt();

        for (int i = 0; i < size; i++) {
            Sprite s = EntityType.readSpriteInstance(br, this);
            // IDs come from the bytes and are kept.
            this.add(s, false);
        }
    }
}
