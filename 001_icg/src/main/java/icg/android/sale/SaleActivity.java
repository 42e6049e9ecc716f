package icg.android.sale;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.document.DocumentActivity;

/** The sale screen in portrait and for HiOrder and supermarket licences ("saleMode" 6). */
@AndroidEntryPoint(DocumentActivity.class)
public class SaleActivity extends Hilt_SaleActivity {
}
