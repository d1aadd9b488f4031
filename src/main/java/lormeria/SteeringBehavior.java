package lormeria;

import lormeria.common.D2.C2DMatrix;
import lormeria.common.D2.Vector2D;
import lormeria.common.misc.utils;
import lormeria.sprites.Vehicle;

/**
 * Steering behaviours of one vehicle: wander, separation and pursuit. Calculate sums the forces
 * of the behaviours switched on.
 */
public class SteeringBehavior {

    private final Vehicle m_pVehicle;
    private boolean wander = false;
    private boolean separation = false;
    private Vehicle m_pTargetAgent1 = null;
    /**
     * Point on the wander circle, relative to the circle's centre.
     */
    private Vector2D m_vWanderTarget;

    public SteeringBehavior(Vehicle agent) {
        m_pVehicle = agent;
        double theta = utils.RandFloat() * 2 * Math.PI;
        m_vWanderTarget = new Vector2D(ParamLoader.Instance().WanderRadius * Math.cos(theta),
                ParamLoader.Instance().WanderRadius * Math.sin(theta));
    }

    /**
     * @return this frame's steering force, at most the vehicle's MaxForce long
     */
    public Vector2D Calculate() {
        ParamLoader p = ParamLoader.Instance();
        Vector2D force = new Vector2D();
        if (separation) {
            m_pVehicle.World().TagVehiclesWithinViewRange(m_pVehicle, p.ViewDistance);
            force.add(Vector2D.mul(Separation(), p.SeparationWeight));
        }
        if (wander) {
            force.add(Wander());
        }
        if (isPursuitOn()) {
            force.add(Pursuit(m_pTargetAgent1));
        }
        force.Truncate(m_pVehicle.MaxForce());
        return force;
    }

    /**
     * Steers towards a point that moves randomly along a circle ahead of the vehicle.
     */
    private Vector2D Wander() {
        ParamLoader p = ParamLoader.Instance();
        double jitter = p.WanderJitterPerSec * m_pVehicle.TimeElapsed();
        m_vWanderTarget.add(new Vector2D(utils.RandomClamped() * jitter, utils.RandomClamped() * jitter));
        m_vWanderTarget.normalize();
        m_vWanderTarget = Vector2D.mul(m_vWanderTarget, p.WanderRadius);

        // the circle's point turned to the vehicle's heading, in front of it
        Vector2D target = new Vector2D(m_vWanderTarget);
        C2DMatrix rotation = new C2DMatrix();
        rotation.Rotate(m_pVehicle.getHeadingAngle());
        rotation.TransformVector2Ds(target);
        target.add(Vector2D.mul(m_pVehicle.Heading(), p.WanderDistance));
        return target;
    }

    /**
     * Pushes away from the tagged neighbours, harder the closer they are.
     */
    private Vector2D Separation() {
        Vector2D force = new Vector2D();
        for (Vehicle neighbor : m_pVehicle.World().Agents()) {
            if (neighbor == m_pVehicle || !neighbor.IsTagged()) {
                continue;
            }
            Vector2D toAgent = Vector2D.sub(m_pVehicle.Pos(), neighbor.Pos());
            double length = toAgent.Length();
            if (length > 0) {
                force.add(Vector2D.div(toAgent.normalize(), length));
            }
        }
        return force;
    }

    private Vector2D Seek(Vector2D target) {
        Vector2D desired = Vector2D.mul(Vector2D.Vec2DNormalize(Vector2D.sub(target, m_pVehicle.Pos())),
                m_pVehicle.MaxSpeed());
        return Vector2D.sub(desired, m_pVehicle.Velocity());
    }

    /**
     * Seeks the point where the evader will be by the time the vehicle gets there.
     */
    private Vector2D Pursuit(Vehicle evader) {
        Vector2D toEvader = Vector2D.sub(evader.Pos(), m_pVehicle.Pos());
        double relativeHeading = m_pVehicle.Heading().Dot(evader.Heading());
        // evader ahead and facing us: head straight for it
        if (toEvader.Dot(m_pVehicle.Heading()) > 0 && relativeHeading < -0.95) {
            return Seek(evader.Pos());
        }
        double lookAhead = toEvader.Length() / (m_pVehicle.MaxSpeed() + evader.Speed());
        return Seek(Vector2D.add(evader.Pos(), Vector2D.mul(evader.Velocity(), lookAhead)));
    }

    public void WanderOn() {
        wander = true;
    }

    public void WanderOff() {
        wander = false;
    }

    public void SeparationOn() {
        separation = true;
    }

    public void PursuitOn(Vehicle target) {
        m_pTargetAgent1 = target;
    }

    public void PursuitOff() {
        m_pTargetAgent1 = null;
    }

    public boolean isPursuitOn() {
        return m_pTargetAgent1 != null;
    }

    public Vehicle getTargetAgent1() {
        return m_pTargetAgent1;
    }

    /**
     * The world builds no cell space, so neighbours are always found by scanning.
     */
    public boolean isSpacePartitioningOn() {
        return false;
    }
}
