/*
 * Serializes one object onto a stream it was given, and each save writes a fresh serialization
 * header.
 */
package nlk.base;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 *  Writes an object to a stream with Java serialization.
 */
public class SerializingObjectFreezer
{

    public SerializingObjectFreezer(OutputStream os)
    {
        _os = os;
    }

    /**
     *  Writes the object, then closes the stream, which tells a reader
     *  at the other end of a pipe that the object is complete. On a
     *  failure the stream is left open, to the caller.
     */
    public void saveObjectAsNew(Object obj) throws IOException
    {
        // Constructing the ObjectOutputStream writes its header at once, so a failed writeObject
        // can leave header bytes on _os.
        ObjectOutputStream oos = new ObjectOutputStream(_os);
        oos.writeObject(obj);
        oos.close();
    }

    private OutputStream _os;
}
