package icg.android.document.discountReasonsPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.services.discountReasons.DaoDiscountReasons;

import javax.inject.Inject;

/** A popup list of the discount reasons of the shop; the chosen one goes to the options listener as its data. */
public class DiscountReasonsPopup extends OptionsPopup {

    @Inject
    DaoDiscountReasons daoDiscountReasons;

    public DiscountReasonsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        Dependencies.injectDependencies(this);
        setTitle(MsgCloud.getMessage("DiscountReasons"));
    }

    /** Lists the reasons again (an edited reason shows its limits as they are now). */
    public void loadReasons() throws Exception {
        clearOptions();
        for (DiscountReason reason : daoDiscountReasons.getDiscountReasons())
            addOption(reason.productId, reason.getName(), reason);
    }
}
