/*
 * Stores a concept map as three Vectors of String arrays, each kept in insertion order. Nothing
 * checks that ids are unique, or that a connection's from-id and to-id name an existing concept or
 * linking phrase.
 */
package nlk.base;

import java.util.Vector;

/**
 *  A concept map: concepts and linking phrases, each {id, label}, and
 *  the connections between them, each {id, from-id, to-id}.
 */
public class ConceptMap extends Resource
{

    public void addConcept(String id, String label)
    {
        _concepts.addElement(new String[] { id, label });
    }

    public void addLinkingPhrase(String id, String label)
    {
        _linkingPhrases.addElement(new String[] { id, label });
    }

    public void addConnection(String id, String fromId, String toId)
    {
        _connections.addElement(new String[] { id, fromId, toId });
    }

    /**
     * The getters return the live Vectors: the XML exporters read them directly, and anything
     * added to them is serialized with the map.
     */
    public Vector getConcepts()
    {
        return _concepts;
    }

    public Vector getLinkingPhrases()
    {
        return _linkingPhrases;
    }

    public Vector getConnections()
    {
        return _connections;
    }

    private Vector _concepts = new Vector();
    private Vector _linkingPhrases = new Vector();
    private Vector _connections = new Vector();
}
