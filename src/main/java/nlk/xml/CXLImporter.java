/*
 * Parses the whole document, then walks three levels below the root: map elements, their list
 * elements, and the items in those lists. Each item is added to a new ConceptMap according to its
 * local name.
 */
package nlk.xml;

import java.io.InputStream;
import java.util.Iterator;

import javax.xml.namespace.QName;

import nlk.base.ConceptMap;
import nlk.xml.util.XMLHelper;

import org.apache.axiom.om.OMElement;

/**
 *  Reads a concept map from its XML form, CXL: the concepts,
 *  linking phrases and connections in the lists of its map element,
 *  matched by local name.
 */
public class CXLImporter
{

    public static ConceptMap getDecodedMap(InputStream is)
    {
        ConceptMap cmap = new ConceptMap();
        // loadXML reads the stream fully, so the caller may close it once this returns.
        Iterator sections = XMLHelper.loadXML(is).getChildElements();
        while (sections.hasNext())
        {
            OMElement map = (OMElement) sections.next();
            // Only children named map are read, and several map elements all feed the same
            // ConceptMap.
            if (!map.getLocalName().equals("map"))
                continue;
            Iterator lists = map.getChildElements();
            while (lists.hasNext())
            {
                // A list's own name is not checked, so an item is placed by its own name wherever
                // it sits; items with other names are skipped.
                Iterator items = ((OMElement) lists.next()).getChildElements();
                while (items.hasNext())
                {
                    OMElement item = (OMElement) items.next();
                    String name = item.getLocalName();
                    // Attributes are looked up without a namespace, and a missing one yields null,
                    // which is stored as it is.
                    String id = item.getAttributeValue(new QName("id"));
                    if (name.equals("concept"))
                    {
                        cmap.addConcept(id, item.getAttributeValue(new QName("label")));
                    }
                    else if (name.equals("linking-phrase"))
                    {
                        cmap.addLinkingPhrase(id, item.getAttributeValue(new QName("label")));
                    }
                    else if (name.equals("connection"))
                    {
                        cmap.addConnection(id,
                                item.getAttributeValue(new QName("from-id")),
                                item.getAttributeValue(new QName("to-id")));
                    }
                }
            }
        }
        return cmap;
    }
}
