package nlk.xml.dt;

import java.util.Enumeration;
import java.util.Iterator;

import javax.xml.namespace.QName;

import nlk.base.ObjectId;
import nlk.dtclient.DTLinksPart;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;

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
            dtlp.addLink(child.getAttributeValue(new QName("element-id")),
                    child.getAttributeValue(new QName("thread-id")));
        }
        return dtlp;
    }

    public static OMElement toXML(DTLinksPart dtlp)
    {
        OMFactory factory = OMAbstractFactory.getOMFactory();
        OMElement root = factory.createOMElement("dt-links", null);
        Enumeration linksEnum = dtlp.getLinks().elements();
        while (linksEnum.hasMoreElements())
        {
            String[] link = (String[]) linksEnum.nextElement();
            OMElement child = factory.createOMElement("dt-link", null, root);
            child.addAttribute("element-id", link[0], null);
            child.addAttribute("thread-id", link[1], null);
        }
        return root;
    }
}
