/*
 * Callbacks for a measuring-format editor: lists of measuring units and families loaded, a format
 * loaded, changed or saved, a deletion that carries no data, and any exception raised along the
 * way.
 */
package icg.tpv.business.models.measuringFormat;

import icg.tpv.entities.measuringFormat.MeasuringFamily;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringUnit;

import java.util.List;

public interface OnFormatEditorListener {
    void onMeasuringUnitsLoaded(List<MeasuringUnit> measuringUnits);
    void onFormatLoaded(MeasuringFormat format);
    void onFormatChanged(MeasuringFormat format);
    void onFormatSaved(MeasuringFormat format);
    void onMeasuringFamiliesLoaded(List<MeasuringFamily> measuringFamilies);
    void onFormatDeleted();
    void onException(Exception ex);
}
