/*
 * Stand-in for outside code that no registry serves: the transformation framework. It holds only
 * the members that the documentation plug-in calls, written from those callers.
 */
package com.ibm.xtools.transform.core.internal.services;

import com.ibm.xtools.transform.core.ITransformationDescriptor;
import com.ibm.xtools.transform.core.ITransformationProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Transformations are the elements <transformation id=".." name=".." .../> that bundles contribute
 * to the extension point com.ibm.xtools.transform.core.transformations.
 */
public class TransformationRegistry
        implements ITransformationRegistry {

    private static final String EXTENSION_POINT = "com.ibm.xtools.transform.core.transformations"; //$NON-NLS-1$

    private static final String ELEMENT = "transformation"; //$NON-NLS-1$

    /** Properties whose attribute is a comma-separated list. */
    private static final List LIST_PROPERTIES = Arrays.asList(new String[] {"groupPath", //$NON-NLS-1$
        "keywords", "profiles"}); //$NON-NLS-1$//$NON-NLS-2$

    private static final TransformationRegistry instance = new TransformationRegistry();

    public static TransformationRegistry getInstance() {
        return instance;
    }

    public ITransformationDescriptor[] listTransformations() {
        IConfigurationElement[] elements = Platform.getExtensionRegistry()
            .getConfigurationElementsFor(EXTENSION_POINT);
        List descriptors = new ArrayList();
        for (int i = 0; i < elements.length; i++) {
            if (ELEMENT.equals(elements[i].getName())) {
                descriptors.add(new Descriptor(elements[i]));
            }
        }
        return (ITransformationDescriptor[]) descriptors.toArray(new ITransformationDescriptor[0]);
    }

    static class Descriptor
            implements ITransformationDescriptor {

        final IConfigurationElement element;

        Descriptor(IConfigurationElement element) {
            this.element = element;
        }

        public String getId() {
            return element.getAttribute("id"); //$NON-NLS-1$
        }

        public String getName() {
            return element.getAttribute("name"); //$NON-NLS-1$
        }

        public String getDescription() {
            return element.getAttribute("description"); //$NON-NLS-1$
        }

        public ITransformationProperty getProperty(String id) {
            String attribute = element.getAttribute(id);
            if (attribute == null) {
                return null;
            }
            Object value = attribute;
            if (LIST_PROPERTIES.contains(id)) {
                List parts = new ArrayList();
                String[] split = attribute.split(","); //$NON-NLS-1$
                for (int i = 0; i < split.length; i++) {
                    parts.add(split[i].trim());
                }
                value = parts;
            }
            final Object propertyValue = value;
            return () -> propertyValue;
        }
    }
}
