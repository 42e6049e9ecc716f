/*
 * Draws each seller as a card in a single-selection pager. assignDocumentsCount fills a map from
 * seller id to open documents and redraws, and drawItem reads that map for each card, so counts
 * given before or after the sellers both show. Selected cards turn blue, and the photo is decoded
 * again from the seller's image bytes on every draw.
 */
package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.seller.Seller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sellers, a page at a time: each card shows the seller's photo (when there is one), name and
 * how many documents (sales on hold, or tasks) the seller has open. A tap selects the seller.
 */
public class SellerPageViewer extends PageViewer {

	/**
	 * These are the captions after the count, public so the screen can set translated words: the
	 * first for exactly 1 document, the other for 2 or more.
	 */
	public String sdocSingle = "doc", sdocPlural = "docs";
	/**
	 * Maps seller id to open documents and is replaced whole by each assignDocumentsCount.
	 */
	private final Map<Integer, Integer> documentCounts = new HashMap<>();
	private final Paint card = new Paint(Paint.ANTI_ALIAS_FLAG), name = new Paint(Paint.ANTI_ALIAS_FLAG), count = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SellerPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemWidth = ScreenHelper.getScaled(200);
		itemHeight = ScreenHelper.getScaled(150);
		setSelectionMode(SelectionMode.SINGLE);
		card.setColor(0xFF4F4F4F);
		name.setColor(0xFFFFFFFF);
		name.setTextSize(ScreenHelper.getScaled(22));
		name.setTextAlign(Paint.Align.CENTER);
		count.setColor(0xFFE0A030);
		count.setTextSize(ScreenHelper.getScaled(16));
		count.setTextAlign(Paint.Align.CENTER);
	}

	public void setConfiguration(IConfiguration configuration) {
	}

	/** The open documents of each seller (DocumentsCounter or the services count). */
	public void assignDocumentsCount(List<DocumentCount> counts) {
		// Cleared first so sellers missing from the new list show no count instead of an old one;
		// a null list just clears.
		documentCounts.clear();
		if (counts != null)
			for (DocumentCount documentCount : counts)
				documentCounts.put(documentCount.sellerId, documentCount.count);
		invalidate();
	}

	@Override
	protected int getMargin() {
		return ScreenHelper.getScaled(10);
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		// Cards with no seller bound are left blank.
		if (!item.hasDataContex())
			return;
		Seller seller = (Seller) item.getDataContext();
		Rect bounds = item.getBounds();
		// The card paint is shared by all cards, so its colour is set on every draw: blue when
		// selected, grey otherwise.
		card.setColor(item.isSelected ? 0xFF1D7AA3 : 0xFF4F4F4F);
		canvas.drawRect(bounds, card);
		if (seller.image != null && seller.image.length > 0) {
			Bitmap photo = BitmapFactory.decodeByteArray(seller.image, 0, seller.image.length);
			if (photo != null) {
				// The photo is a square half the card's height, centred and 5 pixels below the
				// top; a card 150 pixels high gets a 75 by 75 photo.
				int size = bounds.height() / 2;
				canvas.drawBitmap(photo, null, new Rect(bounds.centerX() - size / 2, bounds.top + 5, bounds.centerX() + size / 2, bounds.top + 5 + size), null);
			}
		}
		canvas.drawText(String.valueOf(seller.getName()), bounds.centerX(), bounds.bottom - ScreenHelper.getScaled(35), name);
		Integer documents = documentCounts.get(seller.sellerId);
		// Sellers with no entry or a count of zero get no line; 1 gives "1 doc", 3 gives "3 docs".
		if (documents != null && documents > 0)
			canvas.drawText(documents + " " + (documents == 1 ? sdocSingle : sdocPlural), bounds.centerX(), bounds.bottom - ScreenHelper.getScaled(10), count);
	}
}
