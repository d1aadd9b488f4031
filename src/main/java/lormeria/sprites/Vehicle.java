package lormeria.sprites;

import lormeria.GameWorld;
import lormeria.SteeringBehavior;
import lormeria.commands.PlayerCommands;
import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.StateMachine;
import lormeria.common.Game.EntityManager;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.SmootherV2;
import lormeria.net.ByteReader;

/**
 * A sprite moved by a set of steering behaviors and driven by an optional
 * state machine.
 */
public abstract class Vehicle extends MovingSprite {

	protected StateMachine<? extends Vehicle> m_pStateMachine;

	private GameWorld m_pWorld;
	

	private double timeTag = 0;

	/** the steering behavior class */
	private SteeringBehavior m_pSteering = new SteeringBehavior(this);
	private double m_dTimeElapsed;
	protected SmootherV2<Vector2D> m_pHeadingSmoother;
	private PlayerCommands commands;

	public Vehicle(EntityType type, Vector2D position, Vector2D velocity, double max_speed, Vector2D heading,
			Vector2D scale, double turn_rate, double max_force) {
		// The heading is normalized before it is stored, so the sprite always starts with a
		// unit-length heading.
		super(type, position, velocity, max_speed, heading.normalize(), scale, turn_rate, max_force);
		m_dTimeElapsed = 0;
	}

	/**
	 * this can be used by the owner of the entity to give the entity a telegram
	 */
	@Override
	public boolean HandleMessage(Telegram msg) {
		// A vehicle that has left the world handles no messages and reports them as unhandled.
		GameWorld gw = getGameWorld();
		if (gw == null) {
			return false;
		}

		// first see if the current state is valid and that it can handle
		// the message
		if (m_pStateMachine != null && m_pStateMachine.HandleMessage(msg)) {
			return true;
		}
		
		if (msg.Msg == MessageTypes.Explosion && HandleExplossionMessage(msg)) {
			assert msg.Receiver == ID();
			// Observers get SpriteExplosion while the world is still set. The vehicle is removed
			// only after that.
			if (life <= 0) {
				Sprite s = EntityManager.Instance(gw).GetEntityFromID(msg.Receiver);
				Telegram t = new Telegram(msg.DispatchTime, msg.Sender, msg.Receiver, MessageTypes.SpriteExplosion, s.m_EntityType);
				setChanged();
				notifyObservers(t);
				removedFromGameWorld();
			}
			return true;
			
		} else {
			// handle any other message
			return super.HandleMessage(msg);
		}
	}

	/**
	 * method to handle the explossion message.
	 * @param msg - golobal message
	 * @return - if message is processed
	 */
	protected boolean HandleExplossionMessage(Telegram msg) {
		Sprite sender = EntityManager.Instance(getGameWorld()).GetEntityFromID(msg.Sender);
		double lifeToRemove = 0;
		if (msg.ExtraInfo != null) {
			// A precomputed amount in ExtraInfo wins over the distance estimate and is truncated
			// to a short.
			lifeToRemove = ((Number) msg.ExtraInfo).shortValue();
			// is life has been calculated
		} else {
			if (sender != null) {
				lifeToRemove = sender.getLife();
				// calculate life from distance
				double dist = Vector2D.Vec2DDistanceSq(this.Pos(), sender.Pos());
				// check if distance is fine
				double radius = Math.pow(sender.BRadius() + this.BRadius(), 2);
				// Full sender life applies when the bounding circles overlap. Otherwise it is
				// scaled by radius/(dist+400). For example, radii 10 and 10 give radius 400; 40
				// units apart gives dist 1600, so the factor is 400/2000 = 0.2 and life 50 becomes
				// 10.
				if (dist > radius) {
					// calculate life in percentage
					lifeToRemove *= (radius / (dist + 400));
				}
			}
		}
		// mark to remove life from obstacle
		removeLife(msg, (short) lifeToRemove);
		// even if source is not known - handle message to consider that
		// explossion occurs in area
		return true;
	}

	/**
	 * remove life from obstacle
	 * @param msg original message
	 * @param lifeToRemove life to remove by explossion
	 */
	protected void removeLife(Telegram msg, short lifeToRemove) {
		// Clamping keeps life from going below zero, and observers are told the amount actually
		// removed.
		lifeToRemove = (short) Math.min(life, lifeToRemove);
		life-=lifeToRemove;
		
		Telegram t = new Telegram(msg.DispatchTime, msg.Sender, msg.Receiver, MessageTypes.LifeRemoveByExplosion, lifeToRemove);
		setChanged();
		notifyObservers(t);
	}

	@Override
	public void Update(double time_elapsed) {
		m_dTimeElapsed = time_elapsed;

		if (m_pStateMachine != null) {
			m_pStateMachine.Update(time_elapsed);
		}

		// world can be removed during sprite state execution
		GameWorld world = getGameWorld();

		if (world == null) {
			return;
		}

		// Taken before moving; the cell space receives it as the previous position.
		Vector2D OldPos = Pos();

		Vector2D SteeringForce = getSteering().Calculate();

		// Acceleration = Force/Mass
		Vector2D acceleration =  Vector2D.div(SteeringForce,m_EntityType.getMass());

		// update velocity
		m_vVelocity.add( Vector2D.mul(acceleration , time_elapsed));

		// make sure vehicle does not exceed maximum velocity
		m_vVelocity.Truncate(m_dMaxSpeed);
		Vector2D m_vPos = Pos();

		// update the position
		m_vPos.add( Vector2D.mul(Velocity(), time_elapsed));
		SetPos(m_vPos);
		updateHeading();

		// treat the screen as a toroid
		WrapAround(world.getWidth(), world.getHeight());

		// update the neighbor cache
		if (getSteering().isSpacePartitioningOn()) {
			world.CellSpace().UpdateEntity(this, OldPos);
		}

	}

	protected void updateHeading() {
		// update the heading if the vehicle has a non zero velocity
		if (m_vVelocity.LengthSq() > 0.00000001) {
			m_vHeading = Vector2D.Vec2DNormalize(m_vVelocity);

			m_vSide = m_vHeading.Perp();
		}
	}

	public double TimeElapsed() {
		return m_dTimeElapsed;
	}

	public double getTimeTag() {
		return timeTag;
	}

	public void setTimeTag(double tag) {
		this.timeTag = tag;
	}

	/**
	 * The world reference is read and written under the object lock, because states may clear it
	 * during an update.
	 */
	public synchronized GameWorld getGameWorld() {
		return m_pWorld;
	}

	public GameWorld World() {
		return getGameWorld();
	}

	public synchronized void setGameWorld(GameWorld gameWorld) {
		this.m_pWorld = gameWorld;
	}

	public SteeringBehavior getSteering() {
		return m_pSteering;
	}

	public StateMachine getStateMachine() {
		return m_pStateMachine;
	}

	/**
	 * A second call only sets the reference to null again.
	 */
	public void removedFromGameWorld() {
		if (m_pWorld != null) {
			m_pWorld.remove(this);
		}
		m_pWorld = null;
	}

	public boolean WrapAround(int width, int height) {
		Vector2D m_vPos = this.Pos();

		boolean wrapped = Vector2D.WrapAround(m_vPos, width, height);
		// The state machine hears about the wrap before the position is stored back. States may
		// remove the vehicle in response.
		if (wrapped && m_pStateMachine != null) {
			m_pStateMachine.HandleMessage(new Telegram(MessageTypes.Wrap, MessageTypes.wrapInfo(Pos(), m_vPos)));
		}
		SetPos(m_vPos);
		return wrapped;
	}

	public void setPlayerCommands(PlayerCommands commands) {
		this.commands = commands;
	}

	@Override
	public String toString() {
		return String.format(
				"%s; id %d; life %d; POS[%.2f,%.2f], SPEED[%.4f,%.4f], HEAD[%f,%f] SIDE[%f,%f], MAX(%.2f;%.4f;%.4f)",
				m_EntityType.toString(), ID(), life, Pos().x, Pos().y, m_vVelocity.x, m_vVelocity.y, m_vHeading.x,
				m_vHeading.y, Side().x, Side().y, MaxSpeed(), MaxForce(), MaxTurnRate());
	}

	public PlayerCommands getPlayerCommands() {
		if (commands == null) {
			return null;
		}
		// Returns a clone rather than the stored object, or null when no commands were set.
		return commands.clone();
	}

	@Override
	public byte[] serialize() {
		return super.serialize();
	}

	public Vehicle(ByteReader br) {
		super(br);
	}
}
