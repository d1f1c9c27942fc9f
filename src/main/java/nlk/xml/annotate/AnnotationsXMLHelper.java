/*
 * Converts Annotations to and from an annotations element whose children carry an id attribute and
 * the text as their content, keeping the order of the annotations.
 */
package nlk.xml.annotate;

import java.util.Enumeration;
import java.util.Iterator;

import javax.xml.namespace.QName;

import nlk.annotate.Annotations;
import nlk.base.ObjectId;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;

/**
 *  <annotations><annotation id="a1">text</annotation>...</annotations>
 */
public class AnnotationsXMLHelper
{

    public static Annotations fromXML(OMElement root, ObjectId resourceId)
    {
        Annotations anno = new Annotations(resourceId);
        Iterator children = root.getChildElements();
        while (children.hasNext())
        {
            // Every child element is read as an annotation whatever its name: a missing id gives
            // null, and getText returns the child's text content.
            OMElement child = (OMElement) children.next();
            anno.addAnnotation(child.getAttributeValue(new QName("id")),
                    child.getText());
        }
        return anno;
    }

    public static OMElement toXML(Annotations anno)
    {
        // Elements are created without a namespace, matching what fromXML reads back.
        OMFactory factory = OMAbstractFactory.getOMFactory();
        OMElement root = factory.createOMElement("annotations", null);
        // Each item must be a String[] with at least two entries, id then text.
        Enumeration annotationsEnum = anno.getAnnotations().elements();
        while (annotationsEnum.hasMoreElements())
        {
            String[] annotation = (String[]) annotationsEnum.nextElement();
            OMElement child = factory.createOMElement("annotation", null, root);
            child.addAttribute("id", annotation[0], null);
            child.setText(annotation[1]);
        }
        return root;
    }
}
