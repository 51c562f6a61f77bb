package com.ibm.xtools.transform.ui.doc.internal;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class TransformDocPlugin extends Plugin{

    /**
     * The shared instance.
     */
    private static TransformDocPlugin plugin;

    /**
     * lifetime of bundle has started.
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        
    }

    /**
     * Constructs singleton plugin instance. DO NOT CALL this constructor,
     * as it will be initialized automatically by OSGI framework upon a plugin activation.
     */
    public TransformDocPlugin() {
        // The framework creates this instance on activation, so getPlugin returns null until then
        // and the latest instance afterwards.
        plugin = this;
    }

    /**
     * Returns plugin instance singleton.
     */
    public static TransformDocPlugin getPlugin() {
        return plugin;
    }

    /**
     * Get Workspace object
     */
    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    public static String getPluginId() {
        // Depends on the plugin having started; before activation getPlugin is null and this call
        // fails.
        return TransformDocPlugin.getPlugin().getBundle().getSymbolicName();
    }
}
