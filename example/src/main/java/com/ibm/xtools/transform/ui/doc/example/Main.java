/*
 * Example, not part of the plug-in: it does the help server's part. It starts Equinox with the
 * Eclipse runtime and help bundles, the transformation stand-in and the documentation plug-in,
 * asks the help system for each page named on the command line and prints it.
 *
 * java -jar example/target/example-1.0.0.jar [-bundle <folder or jar>]... /<plugin id>/<file>[?query]...
 */
package com.ibm.xtools.transform.ui.doc.example;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Plays the help server's part: starts an OSGi framework with the bundles and serves pages by
 * href.
 */
public class Main {

    private static final String RESOURCE_LOCATOR = "org.eclipse.help.internal.util.ResourceLocator"; //$NON-NLS-1$

    private final Framework framework;

    /**
     * Starts the framework with every bundle of target/bundles and the given bundles.
     */
    public Main(List<File> extraBundles) throws Exception {
        // A new temporary directory on every start keeps each framework's instance and
        // configuration areas apart from earlier ones.
        File area = Files.createTempDirectory("transform-doc").toFile(); //$NON-NLS-1$
        Map<String, String> config = new HashMap<>();
        config.put("osgi.instance.area", new File(area, "workspace").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
        config.put("osgi.configuration.area", new File(area, "configuration").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
        // The first FrameworkFactory on the class path is used; with none, next() throws.
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();

        BundleContext context = framework.getBundleContext();
        // The "bundles" folder lies beside the jar or class directory that holds Main.
        File folder = new File(new File(Main.class.getProtectionDomain().getCodeSource().getLocation()
            .toURI()).getParentFile(), "bundles"); //$NON-NLS-1$
        // If the folder is missing, listFiles returns null and the sort throws; sorting fixes the
        // install order.
        File[] jars = folder.listFiles();
        Arrays.sort(jars);
        List<Bundle> installed = new ArrayList<>();
        for (File jar : jars) {
            String name = symbolicName(jar);
            // Jars without a symbolic name are skipped, and so is the framework's own bundle,
            // already running as the system bundle; only the name before any ";" directives is
            // compared.
            if (name != null && !name.split(";")[0].trim().equals(framework.getSymbolicName())) { //$NON-NLS-1$
                installed.add(context.installBundle(jar.toURI().toString()));
            }
        }
        for (File bundle : extraBundles) {
            String location = bundle.getAbsoluteFile().toURI().toString();
            // Folders are installed by reference, so an unpacked bundle is read where it lies.
            installed.add(context.installBundle(bundle.isDirectory() ? "reference:" + location : location)); //$NON-NLS-1$
        }
        for (Bundle bundle : installed) {
            // Fragments cannot be started and attach to their host; the activation policy lets
            // lazy bundles start on first class load.
            if (bundle.getHeaders().get("Fragment-Host") == null) { //$NON-NLS-1$
                bundle.start(Bundle.START_ACTIVATION_POLICY);
            }
        }
    }

    private static String symbolicName(File jar) throws Exception {
        try (JarFile file = new JarFile(jar)) {
            Manifest manifest = file.getManifest();
            return manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName"); //$NON-NLS-1$
        }
    }

    /**
     * Returns the installed bundle of that symbolic name, or null.
     */
    public Bundle bundle(String symbolicName) {
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            if (symbolicName.equals(bundle.getSymbolicName())) {
                return bundle;
            }
        }
        return null;
    }

    /**
     * Asks for a page as the help server does, with an href /<plugin id>/<file>[?query]: first the
     * plug-in's content producer, then the plug-in's own files. Returns null for no page.
     */
    public String page(String href) throws Exception {
        // The href must begin with "/" and hold a second "/", otherwise substring throws;
        // "/p/f.html?id=x" gives bundle "p" and file "f.html?id=x".
        int slash = href.indexOf('/', 1);
        Bundle bundle = bundle(href.substring(1, slash));
        if (bundle == null) {
            return null;
        }
        String file = href.substring(slash + 1);
        String locale = Locale.getDefault().toString();
        // Loaded through the org.eclipse.help bundle so that it is the class the running framework
        // uses.
        Class<?> locator = bundle("org.eclipse.help").loadClass(RESOURCE_LOCATOR); //$NON-NLS-1$
        Method fromProducer = locator.getMethod("openFromProducer", Bundle.class, String.class, String.class); //$NON-NLS-1$
        InputStream in = (InputStream) fromProducer.invoke(null, bundle, file, locale);
        if (in == null) {
            Method fromPlugin = locator.getMethod("openFromPlugin", Bundle.class, String.class, String.class); //$NON-NLS-1$
            // Plugin files are opened without the query, so "no_detail.html?x" reads
            // "no_detail.html".
            int query = file.indexOf('?');
            in = (InputStream) fromPlugin.invoke(null, bundle, query < 0 ? file : file.substring(0, query), locale);
        }
        if (in == null) {
            return null;
        }
        try (InputStream page = in) {
            return new String(page.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public void stop() throws Exception {
        framework.stop();
        // Waits at most 30 seconds for the framework to stop.
        framework.waitForStop(30000);
    }

    public static void main(String[] args) throws Exception {
        List<File> bundles = new ArrayList<>();
        List<String> hrefs = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            // A "-bundle" given as the last argument has no folder after it and is taken as an
            // href.
            if ("-bundle".equals(args[i]) && i + 1 < args.length) { //$NON-NLS-1$
                bundles.add(new File(args[++i]));
            } else {
                hrefs.add(args[i]);
            }
        }
        // Prints UTF-8 whatever the platform charset is, matching how page() decodes the pages.
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"); //$NON-NLS-1$
        Main main = new Main(bundles);
        try {
            for (String href : hrefs) {
                String page = main.page(href);
                out.println(page != null ? page : "No such page: " + href); //$NON-NLS-1$
            }
        } finally {
            main.stop();
        }
    }
}
