package com.ibm.xtools.transform.ui.doc.internal.content;

import java.util.Locale;

public interface IContentProducer {

    /**
     * Returns the page text for the locale, or null when there is nothing to show.
     */
    public String createContents(Locale locale);

    /**
     * This function supports the plugin-defined content cache.
     * 
     * @param href the query that returned this content
     */
    public String getCacheKey(String href);
}
