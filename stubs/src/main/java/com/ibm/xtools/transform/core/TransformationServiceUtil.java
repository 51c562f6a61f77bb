/*
 * Stand-in for outside code that no registry serves: the transformation framework. It holds only
 * the members that the documentation plug-in calls, written from those callers.
 */
package com.ibm.xtools.transform.core;

import com.ibm.xtools.transform.core.internal.services.TransformationRegistry;

public class TransformationServiceUtil {

    /**
     * Returns the declared transformation with this id, or null for an unknown or null id.
     */
    public static ITransformationDescriptor getTransformationDescriptor(String id) {
        ITransformationDescriptor[] descriptors = TransformationRegistry.getInstance()
            .listTransformations();
        for (int i = 0; i < descriptors.length; i++) {
            if (descriptors[i].getId().equals(id)) {
                return descriptors[i];
            }
        }
        return null;
    }
}
