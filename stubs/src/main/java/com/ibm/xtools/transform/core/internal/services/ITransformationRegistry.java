/*
 * Stand-in for outside code that no registry serves: the transformation framework. It holds only
 * the members that the documentation plug-in calls, written from those callers.
 */
package com.ibm.xtools.transform.core.internal.services;

import com.ibm.xtools.transform.core.ITransformationDescriptor;

public interface ITransformationRegistry {

    public ITransformationDescriptor[] listTransformations();
}
