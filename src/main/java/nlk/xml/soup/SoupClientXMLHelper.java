/*
 * Converts a SoupClient to and from a soup-client element that carries the soup id as an attribute
 * and one proposition child per triple.
 */
package nlk.xml.soup;

import java.util.Iterator;

import javax.xml.namespace.QName;

import nlk.soup.client.SoupClient;
import nlk.xml.util.XMLHelper;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;

/**
 *  <soup-client soup-id="..."><proposition from="..." link="..."
 *  to="..."/>...</soup-client>
 */
public class SoupClientXMLHelper
{

    public static SoupClient fromXML(OMElement root)
    {
        // A missing soup-id attribute gives a SoupClient whose id is null.
        SoupClient sc = new SoupClient(root.getAttributeValue(new QName("soup-id")));
        Iterator children = root.getChildElements();
        while (children.hasNext())
        {
            OMElement child = (OMElement) children.next();
            // Every child counts as a proposition regardless of its name, and missing attributes
            // give null labels.
            sc.addProposition(child.getAttributeValue(new QName("from")),
                    child.getAttributeValue(new QName("link")),
                    child.getAttributeValue(new QName("to")));
        }
        return sc;
    }

    public static OMElement toXML(SoupClient sc)
    {
        OMElement root = OMAbstractFactory.getOMFactory().createOMElement(
                "soup-client", null);
        root.addAttribute("soup-id", sc.getSoupId(), null);
        // The attribute names line up with the {from, link, to} order of each stored triple.
        XMLHelper.addChildren(root, "proposition", sc.getPropositions(),
                new String[] { "from", "link", "to" });
        return root;
    }
}
