/*
 * Builds the list of language ids from the shop's stored languages, falling back to the shop's own
 * language id. A read failure goes to the exception listener and is then treated like an empty
 * result.
 */
package icg.tpv.business.models.kiosk;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.services.shop.DaoShop;

import java.util.ArrayList;
import java.util.List;

/** The languages a customer may choose on a kiosk or the sitting app: the shop's, else its own language. */
public class KioskSelectLanguageEditor {

    private final DaoShop daoShop;
    private final IConfiguration configuration;
    private OnExceptionListener listener;

    @Inject
    public KioskSelectLanguageEditor(DaoShop daoShop, IConfiguration configuration) {
        this.daoShop = daoShop;
        this.configuration = configuration;
    }

    public void setOnKioskSelectLanguageEditorListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public List<Integer> getKioskLanguages() {
        List<Integer> languages = new ArrayList<>();
        // With no shop loaded, the list is empty and no fallback is added.
        if (configuration.getShop() == null)
            return languages;
        try {
            languages.addAll(daoShop.getShopLanguages(configuration.getShop().shopId));
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
        // Reached both when the shop has no languages and after a caught read error, so with a
        // shop the caller gets at least one id.
        if (languages.isEmpty())
            languages.add(configuration.getShop().languageId);
        return languages;
    }
}
