/*
 * End-to-end tests that launch Main in separate JVMs with the test's own class path and headless
 * AWT, then check the console output. They cover usage and exit code on bad arguments, repeated
 * frames from the text view, and a network round trip between a test server and a client. Every
 * started process is recorded and forcibly ended after each test, so a hanging program does not
 * outlive its test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Runs the program from its own start, as its users do.
 */
public class MainTest {

    private final List<Process> started = new ArrayList<Process>();

    private Process start(String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "Main"));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout lets the tests read usage messages and errors from one
        // stream.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        started.add(p);
        return p;
    }

    /**
     * Reads lines until one contains the text, or the output ends.
     */
    private static List<String> readUntil(Process p, String text) throws Exception {
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        List<String> lines = new ArrayList<String>();
        String line;
        // Stops at the first matching line and leaves the process running with its remaining
        // output unread.
        while ((line = out.readLine()) != null) {
            lines.add(line);
            if (line.contains(text)) {
                break;
            }
        }
        return lines;
    }

    @After
    public void stop() {
        for (Process p : started) {
            p.destroyForcibly();
        }
    }

    @Test(timeout = 20000)
    public void badCommandLineShowsUsageAndExitsWithOne() throws Exception {
        for (String[] args : new String[][] { { "--test", "nonsense" }, { "--nonsense" } }) {
            Process p = start(args);
            // Reading the whole output before waitFor keeps the pipe from filling up and blocking
            // the process.
            String output = new String(p.getInputStream().readAllBytes());
            assertTrue(p.waitFor(20, TimeUnit.SECONDS));
            assertEquals(1, p.exitValue());
            assertTrue(output, output.contains("Usage:") && output.contains("deadloidServer"));
        }
    }

    @Test(timeout = 20000)
    public void textViewPrintsTheDemoFrameAfterFrame() throws Exception {
        Process p = start("--text");
        // Reading up to the strategy line twice spans two printed frames, so that line must appear
        // exactly twice.
        List<String> lines = readUntil(p, "GAME STRATEGY");
        lines.addAll(readUntil(p, "GAME STRATEGY"));
        assertTrue(lines.toString(), lines.stream().filter(l -> l.equals("GAME STRATEGY: Max players = 1")).count() == 2);
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("ASTEROID1; id 1;")));
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("Blue Spaceship;")));
    }

    @Test(timeout = 20000)
    public void netTestClientEchoesAndServerPrintsRoundTrips() throws Exception {
        int port;
        // Opening and closing a datagram socket on port 0 gives a port that was free a moment ago
        // for the server to use.
        try (DatagramSocket free = new DatagramSocket()) {
            port = free.getLocalPort();
        }
        Process server = start("--test", "deadloidServer", "--port", Integer.toString(port));
        // Gives the server time to bind before the client starts sending.
        Thread.sleep(1000);
        Process client = start("--test", "net", "--port", Integer.toString(port), "--text");
        List<String> clientLines = readUntil(client, "Average ms");
        assertTrue(clientLines.toString(), clientLines.get(clientLines.size() - 1).startsWith("GAME STRATEGY: Average ms: "));
        // Stops at the first line containing " 73 ", the sprite count the server is expected to
        // report.
        List<String> lines = readUntil(server, " 73 ");
        // milliseconds, sprites, bytes
        assertTrue(lines.toString(), lines.get(lines.size() - 1).matches("\\d+ 73 \\d+"));
    }
}
