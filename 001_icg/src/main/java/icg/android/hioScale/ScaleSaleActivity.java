package icg.android.hioScale;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.document.DocumentActivity;

/** The sale screen of the scale licence. */
@AndroidEntryPoint(DocumentActivity.class)
public class ScaleSaleActivity extends Hilt_ScaleSaleActivity {
}
