/*
 * Holds a player's numeric ID, login and nickname, all fixed at construction; only the nickname
 * has a getter, while toString prints all three.
 */
package lormeria;

/**
 * A player logged in to the master server.
 */
public class Player {

    private final int id;
    private final String login;
    private final String nickname;

    public Player(int id, String login, String nickname) {
        this.id = id;
        this.login = login;
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        return String.format("Player(%d, %s, %s)", id, login, nickname);
    }
}
