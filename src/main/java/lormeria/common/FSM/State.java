/*
 * Abstract per-agent state whose subclasses define behaviour on entry, on each update given
 * elapsed time, on exit and on a Telegram.
 */
package lormeria.common.FSM;

import lormeria.common.Messaging.Telegram;

import java.io.Serializable;

public abstract class State<entity_type> implements Serializable {

  public abstract void Enter(entity_type agentID);

  public abstract void Execute(entity_type agentID, double dt);

  public abstract void Exit(entity_type agentID);

  public abstract boolean OnMessage(entity_type agentID, Telegram msg);
}
