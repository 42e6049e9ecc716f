/*
 * Collects the rows handed to lineParsed into a list of string arrays that all share one width:
 * the widest row seen so far. Short rows are padded with empty strings. When a wider row arrives,
 * every row stored before it is widened first. After parsing, getParsedCSVDocument wraps the rows,
 * the decimal separator and one blank header column per column into a CSVDocument.
 */
package icg.tpv.business.models.fileimport.csvparser;

import icg.tpv.entities.file.csv.CSVDocument;
import icg.tpv.entities.file.csv.CSVHeader;
import icg.tpv.entities.file.csv.CSVHeaderColumn;

import java.util.LinkedList;
import java.util.List;

public class CSVHandler implements ICSVHandler {
    private String decimalSeparator;
    private int maxColumns = 0;
    /**
     * Rows in arrival order. updateLines replaces this list with a new one, so a reference taken
     * before a wider row arrives misses the later padding.
     */
    private List<String[]> csvLines;

    public CSVHandler() {
        csvLines = new LinkedList<>();
    }

    /**
     * Call after parsing ends. The header gets exactly getMaxColumns() empty columns, and the
     * document holds the handler's own row list, not a copy.
     */
    public CSVDocument getParsedCSVDocument(){
        CSVDocument result = new CSVDocument();

        result.csvHeader = new CSVHeader();
        CSVHeader csvHeader = result.csvHeader;
        csvHeader.decimalSeparator = decimalSeparator;

        for(int i = 0; i < getMaxColumns(); i++){
            CSVHeaderColumn column = new CSVHeaderColumn();
            csvHeader.addHeaderColumn(column);
        }

        result.csvLines = getParsedLines();
        result.totalColumns = getMaxColumns();

        return result;
    }


    List<String[]> getParsedLines() {
        return csvLines;
    }

    public int getMaxColumns() {
        return maxColumns;
    }

    @Override
    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    @Override
    public void lineParsed(String... registers) {
        processRegisters(registers);

        //A wider line pads all previously stored lines to the new width
        if(registers.length > maxColumns) {
            maxColumns = registers.length;
            updateLines();
        }

        if(registers.length == maxColumns){
            csvLines.add(registers);
        }
        else {
            fillRegistersAndAdd(registers);
        }

    }

    private void processRegisters(String... strings) {
        for (int i = 0; i < strings.length; i++) {
            strings[i] = strings[i].trim();
        }
    }

    /**
     * Only reached when registers is shorter than maxColumns, so every value is copied and only
     * the missing slots get "".
     */
    private void fillRegistersAndAdd(String... registers) {
        String[] completeRegisters = new String[maxColumns];

        for(int i = 0; i < maxColumns; i++){
            if(i < registers.length){
                completeRegisters[i] = registers[i];
            }
            else {
                completeRegisters[i] = "";
            }
        }

        csvLines.add(completeRegisters);
    }

    private void updateLines(){
        List<String[]> oldLines = csvLines;
        csvLines = new LinkedList<>();
        for(String[] existingLine : oldLines){
            if(existingLine.length < maxColumns){
                String[] completeRegisters = new String[maxColumns];

                for(int i = 0; i < maxColumns; i++){
                    if(i < existingLine.length){
                        completeRegisters[i] = existingLine[i];
                    }
                    else {
                        completeRegisters[i] = "";
                    }
                }
                csvLines.add(completeRegisters);
            }
            else {
                csvLines.add(existingLine);
            }
        }

    }

}
