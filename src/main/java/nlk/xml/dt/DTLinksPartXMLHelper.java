/*
 * Converts DTLinksPart to and from a dt-links element with one dt-link child per link, written
 * through XMLHelper.addChildren.
 */
package nlk.xml.dt;

import java.util.Iterator;

import javax.xml.namespace.QName;

import nlk.base.ObjectId;
import nlk.dtclient.DTLinksPart;
import nlk.xml.util.XMLHelper;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;

/**
 *  <dt-links><dt-link element-id="..." thread-id="..."/>...</dt-links>
 */
public class DTLinksPartXMLHelper
{

    public static DTLinksPart fromXML(OMElement root, ObjectId resourceId)
    {
        DTLinksPart dtlp = new DTLinksPart(resourceId);
        Iterator children = root.getChildElements();
        while (children.hasNext())
        {
            OMElement child = (OMElement) children.next();
            // Any child element counts as a link regardless of its name, and a missing attribute
            // gives null.
            dtlp.addLink(child.getAttributeValue(new QName("element-id")),
                    child.getAttributeValue(new QName("thread-id")));
        }
        return dtlp;
    }

    public static OMElement toXML(DTLinksPart dtlp)
    {
        OMElement root = OMAbstractFactory.getOMFactory().createOMElement(
                "dt-links", null);
        // The attribute names follow the order of each {elementId, threadId} pair and are the same
        // names fromXML reads.
        XMLHelper.addChildren(root, "dt-link", dtlp.getLinks(),
                new String[] { "element-id", "thread-id" });
        return root;
    }
}
