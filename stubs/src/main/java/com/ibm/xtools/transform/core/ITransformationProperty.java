/*
 * Stand-in for outside code that no registry serves: the transformation framework. It holds only
 * the members that the documentation plug-in calls, written from those callers.
 */
package com.ibm.xtools.transform.core;

public interface ITransformationProperty {

    /**
     * A String, or a java.util.List of Strings for a list-valued property.
     */
    public Object getValue();
}
