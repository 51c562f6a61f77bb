/*
 * Builds the two-frame page for one transformation. The constructor looks up the descriptor by id
 * and derives a cache key from it. createContents then fills the frames template with the
 * info-page href and a documentation link, or returns the full transformation list when no
 * descriptor was found.
 */
package com.ibm.xtools.transform.ui.doc.internal.content;

import com.ibm.xtools.transform.core.ITransformationDescriptor;
import com.ibm.xtools.transform.core.ITransformationProperty;
import com.ibm.xtools.transform.core.TransformationServiceUtil;
import com.ibm.xtools.transform.core.internal.services.TransformationService;

import java.util.HashMap;
import java.util.Locale;

public class TransformDocProducer
        implements IContentProducer {
    ITransformationDescriptor descriptor = null;

    private String cacheKey = null;

    private static final String baseKey = "Transform ID="; //$NON-NLS-1$

    /**
     * A null id skips the lookup, and the key "Transform ID=" plus the descriptor's id is set only
     * when a descriptor exists.
     */
    public TransformDocProducer(String id) {
        if (id == null) {
            descriptor = null;
        } else {
            descriptor = TransformationServiceUtil.getTransformationDescriptor(id);
        }
        cacheKey = descriptor == null ? null : baseKey + descriptor.getId();
    }

    private ITransformationDescriptor getDescriptor() {
        return descriptor;
    }

    public String createContents(Locale locale) {
        String result = null;
        if (getDescriptor() != null) {
            result = generateContents(locale);
        } else {
            IContentProducer listProducer = new TransformListProducer();
            result = listProducer.createContents(locale);
        }

        return result;
    }

    /**
     * The href is ignored, so all hrefs that resolve to the same transformation share one cache
     * entry.
     */
    public String getCacheKey(String href) {
        return cacheKey;
    }

    private String generateContents(Locale locale) {
        TemplateReader reader = new TemplateReader(TemplateReader.HTML_FRAMES, locale);

        String infoTag = TransformContentProducer.createTransformHref(
                TransformContentProducer.TRANSFORM_INFO_FILE, descriptor.getId());

        // This page is linked when the descriptor has no "document" property or its value is null.
        String docTag = "no_detail.html"; //$NON-NLS-1$
        ITransformationProperty pDocument = descriptor.getProperty("document"); //$NON-NLS-1$
        if (pDocument != null && pDocument.getValue() != null) {
            String pluginId = TransformationService.getInstance().getPluginId(descriptor);
            String documentPath = (String) pDocument.getValue();
            // A path with "://" after its first character is used as is; a leading "/" gets ".."
            // in front, e.g. "/p/doc.html" becomes "../p/doc.html"; any other path is made
            // relative to the owning plugin, e.g. "doc.html" in plugin "p" becomes
            // "../p/doc.html".
            if (documentPath.indexOf("://") > 0) { //$NON-NLS-1$
                docTag = documentPath;
            } else if (documentPath.startsWith("/")) { //$NON-NLS-1$
                docTag = ".." + documentPath; //$NON-NLS-1$
            } else {
                docTag = "../" + pluginId + "/" + documentPath; //$NON-NLS-1$//$NON-NLS-2$
            }
        }

        HashMap data = new HashMap();

        // These keys fill the ${FRAME1} and ${FRAME2} tags of the frames template.
        data.put("FRAME1", infoTag); //$NON-NLS-1$
        data.put("FRAME2", docTag); //$NON-NLS-1$
        StringBuffer sb = reader.createContents(data);
        return sb.toString();
    }
}
