/*
 * Starts one framework with the target/bundles set plus the sample folder, then fetches the list,
 * frames and property pages through Main.page and checks them by XPath or by exact substrings.
 * Pages are parsed as XML, so each must be well formed. A null from Main.page means neither the
 * content producer nor the plug-in's own files had the page.
 */
package com.ibm.xtools.transform.ui.doc.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The three pages for the sample transformations in src/test/resources/sample, asked for as the
 * help server asks.
 */
public class PagesTest {

    private static final String PLUGIN = "/com.ibm.xtools.transform.ui.doc/";

    /**
     * Shared by all tests: it is started once before the first and stopped after the last, so no
     * test may depend on another's order.
     */
    private static Main main;

    @BeforeClass
    public static void start() throws Exception {
        // The path is relative to the working directory, and since it is a folder, Main installs
        // it with a reference: location.
        main = new Main(List.of(new File("src/test/resources/sample")));
    }

    @AfterClass
    public static void stop() throws Exception {
        main.stop();
    }

    /**
     * Parses the page as UTF-8 XML and returns the expression's string value; an expression that
     * matches no node yields an empty string, so a missing element fails as an inequality.
     */
    private static String xpath(String page, String expression) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
        return XPathFactory.newInstance().newXPath().evaluate(expression, document);
    }

    @Test
    public void listPageGroupsTransformationsByPath() throws Exception {
        String page = main.page(PLUGIN + "transform_list.html");
        // Java/Code nested in Java, with its own entries; no groupPath gives the default group.
        assertEquals("Java to \"UML\"", xpath(page, "normalize-space(/html/body/div[@title='Java']/div/P/A)"));
        assertEquals("Code Generator Undocumented",
            xpath(page, "normalize-space(/html/body/div[@title='Java']/div/div[@title='Java/Code']/div)"));
        assertEquals("Code", xpath(page, "//div[@title='Java/Code']/h3"));
        // Groups sharing Java's prefix stand beside it, each with its own entry.
        assertEquals("1", xpath(page, "count(/html/body/div[@title='Java']/div/div)"));
        assertEquals("Enterprise", xpath(page, "normalize-space(/html/body/div[@title='Java EE']/div)"));
        assertEquals("Extra", xpath(page, "normalize-space(/html/body/div[@title='Java-X']/div)"));
        assertEquals("Script", xpath(page, "normalize-space(/html/body/div[@title='JavaScript']/div)"));
        assertEquals("Plain", xpath(page, "normalize-space(/html/body/div[@title='Other']/div/P/A)"));
        // Exact markup: quotes in the name and title come back as &quot;, and the icon path is
        // made relative to the declaring bundle, as ../sample.transforms/.
        assertTrue(page.contains("<A href=\"transform_doc.html?id=sample.java.uml\""
            + " title=\"Makes a &quot;UML&quot; model of Java code\">"
            + "<img src=\"../sample.transforms/icons/sample.gif\" border=\"0\"/>  Java to &quot;UML&quot;</A>"));
        // An icon that the bundle lacks falls back to the plug-in's own.
        assertEquals("icons/transform.gif", xpath(page, "//A[@href='transform_doc.html?id=sample.java.code']/img/@src"));
    }

    /**
     * Fetches the frames page for an id and returns the src of the frame with that name, e.g. info
     * for sample.java.uml gives transform_info.html?id=sample.java.uml.
     */
    private static String frame(String id, String name) throws Exception {
        return xpath(main.page(PLUGIN + "transform_doc.html?id=" + id), "//frame[@name='" + name + "']/@src");
    }

    @Test
    public void framesPageShowsPropertiesAndDocument() throws Exception {
        assertEquals("transform_info.html?id=sample.java.uml", frame("sample.java.uml", "info"));
        // An absolute document URL stays as it is, a path in another plug-in gets
        // ../other.plugin/, a path in the declaring bundle gets ../sample.transforms/, and no
        // document gives no_detail.html.
        assertEquals("http://localhost/java.html", frame("sample.java.uml", "document"));
        assertEquals("../other.plugin/x.html", frame("sample.java.code", "document"));
        assertEquals("../sample.transforms/doc/plain.html", frame("sample.plain", "document"));
        assertEquals("no_detail.html", frame("sample.nodoc", "document"));
        // An unknown id shows the list.
        assertEquals(main.page(PLUGIN + "transform_list.html"), main.page(PLUGIN + "transform_doc.html?id=unknown"));
    }

    @Test(timeout = 60000)
    public void propertyPageFillsEveryProperty() throws Exception {
        String page = main.page(PLUGIN + "transform_info.html?id=sample.java.uml");
        // No template tag may be left unfilled.
        assertFalse(page.contains("${"));
        assertTrue(page.contains("<h2>Java to \"UML\"</h2>"));
        String[] rows = {"sample.java.uml", "Makes a \"UML\" model of Java code", "Sample Author", "1.0",
            "java, uml", "Java", "Java", "UML", "Sample Profile", "true"};
        for (int i = 0; i < rows.length; i++) {
            // The first row holds no property, so rows[i] is checked in tr[i + 2]: rows[0] in
            // tr[2], and the last, true, in tr[11].
            assertEquals(rows[i], xpath(page, "//tr[" + (i + 2) + "]/td"));
        }
        // The same tr[11] row as the last expected cell reads false for the other transformation.
        assertEquals("false", xpath(main.page(PLUGIN + "transform_info.html?id=sample.java.code"), "//tr[11]/td"));
        // A value holding its own tag comes back once, unchanged.
        assertEquals("uses ${DESCRIPTION}", xpath(main.page(PLUGIN + "transform_info.html?id=sample.plain"), "//tr[3]/td"));
        // Unlike the frames page, the property page gives no page at all for an unknown or missing
        // id.
        assertNull(main.page(PLUGIN + "transform_info.html?id=unknown"));
        assertNull(main.page(PLUGIN + "transform_info.html"));
    }

    @Test
    public void producerMakesOnlyItsOwnPages() throws Exception {
        // Neither the producer nor the plug-in's own files offer other.html, so Main.page returns
        // null.
        assertNull(main.page(PLUGIN + "other.html"));
        assertTrue(main.page(PLUGIN + "no_detail.html").contains("no further documentation"));
    }

    @Test
    public void linkHelpersBuildHrefs() throws Exception {
        // The producer class lives in the bundle, so it is loaded through the bundle, and its
        // static helpers are called by reflection.
        Class<?> producer = main.bundle("com.ibm.xtools.transform.ui.doc")
            .loadClass("com.ibm.xtools.transform.ui.doc.internal.content.TransformContentProducer");
        assertEquals("transform_doc.html?id=a.b",
            producer.getMethod("createTransformHref", String.class, String.class).invoke(null, "transform_doc.html", "a.b"));
        assertEquals("transform_list.html",
            producer.getMethod("createTransformListHref", String.class).invoke(null, "a.b"));
    }
}
