/*
 * Stand-in for outside code that no registry serves: the transformation framework. It holds only
 * the members that the documentation plug-in calls, written from those callers.
 */
package com.ibm.xtools.transform.core.internal.services;

import com.ibm.xtools.transform.core.ITransformationDescriptor;

public class TransformationService {

    private static final TransformationService instance = new TransformationService();

    public static TransformationService getInstance() {
        return instance;
    }

    /**
     * Returns the symbolic name of the bundle that declares the transformation.
     */
    public String getPluginId(ITransformationDescriptor descriptor) {
        return ((TransformationRegistry.Descriptor) descriptor).element.getContributor().getName();
    }
}
