package actionjava.test;

import com.google.gwt.junit.tools.GWTTestSuite;

import junit.framework.Test;

/**
 * All browser tests in one suite, so that GWT compiles the test module once with every test in it.
 */
public class BrowserTestSuite {

    public static Test suite() {
        GWTTestSuite suite = new GWTTestSuite("actionjava in headless Chromium");
        suite.addTestSuite(StageTest.class);
        suite.addTestSuite(DrawingTest.class);
        suite.addTestSuite(StyleTest.class);
        suite.addTestSuite(DisplayTest.class);
        suite.addTestSuite(BoundsTest.class);
        suite.addTestSuite(HitTest.class);
        suite.addTestSuite(MouseTest.class);
        suite.addTestSuite(EventTest.class);
        suite.addTestSuite(CacheTest.class);
        suite.addTestSuite(BitmapTest.class);
        suite.addTestSuite(TextTest.class);
        return suite;
    }
}
