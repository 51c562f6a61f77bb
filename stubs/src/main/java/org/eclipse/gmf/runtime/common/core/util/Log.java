/*
 * Stand-in for outside code that no registry serves: GMF's Log, with the one member that the
 * documentation plug-in calls.
 */
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class Log {

    /**
     * Logs an error status with the code, message and exception to the plug-in's log.
     */
    public static void error(Plugin plugin, int code, String message, Throwable throwable) {
        plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), code,
            message, throwable));
    }
}
