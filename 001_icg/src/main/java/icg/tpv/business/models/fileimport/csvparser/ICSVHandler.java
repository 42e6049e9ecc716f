/*
 * Callback contract through which CSVParser reports the decimal separator and each split line.
 */
package icg.tpv.business.models.fileimport.csvparser;

public interface ICSVHandler {
    void setDecimalSeparator(String separator);

    void lineParsed(String... registers);

}
