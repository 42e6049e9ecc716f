/*
 * Receives loaded lists of measuring families, measuring formats and measuring units, each through
 * its own callback, plus any exception raised while loading them.
 */
package icg.tpv.business.models.measuringFormat;

import icg.tpv.entities.measuringFormat.MeasuringFamily;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringUnit;

import java.util.List;

public interface OnMeasuringUnitLoaderListener {
    void onMeasuringFamiliesLoaded(List<MeasuringFamily> measuringFamilies);
    void onMeasuringFormatsLoaded(List<MeasuringFormat> measuringFormats);
    void onMeasuringUnitsLoaded(List<MeasuringUnit> measuringUnits);
    void onException(Exception ex);
}
