/*
 * Serializable base class, extended by ConceptMap, that keeps a ResourceInfo reference set after
 * construction.
 */
package nlk.base;

import java.io.Serializable;

/**
 *  A resource that can be written to a resource server.
 */
public abstract class Resource implements Serializable
{

    public void setResourceInfoRef(ResourceInfo resourceInfo)
    {
        _resourceInfo = resourceInfo;
    }

    private ResourceInfo _resourceInfo;
}
