/*
 * Keeps presentations as Object[]{name, stepRefs} in the order added. The given Vector is stored
 * itself, so later changes to it show in the list.
 */
package nlk.presentation;

import java.io.Serializable;
import java.util.Vector;

/**
 *  The presentations of a map, each {name, Vector of the ids of the
 *  map elements or annotations its steps show, in order}.
 */
public class PresentationList implements Serializable
{

    public void addPresentation(String name, Vector stepRefs)
    {
        _presentations.addElement(new Object[] { name, stepRefs });
    }

    public Vector getPresentations()
    {
        return _presentations;
    }

    private Vector _presentations = new Vector();
}
