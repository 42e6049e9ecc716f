package icg.android.sale;

import android.content.Intent;

/** Takes over the result of a screen the sale screen opened (see SaleActivityResultHandler). */
public interface ActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
