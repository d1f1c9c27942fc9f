/*
 * Holds one resource's annotations as {id, text} string pairs, in the order they were added;
 * duplicate ids are kept.
 */
package nlk.annotate;

import java.io.Serializable;
import java.util.Vector;

import nlk.base.ObjectId;

/**
 *  The annotations of one resource, each {id, text}.
 */
public class Annotations implements Serializable
{

    public Annotations(ObjectId resourceId)
    {
        _resourceId = resourceId;
    }

    public void addAnnotation(String id, String text)
    {
        _annotations.addElement(new String[] { id, text });
    }

    /**
     * Returns the live Vector, so a change a caller makes to it changes this object.
     */
    public Vector getAnnotations()
    {
        return _annotations;
    }

    private ObjectId _resourceId;
    private Vector _annotations = new Vector();
}
