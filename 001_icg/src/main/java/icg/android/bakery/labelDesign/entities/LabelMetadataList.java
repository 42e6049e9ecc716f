/*
 * Builds a fixed, ordered catalogue of label metadata and looks entries up by their integer type.
 * The constructor adds each group entry directly before the field entries listed under it, so
 * iterating the list yields group, fields, group, fields, and so on. getFieldByType scans that
 * same order.
 */
package icg.android.bakery.labelDesign.entities;

import icg.android.bakery.labelDesign.entities.fields.FieldAllergens;
import icg.android.bakery.labelDesign.entities.fields.FieldBestBeforeDate;
import icg.android.bakery.labelDesign.entities.fields.FieldConservation;
import icg.android.bakery.labelDesign.entities.fields.FieldImage;
import icg.android.bakery.labelDesign.entities.fields.FieldIngredients;
import icg.android.bakery.labelDesign.entities.fields.FieldInstructions;
import icg.android.bakery.labelDesign.entities.fields.FieldNetWeight;
import icg.android.bakery.labelDesign.entities.fields.FieldNutritionTable;
import icg.android.bakery.labelDesign.entities.fields.FieldOfferEndDate;
import icg.android.bakery.labelDesign.entities.fields.FieldOfferPrice;
import icg.android.bakery.labelDesign.entities.fields.FieldOfferStartDate;
import icg.android.bakery.labelDesign.entities.fields.FieldOrige;
import icg.android.bakery.labelDesign.entities.fields.FieldPrice;
import icg.android.bakery.labelDesign.entities.fields.FieldProductBarCode;
import icg.android.bakery.labelDesign.entities.fields.FieldProductBatchNumber;
import icg.android.bakery.labelDesign.entities.fields.FieldProductColor;
import icg.android.bakery.labelDesign.entities.fields.FieldProductDepartment;
import icg.android.bakery.labelDesign.entities.fields.FieldProductFamily;
import icg.android.bakery.labelDesign.entities.fields.FieldProductImage;
import icg.android.bakery.labelDesign.entities.fields.FieldProductName;
import icg.android.bakery.labelDesign.entities.fields.FieldProductReference;
import icg.android.bakery.labelDesign.entities.fields.FieldProductSection;
import icg.android.bakery.labelDesign.entities.fields.FieldProductSerialNumber;
import icg.android.bakery.labelDesign.entities.fields.FieldProductSize;
import icg.android.bakery.labelDesign.entities.fields.FieldScaleBarcode;
import icg.android.bakery.labelDesign.entities.fields.FieldText;
import icg.android.bakery.labelDesign.entities.fields.FieldWeight;
import icg.android.bakery.labelDesign.entities.fields.GroupGeneral;
import icg.android.bakery.labelDesign.entities.fields.GroupPackaging;
import icg.android.bakery.labelDesign.entities.fields.GroupPrice;
import icg.android.bakery.labelDesign.entities.fields.GroupProduct;
import icg.android.bakery.labelDesign.entities.fields.GroupProduction;

import java.util.ArrayList;

/**
 * Extending ArrayList lets callers iterate, index and filter the catalogue directly. It also means
 * any code holding a reference can add or remove entries.
 */
public class LabelMetadataList extends ArrayList<ILabelMetadata> {

    /**
     * Created once when the class loads and shared by every user, so a change made through
     * INSTANCE is seen everywhere. Calling the constructor instead yields an independent list with
     * new entry objects.
     */
    public static final LabelMetadataList INSTANCE = new LabelMetadataList();

    /**
     * The order of these adds is the iteration order. Moving a line moves that entry in anything
     * that walks the list, and it also changes which entry wins in getFieldByType if two report
     * the same type.
     */
    public LabelMetadataList() {
        add (new GroupGeneral());
        add (new FieldText());
        add (new FieldImage());

        add (new GroupProduct());
        add (new FieldProductName());
        add (new FieldProductSize());
        add (new FieldProductColor());
        add (new FieldProductReference());
        add (new FieldProductBarCode());
        add (new FieldProductSerialNumber());
        add (new FieldProductBatchNumber());
        add (new FieldProductDepartment());
        add (new FieldProductSection());
        add (new FieldProductFamily());
        add (new FieldProductImage());

        add (new GroupPrice());
        add (new FieldPrice());
        add (new FieldOfferStartDate());
        add (new FieldOfferEndDate());
        add (new FieldOfferPrice());

        add (new GroupProduction());
        add (new FieldOrige());
        add (new FieldNetWeight());
        add (new FieldBestBeforeDate());
        add (new FieldIngredients());
        add (new FieldConservation());
        add (new FieldAllergens());
        add (new FieldInstructions());
        add (new FieldNutritionTable());

        add (new GroupPackaging());
        add (new FieldWeight());
        add (new FieldScaleBarcode());
    }

    /**
     * Linear search in list order that stops at the first entry whose getType() equals the
     * argument. For example, a type reported by both a group and one of its fields would resolve
     * to the group, because the group is added first.
     */
    public ILabelMetadata getFieldByType(int type) {
        for (ILabelMetadata metadata: this) {
            if (metadata.getType() == type)
                return metadata;
        }
        // Reached when no entry reports the requested type, so callers must handle a null result.
        return null;
    }
}
