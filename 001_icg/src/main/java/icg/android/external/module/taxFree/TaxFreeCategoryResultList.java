package icg.android.external.module.taxFree;

import java.util.ArrayList;

/** The categories of the tax-free module's reply. */
public class TaxFreeCategoryResultList extends ArrayList<TaxFreeCategoryResult> {
}
