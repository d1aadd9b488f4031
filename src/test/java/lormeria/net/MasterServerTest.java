/*
 * Runs a MasterServer on a free port in a daemon thread and drives it through MasterClients. It
 * covers a refused empty login, a connect whose long login contains characters XML must escape,
 * the game list, a join that succeeds and one that fails, and the players count falling back to 0
 * after the client disconnects.
 */
package lormeria.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import lormeria.facility.XMLServerConfig;

import java.net.DatagramSocket;
import java.util.Arrays;

import org.junit.Test;

public class MasterServerTest {

    private static GameInfo multiGame(MasterClient client) {
        return Arrays.stream(client.getGames()).filter(g -> g.name.equals("MultiGameStrategy")).findFirst().get();
    }

    @Test
    public void clientConnectsListsJoinsAndLeaves() throws Exception {
        XMLServerConfig config = new XMLServerConfig(null);
        // Port 0 lets the system pick a free port, which is read back from master.socket.
        config.setPort(0);
        MasterServer master = new MasterServer(config);
        Thread server = new Thread(() -> {
            try {
                master.start();
            } catch (java.io.IOException ex) {
            }
        });
        server.setDaemon(true);
        server.start();
        int port = master.socket.getLocalPort();

        MasterClient refused = new MasterClient();
        assertFalse(refused.connect("127.0.0.1", port, "", "secret"));
        assertEquals("Login must not be empty", refused.getLastConnectionMessage());
        assertFalse(refused.isConnected());

        MasterClient alice = new MasterClient();
        assertTrue(alice.connect("127.0.0.1", port, "alice<&>with-a-long-login", "secret"));
        assertEquals("alice<&>with-a-", alice.getPlayer().getNickname());
        assertEquals(Arrays.asList("SingleGameStrategy", "MultiGameStrategy"),
                Arrays.stream(alice.getGames()).map(g -> g.name).collect(java.util.stream.Collectors.toList()));

        try (DatagramSocket udp = new DatagramSocket()) {
            // joinGame returns null on success and an error otherwise; game port 1 must be
            // refused.
            assertNull(alice.joinGame(multiGame(alice).port, udp.getLocalPort()));
            assertEquals(1, multiGame(alice).playersCount);
            assertFalse(alice.joinGame(1, udp.getLocalPort()) == null);

            alice.disconnect();
            MasterClient bob = new MasterClient();
            assertTrue(bob.connect("127.0.0.1", port, "bob", ""));
            // Leaving happens on the server thread after the socket closes, so the test polls for
            // up to 5 seconds (50 × 100 ms).
            for (int i = 0; i < 50 && multiGame(bob).playersCount > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, multiGame(bob).playersCount);
        }
    }
}
