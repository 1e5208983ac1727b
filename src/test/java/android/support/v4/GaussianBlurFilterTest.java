/*
 * Checks the vertex and fragment shader sources that GaussianBlurFilter.b builds, read by
 * reflection from fields b and c of its e member. For radii 1, 4 and 10 they must declare
 * blurCoordinates arrays of equal length, hold no decimal comma, and have fragment weights summing
 * to 1.
 */
package android.support.v4;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GaussianBlurFilterTest {
    private static String src(int radius, String field) {
        return ReflectionHelpers.getField(GaussianBlurFilter.b(radius).e, field);
    }

    /**
     * Returns the size text of the first blurCoordinates declaration, failing with the source as
     * message when there is none.
     */
    private static String len(String src) {
        Matcher m = Pattern.compile("blurCoordinates\\[(\\d+)\\];").matcher(src);
        assertTrue(src, m.find());
        return m.group(1);
    }

    @Test
    public void shadersMatchForAnyRadius() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma breaks GLSL
        try {
            check();
        } finally {
            Locale.setDefault(before);
        }
    }

    private static void check() {
        for (int radius : new int[] {1, 4, 10}) {
            String v = src(radius, "b"), f = src(radius, "c");
            // A digit, a comma and a digit anywhere means a number was formatted with the locale's
            // decimal comma.
            assertFalse(v + f, (v + f).matches("(?s).*\\d,\\d.*"));
            assertEquals(len(v), len(f));
            double sum = 0;
            // Each weight is a decimal number between "* " and ";".
            Matcher w = Pattern.compile("\\* (\\d+\\.\\d+);").matcher(f);
            while (w.find()) sum += Double.parseDouble(w.group(1));
            assertEquals(1.0, sum, 1e-4);
        }
        // Radius 10 must give 15 blur coordinates.
        assertEquals("15", len(src(10, "b")));
        // Radius 0 must give empty source for both shaders.
        assertEquals("", src(0, "b") + src(0, "c"));
    }
}
