/*
 * Builds a setup form with two mutually exclusive choices: create new articles under a typed price
 * list name, or reuse the articles of an existing price list picked in a combo box. The two check
 * boxes are styled as radio buttons, and checkChanged keeps them exclusive by clearing the other
 * box, recoloring both labels and enabling only the chosen option's control. The accept button is
 * enabled when the manual option is chosen, or when setPriceList later supplies an id other than
 * -1. Selecting the existing-list option disables it again. Button and combo clicks are not
 * handled.
 */
package icg.android.setup.frames.old;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.setup.SetupActivity;
import icg.android.setup.frames.ISetupFrame;

public class Old_FrameProduct extends RelativeLayoutForm implements ISetupFrame {

	private SetupActivity activity;

	private final int LABEL_NEWPRICELIST = 1;
	private final int LABEL_EXISTINGPRICELIST = 2;
	private final int CHECK_EXISTING_PRICELIST = 10;
	private final int COMBO_EXISTING_PRICELIST = 12;
	private final int CHECK_MANUAL = 20;
	private final int TEXTBOX_MANUAL_PRICELIST = 22;
	private final int BUTTON_OK = 50;
	/**
	 * -1 means no existing price list is chosen; setPriceList sets it and choosing the manual
	 * option resets it to -1.
	 */
	private int priceListSelectedId = -1;
	FormComboBox comboPriceList;
	private FlatButton acceptButton;
	 
	public Old_FrameProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		int px = 50, py = 20;
		addLabel(3, px, py, "CREACIÓN DE ARTICULO", 350, FontType.BEBAS, 40, -9393819);

		addLine(1, px, 65, ScreenHelper.screenWidth - 50, 65, -6710887);
		
		py += 80;
		px = 100;

		FormCheckBox check = addCheckBox(CHECK_MANUAL, px, py, "Crear artículos nuevos", 400);
		check.setRadioButtonStyle();
		
		py += 50;
		// Labels start in -5592406, the color checkChanged gives to the label of the option not
		// selected.
		addLabel(LABEL_NEWPRICELIST, px + 50, py + 10, "Tarifa", 100, 5);
		setLabelColor(LABEL_NEWPRICELIST, -5592406);
		// Prefilled with a default name but disabled until the manual option is selected.
		addTextBox(TEXTBOX_MANUAL_PRICELIST, px + 160, py, 300);
		setTextBoxValue(TEXTBOX_MANUAL_PRICELIST, "Tarifa 001");
		setControlEnabled(TEXTBOX_MANUAL_PRICELIST, false);
		this.setLastTextBox(TEXTBOX_MANUAL_PRICELIST);

		py += 56;
		check = addCheckBox(CHECK_EXISTING_PRICELIST, px, py, "Usar los artículos de una tarifa existente", 600);
		check.setRadioButtonStyle();
		setCheckBoxValue(CHECK_EXISTING_PRICELIST, false);
		
		py += 50;
		addLabel(LABEL_EXISTINGPRICELIST, px + 50, py + 10, "Tarifa", 100, 5);
		setLabelColor(LABEL_EXISTINGPRICELIST, -5592406);

		comboPriceList = addComboBox(COMBO_EXISTING_PRICELIST, px + 160, py, 300);
		comboPriceList.setStyle(FormComboBox.ComboStyle.big);
		// Stays disabled until the existing-list option is selected.
		comboPriceList.setEnabled(false);
		
		py += 80;
		
		acceptButton = new FlatButton(context, attrs);
		addCustomView(BUTTON_OK, 435, py, acceptButton);
		acceptButton.setSize(120, 44);
		acceptButton.setCaption("Aceptar");
		acceptButton.setOnButtonClickListener(this);
		// Starts disabled, so nothing can be accepted before an option is chosen.
		acceptButton.setEnabled(false);

	}
	
	@Override
	public void updateLayout() {
	}

	public void setActivity(SetupActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Shows the given name in the combo and remembers the id. Any id other than -1 enables the
	 * accept button. An id of -1 leaves the button as it was rather than disabling it.
	 */
	public void setPriceList(int selectedPriceListId, String selectedPriceListName){
		
		this.priceListSelectedId = selectedPriceListId;
		
		setComboBoxValue(COMBO_EXISTING_PRICELIST, selectedPriceListName);
		
		if (priceListSelectedId != -1)
			acceptButton.setEnabled(true);
	}
	
	@Override
	protected void checkChanged(int id, boolean selected){
		// Only the selection event acts. An unchecking event is ignored, so the radio behavior
		// comes from clearing the other box here.
		if (selected){
			hideKeyboard();
			
			switch(id){		
				case CHECK_EXISTING_PRICELIST:
					
					// Existing-list option: accept stays disabled until setPriceList provides a
					// real id for the list chosen in the combo.
					setCheckBoxValue(CHECK_MANUAL, false);
					setLabelColor(LABEL_NEWPRICELIST, -5592406);
					setLabelColor(LABEL_EXISTINGPRICELIST, -8947849);
					setControlEnabled(TEXTBOX_MANUAL_PRICELIST, false);
					comboPriceList.setEnabled(true);
					acceptButton.setEnabled(false);
					break;
				case CHECK_MANUAL:
					
					// Manual option: the combo text and the stored id are cleared, so a list
					// chosen earlier is not carried over, and accept is enabled at once.
					setCheckBoxValue(CHECK_EXISTING_PRICELIST, false);
					setLabelColor(LABEL_NEWPRICELIST, -8947849);
					setLabelColor(LABEL_EXISTINGPRICELIST, -5592406);	
					comboPriceList.setEnabled(false);
					comboPriceList.setValue("");
					priceListSelectedId = -1;
					setControlEnabled(TEXTBOX_MANUAL_PRICELIST, true);
					acceptButton.setEnabled(true);
					break;
			}
		}
	}

	@Override
	protected void comboClick(int id, int hotAreaId) {
		
	}
	
	@Override
	protected void buttonClick(int id){
	}
}
