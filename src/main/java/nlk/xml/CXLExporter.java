package nlk.xml;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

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
        OMElement root = factory.createOMElement("cmap", null);
        OMElement map = factory.createOMElement("map", null, root);
        addList(factory, map, "concept", cmap.getConcepts(),
                new String[] { "id", "label" });
        addList(factory, map, "linking-phrase", cmap.getLinkingPhrases(),
                new String[] { "id", "label" });
        addList(factory, map, "connection", cmap.getConnections(),
                new String[] { "id", "from-id", "to-id" });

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

    private static void addList(OMFactory factory, OMElement map,
            String itemName, Vector items, String[] attributeNames)
    {
        OMElement list = factory.createOMElement(itemName + "-list", null, map);
        Enumeration itemsEnum = items.elements();
        while (itemsEnum.hasMoreElements())
        {
            String[] values = (String[]) itemsEnum.nextElement();
            OMElement item = factory.createOMElement(itemName, null, list);
            for (int i = 0; i < attributeNames.length; i++)
            {
                item.addAttribute(attributeNames[i], values[i], null);
            }
        }
    }
}
