/*
 * Checks how CommandParser maps command lines to modes: defaults with no arguments, server
 * options, every TestType name after --test, network client flags, and --os. An address that
 * cannot be resolved must surface as a ParameterException when getServerAddress is called.
 */
package lormeria.cmdParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import lormeria.strategies.TestType;

import com.beust.jcommander.ParameterException;

import java.net.InetAddress;

import org.junit.Test;

public class CommandParserTest {

    @Test
    public void commandLinePicksEachMode() throws Exception {
        CommandParser window = CommandParser.parseCommandLine(new String[0]);
        // With no arguments, none of the server, test or text modes is chosen, and port and
        // address fall back to 50505 and the loopback address.
        assertFalse(window.runServer() || window.runTest() || window.doTextView());
        assertNull(window.getConfigFileName());
        assertEquals(50505, window.getPort());
        assertEquals(InetAddress.getLoopbackAddress(), window.getServerAddress());

        CommandParser server = CommandParser.parseCommandLine(new String[] { "--server", "--port", "4000", "--config", "c.xml" });
        assertTrue(server.runServer());
        assertEquals(4000, server.getPort());
        assertEquals("c.xml", server.getConfigFileName());

        // Each constant's toString must be accepted as a --test value and map back to that same
        // constant.
        for (TestType type : TestType.values()) {
            CommandParser test = CommandParser.parseCommandLine(new String[] { "--test", type.toString() });
            assertTrue(test.runTest());
            assertEquals(type, test.getTest());
        }

        CommandParser net = CommandParser.parseCommandLine(new String[] { "--test", "net", "--address", "127.0.0.2",
                "--noPrediction", "--text" });
        assertTrue(net.noPrediction() && net.doTextView());
        assertEquals(InetAddress.getByName("127.0.0.2"), net.getServerAddress());

        assertEquals("XP", CommandParser.parseCommandLine(new String[] { "--test", "linear", "--os", "XP" }).getOS());
    }

    @Test(expected = ParameterException.class)
    public void unresolvableServerAddressIsABadParameter() {
        CommandParser.parseCommandLine(new String[] { "--test", "net", "--address", "no.such.host.invalid" }).getServerAddress();
    }
}
