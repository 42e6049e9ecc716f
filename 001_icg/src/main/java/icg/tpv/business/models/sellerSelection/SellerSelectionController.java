package icg.tpv.business.models.sellerSelection;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.TimeClockProxy;
import icg.tpv.business.models.saleOnHold.TimeClockProxyListener;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.Page;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.TimeClock;
import icg.tpv.services.DaoSeller;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Provider;

/**
 * The seller selection screen's logic: pages of the shop's sellers, the seller's login (by the
 * seller tapped, the entry password, an identity card or key, or a fingerprint), the lock
 * password that shuts the program down, and the time clock (check in and out with the register
 * password, through the hub's time clock). Results go to the listener, from the calling thread or
 * from the time clock's thread.
 * <p>
 * Login results: 1 OK, 2 password required, 3 invalid passcode, 4 identifier required, 5 seller
 * discontinued. Check-in results: 1 OK, 2 already checked in, 5 invalid passcode, 6 identifier
 * not found, 7 hub unreachable. Check-out results: 3 OK, 4 not checked in, 5 invalid passcode, 6
 * identifier not found, 7 hub unreachable, 8 seller discontinued.
 */
public class SellerSelectionController implements TimeClockProxyListener {

	/** How often the seller list is read again while the screen shows (ms). */
	private static final int REFRESH_PERIOD = 60000;

	private final IConfiguration configuration;
	private final DaoSeller daoSeller;
	private final Provider<TimeClockProxy> timeClockProvider;
	private TimeClockProxy timeClockProxy;
	private OnSellerSelectionControllerListener listener;
	private List<Seller> sellers = new ArrayList<>();
	private Timer refreshTimer;
	/** The seller of the check out under way, for the answer that comes without its time clock. */
	private volatile int checkOutSellerId;

	@Inject
	public SellerSelectionController(IConfiguration configuration, DaoSeller daoSeller, Provider<TimeClockProxy> timeClockProvider) {
		this.configuration = configuration;
		this.daoSeller = daoSeller;
		this.timeClockProvider = timeClockProvider;
	}

	public void setOnSellerSelectionControllerListener(OnSellerSelectionControllerListener listener) {
		this.listener = listener;
	}

	/** Reads the sellers and shows their first page. */
	public void initialize() {
		sellers = readSellers();
		if (listener != null)
			listener.onVisibleSellersChanged();
	}

	/** The time clock (presence control, module 1) is in use on this POS. */
	public boolean isTimeClockEnabled() {
		return configuration.getPos() != null && configuration.getPos().isModuleActive(1);
	}

	private synchronized TimeClockProxy getTimeClock() {
		// Built on first use, when the configuration (hub and POS) is loaded.
		if (timeClockProxy == null) {
			timeClockProxy = timeClockProvider.get();
			timeClockProxy.setListener(this);
		}
		return timeClockProxy;
	}

	private List<Seller> readSellers() {
		try {
			return daoSeller.getSellers();
		} catch (Exception e) {
			sendException(e);
			return new ArrayList<>();
		}
	}

	/** Reads the sellers again; the listener hears when the list shown has changed. */
	public void refreshSellersCache() {
		List<Seller> current = readSellers();
		if (!sameSellers(current, sellers)) {
			sellers = current;
			if (listener != null)
				listener.onVisibleSellersChanged();
		}
	}

	private static boolean sameSellers(List<Seller> a, List<Seller> b) {
		if (a.size() != b.size())
			return false;
		for (int i = 0; i < a.size(); i++)
			if (a.get(i).sellerId != b.get(i).sellerId || !String.valueOf(a.get(i).getName()).equals(String.valueOf(b.get(i).getName())))
				return false;
		return true;
	}

	/** While the screen shows, the seller list is read again now and then (new or left sellers). */
	public synchronized void checkIfRefreshMustBeEnabled() {
		if (refreshTimer == null) {
			refreshTimer = new Timer(true);
			refreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					doRefresh();
				}
			}, REFRESH_PERIOD, REFRESH_PERIOD);
		}
	}

	public synchronized void disableRefreshIfIsEnabled() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	public void doRefresh() {
		refreshSellersCache();
	}

	/** Page numPage (from 1) of recordsPerPage sellers; the listener gets it with its index. */
	public void loadSellerPage(int numPage, int recordsPerPage) {
		Page<Seller> page = new Page<>();
		List<Seller> list = sellers;
		int perPage = Math.max(1, recordsPerPage);
		page.numPage = numPage;
		page.totalPages = Math.max(1, (list.size() + perPage - 1) / perPage);
		for (int i = (numPage - 1) * perPage; i >= 0 && i < list.size() && i < numPage * perPage; i++)
			page.elements.add(list.get(i));
		if (listener != null)
			listener.onPageLoaded(numPage - 1, page);
	}

	public Seller getSeller(int sellerId) {
		try {
			return daoSeller.getSellerById(sellerId);
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	public Seller getSellerbyPassword(String password) {
		try {
			return password == null || password.isEmpty() ? null : daoSeller.getSellerByPassword(password);
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	public Seller getAdministrator() {
		try {
			return daoSeller.getAdministrator();
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isSellerWithPassword(int sellerId) {
		try {
			return daoSeller.isSellerWithPassword(sellerId);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean isDiscontinued(int sellerId) throws Exception {
		return !daoSeller.sellerIsNotDiscontinued(sellerId);
	}

	/** A seller tapped in the list: enters unless a password (or, with a card reader, a card) is asked for. */
	public void verifySellerId(int sellerId, boolean isCardReaderActive) {
		try {
			Seller seller = daoSeller.getSellerById(sellerId);
			if (seller == null)
				sendAuthentication(3, null);
			else if (isDiscontinued(sellerId))
				sendAuthentication(5, null);
			else if (daoSeller.isSellerWithPassword(sellerId))
				sendAuthentication(2, null);
			else if (isCardReaderActive && daoSeller.isSellerWithIdentityData(sellerId))
				sendAuthentication(4, null);
			else
				sendAuthentication(1, seller);
		} catch (Exception e) {
			sendException(e);
		}
	}

	/** A passcode typed for what the panel is asking: login, check in or out, shutdown. */
	public void verifyPassword(String password, EAuthenticationTarget target) {
		try {
			switch (target) {
			case Shutdown:
				String lockPassword = configuration.getPos() == null ? "" : configuration.getPos().getLockPassword();
				if (listener != null)
					listener.onShutdownAuthenticationFinished(lockPassword.equals(password));
				break;
			case CheckIn:
			case CheckOut:
			case Check:
				clock(password == null || password.isEmpty() ? -1 : daoSeller.getSellerIdByLoginPassword(password), target);
				break;
			default:
				Seller seller = getSellerbyPassword(password);
				if (seller == null)
					sendAuthentication(3, null);
				else if (isDiscontinued(seller.sellerId))
					sendAuthentication(5, null);
				else
					sendAuthentication(1, daoSeller.getSellerById(seller.sellerId));
			}
		} catch (Exception e) {
			sendException(e);
		}
	}

	/** A card, key or RFID tag read for what the panel is asking. */
	public void verifyIdentityData(byte[] identityData, EAuthenticationTarget target) {
		try {
			int sellerId = daoSeller.getSellerIdByIdentityData(identityData);
			if (sellerId <= 0) {
				if (target == EAuthenticationTarget.CheckIn)
					sendCheckIn(6, 0, "");
				else if (target == EAuthenticationTarget.CheckOut || target == EAuthenticationTarget.Check)
					sendCheckOut(6, 0, "");
				else
					sendAuthentication(3, null);
			} else
				verifyBySellerId(sellerId, target);
		} catch (Exception e) {
			sendException(e);
		}
	}

	/** A seller already identified (fingerprint, card) for what the panel is asking. */
	public void verifyBySellerId(int sellerId, EAuthenticationTarget target) {
		try {
			switch (target) {
			case CheckIn:
			case CheckOut:
			case Check:
				clock(isDiscontinued(sellerId) ? -2 : sellerId, target);
				break;
			default:
				if (isDiscontinued(sellerId))
					sendAuthentication(5, null);
				else
					sendAuthentication(1, daoSeller.getSellerById(sellerId));
			}
		} catch (Exception e) {
			sendException(e);
		}
	}

	/** sellerId -1: wrong passcode, -2: discontinued seller. */
	private void clock(int sellerId, EAuthenticationTarget target) {
		boolean checkIn = target == EAuthenticationTarget.CheckIn;
		if (sellerId == -1) {
			if (checkIn)
				sendCheckIn(5, 0, "");
			else
				sendCheckOut(5, 0, "");
		} else if (sellerId == -2) {
			if (checkIn)
				sendCheckIn(5, 0, MsgCloud.getMessage("SellerIsDiscontinued"));
			else
				sendCheckOut(8, 0, "");
		} else if (checkIn)
			getTimeClock().login(sellerId);
		else {
			checkOutSellerId = sellerId;
			int shopId = configuration.getShop() == null ? 0 : configuration.getShop().shopId;
			int posId = configuration.getPos() == null ? 0 : configuration.getPos().posId;
			if (target == EAuthenticationTarget.Check)
				getTimeClock().performSellerCheck(sellerId, shopId, posId);
			else
				getTimeClock().logout(sellerId, shopId, posId);
		}
	}

	@Override
	public void onLoggedSellersLoaded(ExecutionResult executionResult, LoggedSellersList loggedSellersList, String errorMessage) {
		// Only a failed presence check (Check) answers here.
		if (executionResult == ExecutionResult.CONNECTION_LOST) {
			if (listener != null)
				listener.onServerConnectionLost();
		} else if (listener != null)
			listener.showMessage(errorMessage);
	}

	@Override
	public void onLoginFinished(ExecutionResult executionResult, int result, int sellerId, String errorMessage) {
		if (executionResult == ExecutionResult.OK)
			sendCheckIn(result, sellerId, result == 1 ? MsgCloud.getMessage("CheckIn") + " " + daoSeller.getSellerName(sellerId, "") : "");
		else if (executionResult == ExecutionResult.CONNECTION_LOST) {
			if (listener != null)
				listener.onHubUnreachable();
			sendMessage(errorMessage);
		} else
			sendMessage(errorMessage);
	}

	@Override
	public void onLogoutFinished(ExecutionResult executionResult, int result, TimeClock timeClock, String errorMessage) {
		int sellerId = timeClock != null ? timeClock.sellerId : checkOutSellerId;
		if (executionResult == ExecutionResult.OK)
			sendCheckOut(result, sellerId, result == 3 ? MsgCloud.getMessage("CheckOut") + " " + daoSeller.getSellerName(sellerId, "") : "");
		else if (executionResult == ExecutionResult.CONNECTION_LOST) {
			if (listener != null)
				listener.onHubUnreachable();
			sendMessage(errorMessage);
		} else
			sendMessage(errorMessage);
	}

	private void sendAuthentication(int result, Seller seller) {
		if (listener != null)
			listener.onSellerAuthenticationFinished(result, seller);
	}

	private void sendCheckIn(int result, int sellerId, String message) {
		if (listener != null)
			listener.onCheckInFinished(result, sellerId, message);
	}

	private void sendCheckOut(int result, int sellerId, String message) {
		if (listener != null)
			listener.onCheckOutFinished(result, sellerId, message);
	}

	private void sendMessage(String message) {
		if (listener != null)
			listener.showMessage(message);
	}

	private void sendException(Exception e) {
		if (listener != null)
			listener.onException(e);
	}
}
