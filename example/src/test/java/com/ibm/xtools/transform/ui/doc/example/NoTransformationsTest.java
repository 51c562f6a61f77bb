/*
 * Starts the framework with only the bundles of target/bundles and no extra bundle, so no
 * transformation is declared, and checks that the list page says so.
 */
package com.ibm.xtools.transform.ui.doc.example;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * A second start-up, with no bundle that declares transformations.
 */
public class NoTransformationsTest {

    @Test
    public void listPageSaysNoneInstalled() throws Exception {
        Main main = new Main(List.of());
        try {
            String page = main.page("/com.ibm.xtools.transform.ui.doc/transform_list.html");
            assertTrue(page.contains("No transformations are installed."));
        } finally {
            main.stop();
        }
    }
}
