package icg.android.hioScale;

import icg.android.document.DocumentActivity;

/** The sale screen of the scale licence. */
public class ScaleSaleActivity extends DocumentActivity {
}
