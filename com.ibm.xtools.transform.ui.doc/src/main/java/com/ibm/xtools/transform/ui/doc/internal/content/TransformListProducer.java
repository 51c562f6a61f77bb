package com.ibm.xtools.transform.ui.doc.internal.content;

import com.ibm.xtools.transform.core.ITransformationDescriptor;
import com.ibm.xtools.transform.core.ITransformationProperty;
import com.ibm.xtools.transform.core.internal.services.ITransformationRegistry;
import com.ibm.xtools.transform.core.internal.services.TransformationRegistry;
import com.ibm.xtools.transform.core.internal.services.TransformationService;
import com.ibm.xtools.transform.ui.doc.internal.l10n.TransformUIDocMessages;

import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class TransformListProducer
		implements IContentProducer {

	private static final String nameSeparator = ","; //$NON-NLS-1$

	private static final String pathSeparator = "/"; //$NON-NLS-1$

	private static final String EOL = System.getProperty("line.separator"); //$NON-NLS-1$

	private static final String quote = "\""; //$NON-NLS-1$

	private static final String defaultIcon = "icons/transform.gif"; //$NON-NLS-1$

	/**
	 * Sorts both separators before every other character, "," before "/", so that a group's
	 * entries and then its subgroups follow its key, before any sibling sharing its prefix.
	 */
	private static final Comparator keyOrder = new Comparator() {

		public int compare(Object key1, Object key2) {
			return sortable((String) key1).compareTo(sortable((String) key2));
		}

		private String sortable(String key) {
			return key.replace(nameSeparator, "\u0001").replace(pathSeparator, "\u0002"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	};

	private class TransformData {

		private SortedMap map;

		private String[] mapKeys;

		private int index = 0;

		TransformData(SortedMap newMap) {
			map = newMap;
			// Keys come out in TreeMap order, so a group path always precedes the entries and
			// subgroups beneath it.
			mapKeys = (String[]) map.keySet().toArray(
					new String[0]);
			index = 0;
		}

		String getKey() {
			// Past the last key this returns null, which is how callers detect the end.
			if (index < map.size())
				return mapKeys[index];
			return null;
		}

		String nextKey() {
			if (index < map.size()) {
				index += 1;
			}
			return getKey();
		}

		Object getValue() {
			return map.get(getKey());
		}

		int size() {
			return map == null ? 0 : map.size();
		}
	}


	public String createContents(Locale locale) {
		SortedMap allTransforms = new TreeMap(keyOrder);
		ITransformationRegistry registry = TransformationRegistry.getInstance();
		ITransformationDescriptor[] descriptors = registry.listTransformations();

		for (int i = 0; i < descriptors.length; i++) {
			ITransformationProperty group = descriptors[i].getProperty("groupPath"); //$NON-NLS-1$
			String pathName = TransformUIDocMessages.DefaultGroupPath;
			if (group != null && (group.getValue() instanceof List)) {
				List values = (List) group.getValue();
				// Only the first group path is used; an empty list would throw here.
				pathName = (String) values.get(0);
			}
			int index = -1;
			// The loop starts after position 0, so each parent path, e.g. "A" and "A/B" for
			// "A/B/C", becomes a group key with a null value.
			while ((index = pathName.indexOf(pathSeparator, index + 1)) > 0) {
				allTransforms.put(pathName.substring(0, index), null);
			}
			allTransforms.put(pathName, null);
			// The comma keeps the entry sorted right after its group key, since the key order puts
			// "," before "/" and both before any other character.
			allTransforms.put(pathName + nameSeparator + descriptors[i].getName(), descriptors[i]);
		}

		return generateContents(new TransformData(allTransforms), locale);
	}

	public String getCacheKey(String href) {
		return href;
	}

	private String convertQuotes(String in) {
		StringBuffer out = in != null ? new StringBuffer(in) : new StringBuffer();
		// Account for any quoted content...
		int index = out.indexOf(quote);
		String replacement = "&quot;"; //$NON-NLS-1$
		while (index >= 0) {
			// Replacing quotes keeps names and descriptions from breaking out of the HTML
			// attribute values.
			out.replace(index, index + quote.length(), replacement);
			index = out.indexOf(quote, index);
		}

		return out.toString();
	}

	private String getDescriptorEntry(ITransformationDescriptor descriptor) {
		String name = convertQuotes(descriptor.getName());
		String description = convertQuotes(descriptor.getDescription());

		String iconName = defaultIcon;
		ITransformationProperty pIcon = descriptor.getProperty("icon"); //$NON-NLS-1$
		if (pIcon != null && (pIcon.getValue() instanceof String)) {
			iconName = (String) pIcon.getValue();

			// the icon name should be relative to the transform's plugin

			String pluginId = TransformationService.getInstance().getPluginId(descriptor);
			Bundle bundle = Platform.getBundle(pluginId);
			URL iconURL = FileLocator.find(bundle, new Path(iconName), null);

			// If icon cannot be found in plugin, use the default icon
			if (iconURL != null) {
				iconName = "../" + pluginId + "/" + iconName; //$NON-NLS-1$//$NON-NLS-2$
			} else {
				iconName = defaultIcon;
			}
		}

		String docFilename = TransformContentProducer.createTransformHref(
				TransformContentProducer.TRANSFORM_DOC_FILE, descriptor.getId());

		return "<P><A href=\"" + docFilename + "\" title=\"" + description + //$NON-NLS-2$  //$NON-NLS-1$  
				"\">" + //$NON-NLS-1$
				"<img src=\"" + iconName + "\" border=\"0\"/>  " + name + //$NON-NLS-2$  //$NON-NLS-1$                
				"</A></P>" + EOL; //$NON-NLS-1$
	}

	private StringBuffer processGroup(TransformData data, Locale locale) {
		// The current key must provide a subgroup path  
		String groupPath = data.getKey();
		StringBuffer contents = new StringBuffer();

		// Isolate the name of this group for searching

		int nameIndex = groupPath.lastIndexOf(pathSeparator);
		String groupName = nameIndex >= 0 ? groupPath.substring(nameIndex + 1) : groupPath;

		String key = data.nextKey();
		// Only the group's own entries ("A,name") and subgroups ("A/B") belong to it; siblings
		// sharing its prefix, such as "AB" beside "A", sort after them.
		while (key != null && (key.startsWith(groupPath + nameSeparator)
				|| key.startsWith(groupPath + pathSeparator))) {
			ITransformationDescriptor descriptor = (ITransformationDescriptor) data.getValue();
			if (descriptor != null) {
				contents.append(getDescriptorEntry(descriptor));
				key = data.nextKey();
			} else {
				// A null value marks a subgroup; the recursive call advances the cursor itself, so
				// only the current key is read afterwards.
				StringBuffer subContents = processGroup(data, locale);
				contents.append(subContents);
				key = data.getKey();
			}
		}

		TemplateReader reader = new TemplateReader(TemplateReader.HTML_LIST_GROUP, locale);
		HashMap retMap = new HashMap();
		retMap.put("GROUPPATH", convertQuotes(groupPath)); //$NON-NLS-1$
		retMap.put("GROUPNAME", convertQuotes(groupName)); //$NON-NLS-1$
		retMap.put("CONTENTS", contents.toString()); //$NON-NLS-1$
		return reader.createContents(retMap);
	}

	private String generateContents(TransformData data, Locale locale) {
		TemplateReader reader = new TemplateReader(TemplateReader.HTML_LIST, locale);
		StringBuffer contents = new StringBuffer();
		
		if (data.size() > 0) {
			// Each pass consumes one top-level group and everything nested below it until the keys
			// run out.
			while (data.getKey() != null) {
				StringBuffer group = processGroup(data, locale);
				contents.append(group);
			}
		} else {
			String errorString = TransformUIDocMessages.NoTransformsInstalled;
			contents.append(errorString);
		}
		
		HashMap retMap = new HashMap();
		retMap.put("CONTENTS", contents.toString()); //$NON-NLS-1$
		return reader.createContents(retMap).toString();
	}
}
