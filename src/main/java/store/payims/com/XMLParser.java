package store.payims.com;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses the XML replies of the server into DOM documents and reads element values from them.
 */
public class XMLParser {

    /**
     * Returns the parsed document, or null when the text is not well-formed XML.
     */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.d("XMLParser", "getDomElement " + e);
            return null;
        }
    }

    /**
     * Returns the text of the first element named tag inside item, or "" when there is none.
     */
    public String getValue(Element item, String tag) {
        if (item == null) {
            return "";
        }
        NodeList nodes = item.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return "";
        }
        Node node = nodes.item(0);
        String text = node.getTextContent();
        return text == null ? "" : text;
    }
}
