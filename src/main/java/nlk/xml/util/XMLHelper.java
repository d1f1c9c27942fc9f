/*
 * Static helpers shared by the converters: they parse a stream into an element tree, serialize a
 * tree, and add one child element per String[] item.
 */
package nlk.xml.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;

/**
 *  Reads and writes XML documents as Axiom elements.
 */
public class XMLHelper
{

    /**
     *  Returns the fully built document element of the XML read from is.
     */
    public static OMElement loadXML(InputStream is)
    {
        OMElement root = OMXMLBuilderFactory.createOMBuilder(is)
                .getDocumentElement();
        // Axiom builds trees lazily from the stream; building now reads the whole document, so the
        // tree stays usable after the caller closes is.
        root.build();
        return root;
    }

    /**
     *  Writes elem to os, after an XML declaration when withDeclaration
     *  is true; writes nothing for a null element.
     */
    public static void saveXML(OMElement elem, OutputStream os,
            boolean withDeclaration) throws IOException, XMLStreamException
    {
        if (elem == null)
        {
            return;
        }
        if (withDeclaration)
        {
            os.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    .getBytes("UTF-8"));
        }
        elem.serialize(os);
        // The stream is flushed but left open, and the caller closes it.
        os.flush();
    }

    /**
     *  Adds to parent one element named childName for each String[] of
     *  items, with its values as the attributes attributeNames.
     */
    public static void addChildren(OMElement parent, String childName,
            Vector items, String[] attributeNames)
    {
        Enumeration itemsEnum = items.elements();
        while (itemsEnum.hasMoreElements())
        {
            String[] values = (String[]) itemsEnum.nextElement();
            // Children are made in the parent's factory, without a namespace.
            OMElement child = parent.getOMFactory().createOMElement(childName,
                    null, parent);
            for (int i = 0; i < attributeNames.length; i++)
            {
                // For example, names {id, label} and item {c1, Sun} give the child id="c1"
                // label="Sun". Extra values are ignored, and too few throw
                // ArrayIndexOutOfBoundsException.
                child.addAttribute(attributeNames[i], values[i], null);
            }
        }
    }
}
