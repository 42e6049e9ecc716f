/*
 * Callback contract for the translation editor: loaded list, save completion, and errors.
 */
package icg.tpv.business.models.translation;

import icg.tpv.entities.translation.EntityTranslation;

import java.util.List;

public interface OnTranslationEditorListener {
    void onTranslationsSaved();
    void onTranslationsLoaded(List<EntityTranslation> translationList);
    void onException(Exception ex);
}
