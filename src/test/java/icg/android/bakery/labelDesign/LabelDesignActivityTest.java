package icg.android.bakery.labelDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import icg.android.bakery.labelDesign.labelDesignView.LabelDrawer;
import icg.common.datasource.connection.Connection;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.sync.CentralPos;
import standin.central.StandInCentralServer;

/** The bakery's label designer: a new label is named, sized and saved through the central server into the local designs. */
@RunWith(RobolectricTestRunner.class)
public class LabelDesignActivityTest {

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    static View withText(View root, String text) {
        for (TextView view : views(root, TextView.class))
            if (view.getText().toString().contains(text))
                return view;
        return null;
    }

    @Test
    public void newLabelIsSavedAndListed() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            Connection db = CentralPos.seed(central.getPort());
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.loadLocalConfiguration();
            configuration.load();
            LabelDesignActivity activity = Robolectric.buildActivity(LabelDesignActivity.class).setup().get();
            withText(activity.form, "+ ").performClick();
            List<EditText> fields = views(activity.form, EditText.class);
            fields.get(0).setText("Croissant 40x25");
            fields.get(1).setText("40");
            fields.get(2).setText("25");
            views(activity.form, android.widget.Button.class).stream()
                    .filter(b -> b.getText().toString().equals(icg.cloud.messages.MsgCloud.getMessage("Save"))).findFirst().get().performClick();
            for (int i = 0; i < 100 && db.getNumber("SELECT COUNT(*) FROM LabelDesign").go().intValue() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Croissant 40x25", db.getString("SELECT Name FROM LabelDesign").go());
            assertEquals(0, new BigDecimal("40").compareTo(db.getNumber("SELECT Width FROM LabelDesign", BigDecimal.ZERO).go()));
            assertNotNull(withText(activity.form, "Croissant 40x25"));
            assertEquals(1, central.records("labelDesign").size());
            // kept under the id the central server gave it
            assertEquals(central.records("labelDesign").keySet().iterator().next(), db.getString("SELECT LabelDesignId FROM LabelDesign").go());
        }
    }

    @Test
    public void theConfigurationsLabelListOpensTheTouchedDesignInTheDesigner() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            Connection db = CentralPos.seed(central.getPort());
            db.execute("INSERT INTO LabelDesign (LabelDesignId, Name, Width, Height) VALUES (7, 'Bread 60x40', 60, 40)").go();
            icg.android.label.list.LabelDesignListActivity list = Robolectric.buildActivity(icg.android.label.list.LabelDesignListActivity.class).setup().get();
            withText(list.getWindow().getDecorView(), "Bread 60x40").performClick();
            android.content.Intent opened = shadowOf(list).getNextStartedActivity();
            assertEquals(LabelDesignActivity.class.getName(), opened.getComponent().getClassName());
            LabelDesignActivity designer = Robolectric.buildActivity(LabelDesignActivity.class, opened).setup().get();
            List<EditText> fields = views(designer.form, EditText.class);
            assertEquals("Bread 60x40", fields.get(0).getText().toString());
            assertEquals("60.0", fields.get(1).getText().toString());
        }
    }

    @Test
    public void aChangedDesignWithANewFieldIsWhatTheBakerysLabelsLoad() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            Connection db = CentralPos.seed(central.getPort());
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.loadLocalConfiguration();
            configuration.load();
            LabelDesignActivity activity = Robolectric.buildActivity(LabelDesignActivity.class).setup().get();
            withText(activity.form, "+ New").performClick();
            withText(activity.form, "+ ProductName").performClick();
            withText(activity.form, "A+").performClick();
            views(activity.form, EditText.class).get(1).setText("60");
            views(activity.form, android.widget.Button.class).stream()
                    .filter(b -> b.getText().toString().equals(icg.cloud.messages.MsgCloud.getMessage("Save"))).findFirst().get().performClick();
            for (int i = 0; i < 100 && db.getNumber("SELECT COUNT(*) FROM LabelDesignField").go().intValue() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the field keeps the id the central server gave it, and reads back with its type
            int designId = db.getNumber("SELECT LabelDesignId FROM LabelDesign").go().intValue();
            int fieldId = db.getNumber("SELECT LabelDesignFieldId FROM LabelDesignField").go().intValue();
            assertTrue(fieldId > 0);
            assertEquals(50, Dependencies.getInstance(icg.tpv.services.documentDesign.DaoDocumentDesign.class).getLabelDesignFields(designId).get(0).labelFieldType);
            // the bakery's labels load the design as it was changed
            icg.android.bakery.production.model.ProductionService service = new icg.android.bakery.production.model.ProductionService();
            service.setConnectionParams(configuration.getLocalConfiguration());
            icg.tpv.entities.label.LabelDesign printed = service.loadLabelDesign(designId);
            assertEquals(60, printed.width, 0);
            assertEquals(fieldId, printed.getLabelFields().get(0).labelDesignFieldId);
            assertEquals(11, printed.getLabelFields().get(0).fontSize);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aProductImageFieldIsDrawnWithItsImage() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            Connection db = CentralPos.seed(central.getPort());
            Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            red.compress(Bitmap.CompressFormat.PNG, 100, png);
            db.execute("INSERT INTO LabelDesign (LabelDesignId, Name, Width, Height) VALUES (7, 'Bread 60x40', 60, 40)").go();
            db.execute("INSERT INTO LabelDesignField (LabelDesignFieldId, LabelDesignId, Type, PositionX, PositionY, Width, Height, Image) VALUES (1, 7, 60, 10, 10, 20, 20, ?)")
                    .withParameters(png.toByteArray()).go();
            LabelDrawer drawer = new LabelDrawer(RuntimeEnvironment.getApplication());
            drawer.setLabelDesign(Dependencies.getInstance(icg.tpv.business.models.labeldesign.LabelDesignLoader.class).getLabelDesignFromLocal(7));
            Bitmap label = drawer.getLabelBitmap();
            assertEquals(Color.RED, label.getPixel(20 * 8, 20 * 8));   // the middle of the field, 8 dots a millimetre
            assertEquals(Color.WHITE, label.getPixel(45 * 8, 20 * 8));
        }
    }

    @Test
    public void aDesignKeptOnThePosLoadsItsFieldsTextFormats() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            Connection db = CentralPos.seed(central.getPort());
            db.execute("INSERT INTO LabelDesign (LabelDesignId, Name, Width, Height) VALUES (7, 'Bread 60x40', 60, 40)").go();
            db.execute("INSERT INTO LabelDesignField (LabelDesignFieldId, LabelDesignId, Type, PositionX, PositionY, Width, Height, FontSize, TextFormat, Description) "
                    + "VALUES (1, 7, 1, 0, 0, 60, 10, 12, 5, 'Fresh bread')").go();
            icg.tpv.entities.label.field.LabelField field = Dependencies.getInstance(icg.tpv.business.models.labeldesign.LabelDesignLoader.class)
                    .getLabelDesignFromLocal(7).getLabelFields().get(0);
            // drawn and printed bold and underlined, as the production's labels draw the same design
            assertTrue(field.isBold && field.isUnderlined && !field.isItalic);
        }
    }
}
