/*
 * Builds the form for one PaymentMean. Three labels for name, alias and image each record their
 * field id and call a PaymentMeanActivity method. Changes to six check boxes reach the activity's
 * setters through the form event listener. setPaymentMean decodes the stored image bytes and
 * rebuilds the whole form; setImage, setName and setAlias also rebuild it from the current
 * PaymentMean. Clicks and check changes reach the activity only after setActivity. The
 * dynamic-field methods do nothing and report success.
 */
package icg.android.paymentMean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.form.FormEventType;
import icg.android.external.dynamic.DynamicProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.List;

/**
 * The payment mean's record: its name, image and alias open their editors in the activity, and
 * check boxes set whether it is offered, is cash, is a credit, gives change, opens the drawer and
 * needs a customer.
 */
public class PaymentMeanFileFrame extends Form {

	/**
	 * Label ids; the last one clicked is kept in attributeIdClicked.
	 */
	private static final int FIELD_NAME = 1, FIELD_IMAGE = 2, FIELD_ALIAS = 3;
	/**
	 * Check box ids, matched in the constructor's listener to pick the activity setter.
	 */
	private static final int CHECK_VISIBLE = 10, CHECK_CASH = 11, CHECK_CREDIT = 12, CHECK_CHANGE = 13, CHECK_DRAWER = 14, CHECK_CUSTOMER = 15;

	private PaymentMeanActivity activity;
	private PaymentMean paymentMean;
	private Bitmap image;
	private boolean isEnabledCashdro;
	/**
	 * Set on each label click, even when no activity is attached; 0 until the first click.
	 */
	private int attributeIdClicked;

	public PaymentMeanFileFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFFFFFFF);
		setOnFormEventListener((sender, type, id, value) -> {
			// Only check box changes are handled; any event before setActivity is ignored.
			if (type != FormEventType.CheckBoxValueChanged || activity == null)
				return;
			// The value of a CheckBoxValueChanged event is taken to be a Boolean.
			boolean checked = (Boolean) value;
			switch (id) {
				case CHECK_VISIBLE: activity.setPaymentMeanVisible(checked); break;
				case CHECK_CASH: activity.setIsCash(checked); break;
				case CHECK_CREDIT: activity.setIsCredit(checked); break;
				case CHECK_CHANGE: activity.setSupportChange(checked); break;
				case CHECK_DRAWER: activity.setOpenCashDrawer(checked); break;
				case CHECK_CUSTOMER: activity.setCustomerRequired(checked); break;
			}
		});
	}

	public void setActivity(PaymentMeanActivity activity) {
		this.activity = activity;
	}

	public void setDynamicProvider(DynamicProvider dynamicProvider) {
	}

	/** Whether a CashDro is at work here; it does not change the fields this form shows. */
	public void setIsEnabledCashdro(boolean isEnabledCashdro) {
		this.isEnabledCashdro = isEnabledCashdro;
	}

	public void setPaymentMean(IConfiguration configuration, PaymentMean paymentMean) {
		this.paymentMean = paymentMean;
		// Decoded once here. A null mean or missing bytes leaves image null, which the image label
		// shows as "-"; BitmapFactory also gives null for bytes it cannot decode.
		image = paymentMean == null || paymentMean.image == null ? null : BitmapFactory.decodeByteArray(paymentMean.image, 0, paymentMean.image.length);
		refresh();
	}

	public void setName(String name) {
		refresh();
	}

	public void setImage(Bitmap image) {
		// Replaces only the shown bitmap; the PaymentMean's bytes are not changed here.
		this.image = image;
		refresh();
	}

	public void setAlias(String alias) {
		refresh();
	}

	public void hideKeyboard() {
	}

	public int getAttributeIdClicked() {
		return attributeIdClicked;
	}

	/** The payment mean screen shows no field of the external modules, so there is none to keep or send. */
	public void changeDynamicField(Object attributeId, Object value) {
	}

	public void discardDynamicFields() {
	}

	public boolean canSaveDynamicFields() {
		return true;
	}

	public boolean saveDynamicFields(List<Object> oldPks, List<Object> newPks) {
		return true;
	}

	private void refresh() {
		// Every control is removed and rebuilt from the current PaymentMean; with none set, the
		// form stays empty.
		clear();
		if (paymentMean == null)
			return;
		// Rows are 50 scaled px apart, starting at 20. Name sits at 20, alias at 70 and image at
		// 120, and the six check boxes run from 170 to 420 (all scaled).
		int x = ScreenHelper.getScaled(40), width = ScreenHelper.getScaled(500), row = ScreenHelper.getScaled(50);
		int y = ScreenHelper.getScaled(20);
		// The click action runs through field, which calls it only when an activity is attached.
		field(FIELD_NAME, x, y, width, MsgCloud.getMessage("PaymentMeanName") + ": " + (paymentMean.getName() == null ? "" : paymentMean.getName()), () -> activity.editName());
		y += row;
		field(FIELD_ALIAS, x, y, width, MsgCloud.getMessage("Alias") + ": " + (paymentMean.alias == null ? "" : paymentMean.alias), () -> activity.showAliasSelector());
		y += row;
		// The label shows the bitmap's size, e.g. "128x64", and the image itself is drawn just
		// right of the label.
		field(FIELD_IMAGE, x, y, width, MsgCloud.getMessage("Image") + ": " + (image == null ? "-" : image.getWidth() + "x" + image.getHeight()), () -> activity.showImageGallery());
		if (image != null)
			addImage(-1, x + width, y, image);
		y += row;
		check(CHECK_VISIBLE, x, y, width, "Visible", paymentMean.isVisible);
		y += row;
		check(CHECK_CASH, x, y, width, "Cash", paymentMean.isCash);
		y += row;
		check(CHECK_CREDIT, x, y, width, "Credit", paymentMean.isCredit);
		y += row;
		// The SupportChange box shows and sets supportOverPayment.
		check(CHECK_CHANGE, x, y, width, "SupportChange", paymentMean.supportOverPayment);
		y += row;
		check(CHECK_DRAWER, x, y, width, "OpenCashDrawer", paymentMean.openCashDrawer);
		y += row;
		check(CHECK_CUSTOMER, x, y, width, "CustomerRequired", paymentMean.isCustomerRequired);
	}

	private void check(int id, int x, int y, int width, String captionKey, boolean value) {
		addCheckBox(id, x, y, MsgCloud.getMessage(captionKey), width);
		setCheckBoxValue(id, value);
	}

	private void field(int id, int x, int y, int width, String text, Runnable onClick) {
		TextView label = addLabel(id, x, y, text, width, Gravity.LEFT);
		// attributeIdClicked is set before the action runs, so getAttributeIdClicked already names
		// this field while the action runs.
		label.setOnClickListener(v -> {
			attributeIdClicked = id;
			if (activity != null)
				onClick.run();
		});
	}
}
