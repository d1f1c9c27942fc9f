/*
 * Holds only a resource's name, fixed at construction; the example client passes the file's
 * absolute path.
 */
package nlk.base;

import java.io.Serializable;

/**
 *  What is known of a stored resource: its name.
 */
public class ResourceInfo implements Serializable
{

    public ResourceInfo(String resourceName)
    {
        _resourceName = resourceName;
    }

    public String getResourceName()
    {
        return _resourceName;
    }

    private String _resourceName;
}
