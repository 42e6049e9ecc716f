/*
 * Receives one page of loaded measuring formats with the page number and paging totals, or a
 * loading exception.
 */
package icg.tpv.business.models.measuringFormat;

import icg.tpv.entities.measuringFormat.MeasuringFormat;

import java.util.List;

public interface OnFormatLoaderListener {
    void onFormatsLoaded(List<MeasuringFormat> formats, int page, int totalPages, int totalRecords);
    void onException(Exception ex);
}
