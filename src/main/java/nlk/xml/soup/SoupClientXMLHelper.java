package nlk.xml.soup;

import java.util.Enumeration;
import java.util.Iterator;

import javax.xml.namespace.QName;

import nlk.soup.client.SoupClient;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;

/**
 *  <soup-client soup-id="..."><proposition from="..." link="..."
 *  to="..."/>...</soup-client>
 */
public class SoupClientXMLHelper
{

    public static SoupClient fromXML(OMElement root)
    {
        SoupClient sc = new SoupClient(root.getAttributeValue(new QName("soup-id")));
        Iterator children = root.getChildElements();
        while (children.hasNext())
        {
            OMElement child = (OMElement) children.next();
            sc.addProposition(child.getAttributeValue(new QName("from")),
                    child.getAttributeValue(new QName("link")),
                    child.getAttributeValue(new QName("to")));
        }
        return sc;
    }

    public static OMElement toXML(SoupClient sc)
    {
        OMFactory factory = OMAbstractFactory.getOMFactory();
        OMElement root = factory.createOMElement("soup-client", null);
        root.addAttribute("soup-id", sc.getSoupId(), null);
        Enumeration propositionsEnum = sc.getPropositions().elements();
        while (propositionsEnum.hasMoreElements())
        {
            String[] proposition = (String[]) propositionsEnum.nextElement();
            OMElement child = factory.createOMElement("proposition", null, root);
            child.addAttribute("from", proposition[0], null);
            child.addAttribute("link", proposition[1], null);
            child.addAttribute("to", proposition[2], null);
        }
        return root;
    }
}
