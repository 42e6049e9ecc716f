package icg.android.document;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import icg.android.controls.form.FormTemplateButton;
import icg.android.start.SeededPos;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.UserLoader;
import icg.tpv.entities.configuration.LicenseType;

/** The seller's profile gives the permissions: on the seeded stock POS, Marc (profile Manager) has the purchase and inventory entries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HioStockMenuActivityTest {

    private static void captions(View view, List<String> found) {
        if (view instanceof FormTemplateButton)
            found.add(((FormTemplateButton) view).getCaption());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                captions(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void theSellersProfileGrantsTheStockEntries() throws Exception {
        SeededPos.seed(LicenseType.HIOSTOCK);
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        configuration.loadLocalConfiguration();
        configuration.load();
        // as the seller selection loads the seller who enters
        Dependencies.getInstance(UserLoader.class).loadCurrentUser(SeededPos.SELLER_WITHOUT_PASSWORD, "Marc", 1);

        HioStockMenuActivity menu = Robolectric.buildActivity(HioStockMenuActivity.class).setup().get();
        List<String> entries = new ArrayList<>();
        captions(menu.getWindow().getDecorView(), entries);
        assertTrue(entries.toString(), entries.contains(MsgCloud.getMessage("Purchase")));
        assertTrue(entries.toString(), entries.contains(MsgCloud.getMessage("Inventory")));
    }
}
