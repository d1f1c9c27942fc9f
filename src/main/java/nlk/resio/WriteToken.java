/*
 * Each token gets a random id at construction, and that id is used as a path segment when parts
 * are written.
 */
package nlk.resio;

import java.io.Serializable;

import nlk.base.ObjectId;

/**
 *  Names one write to a resource server.
 */
public class WriteToken implements Serializable
{

    public ObjectId getId()
    {
        return _id;
    }

    private ObjectId _id = new ObjectId();
}
