/*
 * Holds a soup id and its propositions as {from, link, to} triples of labels, not element ids, in
 * insertion order; getPropositions returns the live Vector.
 */
package nlk.soup.client;

import java.io.Serializable;
import java.util.Vector;

/**
 *  What a map shared with a soup: the soup's id and the propositions,
 *  each {from label, link label, to label}.
 */
public class SoupClient implements Serializable
{

    public SoupClient(String soupId)
    {
        _soupId = soupId;
    }

    public void addProposition(String from, String link, String to)
    {
        _propositions.addElement(new String[] { from, link, to });
    }

    public String getSoupId()
    {
        return _soupId;
    }

    public Vector getPropositions()
    {
        return _propositions;
    }

    private String _soupId;
    private Vector _propositions = new Vector();
}
