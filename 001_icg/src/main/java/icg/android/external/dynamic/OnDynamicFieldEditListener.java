package icg.android.external.dynamic;

/** Asked to edit the dynamic field an action names (1500000 plus the field's position). */
public interface OnDynamicFieldEditListener {
	void showDynamicEdition(int action);
}
