/*
 * Stand-in for outside code that no registry serves: the transformation framework. It holds only
 * the members that the documentation plug-in calls, written from those callers.
 */
package com.ibm.xtools.transform.core;

public interface ITransformationDescriptor {

    public String getId();

    public String getName();

    public String getDescription();

    /**
     * Returns the property of that name, or null when the transformation does not declare it.
     */
    public ITransformationProperty getProperty(String id);
}
