/*
 * Builds the header of the customer-facing document view as a vertical stack: a centred square
 * shop logo, the shop name below it, and a thin grey divider. setShopInfo fills the logo and name
 * from a Shop, and setScaledValues resizes the logo, name text and divider margins for a zoom
 * factor, starting from the same base sizes the constructor uses.
 */
package icg.android.customer.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.shop.Shop;

public class CustomerScreenDocumentHeaderView extends LinearLayout {
	public ImageView shopLogo;
	public TextView shopName;
	private View paymentSummaryDividerLine;
	private final int SHOP_LOGO = 100;
	private final int SHOP_NAME = 101;
	
	public CustomerScreenDocumentHeaderView(Context context) {
		super(context);

		LinearLayout.LayoutParams layoutParams;
		
		setOrientation(LinearLayout.VERTICAL);
		setDividerPadding(0);
		setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

		//Logo
		shopLogo = new ImageView(context);
		shopLogo.setId(SHOP_LOGO);
		addView(shopLogo);
		
		// Read after addView because addView assigns default LinearLayout params; calling
		// getLayoutParams() before that would give null.
		layoutParams = (LinearLayout.LayoutParams) shopLogo.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.width = ScreenHelper.getScaled(128);
		layoutParams.height = ScreenHelper.getScaled(128);		

		//Name
		shopName = new TextView(context);
		shopName.setId(SHOP_NAME);
		shopName.setTextColor(Color.DKGRAY);
		shopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		addView(shopName);
				
		layoutParams = (LinearLayout.LayoutParams) shopName.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		//divider
		paymentSummaryDividerLine = new View(context);
		paymentSummaryDividerLine.setBackgroundColor(Color.GRAY);
		addView(paymentSummaryDividerLine);
		
		layoutParams = (LinearLayout.LayoutParams) paymentSummaryDividerLine.getLayoutParams();
		layoutParams.leftMargin = ScreenHelper.getScaled(10);
		layoutParams.rightMargin = ScreenHelper.getScaled(10);
		layoutParams.height = ScreenHelper.getScaled(1);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	public void setShopInfo(Shop shop){
		// Logo and name are only replaced when present, so values from an earlier shop stay if the
		// new one lacks them.
		if (shop.image != null) {
			// BitmapFactory returns null for bytes it cannot decode, which leaves the logo empty.
			Bitmap shopImage = BitmapFactory.decodeByteArray(shop.image, 0, shop.image.length);
			shopLogo.setImageBitmap(shopImage);
		}
		
		if (shop.getName() != null)
			shopName.setText(shop.getName());		
	}

	/**
	 * Zoom is applied before the cast, so 1.5 gives a 192-pixel logo base and 10 * 1.25 truncates
	 * to a margin of 12, each then passed through ScreenHelper scaling.
	 */
	public void setScaledValues(double currentZoomLevel) {
		
		//Logo
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shopLogo.getLayoutParams();
		layoutParams.width = ScreenHelper.getScaled((int) (128 * currentZoomLevel));
		layoutParams.height = ScreenHelper.getScaled((int) (128 * currentZoomLevel));

		//Name
		shopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled((int) (24 * currentZoomLevel)));
		
		//divider
		layoutParams = (LinearLayout.LayoutParams) paymentSummaryDividerLine.getLayoutParams();
		layoutParams.leftMargin = ScreenHelper.getScaled((int) (10 * currentZoomLevel));
		layoutParams.rightMargin = ScreenHelper.getScaled((int) (10 * currentZoomLevel));
	}
}
