/*
 * Shows one product's card from DaoProduct. For a positive productId it loads the product and its
 * sizes and lists a touchable label per size. Otherwise, or when no product is found, it shows a
 * new-product title with the barcode extra and no rows. A load exception is shown in a toast and
 * the screen closes with RESULT_CANCELED.
 */
package icg.android.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoProduct;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A product's card (extra productId; -1 with an optional barcode for a product to be created, and
 * productType): the name, reference and each size with its barcode. A touched size is returned
 * (productId, productSizeId) with RESULT_OK; Close returns RESULT_CANCELED.
 */
public class ProductCardActivity extends FileActivity {

	@Inject
	DaoProduct daoProduct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int productId = getIntent().getIntExtra("productId", -1);
		Product product = null;
		List<ProductSize> sizes = new ArrayList<>();
		try {
			// Ids of zero or less, including the default -1, skip the DAO and leave product null.
			if (productId > 0) {
				product = daoProduct.getProduct(productId);
				sizes = daoProduct.getProductSizes(productId);
			}
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Also reached when getProduct returns null for a positive id. In that case the loaded
		// sizes are not shown.
		if (product == null) {
			header.setTitle(MsgCloud.getMessage("NewProduct"));
			String barcode = getIntent().getStringExtra("barcode");
			header.setSubTitle(barcode == null ? "" : barcode, "");
			return;
		}
		header.setTitle(product.getName());
		header.setSubTitle(product.getReferenceAsString(), "");
		int rowHeight = ScreenHelper.getScaled(50);
		for (int i = 0; i < sizes.size(); i++) {
			ProductSize size = sizes.get(i);
			// Label ids start at 1000 and rows are stacked by a scaled height of 50: the third
			// size (i=2) gets id 1002 at a scaled top of 100. The barcode follows after three
			// spaces only when it is non-empty.
			TextView row = form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, size.getName() + (size.productBarCode == null || size.productBarCode.isEmpty() ? "" : "   " + size.productBarCode), ScreenHelper.getScaled(800), Gravity.LEFT);
			final int id = productId;
			row.setOnClickListener(v -> {
				// Sends back the card's productId and the touched size's productSizeId.
				setResult(RESULT_OK, new Intent().putExtra("productId", id).putExtra("productSizeId", size.productSizeId));
				finish();
			});
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
