/*
 * Reads text line by line from a BufferedReader, splits each non-blank line on a literal separator
 * and passes the values to an ICSVHandler. Separators are set through defineSeparators before
 * parsing. The decimal separator is only handed to the handler and never used for splitting. Blank
 * lines are skipped, a leading UTF-8 byte order mark is removed from the first line passed on, and
 * an optional flag drops the first non-blank line.
 */
package icg.tpv.business.models.fileimport.csvparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class CSVParser {
    private String registerSeparator = ",";
    private String decimalSeparator = ".";
    private boolean ignoreFirstLine;

    private final String UTF8_BOM = "\uFEFF";

    public CSVParser() {
    }

    /**
     * A null or empty argument keeps the current value; the values start as a comma and a dot.
     */
    public void defineSeparators(String regSeparator, String decSeparator){
        if(regSeparator != null && !regSeparator.isEmpty())
            this.registerSeparator = regSeparator;

        if(decSeparator != null && !decSeparator.isEmpty())
            this.decimalSeparator = decSeparator;
    }



    /**
     * Pattern.split drops trailing empty strings, so "a,b,," yields {"a","b"}. A handler such as
     * CSVHandler pads the width back out.
     */
    public void parseCSV(BufferedReader br, ICSVHandler handler)throws IOException {
        handler.setDecimalSeparator(decimalSeparator);

        //we instantiate this only once to avoid the overhead of "compile a regex" for each string.split -> using a regex
        Pattern splitPattern = Pattern.compile(registerSeparator, Pattern.LITERAL);
        // Local copy, so the field keeps its value for later calls.
        boolean ignoreFirstLine = this.ignoreFirstLine;
        boolean firstLine = true;
        String line;

        do {
            line = br.readLine();

            if(ignoreFirstLine){ //ignore empty lines
                if(line != null && !line.trim().isEmpty()){
                    ignoreFirstLine = false;
                    // Marks the BOM check as done, so after a skipped header no later line has a
                    // BOM removed.
                    firstLine = false;
                }
            }
            else if(line == null || line.trim().isEmpty()) {
                //do nothing - ignore empty lines
            }
            else {
                if(firstLine){
                    //remove the Byte Order Mark
                    if(line.startsWith(UTF8_BOM)){
                        line = line.substring(1);
                    }
                    firstLine = false;
                }
                String[] registers = splitPattern.split(line);
                handler.lineParsed(registers);
            }

        } while (line != null);
    }

    /**
     * Only lines passed to the handler count toward the limit; the skipped header and blank lines
     * do not. The limit is checked after each read, so a limit of 0 or less still passes one line
     * on if that line is neither blank nor the skipped header.
     */
    public void parseCSV(BufferedReader br, ICSVHandler handler, int maxProcessedLines)throws IOException {
        handler.setDecimalSeparator(decimalSeparator);

        //we instantiate this only once to avoid the overhead of "compile a regex" for each string.split -> using a regex
        Pattern splitPattern = Pattern.compile(registerSeparator, Pattern.LITERAL);
        boolean ignoreFirstLine = this.ignoreFirstLine;
        String line;
        int numberProcessedLines = 0;

        do {
            line = br.readLine();

            if(ignoreFirstLine){ //ignore empty lines
                if(line != null && !line.trim().isEmpty()){
                    ignoreFirstLine = false;
                }
            }
            else if(line == null || line.trim().isEmpty()) {
                //do nothing - ignore empty lines
            }
            else {
                //remove the Byte Order Mark
                if(numberProcessedLines == 0 && line.startsWith(UTF8_BOM)){
                    // The check uses the processed count, so it applies to the first line passed
                    // on even when a header was skipped before it.
                    line = line.substring(1);
                }
                String[] registers = splitPattern.split(line);
                handler.lineParsed(registers);
                numberProcessedLines++;
            }

        } while (line != null && numberProcessedLines < maxProcessedLines);
    }

    public void parseCSV(BufferedReader br, ICSVHandler handler, boolean ignoreFirstLine)throws IOException {
        // Stores the flag in the field, so later calls to the overloads without the flag reuse
        // this setting.
        this.ignoreFirstLine = ignoreFirstLine;
        parseCSV(br, handler);
    }

    public void parseCSV(BufferedReader br, ICSVHandler handler, int maxProcessedLines, boolean ignoreFirstLine)throws IOException {
        this.ignoreFirstLine = ignoreFirstLine;
        parseCSV(br, handler, maxProcessedLines);
    }

}
