package icg.android.sale;

import icg.android.document.DocumentActivity;

/** The sale screen in portrait and for HiOrder and supermarket licences ("saleMode" 6). */
public class SaleActivity extends DocumentActivity {
}
