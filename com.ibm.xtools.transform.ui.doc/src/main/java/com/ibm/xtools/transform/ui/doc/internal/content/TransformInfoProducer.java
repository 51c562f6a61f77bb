/*
 * Builds the information page for one transformation by filling the doc-info template with the
 * descriptor's property values. Each id in the fixed properties table fills the template tag of
 * its upper-cased name, e.g. "sourceModelType" fills ${SOURCEMODELTYPE}. A property that is absent
 * or has a null value falls back to the table's default text. Without a descriptor createContents
 * returns null, which getInputStream treats as no content.
 */
package com.ibm.xtools.transform.ui.doc.internal.content;

import com.ibm.xtools.transform.core.ITransformationDescriptor;
import com.ibm.xtools.transform.core.ITransformationProperty;
import com.ibm.xtools.transform.core.TransformationServiceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TransformInfoProducer
		implements IContentProducer {
	ITransformationDescriptor descriptor = null;

	private final static String emptyString = ""; //$NON-NLS-1$

	/**
	 * Pairs a descriptor property id with the text shown when the descriptor does not supply it.
	 */
	static class PropertyData {
		public String id;

		public String value;

		PropertyData(String i, String v) {
			id = i;
			value = v;
		}
	}

	/**
	 * Every default is empty except "extensible", which shows "true" when the descriptor leaves it
	 * unset.
	 */
	private static PropertyData[] properties = { new PropertyData("author", //$NON-NLS-1$
			emptyString), new PropertyData("name", emptyString), new PropertyData("id", //$NON-NLS-1$//$NON-NLS-2$
			emptyString), new PropertyData("description", emptyString), new PropertyData( //$NON-NLS-1$
			"extensible", Boolean.TRUE.toString()), new PropertyData("keywords", //$NON-NLS-1$//$NON-NLS-2$
			emptyString), new PropertyData("sourceModelType", emptyString), new PropertyData( //$NON-NLS-1$
			"targetModelType", emptyString), new PropertyData("groupPath", emptyString), //$NON-NLS-1$//$NON-NLS-2$
			new PropertyData("profiles", emptyString), //$NON-NLS-1$ 
			new PropertyData("version", emptyString) }; //$NON-NLS-1$ 

	/**
	 * The descriptor may be null, and createContents then returns null.
	 */
	public TransformInfoProducer(String id) {
		descriptor = TransformationServiceUtil.getTransformationDescriptor(id);
	}

	private ITransformationDescriptor getDescriptor() {
		return descriptor;
	}

	public String createContents(Locale locale) {
		String result = null;
		if (getDescriptor() != null) {
			result = generateContents(locale);
		}

		return result;
	}

	/**
	 * Keyed by the full href, so each distinct query string gets its own cache entry.
	 */
	public String getCacheKey(String href) {
		return href;
	}

	private String generateContents(Locale locale) {
		TemplateReader reader = new TemplateReader(TemplateReader.HTML_DOC_INFO, locale);

		HashMap data = new HashMap();

		for (int i = 0; i < properties.length; i++) {
			// The upper-cased id is the bare symbol; TemplateReader wraps it as "${...}" when
			// searching.
			String symbol = properties[i].id.toUpperCase();
			String text = properties[i].value;
			ITransformationProperty property = descriptor.getProperty(properties[i].id);
			if (property != null && property.getValue() != null) {
				Object value = property.getValue();
				text = value.toString();
				// Only a list's outer brackets are stripped, so a list ["a","b"] shows as "a, b".
				if (value instanceof List) {
					// If a ITransformationProperty is defined as an List<String>, 
					// the toString() representation returns   
					// [..,...,..] which is not desired
					text = text.substring(1, text.length() - 1);
				}
			}
			// Every table entry is put in the map, so each known tag in the template is replaced,
			// if only with its default.
			data.put(symbol, text);
		}
		StringBuffer sb = reader.createContents(data);
		return sb.toString();
	}
}
