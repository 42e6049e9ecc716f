/*
 * Builds a shop data form. A ShopInfo edit column on the left holds eight captioned rows for name,
 * fiscal id, address, postal code, city, state, phone and email. The right column has a region
 * combo and list labels for taxes, currencies, payment means and sellers. initialize must hand
 * over a Shop before the OK button is pressed, because buttonClick copies the name, fiscal id,
 * address, city, postal code and state rows into that object. Combo and list-label clicks do
 * nothing.
 */
package icg.android.setup.frames.old;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.editColumn.EditColumn;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.setup.SetupActivity;
import icg.android.setup.frames.ISetupFrame;
import icg.tpv.entities.shop.Shop;

import java.util.ArrayList;
import java.util.List;

public class Old_FrameShop extends RelativeLayoutForm implements ISetupFrame {
	private SetupActivity activity;
	/**
	 * Set only by initialize; loadShopValuesFromControls writes into this same object, so it must
	 * not be null when OK is pressed.
	 */
	private Shop shop;
	
	private final int LABEL_SHOPNUMBER = 10;
	private final int COMBO_REGION = 220;
	private final int OK_BUTTON = 300;

	private final int LISTLABEL_TAXES = 902;
	private final int LISTLABEL_CURRENCIES = 903;
	private final int LISTLABEL_PAYMENTMEANS = 904;
	private final int LISTLABEL_SELLERS = 905;
	private final int LISTLABEL_RATES = 906;

	private ShopInfo shopInfo;
	private FlatButton acceptButton;
	
	public Old_FrameShop(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setFocusable(true);
	    setFocusableInTouchMode(true);
	    
	    int py = 20, px = 50;
	    addLabel(3, px, py, "Tienda", 350, FontType.BEBAS, 40, -9393819);
	    addLine(1, px, 65, ScreenHelper.screenWidth - 50, 65, -6710887);
	    addLabel(0, 130, 32, "Número", 130, 5);
	    // Shop number label starts empty at a larger font beside its caption.
	    addLabel(LABEL_SHOPNUMBER, 280, 22, "", 100, RelativeLayoutForm.FontType.HELVETICA, 32, -11184811);
	    	    
	    py += 80;
	    
	    shopInfo = new ShopInfo(context, attrs);
		// The explicit width and height set next replace the WRAP_CONTENT/FILL_PARENT values,
		// giving a fixed 500 by 500 box at (50, 100).
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		p.width = 500;
		p.height = 500;
		p.setMargins(px, py, 0, 0);
		shopInfo.setLayoutParams(p);
		shopInfo.setId(1);
		addView(shopInfo, p);

		// Right column restarts at y 90. Captions sit at x 600 and are px2 - px = 200 wide, and
		// controls start at x 800.
		py = 90;
		px = 600; 
		int px2 = 800;
		
		int labelWidth = px2 - px;
	    addLabel(3, px, 95, "Pais / Región", labelWidth);
	    FormComboBox combo = addComboBox(COMBO_REGION, px2, py, 300);
	    combo.setStyle(FormComboBox.ComboStyle.big);
	    
	    // py steps 90, 147, 241, 311, 405 for the controls. The hard-coded caption y values 95,
	    // 152, 246, 316 and 410 are each 5 px below their control's top, so changing a step means
	    // changing the matching caption.
	    py += 57;
	    addLabel(0, px, 152, "Impuestos", 150);
	    addListLabel(LISTLABEL_TAXES, px2 + 2, py, 296, 87);
	    
	    py += 94;
	    addLabel(0, px, 246, "Moneda", 200);
	    addListLabel(LISTLABEL_CURRENCIES, px2 + 2, py, 296, 62);
	    
	    py += 70;
	    addLabel(0, px, 316, "Medios de pago", 200);
	    addListLabel(LISTLABEL_PAYMENTMEANS, px2 + 2, py, 296, 87);

	    py += 94;
	    addLabel(0, px, 410, "Vendedores", 150);
	    // Sellers list starts filled with an empty list of values.
	    List<String> lst = new ArrayList<String>();
	    addListLabel(LISTLABEL_SELLERS, px2 + 2,py , 296, 87);
	    setFormListLabelValues(LISTLABEL_SELLERS, lst);

	    // Boton Aceptar
	    acceptButton = new FlatButton(context, attrs);
	    // Placed at fixed coordinates, not from the running py.
	    addCustomView(OK_BUTTON, 980, 570, acceptButton);
		acceptButton.setSize(120, 44);
		acceptButton.setCaption("Aceptar");
		acceptButton.setOnButtonClickListener(this);	

	}
	
	public void setActivity(SetupActivity activity) {
		this.activity=activity;
	}
	
	public void updateLayout() {
		
	}
	
	/**
	 * Keeps a reference only; the shop's values are overwritten from the controls when OK is
	 * pressed.
	 */
	public void initialize(Shop shop){
		this.shop = shop;
		
	}
	
	/**
	 * Each value is read by the ShopInfo row id it was added under, so ids here must match those
	 * used in addRow.
	 */
	private void loadShopValuesFromControls(){	
		
		//Load Fields
		shop.setName(shopInfo.getValue(shopInfo.NAME));
		shop.setFiscalId(shopInfo.getValue(shopInfo.FISCALID));
		shop.setAddress(shopInfo.getValue(shopInfo.ADDRESS));
		shop.setCity(shopInfo.getValue(shopInfo.CITY));
		shop.setPostalCode(shopInfo.getValue(shopInfo.POSTALCODE));
		shop.setState(shopInfo.getValue(shopInfo.STATE));
	}

	@Override
	protected void comboClick(int id, int hotAreaId) {
	}
	
	@Override
	protected void listLabelClick(int id) {
	}
	
	@Override
	protected void buttonClick(int id) {
		// Only the accept button copies values; other ids are ignored.
		if (id == OK_BUTTON){
			loadShopValuesFromControls();
		}
	}
	
	/**
	 * Edit column with 150-wide captions and 300-wide values. Its id constants serve both as row
	 * ids for addRow and as keys for getValue.
	 */
	private class ShopInfo extends EditColumn{
		
		public final int NAME = 1;
		public final int FISCALID = 2;
		public final int ADDRESS = 3;
		public final int POSTALCODE = 4;
		public final int CITY = 5;
		public final int STATE = 6;
		public final int PHONE = 7;
		public final int EMAIL = 8;
		
		public ShopInfo(Context context, AttributeSet attributes){
			super(context, attributes);
			
			captionWidth = 150;
			valueWidth = 300;
			addRow(NAME, "Nombre", false);
			addRow(FISCALID, "NIF", false);
			addRow(ADDRESS, "Dirección", false);
			addRow(POSTALCODE, "Código postal", false);
			addRow(CITY, "Población", false);
			addRow(STATE, "Provincia", false);
			addRow(PHONE, "Teléfono", false);
			addRow(EMAIL, "Email", true);
		}
	}	
}
