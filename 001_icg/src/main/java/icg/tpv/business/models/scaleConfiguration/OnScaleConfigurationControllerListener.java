/*
 * Callbacks a scale-configuration controller fires for errors, completed saves, modified-state
 * changes, new sequence definitions and newly computed weight results.
 */
package icg.tpv.business.models.scaleConfiguration;

public interface OnScaleConfigurationControllerListener {
    void onException(Exception ex);
    void onScaleConfigurationSaved();
    void onModifiedChanged(boolean isModified);
    void onScaleDefinitionChanged(ScaleSequenceDefinition scaleDefinition);
    void onCalculatedWeightChanged(ScaleResult scaleResult);
}
