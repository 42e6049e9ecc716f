/*
 * Checks splitByLengthAndWords: words stay whole on lines of at most the given length, and a run
 * of spaces becomes a single space.
 */
package icg.common.utilities;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Texts cut into the lines of a receipt. */
public class StringUtilsTest {

    @Test
    public void wordsPackedIntoLinesOfAtMostTheLengthCountingTheirSpaces() {
        assertArrayEquals(new String[] {"abc", "de"}, StringUtils.splitByLengthAndWords("abc de", 5));
        assertArrayEquals(new String[] {"ab cd", "ef"}, StringUtils.splitByLengthAndWords("ab  cd ef", 5));
    }
}
