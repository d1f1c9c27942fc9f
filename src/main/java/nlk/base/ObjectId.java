/*
 * Each new ObjectId holds a random UUID string, and toString returns that string for use in URLs
 * and paths.
 */
package nlk.base;

import java.io.Serializable;
import java.util.UUID;

/**
 *  A unique id for a resource, a folder, a server or a token.
 */
public class ObjectId implements Serializable
{

    public ObjectId()
    {
        _id = UUID.randomUUID().toString();
    }

    @Override
    public String toString()
    {
        return _id;
    }

    private String _id;
}
