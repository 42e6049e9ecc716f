/*
 * Lists the sizes of a product, one clickable label each, and returns the size that is touched.
 * onCreate reads productId and lineServiceTypeId from the intent, loads the sizes through
 * DaoProduct, and adds a label per size to the inherited form.
 */
package icg.android.stockReport;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoProduct;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The stock report of a product (extras productId, productName, colorId, lineServiceTypeId,
 * isHorizontal, isConfiguration, allowCancel): its sizes, one row each. A touched size is returned
 * to be sold (productId, productSizeId, serviceTypeId from lineServiceTypeId) with RESULT_OK;
 * Close returns RESULT_CANCELED.
 */
public class StockReportActivity extends FileActivity {

	@Inject
	DaoProduct daoProduct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int productId = getIntent().getIntExtra("productId", 0);
		int serviceTypeId = getIntent().getIntExtra("lineServiceTypeId", -1);
		header.setTitle(MsgCloud.getMessage("Stock"));
		header.setSubTitle(getIntent().getStringExtra("productName"), "");
		// Starts empty, so a failed load, shown in a toast, leaves a screen with no rows instead
		// of stopping onCreate.
		List<ProductSize> sizes = new ArrayList<>();
		try {
			sizes = daoProduct.getProductSizes(productId);
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		int rowHeight = ScreenHelper.getScaled(50);
		for (int i = 0; i < sizes.size(); i++) {
			ProductSize size = sizes.get(i);
			// Label ids count up from 1000 and rows stack by rowHeight. For example, the third
			// size (i = 2) gets id 1002 and sits 2 × getScaled(50) from the top.
			TextView row = form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, size.getName(), ScreenHelper.getScaled(800), Gravity.LEFT);
			// Each listener captures its own size, so a touch returns that row's productSizeId
			// with RESULT_OK, plus serviceTypeId, which is -1 when the extra was absent.
			row.setOnClickListener(v -> {
				setResult(RESULT_OK, new Intent().putExtra("productId", productId).putExtra("productSizeId", size.productSizeId)
						.putExtra("serviceTypeId", serviceTypeId));
				finish();
			});
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
