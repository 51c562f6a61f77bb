/*
 * Serves the help system's requests for generated transformation pages. getInputStream splits an
 * href into a file name and a query, picks a doc, info or list producer by that file name, and
 * returns the producer's HTML as a UTF-8 byte stream. Produced text is kept in a per-instance
 * cache under each producer's cache key, so a later request with the same key reuses it. A request
 * for another plugin, for an unknown file name, or with empty content gets null.
 */
package com.ibm.xtools.transform.ui.doc.internal.content;

import com.ibm.xtools.transform.ui.doc.internal.TransformDocPlugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.eclipse.help.IHelpContentProducer;

public class TransformContentProducer
        implements IHelpContentProducer {

    public static final String querySymbol = "?"; //$NON-NLS-1$

    public static final String queryId = "id"; //$NON-NLS-1$

    public static final String TRANSFORM_DOC_FILE = "transform_doc.html";    //$NON-NLS-1$

    public static final String TRANSFORM_INFO_FILE = "transform_info.html";    //$NON-NLS-1$

    public static final String TRANSFORM_LIST_FILE = "transform_list.html";    //$NON-NLS-1$

    //cache for the documentation
    private HashMap cache = new HashMap();

    /**
     * Builds "file?id=transformationId", e.g. ("transform_doc.html", "T1") gives
     * "transform_doc.html?id=T1", the form that getInputStream and parseQuery take apart.
     */
    public static String createTransformHref(String file, String transformationId) {
        return file + querySymbol + queryId + "=" + transformationId; //$NON-NLS-1$            
    }
    
    /**
     * The id is ignored, so every call gets the bare list file name with no query.
     */
    public static String createTransformListHref(String transformationId) {
    	return TRANSFORM_LIST_FILE;
    }

    public InputStream getInputStream(String pluginID, String href, Locale locale) {

        String docContents = null;

        //  Only respond to documentation for this plugin
        if (!pluginID.equalsIgnoreCase(TransformDocPlugin.getPluginId())) {
            return null;
        }

        // Only the first "?" splits the href, e.g. "transform_info.html?id=T1" gives file
        // "transform_info.html" and query "id=T1"; without a "?" the whole href is the file and
        // the query is empty.
        int queryStart = href.indexOf(querySymbol);

        String file;
        String query;
        if (queryStart < 0) {
            file = href;
            query = ""; //$NON-NLS-1$
        } else {
            file = href.substring(0, queryStart);
            query = href.substring(queryStart + 1);
        }
        IContentProducer content = null;
        if (file.equals(TRANSFORM_DOC_FILE)) {
            String id = parseQuery(query);
            content = new TransformDocProducer(id);
        } else if (file.equals(TRANSFORM_INFO_FILE)) {
            String id = parseQuery(query);
            content = new TransformInfoProducer(id);
        } else if (file.equals(TRANSFORM_LIST_FILE)) {
            content = new TransformListProducer();
        }
        if (content != null) {
            // The cache is read before producing, so content for a key is built once and then
            // served from the map.
            String key = content.getCacheKey(href);
            docContents = (String) cache.get(key);
            if (docContents == null) {
                docContents = content.createContents(locale);
            }
            // A null key, as from a doc producer without a descriptor, is not cached.
            if (key != null) {
                cache.put(key, docContents);
            }
        }

        // Null or empty content returns null, so the help system gets no stream.
        if (docContents == null || docContents.length() <= 0) {
            return null;
        }
        // Return the contents encoded as UTF-8
        try {                       
            return new ByteArrayInputStream(docContents.getBytes("UTF-8")); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			// This branch is reached only if the runtime lacks UTF-8, and it then encodes with the
			// platform default charset.
			return new ByteArrayInputStream(docContents.getBytes());
		}
    }

    /**
     * Returns everything after the first "=" without checking the name before it, e.g. "id=T1"
     * gives "T1"; "=T1" (separator at 0), "id=" and "" all give null.
     */
    private String parseQuery(String query) {
        String value = null;
        int nameValueSep = query.indexOf("="); //$NON-NLS-1$
        if (nameValueSep > 0) {
            if (nameValueSep + 1 < query.length()) {
                value = query.substring(nameValueSep + 1);
            }
        }
        return value;
    }
}
