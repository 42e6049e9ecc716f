/*
 * Feeds CSVParser text through a BufferedReader and records what it reports through a handler:
 * each parsed line's registers go into lines and the decimal separator into decimal. One test sets
 * its own separators; the other uses the defaults with a header and a line limit.
 */
package icg.tpv.business.models.fileimport.csvparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The file-import job: a CSV file read line by line into registers. */
public class CSVParserTest {

    private final List<String[]> lines = new ArrayList<>();
    /**
     * A one-element array, so the anonymous handler can store the separator it is given.
     */
    private final String[] decimal = new String[1];
    private final ICSVHandler handler = new ICSVHandler() {
        public void setDecimalSeparator(String separator) { decimal[0] = separator; }
        public void lineParsed(String... registers) { lines.add(registers); }
    };

    private static BufferedReader read(String text) {
        return new BufferedReader(new StringReader(text));
    }

    @Test
    public void splitsOnTheSeparatorLiterallySkippingBlankLinesAndTheByteOrderMark() throws Exception {
        CSVParser parser = new CSVParser();
        parser.defineSeparators("|", ",");
        // The input starts with a blank line and a byte order mark and has another blank line in
        // the middle; both blank lines are skipped, the mark is dropped and spaces around
        // registers are kept.
        parser.parseCSV(read("\n\uFEFFA|1,5\n\n B | 2 \n"), handler);
        assertEquals(",", decimal[0]);
        assertEquals(2, lines.size());
        assertArrayEquals(new String[] {"A", "1,5"}, lines.get(0));
        assertArrayEquals(new String[] {" B ", " 2 "}, lines.get(1));
    }

    @Test
    public void skipsTheHeaderAndStopsAtTheLineLimit() throws Exception {
        CSVParser parser = new CSVParser();
        // With the header skipped and a limit of 2, the blank line is skipped too and only 1,a and
        // 2,b come through; with no separators defined, the decimal separator is a dot.
        parser.parseCSV(read("code,name\n\n1,a\n2,b\n3,c\n"), handler, 2, true);
        assertEquals(".", decimal[0]);
        assertEquals(2, lines.size());
        assertArrayEquals(new String[] {"2", "b"}, lines.get(1));
    }
}
