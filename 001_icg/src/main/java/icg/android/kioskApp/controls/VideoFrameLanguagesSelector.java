/*
 * Lays out one tappable view per language id in a centered horizontal row. Each view is a flag
 * bitmap chosen by language and the shop's country, or an upper-case iso code text when no bitmap
 * comes back. Sizes, configuration and listener are read only when setData runs, so they must be
 * set before it, and each call replaces the previous row.
 */
package icg.android.kioskApp.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.kiosk.languageActivity.KioskLanguageHelper;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.localization.Language;

import java.util.List;

/**
 * A row of the kiosk's languages, each its flag (or its iso code where no flag is drawn); a tap
 * tells the listener the language chosen.
 */
public class VideoFrameLanguagesSelector extends LinearLayout {
	/**
	 * Defaults are in unscaled units and are scaled in setData, so each slot takes itemWidth plus
	 * a margin on both sides, 130 + 7 + 7 = 144 before scaling.
	 */
	private int itemWidth = 130, itemMargin = 7, flagWidth = 110, flagHeight = 80;
	private IConfiguration configuration;
	private OnLanguageSelectorListener listener;

	public VideoFrameLanguagesSelector(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** Sizes unscaled: the slot of a language, the space between slots, and its flag. */
	public void setDimensions(int itemWidth, int itemMargin, int flagWidth, int flagHeight) {
		this.itemWidth = itemWidth;
		this.itemMargin = itemMargin;
		this.flagWidth = flagWidth;
		this.flagHeight = flagHeight;
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setOnLanguageSelectorListener(OnLanguageSelectorListener listener) {
		this.listener = listener;
	}

	public void setData(List<Integer> languages) {
		removeAllViews();
		// Without a configuration or a shop, the flag lookup gets a null country code.
		String countryIsoCode = configuration != null && configuration.getShop() != null ? configuration.getShop().getCountryIsoCode() : null;
		for (int languageId : languages) {
			Bitmap flag = KioskLanguageHelper.getLanguageBitmap(languageId, countryIsoCode);
			LayoutParams params = new LayoutParams(ScreenHelper.getScaled(itemWidth), ScreenHelper.getScaled(flagHeight));
			params.setMargins(ScreenHelper.getScaled(itemMargin), 0, ScreenHelper.getScaled(itemMargin), 0);
			if (flag != null) {
				ImageView image = new ImageView(getContext());
				image.setImageBitmap(flag);
				// The flag is capped at flagWidth, and adjustViewBounds keeps its aspect ratio
				// inside the slot.
				image.setMaxWidth(ScreenHelper.getScaled(flagWidth));
				image.setAdjustViewBounds(true);
				image.setOnClickListener(v -> select(languageId));
				addView(image, params);
			} else {
				TextView text = new TextView(getContext());
				text.setText(isoCode(languageId));
				text.setTextColor(Color.BLACK);
				text.setGravity(Gravity.CENTER);
				text.setOnClickListener(v -> select(languageId));
				addView(text, params);
			}
		}
	}

	/**
	 * Matches the id against the Language enum; an id with no match, say 999, shows as "999".
	 */
	private String isoCode(int languageId) {
		for (Language language : Language.values())
			if (language.getId() == languageId)
				return language.getIsoCode().toUpperCase();
		return String.valueOf(languageId);
	}

	private void select(int languageId) {
		if (listener != null)
			listener.onLanguageSelected(languageId);
	}
}
