package lormeria.common.FSM;

import lormeria.common.Messaging.Telegram;

import java.io.Serializable;

/**
 * Finite state machine with a current and a global state.
 */
public class StateMachine<entity_type> implements Serializable {

    private final entity_type m_pOwner;
    private State<entity_type> m_pCurrentState = null;
    private State<entity_type> m_pGlobalState = null;

    public StateMachine(entity_type owner) {
        m_pOwner = owner;
    }

    /**
     * Sets the state without calling its Enter.
     */
    public void SetCurrentState(State<entity_type> s) {
        m_pCurrentState = s;
    }

    public void SetGlobalState(State<entity_type> s) {
        m_pGlobalState = s;
    }

    public State<entity_type> CurrentState() {
        return m_pCurrentState;
    }

    public void Update(double dt) {
        if (m_pGlobalState != null) {
            m_pGlobalState.Execute(m_pOwner, dt);
        }
        if (m_pCurrentState != null) {
            m_pCurrentState.Execute(m_pOwner, dt);
        }
    }

    /**
     * @return false when neither the current nor the global state takes the telegram
     */
    public boolean HandleMessage(Telegram msg) {
        if (m_pCurrentState != null && m_pCurrentState.OnMessage(m_pOwner, msg)) {
            return true;
        }
        return m_pGlobalState != null && m_pGlobalState.OnMessage(m_pOwner, msg);
    }

    public void ChangeState(State<entity_type> pNewState) {
        if (m_pCurrentState != null) {
            m_pCurrentState.Exit(m_pOwner);
        }
        m_pCurrentState = pNewState;
        if (m_pCurrentState != null) {
            m_pCurrentState.Enter(m_pOwner);
        }
    }

    /**
     * Compares the class of the state, so two instances of one state class are the same state.
     */
    public boolean isInState(State<?> st) {
        return m_pCurrentState != null && st != null && m_pCurrentState.getClass() == st.getClass();
    }
}
