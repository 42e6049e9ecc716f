package icg.android.slide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import icg.tpv.business.models.user.User;
import icg.tpv.entities.seller.Seller;

import java.util.ArrayList;
import java.util.List;

/**
 * The slides a screen may show over itself (news, the seller's statistics, a registration form):
 * those added for the current screen are shown one after the other; when the last one closes
 * after a login, the seller selection goes on entering the program. This program ships no slides,
 * so by default there are none and the login goes straight on.
 */
@Singleton
public class SlideController {

	private final List<View> slides = new ArrayList<>();
	private int currentScreen;
	private boolean hasStatistics, loginAfterClose;
	private Seller seller;
	private User user;
	private View shownSlide;
	private String registrationValue;
	private int registrationRequest;

	@Inject
	public SlideController() {
	}

	public void setCurrentScreen(int screen) {
		currentScreen = screen;
	}

	public void setHasStatistics(boolean hasStatistics) {
		this.hasStatistics = hasStatistics;
	}

	public void setSeller(Seller seller) {
		this.seller = seller;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** Slides of the version and screen; none are shipped. */
	public void loadAvailableSlides(String apkVersion, ViewGroup layout, Activity activity) {
	}

	public void addSlide(View slide) {
		slides.add(slide);
	}

	public boolean hasVisibleSlides() {
		return !slides.isEmpty();
	}

	public boolean isSlideShown() {
		return shownSlide != null;
	}

	public void setLoginAfterClose() {
		loginAfterClose = true;
	}

	public void showSlide(ViewGroup layout, Activity activity) {
		if (slides.isEmpty())
			return;
		shownSlide = slides.remove(0);
		layout.addView(shownSlide);
		shownSlide.bringToFront();
	}

	/** The shown slide closed: the next one, or the login goes on. */
	public void closeSlide(ViewGroup layout, Activity activity, Runnable login) {
		if (shownSlide != null)
			layout.removeView(shownSlide);
		shownSlide = null;
		if (!slides.isEmpty())
			showSlide(layout, activity);
		else if (loginAfterClose) {
			loginAfterClose = false;
			login.run();
		}
	}

	/** A value typed on the keyboard screen for a registration slide (requests 10001, 10002). */
	public void changeSlideRegistrationValue(String value, int requestCode) {
		registrationValue = value;
		registrationRequest = requestCode;
	}

	public String getRegistrationValue() {
		return registrationValue;
	}
}
