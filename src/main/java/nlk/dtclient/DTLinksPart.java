/*
 * Holds a resource's links from map element ids to discussion thread ids as {elementId, threadId}
 * pairs, in insertion order. getLinks returns the live Vector, and nothing stops one element from
 * appearing in several links.
 */
package nlk.dtclient;

import java.io.Serializable;
import java.util.Vector;

import nlk.base.ObjectId;

/**
 *  The links of one resource's map elements to discussion threads,
 *  each {element id, thread id}.
 */
public class DTLinksPart implements Serializable
{

    public DTLinksPart(ObjectId resourceId)
    {
        _resourceId = resourceId;
    }

    public void addLink(String elementId, String threadId)
    {
        _links.addElement(new String[] { elementId, threadId });
    }

    public Vector getLinks()
    {
        return _links;
    }

    private ObjectId _resourceId;
    private Vector _links = new Vector();
}
