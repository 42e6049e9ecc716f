/*
 * Client for loyalty and gift card operations on the central server: looks up cards by alias or
 * customer, lists card types, and creates, updates, credits and debits cards. Each request gets a
 * new LoyaltyCardRemote built from the inherited access params. Async methods hand the server's
 * reply to a single listener callback. Failures of both async and Sync calls go through
 * handleCommonException with whatever listener is set at that moment.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.webservice.central.client.facades.LoyaltyCardRemote;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Every public call without the Sync suffix starts a new thread for its remote request, so
 * listener callbacks arrive on that background thread and overlapping calls may finish in any
 * order. Sync calls run on the caller's thread; their failures go to onError and they return null
 * or false.
 */
public class LoyaltyCardService extends CentralService {

	/**
	 * Shared by every worker thread and read only once a reply is in hand; while null, replies are
	 * discarded but exceptions still reach handleCommonException.
	 */
	private OnLoyaltyCardServiceListener listener = null;

	public LoyaltyCardService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnLoyaltyCardServiceListener(OnLoyaltyCardServiceListener listener) {
		this.listener = listener;
	}

	// Built from the current access params each time it is used.
	private LoyaltyCardRemote remote() throws Exception {
		// A null configuration id makes toString throw here; inside a worker that failure lands in
		// handleCommonException like a server error.
		return new LoyaltyCardRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	/** The value is echoed back in onConnectionHasChecked once the server answers. */
	public void checkConnection(final int value) {
		new Thread(() -> {
			try {
				// Success means only that the call returned; no reply is inspected.
				remote().checkConnection();
				if (listener != null)
					listener.onConnectionHasChecked(value);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void existsLoyaltyCardAlias(final String alias) {
		new Thread(() -> {
			try {
				// The alias is echoed back with the answer so the listener can match it to its
				// request when several checks overlap.
				boolean exists = remote().existsLoyaltyCardAlias(alias);
				if (listener != null)
					listener.onLoyaltyCardAliasExists(alias, exists);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadLoyaltyCard(final String alias) {
		new Thread(() -> {
			try {
				// The card goes to the listener unchanged, null included.
				LoyaltyCard card = remote().loadLoyaltyCard(alias);
				if (listener != null)
					listener.onLoyaltyCardLoaded(card);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public LoyaltyCard loadLoyaltyCardSync(String alias) {
		try {
			// Blocks the caller for the full round trip; a null result can mean a failure or a
			// null reply from the server.
			return remote().loadLoyaltyCard(alias);
		} catch (Exception e) {
			handleCommonException(e, listener);
			return null;
		}
	}

	/** The customer's cards, reported through onLoyaltyCardsListLoaded. */
	public void loadLoyaltyCard(final int customerId) {
		new Thread(() -> {
			try {
				List<LoyaltyCard> cards = remote().loadLoyaltyCards(customerId);
				if (listener != null)
					listener.onLoyaltyCardsListLoaded(cards);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/** The customer's cards, reported through onLoyaltyCardListLoaded. */
	public void loadCustomerLoyaltyCards(final int customerId) {
		new Thread(() -> {
			try {
				List<LoyaltyCard> cards = remote().loadCustomerLoyaltyCards(customerId);
				if (listener != null)
					listener.onLoyaltyCardListLoaded(cards);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadLoyaltyCardTypes() {
		// Both type loaders delegate to loadTypes and answer through onLoyaltyCardTypesList, so
		// the listener cannot tell an all-types list from a shop-only one.
		loadTypes(false);
	}

	public void loadShopLoyaltyCardTypes() {
		loadTypes(true);
	}

	/**
	 * shopOnly is passed to the server as is; the list is not filtered here.
	 */
	private void loadTypes(final boolean shopOnly) {
		new Thread(() -> {
			try {
				List<LoyaltyCardType> types = remote().loadLoyaltyCardTypes(shopOnly);
				if (listener != null)
					listener.onLoyaltyCardTypesList(types);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadGiftCardType() {
		new Thread(() -> {
			try {
				LoyaltyCardType type = remote().loadGiftCardType();
				if (listener != null)
					listener.onLoyaltyCardType(type);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public LoyaltyCardType loadGiftCardTypeSync() {
		try {
			// Same request as loadGiftCardType, but on the caller's thread.
			return remote().loadGiftCardType();
		} catch (Exception e) {
			handleCommonException(e, listener);
			return null;
		}
	}

	public void createLoyaltyCard(final int sellerId, final int operationType, final UUID documentId, final int currencyId, final double exchangeRate,
			final double amount, final LoyaltyCard card) {
		new Thread(() -> {
			try {
				// The card returned by the server, not the argument, reaches the listener.
				LoyaltyCard saved = remote().createLoyaltyCard(sellerId, operationType, documentId, currencyId, exchangeRate, amount, card);
				if (listener != null)
					listener.onLoyaltyCardSaved(saved);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public LoyaltyCard createLoyaltyCardSync(int sellerId, int operationType, UUID documentId, int currencyId, double exchangeRate, double amount, LoyaltyCard card) {
		try {
			return remote().createLoyaltyCard(sellerId, operationType, documentId, currencyId, exchangeRate, amount, card);
		} catch (Exception e) {
			handleCommonException(e, listener);
			return null;
		}
	}

	/** A voucher card: the new card comes back through onLoyaltyCardSaved. */
	public void createLoyaltyCard(final int cardTypeId, final int operationType, final UUID giftcardReference, final int operationId, final double points,
			final double amount, final int units, final LoyaltyCard card) {
		new Thread(() -> {
			try {
				// Routed to createVoucherCard, yet it answers through the same onLoyaltyCardSaved
				// as the other creates and updateLoyaltyCardInfo.
				LoyaltyCard saved = remote().createVoucherCard(cardTypeId, operationType, giftcardReference, operationId, points, amount, units, card);
				if (listener != null)
					listener.onLoyaltyCardSaved(saved);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void updateLoyaltyCardInfo(final LoyaltyCard card) {
		new Thread(() -> {
			try {
				LoyaltyCard saved = remote().updateLoyaltyCardInfo(card);
				if (listener != null)
					listener.onLoyaltyCardSaved(saved);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/** Nothing is notified on success; only failures reach the listener. */
	public void setLoyaltyCardCustomer(final LoyaltyCard card) {
		new Thread(() -> {
			try {
				// The server's reply is not read.
				remote().setLoyaltyCardCustomer(card);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void updateLoyaltyCardPoints(final int sellerId, final double points, final UUID saleId, final Timestamp date, final boolean isGift,
			final LoyaltyCard card) {
		new Thread(() -> {
			try {
				// The listener gets the requested points delta, not a value read back from the
				// server.
				LoyaltyCard updated = remote().updateLoyaltyCardPoints(sellerId, points, saleId, date, isGift, card);
				if (listener != null)
					listener.onLoyaltyCardPointsUpdated(updated, points);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/** True when the server took the points. */
	public boolean updateLoyaltyCardPointsSync(int sellerId, double points, UUID saleId, Timestamp date, boolean isGift, LoyaltyCard card) {
		try {
			// The card the server returns is discarded; only that the call returned counts.
			remote().updateLoyaltyCardPoints(sellerId, points, saleId, date, isGift, card);
			return true;
		} catch (Exception e) {
			handleCommonException(e, listener);
			return false;
		}
	}

	public void updateLoyaltyCardBalance(final int sellerId, final UUID saleId, final int currencyId, final double exchangeRate, final Date date,
			final double amount, final LoyaltyCard card) {
		new Thread(() -> {
			try {
				// On every path that reaches the callback its first argument is true; failures
				// never call back with false but go to handleCommonException.
				LoyaltyCard updated = remote().updateLoyaltyCardBalance(sellerId, saleId, currencyId, exchangeRate, date, amount, card);
				if (listener != null)
					listener.onLoyaltyCardBalanceUpdated(true, updated, amount);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/** A refund credits the card; it is reported as a balance update. */
	public void refundLoyaltyCardBalance(final int sellerId, final int cardId, final UUID saleId, final double amount, final int currencyId,
			final double exchangeRate, final Timestamp date, final LoyaltyCard card) {
		new Thread(() -> {
			try {
				// Reported through the same callback as updateLoyaltyCardBalance, with the
				// refunded amount.
				LoyaltyCard updated = remote().refundLoyaltyCardBalance(sellerId, cardId, saleId, amount, currencyId, exchangeRate, date, card);
				if (listener != null)
					listener.onLoyaltyCardBalanceUpdated(true, updated, amount);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/** Failures, a refusal by the server included, go to onError. */
	public void spendLoyaltyCardBalance(final int sellerId, final int cardId, final UUID saleId, final double amount, final int currencyId,
			final Timestamp date, final LoyaltyCard card) {
		new Thread(() -> {
			try {
				// Any reply is ignored; the call returning is taken as acceptance.
				remote().spendLoyaltyCardBalance(sellerId, cardId, saleId, amount, currencyId, date, card);
				// the card that paid, as it was: the listener takes the amount spent off its balance
				if (listener != null)
					listener.onLoyaltyCardBalanceSpent(true, card, amount, "");
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
