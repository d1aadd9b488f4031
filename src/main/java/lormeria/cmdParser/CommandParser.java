/*
 * Declares the program's command-line options as JCommander-annotated fields whose initial values
 * are the defaults. parseCommandLine registers a fresh instance with JCommander, which writes the
 * parsed options straight into those fields; the getters then read them. On a bad command line it
 * prints the error, the generated usage and every test type, then exits. --test values go through
 * TestTypeConverter, and --address is resolved only when getServerAddress is called, not during
 * parsing.
 */
package lormeria.cmdParser;

import lormeria.facility.XMLServerConfig;
import lormeria.strategies.TestType;

import com.beust.jcommander.IStringConverter;
import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The command line of the program.
 */
public class CommandParser {

    @Parameter(names = "--config", description = "Config file (default: config.xml in the working folder)")
    private String configFileName = null;

    @Parameter(names = "--server", description = "Run the master server")
    private boolean server = false;

    @Parameter(names = "--test", description = "Run a test, see the test types below", converter = TestTypeConverter.class)
    private TestType test = null;

    @Parameter(names = "--port", description = "Port of the server")
    private int port = XMLServerConfig.DEFAULT_PORT;

    @Parameter(names = "--address", description = "Address of the server for the net test (default: loopback)")
    private String serverAddress = null;

    @Parameter(names = "--noPrediction", description = "Net test client without prediction")
    private boolean noPrediction = false;

    @Parameter(names = "--os", description = "OS name written by the graphics tests")
    private String os = null;

    @Parameter(names = "--text", description = "Print the game to stdout instead of opening a window")
    private boolean textView = false;

    /**
     * Reads a test type from its toString() name.
     */
    public static class TestTypeConverter implements IStringConverter<TestType> {

        @Override
        public TestType convert(String value) {
            // Matches the exact toString() text, case included, so a value that differs only in
            // letter case finds no constant and reaches the exception.
            for (TestType t : TestType.values()) {
                if (t.toString().equals(value)) {
                    return t;
                }
            }
            // A ParameterException here is caught by parseCommandLine like any other bad option,
            // so an unknown test type also prints the usage.
            throw new ParameterException("Unknown test type: " + value);
        }
    }

    /**
     * On a bad command line, prints the message and the usage and exits with status 1.
     */
    public static CommandParser parseCommandLine(String[] args) {
        CommandParser cp = new CommandParser();
        JCommander jc = JCommander.newBuilder().programName("lormeria").addObject(cp).build();
        try {
            jc.parse(args);
        } catch (ParameterException ex) {
            // The message starts with the parser's error, then JCommander's option list, then each
            // test type with its description.
            StringBuilder usage = new StringBuilder(ex.getMessage()).append('\n');
            jc.getUsageFormatter().usage(usage);
            usage.append("Test types:\n");
            for (TestType t : TestType.values()) {
                usage.append("  ").append(t).append(" - ").append(t.description()).append('\n');
            }
            System.err.print(usage);
            // Exiting means cp is only returned after a successful parse.
            System.exit(1);
        }
        return cp;
    }

    public String getConfigFileName() {
        return configFileName;
    }

    public boolean runServer() {
        return server;
    }

    public boolean runTest() {
        // Any --test value means a test run; without --test the field keeps its null default.
        return test != null;
    }

    public TestType getTest() {
        return test;
    }

    public int getPort() {
        return port;
    }

    /**
     * @throws ParameterException for a host that cannot be resolved
     */
    public InetAddress getServerAddress() {
        // Without --address the loopback address is used.
        if (serverAddress == null) {
            return InetAddress.getLoopbackAddress();
        }
        try {
            return InetAddress.getByName(serverAddress);
        } catch (UnknownHostException ex) {
            // This is raised after parsing is over, outside parseCommandLine's catch, so the
            // caller has to handle it.
            throw new ParameterException("Unknown host: " + serverAddress);
        }
    }

    public boolean noPrediction() {
        return noPrediction;
    }

    public String getOS() {
        return os;
    }

    public boolean doTextView() {
        return textView;
    }
}
