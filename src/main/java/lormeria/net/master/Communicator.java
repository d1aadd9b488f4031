package lormeria.net.master;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML documents exchanged between MasterClient and the master server. Each document is one
 * template from this package's resources, filled with its arguments in order.
 */
public class Communicator
{
	public static String getXML(String templateName, String... args) throws IOException
	{
		InputStream in = Communicator.class.getResourceAsStream(templateName);
		String template;
		try
		{
			template = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		finally
		{
			in.close();
		}
		Object[] escaped = new Object[args.length];
		for(int i = 0; i < args.length; i++)
			escaped[i] = escape(args[i]);
		return String.format(template, escaped);
	}


	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}


	/**Send one document
	 */
	public static void output(DataOutputStream output, String xml) throws IOException
	{
		output.writeUTF(xml);
		output.flush();
	}


	/**Read one document
	 * @return the parsed document, or null when the stream ends or fails
	 */
	public static org.w3c.dom.Document readXML(DataInputStream input)
	{
		try
		{
			String xml = input.readUTF();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
