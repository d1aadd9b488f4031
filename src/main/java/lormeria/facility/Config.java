/*
 * Keeps player settings and a top-ten score table in one in-memory XML document, loaded from a
 * file or built fresh. The constructor resolves the file name, reads or creates the document, then
 * compiles the fixed XPath expressions that the getters, setters and score methods evaluate
 * against that shared document. Changes stay in memory until saveConfig writes the whole tree back
 * to the same file. addScore relies on getScores returning entries best first, so it can find and
 * displace the worst one.
 */
package lormeria.facility;

import lormeria.Constants;
import lormeria.sprites.EntityType;

import java.io.File;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Config {

    /**
     * Used only when building a fresh document; the compiled XPath paths spell the root name out
     * separately, so both must change together.
     */
    final private String rootName ="Lormeria";
    final private String fileName;
    /**
     * The single tree that every reader and writer here works on; it is replaced only inside
     * readConfig.
     */
    private org.w3c.dom.Document doc;
    private XPathFactory factory = XPathFactory.newInstance();
    private XPath xpath = factory.newXPath();
    private XPathExpression xPlayerNickname;
    private XPathExpression xPlayerSpaceShipType;
    /**
     * Selects only the first Scores element, so a file with several keeps all new scores in the
     * first one.
     */
    private XPathExpression xScores;
    final int MAX_TOP_SCORES = 10;

    public Config() throws ParserConfigurationException, XPathExpressionException {
        this(null);
    }
    
    public Config(String fileName) throws ParserConfigurationException, XPathExpressionException {
        // A null name means config.xml in the current working directory.
        this.fileName = (fileName == null) ? defaultConfigFileName() : fileName;
        readConfig();
        xPlayerNickname = xpath.compile("/Lormeria/Player/Nickname");
        xPlayerSpaceShipType = xpath.compile("/Lormeria/Player/SpaceShipType");
        xScores = xpath.compile("/Lormeria/Scores[1]");
    }
    
    private String defaultConfigFileName()
    {
        try {
            // Resolving "." gives the absolute working directory; if that fails with an I/O error
            // or a security check, the relative name still points to the same directory.
            String curDir = new File(".").getCanonicalPath();
            return curDir + File.separator + "config.xml";
        } catch (IOException ex) {
            return "config.xml";
        } catch (AccessControlException ex) {
            return "config.xml";
        }
    }

    private void readConfig() throws ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve DTDs or external entities from the config file
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ex) {
            // feature not supported by this parser
        }
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        try {
            // A missing or unreadable file, or any parse failure, yields the empty skeleton
            // instead, so a later saveConfig overwrites the file with that skeleton.
            if(new File(fileName).canRead())
                doc = db.parse(fileName);
            else
                doc = createNewConfig(db);
        } catch(Exception ex) {
            doc = createNewConfig(db);
        }
    }

    /**
     * Builds the skeleton that the compiled XPath expressions expect: Lormeria/Player with
     * Nickname and SpaceShipType, plus an empty Scores.
     */
    private org.w3c.dom.Document createNewConfig(DocumentBuilder db) {
        org.w3c.dom.Document document = db.newDocument();
        document.setXmlVersion("1.0");
        document.setXmlStandalone(true);
        org.w3c.dom.Element root = document.createElement(rootName);
        document.appendChild(root);
        // Records the application version in the new file; nothing in this class reads these
        // attributes back.
        root.setAttribute("version", Constants.APP_VER);
        root.setAttribute("versionNum", Integer.toString(Constants.APP_VER_NUM));
        org.w3c.dom.Element player = document.createElement("Player");
        root.appendChild(player);
        player.appendChild(document.createElement("Nickname"));
        player.appendChild(document.createElement("SpaceShipType"));
        root.appendChild(document.createElement("Scores"));
        return document;
    }

    public boolean saveConfig() {
        DOMSource source = new DOMSource(doc);
        File file = new File(fileName);
        // An existing read-only file is reported as a failure before any write; a missing file is
        // created by the transformer.
        if (file.exists() && !file.canWrite()) return false;
        StreamResult result = new StreamResult(file);

        try {
    	  TransformerFactory transformerFactory = TransformerFactory.newInstance();
    	  Transformer transformer = transformerFactory.newTransformer();
          transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    	  transformer.transform(source, result);
        } catch (TransformerException ex) {
	  // Transformer errors are printed and reported as false; any other exception gives false
	  // silently.
	  ex.printStackTrace();
	  return false;
        } catch(Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Obtain Player Nickname from config file.
     * @return Player Nickname or "" if could not find
     */
    public String getPlayerNickname() {
        try
        {
            // With NODE the first match or null comes back; an empty Nickname element, as in a
            // fresh skeleton, also gives an empty string.
            org.w3c.dom.Node result = (org.w3c.dom.Node) xPlayerNickname.evaluate(doc, javax.xml.xpath.XPathConstants.NODE);
            if (result == null)
                return "";
            return result.getTextContent();
        }
        catch (XPathExpressionException ex)
        {
            return "";
        }
    }

    /**
     * Obtain Player Ship Type from config file.
     * @return Player Ship Type or SPACESHIP_BLUE if could not find
     */
    public EntityType getPlayerShipType()
    {
        try {
            org.w3c.dom.Node result = (org.w3c.dom.Node) xPlayerSpaceShipType.evaluate(doc, javax.xml.xpath.XPathConstants.NODE);
            // The text must match an EntityType constant name exactly; a missing, empty or unknown
            // value falls back to SPACESHIP_BLUE.
            if (result == null)
                return EntityType.SPACESHIP_BLUE;
            return EntityType.valueOf(result.getTextContent());
        } catch (XPathExpressionException ex)
        {
            return EntityType.SPACESHIP_BLUE;
        } catch (IllegalArgumentException ex)
        {
            return EntityType.SPACESHIP_BLUE;
        }
    }

    /**
     * Set Player Nickname in this config
     */
    public void setPlayerNickname(String name)
    {
        try {
            // Expects the Nickname element to exist, as the skeleton guarantees; setTextContent
            // replaces all of its children with one text node.
            org.w3c.dom.Node result = (org.w3c.dom.Node) xPlayerNickname.evaluate(doc, javax.xml.xpath.XPathConstants.NODE);
            result.setTextContent(name);
        } catch (XPathExpressionException ex) {
            new RuntimeException(ex);
        }
    }

    /**
     * Set Player Ship Type in this config
     */
    public void setPlayerShipType(EntityType type)
    {
        try {
            org.w3c.dom.Node result = (org.w3c.dom.Node) xPlayerSpaceShipType.evaluate(doc, javax.xml.xpath.XPathConstants.NODE);
            result.setTextContent(type.name());
        } catch (XPathExpressionException ex) {
            new RuntimeException(ex);
        }
    }

    /**
     * The read, compare, remove and append steps run under the instance lock, so two addScore
     * calls cannot interleave and displace the same worst entry.
     */
    public synchronized boolean addScore(Score score)
    {
        try {

            // Sorted best first, so the last element is the current worst.
            Score[] scores = getScores();
            if(scores.length >= MAX_TOP_SCORES)
            {
                // The new score must strictly beat the worst: against a worst of 500 points at
                // level 3, a new 500 at level 3 with the same time compares 0 and is rejected,
                // while 500 at level 4 gets in.
                if(scores[scores.length-1].compareTo(score) >= 0)
                    return false;

                // getScores returns detached copies, so the DOM node of the worst entry is found
                // again by matching all four child values; the nickname goes through escape to
                // form a valid XPath literal.
                String path = "/Lormeria/Scores/Score[Nickname = %s and Time = %d and Level = %d and Score = %d]";
                path = String.format(path,
                        escape(scores[scores.length-1].nickname),
                        scores[scores.length-1].time,
                        scores[scores.length-1].level,
                        scores[scores.length-1].score);
                // Compiled on each call because the predicate carries this entry's values.
                XPathExpression xWorst = xpath.compile(path);
                org.w3c.dom.NodeList worst = (org.w3c.dom.NodeList)xWorst.evaluate(doc, javax.xml.xpath.XPathConstants.NODESET);
                if(worst.getLength() > 0)
                {
                    // If several identical entries match, only the first is removed.
                    org.w3c.dom.Node wn = worst.item(0);
                    wn.getParentNode().removeChild(wn);
                }
            }

            // The new element goes at the end of Scores; the file keeps insertion order, and
            // sorting happens only when getScores reads it.
            org.w3c.dom.Node xscores = (org.w3c.dom.Node) xScores.evaluate(doc, javax.xml.xpath.XPathConstants.NODE);
            org.w3c.dom.Element scoreElement = doc.createElement("Score");
            scoreElement.appendChild(createElement("Nickname", score.nickname));
            scoreElement.appendChild(createElement("Time", score.time));
            // Level and score are widened to Long so they go through the numeric overload; time is
            // autoboxed to Long directly.
            scoreElement.appendChild(createElement("Level", new Long(score.level)));
            scoreElement.appendChild(createElement("Score", new Long(score.score)));
            xscores.appendChild(scoreElement);
        } catch (XPathExpressionException ex) {
            throw new RuntimeException(ex);
        }
        return true;
    }

    /**
     * Builds an XPath 1.0 string literal, which cannot escape a quote: for O'Neil the replacement
     * gives O',"'",'Neil and the result is concat('O',"'",'Neil').
     */
    private String escape(String s){
        if(s.contains("'")){
            return "concat('" + s.replaceAll("'", "',\"'\",'") + "')";
        } else {
            return "'" + s + "'";
        }
    }
    private org.w3c.dom.Element createElement(String name, String value)
    {
        org.w3c.dom.Element elm = doc.createElement(name);
        elm.setTextContent(value);
        return elm;
    }

    private org.w3c.dom.Element createElement(String name, Long value)
    {
        // Writes the number as decimal text, the form getScores parses back.
        return createElement(name, value.toString());
    }

    public Score[] getScores()
    {
        List<Score> top10 = new ArrayList<Score>(MAX_TOP_SCORES);
        try {
            org.w3c.dom.Node xscores = (org.w3c.dom.Node) xScores.evaluate(doc, javax.xml.xpath.XPathConstants.NODE);
            // Non-element children, such as the whitespace text that indented saving adds, are
            // skipped.
            for(int i=0; i<xscores.getChildNodes().getLength(); i++)
            {
                org.w3c.dom.Node n = xscores.getChildNodes().item(i);
                if (n instanceof org.w3c.dom.Element)
                {
                    org.w3c.dom.Element element = (org.w3c.dom.Element)n;
                    // Any element other than Score under Scores aborts the read with an unchecked
                    // exception.
                    if(!element.getNodeName().equals("Score"))
                        throw new RuntimeException("Unexpected element " + element.getNodeName() + " in Scores");
                    // Each Score needs all four children. getElementsByTagName searches
                    // descendants only, so the lookup of "Score" finds the child and not this
                    // element itself.
                    String name = element.getElementsByTagName("Nickname").item(0).getTextContent();
                    String time = element.getElementsByTagName("Time").item(0).getTextContent();
                    String level = element.getElementsByTagName("Level").item(0).getTextContent();
                    String score = element.getElementsByTagName("Score").item(0).getTextContent();
                    // Non-numeric text in Time, Level or Score throws NumberFormatException out of
                    // this method.
                    top10.add(new Score(name, new Long(time), new Short(level), new Integer(score)));
                }
            }
        } catch (XPathExpressionException ex) {
            new RuntimeException(ex);
        }
        // Negating compareTo sorts descending: scores 300 and 500 come out as [500, 300], which
        // puts the worst last for addScore.
        Collections.sort(top10, new Comparator<Score>() {
                public int compare(Score o1, Score o2) {
                    return -1*o1.compareTo(o2);
                }
            });
        return top10.toArray(new Score[]{});
    }

    public String getConfigFileName() {
        return fileName;
    }
}
