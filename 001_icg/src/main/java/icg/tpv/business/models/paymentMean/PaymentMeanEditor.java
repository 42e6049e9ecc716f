/*
 * Keeps one payment mean in current and routes every field setter through change. change does
 * nothing without a current one, marks it modified and announces it again. The modified flag lives
 * on the entity, so the listener hears modified-changed only on the switch from unmodified, not on
 * every edit. Saving inserts first when the payment mean is new, then always updates; cancelling
 * reloads the stored copy by id.
 */
package icg.tpv.business.models.paymentMean;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.util.function.Consumer;

/**
 * Edits one payment mean of the local database. A new one gets the next free id (below the
 * built-in ones) and is given to this shop when saved, so the payment screens offer it while it is
 * visible. Results reach the listener on the calling thread.
 */
public class PaymentMeanEditor {

	private final IConfiguration configuration;
	private final DaoPaymentMean daoPaymentMean;
	private OnPaymentMeanEditorEventListener listener;
	/**
	 * Null before any load or newPaymentMean, after a delete, and when a load finds no payment
	 * mean with that id.
	 */
	private PaymentMean current;

	@Inject
	public PaymentMeanEditor(IConfiguration configuration, DaoPaymentMean daoPaymentMean) {
		this.configuration = configuration;
		this.daoPaymentMean = daoPaymentMean;
	}

	public void setOnPaymentMeanEditorListener(OnPaymentMeanEditorEventListener listener) {
		this.listener = listener;
	}

	public PaymentMean getCurrentPaymentMean() {
		return current;
	}

	public void loadPaymentMean(int paymentMeanId) {
		try {
			current = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			// Freshly read from the database, so edits count from here.
			if (current != null)
				current.setModified(false);
			// The listener is called even when no payment mean was found, and then receives null.
			if (listener != null)
				listener.onPaymentMeanLoaded(current);
		} catch (Exception e) {
			sendException(e);
		}
	}

	public void newPaymentMean() {
		current = new PaymentMean();
		current.setNew(true);
		current.setName("");
		current.isVisible = true;
		// Only the listener is told it is modified; the entity's own modified flag is not set
		// here.
		sendModifiedChanged(true);
		sendPaymentMeanChanged();
	}

	private void change(Consumer<PaymentMean> change) {
		// Edits made with nothing loaded or created are dropped without any event.
		if (current == null)
			return;
		change.accept(current);
		// setModified fires its event only on the first change since load or save; the changed
		// event below follows every edit.
		setModified();
		sendPaymentMeanChanged();
	}

	public void setModified() {
		if (current != null && !current.isModified()) {
			current.setModified(true);
			sendModifiedChanged(true);
		}
	}

	public void setName(String name) { change(p -> p.setName(name)); }
	public void setImage(byte[] image) { change(p -> p.image = image); }
	public void setBigImage(byte[] bigImage) { change(p -> p.bigImage = bigImage); }
	public void setIsCash(boolean isCash) { change(p -> p.isCash = isCash); }
	public void setIsCredit(boolean isCredit) { change(p -> p.isCredit = isCredit); }
	public void setSupportChange(boolean supportChange) { change(p -> p.supportOverPayment = supportChange); }
	public void setShowSuggestedTips(boolean show) { change(p -> p.showSuggestedTips = show); }
	public void setShowTipInputOnPrint(boolean show) { change(p -> p.showTipInputOnPrint = show); }
	public void setPaymentMeanVisible(boolean visible) { change(p -> p.isVisible = visible); }
	public void setOverPaymentType(int type) { change(p -> p.overPaymentType = type); }
	public void setRoundingType(int type) { change(p -> p.roundingType = type); }
	public void setOpenCashDrawer(boolean open) { change(p -> p.openCashDrawer = open); }
	public void setCustomerRequired(boolean required) { change(p -> p.isCustomerRequired = required); }
	public void setTaxExcluded(boolean excluded) { change(p -> p.isTaxExcluded = excluded); }
	public void setMustRecalculatePromotions(boolean recalculate) { change(p -> p.mustRecalculatePromotions = recalculate); }
	public void setZDeclarationType(int type) { change(p -> p.zDeclarationType = type); }
	public void setMinAmount(BigDecimal minAmount) { change(p -> p.setMinAmount(minAmount)); }
	public void setChargeDiscountType(int type) { change(p -> p.typeOfChargeDiscount = type); }
	public void setChargeDiscountValue(double value) { change(p -> p.chargeOrDiscountValue = value); }
	public void setExpirationDaysValue(int days) { change(p -> p.expirationDays = days); }
	public void setIsoCode(String isoCode) { change(p -> p.isoCode = isoCode); }
	public void setPaymentGatewayName(String name) { change(p -> p.setPaymentGatewayName(name)); }
	public void setShowSuggestedTipsOnSelectPaymentMean(boolean show) { change(p -> p.showSuggestedTipsOnSelectPaymentMean = show); }
	public void setIsOnCustomerScreenTotalization(boolean show) { change(p -> p.setShowOnCustomerScreenTotalization(show)); }

	public void setAlias(int aliasId, String alias) {
		change(p -> {
			p.paymentMeanAliasId = aliasId;
			// A null alias is stored as an empty string, so the field is not left null by this
			// call.
			p.alias = alias == null ? "" : alias;
		});
	}

	public void setChargeDiscountTax(int taxId, String taxName) {
		change(p -> {
			p.chargeDiscountTaxId = taxId;
			p.chargeDiscountTaxName = taxName == null ? "" : taxName;
		});
	}

	public void removeChargeDiscountTax() {
		// Clearing also goes through change, so it marks the payment mean modified like any other
		// edit.
		setChargeDiscountTax(0, "");
	}

	/** A payment mean needs a name; otherwise the listener hears why it cannot be saved. */
	public boolean canSavePaymentMean() {
		// A name of only spaces fails because it is trimmed; with no current payment mean the same
		// name message is sent.
		if (current != null && current.getName() != null && !current.getName().trim().isEmpty())
			return true;
		sendException(new Exception(MsgCloud.getMessage("PaymentMeanName")));
		return false;
	}

	public void savePaymentMean() {
		try {
			// Precondition: current is set, as after a load or newPaymentMean; canSavePaymentMean
			// checks this and the name first.
			if (current.isNew()) {
				// The id is one above the highest stored, e.g. a maximum of 57 gives 58; it is set
				// before the insert so the shop link below uses it.
				current.paymentMeanId = daoPaymentMean.getMaxPaymentMeanId() + 1;
				daoPaymentMean.insertPaymentMean(current);
				daoPaymentMean.insertShopPaymentMean(configuration.getShop().shopId, current.paymentMeanId);
				// Set before the update: if the update fails, a retry updates instead of inserting
				// again, but a failed shop link leaves it new and a retry takes a further id.
				current.setNew(false);
			}
			// Runs for new payment means too, right after their insert, so both paths end with the
			// same update.
			daoPaymentMean.updatePaymentMean(current);
			current.setModified(false);
			sendModifiedChanged(false);
			if (listener != null)
				listener.onPaymentMeanSaved();
		} catch (Exception e) {
			// On failure the modified flag stays set and no saved event is sent.
			sendException(e);
		}
	}

	public void cancelChanges() {
		// Discards edits by reading the stored copy by its id again, which sends
		// onPaymentMeanLoaded before the modified-false event.
		loadPaymentMean(current.paymentMeanId);
		sendModifiedChanged(false);
	}

	public void deletePaymentMean() {
		try {
			// A new payment mean never saved has no row, so only the in-memory one is dropped.
			if (!current.isNew())
				daoPaymentMean.deletePaymentMean(current.paymentMeanId);
			// Cleared only after a successful delete; if the delete throws, current stays and the
			// listener gets the exception.
			current = null;
			if (listener != null)
				listener.onPaymentMeanDeleted();
		} catch (Exception e) {
			sendException(e);
		}
	}

	/**
	 * Sends the current payment mean to the listener, which may be null.
	 */
	public void sendPaymentMeanChanged() {
		if (listener != null)
			listener.onPaymentMeanChanged(current);
	}

	private void sendModifiedChanged(boolean isModified) {
		if (listener != null)
			listener.onPaymentMeanModifiedChanged(isModified);
	}

	/**
	 * Every failure and validation message ends here; without a listener it is lost.
	 */
	private void sendException(Exception e) {
		if (listener != null)
			listener.onException(e);
	}
}
