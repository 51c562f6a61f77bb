/*
 * Holds localized strings for the transform documentation UI; when the class loads, NLS fills each
 * public String field from the named properties bundle.
 */
package com.ibm.xtools.transform.ui.doc.internal.l10n;

import org.eclipse.osgi.util.NLS;

public final class TransformUIDocMessages
	extends NLS
{
	private static final String BUNDLE_NAME = "com.ibm.xtools.transform.ui.doc.internal.l10n.TransformUIDocMessages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the bundle.
	 */
	public static String DefaultGroupPath;

	public static String NoTransformsInstalled;

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, TransformUIDocMessages.class);
	}

	/*
	 * Defeat instantiation
	 */
	private TransformUIDocMessages()
	{
		super();
	}
}
