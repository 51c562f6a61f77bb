package com.ibm.xtools.transform.ui.doc.internal.content;

import com.ibm.xtools.transform.ui.doc.internal.TransformDocPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.gmf.runtime.common.core.util.Log;

public class TemplateReader {

    public static final String HTML_DOC_INFO = "html_doc_info.xml"; //$NON-NLS-1$

    public static final String HTML_FRAMES = "html_frames.xml"; //$NON-NLS-1$

    public static final String HTML_LIST = "html_list.xml"; //$NON-NLS-1$

    public static final String HTML_LIST_GROUP = "html_list_group.xml"; //$NON-NLS-1$

    private static final String nlBaseDir = "$nl$"; //$NON-NLS-1$

    /** The URL of the template file */
    private URL url = null;

    /**
     * Constructs a TemplateReader for a given template type and locale.
     * 
     * @param templateType the desired file.
     *      One of the HTML_ declarations in this class
     * @param locale name of language to use for locale
     */
    public TemplateReader(String templateType, Locale locale) {
        // Open the template file for the appropriate locale
        IPath filePath = new Path(nlBaseDir).append(templateType);
        // Looks under the $nl$ path of the given locale so a translated copy can be picked up; the
        // result is null when no file matches, and later reads then yield null contents.
        url = FileLocator.find(getPlugin().getBundle(), filePath,
            Collections.singletonMap(nlBaseDir, locale.toString()));
    }

    /**
     * Substitutes strings into a template of the class's file.
     * The data map contains name-value-pairs for each subsititution.
     * Each name is the search string in the template file, and
     * the value is the replacement text.
     * 
     * @param data object to read
     * @return text with substitutions done.
     */
    public StringBuffer createContents(Map data) {
        StringBuffer contents = getTemplateFileContents();

        // With no template there is nothing to fill, and with no data the template is returned
        // unchanged.
        if (contents == null || data == null) {
            return contents;
        }

        // loop over the symbol keys in the data object
        Iterator iter = data.keySet().iterator();
        while (iter.hasNext()) {
            String symbol = (String) iter.next();
            String replace = (String) data.get(symbol);

            // search for first occurance of the substitution tag for this symbol
            String searchStr = "${" + symbol + "}"; //$NON-NLS-1$//$NON-NLS-2$
            int searchLen = searchStr.length();
            int charPos = contents.indexOf(searchStr);

            // replace each occurance of substitution tag with the data value
            while (charPos >= 0) {
                // A null value here would throw, so every value in the map must be a non-null
                // String.
                contents.replace(charPos, charPos + searchLen, replace);
                // The search goes on after the inserted value, so a value that itself contains
                // the tag, e.g. X mapped to "${X}", is inserted once and left as it is.
                charPos = contents.indexOf(searchStr, charPos + replace.length());
            }
        }
        return contents;
    }

    /**
     * Reads in the template file and returns its contents.
     * 
     * @return entire file contents or null if it could not be read
     */
    private StringBuffer getTemplateFileContents() {

        StringBuffer contents = null;
        if (getUrl() != null) {
            try {
                InputStream is = getUrl().openStream();
                try {
                    // The stream is read to its end and decoded as a whole, so no bytes or
                    // characters are lost; after a read error the contents stay null.
                    contents = new StringBuffer(new String(is.readAllBytes(), "UTF-8")); //$NON-NLS-1$
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                Log.error(
                    getPlugin(),
                    0,
                    getUrl().toString(), e);
            }
        }

        return contents;
    }

    private URL getUrl() {
        return url;
    }

    protected Plugin getPlugin() {
        return TransformDocPlugin.getPlugin();
    }
}
