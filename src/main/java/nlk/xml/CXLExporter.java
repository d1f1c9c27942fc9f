/*
 * Builds an Axiom tree of cmap, map and the three lists (concept-list, linking-phrase-list,
 * connection-list), with one element per stored item. It then writes the tree to a file after an
 * XML declaration.
 */
package nlk.xml;

import java.io.FileOutputStream;
import java.io.OutputStream;

import nlk.base.ConceptMap;
import nlk.xml.util.XMLHelper;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;

/**
 *  Writes a concept map in its XML form, CXL, in no namespace.
 */
public class CXLExporter
{

    public static void writeEncodedMap(ConceptMap cmap, String path)
            throws Exception
    {
        OMFactory factory = OMAbstractFactory.getOMFactory();
        // A null namespace leaves every element unqualified, which CXLImporter accepts because it
        // matches elements by local name.
        OMElement root = factory.createOMElement("cmap", null);
        OMElement map = factory.createOMElement("map", null, root);
        XMLHelper.addChildren(factory.createOMElement("concept-list", null, map),
                "concept", cmap.getConcepts(), new String[] { "id", "label" });
        XMLHelper.addChildren(factory.createOMElement("linking-phrase-list", null, map),
                "linking-phrase", cmap.getLinkingPhrases(),
                new String[] { "id", "label" });
        XMLHelper.addChildren(factory.createOMElement("connection-list", null, map),
                "connection", cmap.getConnections(),
                new String[] { "id", "from-id", "to-id" });

        // The tree is complete before the file opens, so an item that isn't a String[] fails
        // before path is created or truncated; the stream is closed even if writing fails.
        OutputStream os = new FileOutputStream(path);
        try
        {
            XMLHelper.saveXML(root, os, true);
        }
        finally
        {
            os.close();
        }
    }
}
