/*
 * Holds the server port, starting at DEFAULT_PORT and replaced only when the constructor reads and
 * parses the file; setPort can override it afterwards.
 */
package lormeria.facility;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

/**
 * Server settings read from the config file: /Lormeria/Server/Port when the file has it.
 */
public class XMLServerConfig implements ServerConfig {

    public static final int DEFAULT_PORT = 50505;

    private int port = DEFAULT_PORT;

    /**
     * @param fileName config file; null means config.xml in the working folder
     */
    public XMLServerConfig(String fileName) {
        File file = new File(fileName == null ? "config.xml" : fileName);
        // A missing or unreadable file is not an error, and the port stays at DEFAULT_PORT.
        if (!file.canRead()) {
            return;
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // DOCTYPE declarations are refused, so a file that contains one fails to parse and
            // ends in the catch below.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            String value = XPathFactory.newInstance().newXPath()
                    .evaluate("/Lormeria/Server/Port", dbf.newDocumentBuilder().parse(file)).trim();
            // XPath evaluate yields an empty string when the element is absent, so the default is
            // kept; non-numeric text throws NumberFormatException, which is caught and leaves the
            // port unchanged.
            if (!value.isEmpty()) {
                port = Integer.parseInt(value);
            }
        } catch (Exception ex) {
            System.err.println("Cannot read the server port from " + file + ": " + ex.getMessage());
        }
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public int getPort() {
        return port;
    }
}
