/*
 * Callbacks the editor's client receives for saves, errors and loaded templates.
 */
package icg.tpv.business.models.hioscreen;

public interface OnHioScreenConfigurationEditorListener {
    void onConfigurationSaved();

    void onException(Exception ex);

    void onTemplateDetailLoaded();
}
