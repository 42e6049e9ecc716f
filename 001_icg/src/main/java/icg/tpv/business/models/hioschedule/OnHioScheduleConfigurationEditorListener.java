package icg.tpv.business.models.hioschedule;

public interface OnHioScheduleConfigurationEditorListener {
}
