/*
 * Reading keeps only each presentation's name and its steps' ref attributes, in order. Writing
 * adds a label to each step by looking up its id among the concepts and linking phrases of a
 * concept map and the annotations.
 */
package nlk.xml.presentation;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

import nlk.annotate.Annotations;
import nlk.base.ConceptMap;
import nlk.presentation.PresentationList;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;

/**
 *  <presentation-list><presentation name="..."><step ref="..."
 *  label="..."/>...</presentation>...</presentation-list>
 */
public class PresentationXMLHelper
{

    public static PresentationList fromXML(OMElement root)
    {
        PresentationList pl = new PresentationList();
        Iterator presentations = root.getChildElements();
        while (presentations.hasNext())
        {
            OMElement presentation = (OMElement) presentations.next();
            Vector stepRefs = new Vector();
            // A presentation with no step children gets an empty Vector, a step without a ref adds
            // null, and step labels are not read back.
            Iterator steps = presentation.getChildElements();
            while (steps.hasNext())
            {
                stepRefs.addElement(((OMElement) steps.next())
                        .getAttributeValue(new QName("ref")));
            }
            pl.addPresentation(presentation.getAttributeValue(new QName("name")),
                    stepRefs);
        }
        return pl;
    }

    /**
     *  Each step's label is that of the concept, linking phrase or
     *  annotation of cm or anno (either may be null) with the step's id.
     */
    public static OMElement toXML(PresentationList pl, ConceptMap cm,
            Annotations anno)
    {
        // The lookup order is concepts, then linking phrases, then annotations, and the first id
        // match wins, so a concept shadows an annotation with the same id.
        Vector labelled = new Vector();
        if (cm != null)
        {
            labelled.addAll(cm.getConcepts());
            labelled.addAll(cm.getLinkingPhrases());
        }
        if (anno != null)
        {
            labelled.addAll(anno.getAnnotations());
        }

        OMFactory factory = OMAbstractFactory.getOMFactory();
        OMElement root = factory.createOMElement("presentation-list", null);
        Enumeration presentationsEnum = pl.getPresentations().elements();
        while (presentationsEnum.hasMoreElements())
        {
            Object[] presentation = (Object[]) presentationsEnum.nextElement();
            OMElement presElem = factory.createOMElement("presentation", null, root);
            presElem.addAttribute("name", (String) presentation[0], null);
            Enumeration stepsEnum = ((Vector) presentation[1]).elements();
            while (stepsEnum.hasMoreElements())
            {
                String ref = (String) stepsEnum.nextElement();
                OMElement step = factory.createOMElement("step", null, presElem);
                step.addAttribute("ref", ref, null);
                // Each step is a linear search, so s steps over n labelled items cost up to s × n
                // comparisons. For example, ref a1 is absent from the map, so it matches the
                // annotation {a1, hot} and the step gets label hot; a ref that matches nothing, or
                // a null ref, gets no label attribute.
                Enumeration labelledEnum = labelled.elements();
                while (labelledEnum.hasMoreElements())
                {
                    String[] item = (String[]) labelledEnum.nextElement();
                    if (item[0].equals(ref))
                    {
                        step.addAttribute("label", item[1], null);
                        break;
                    }
                }
            }
        }
        return root;
    }
}
