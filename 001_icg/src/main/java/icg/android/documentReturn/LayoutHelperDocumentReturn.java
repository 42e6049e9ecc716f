/*
 * Positions and sizes the widgets of the document-return screen from the screen metrics in
 * ScreenHelper: orientation, resolution class, width, height and the getScaled conversion. Each
 * setter takes a view that already exists and writes margins and sizes into it. The setters share
 * no state except the inherited mainMenu, which several of them read for its isDoubleMenuMode
 * flag, so it must be set before they run. That flag grows the header height used in vertical
 * offsets from 60 to 90 scaled units, or from 5 to 35 for the split viewer. The split viewer gets
 * fixed per-resolution numbers in landscape, sizes derived from the screen in portrait, and a
 * single refresh at the end.
 */
package icg.android.documentReturn;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentReturn.paymentMeanReturnPopup.PaymentMeanReturnPopup;
import icg.android.documentReturn.paymentMeanViewer.PaymentMeanViewer;
import icg.android.epaymentslist.ElectronicPaymentsListPopup;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.totalization.totalViewer.TotalViewer;

public class LayoutHelperDocumentReturn extends LayoutHelper{

	public LayoutHelperDocumentReturn(Activity activity) {
	}

	public void setSplitViewer(SplitViewer splitViewer) {

		// Sets the top offset to 5, or 35 in double-menu mode. The viewer's top margin adds 60 to
		// it, giving getScaled(65) or getScaled(95).
		int headerPosition = 5;

		if (mainMenu.isDoubleMenuMode)
			headerPosition += 30;

		splitViewer.setMargins(0, ScreenHelper.getScaled(headerPosition + 60));

		int splitViewerHeight, splitViewerWidth, pagerWidth, pagerHeight,
				sourceDocumentPosition, returnDocumentPosition, newDocumentPosition,
				originDocumentMarginRight;

		// Subtracted from the document height to give the new document's vertical offset. For
		// example, a height of getScaled(650) yields getScaled(650) minus getScaled(50).
		int documentVerticalMargin = 50;

		if (ScreenHelper.isHorizontal) {

			switch (ScreenHelper.screenResolution) {

				// In 4:3 landscape, documents are 390 by 650 and the source starts 5 from the
				// left. The target and the new document both start at 915. Every number passes
				// through getScaled before use.
				case RES4_3:
					splitViewerWidth = ScreenHelper.getScaled(390);
					splitViewerHeight = ScreenHelper.getScaled(650);
					pagerHeight = ScreenHelper.getScaled(560);
					pagerWidth = ScreenHelper.getScaled(110);
					sourceDocumentPosition = ScreenHelper.getScaled(5);
					returnDocumentPosition = ScreenHelper.getScaled(915);
					originDocumentMarginRight = ScreenHelper.getScaled(512);
					newDocumentPosition = ScreenHelper.getScaled(915);
					splitViewer.setFontSize(ScreenHelper.getScaled(20));

					splitViewer.setPagerSize(pagerWidth, pagerHeight);
					splitViewer.setDocumentSize(splitViewerWidth, splitViewerHeight);

					splitViewer.setSourceDocumentMargins(sourceDocumentPosition, ScreenHelper.getScaled(110));
					splitViewer.setTargetDocumentMargins(returnDocumentPosition, originDocumentMarginRight);
					splitViewer.setNewDocumentMargins(newDocumentPosition, splitViewerHeight - ScreenHelper.getScaled(documentVerticalMargin));
					break;

				// 16:9 landscape uses wider documents and a wider pager. Its target margin of 665
				// is written inline, though originDocumentMarginRight holds the same value.
				case RES16_9:
					splitViewerWidth = ScreenHelper.getScaled(455);
					splitViewerHeight = ScreenHelper.getScaled(650);
					pagerHeight = ScreenHelper.getScaled(560);
					pagerWidth = ScreenHelper.getScaled(150);
					sourceDocumentPosition = ScreenHelper.getScaled(30);
					returnDocumentPosition = ScreenHelper.getScaled(1140);
					originDocumentMarginRight = ScreenHelper.getScaled(665);
					newDocumentPosition = ScreenHelper.getScaled(1140);
					splitViewer.setFontSize(ScreenHelper.getScaled(23));

					splitViewer.setDocumentSize(splitViewerWidth, splitViewerHeight);
					splitViewer.setPagerSize(pagerWidth, pagerHeight);

					splitViewer.setSourceDocumentMargins(sourceDocumentPosition, ScreenHelper.getScaled(170));
					splitViewer.setTargetDocumentMargins(returnDocumentPosition, ScreenHelper.getScaled(665));
					splitViewer.setNewDocumentMargins(newDocumentPosition, splitViewerHeight - ScreenHelper.getScaled(documentVerticalMargin));
					break;

				// Any other resolution class sets only the new document's margins, with a negative
				// vertical offset. The pager, document size, font and other margins keep whatever
				// values the viewer already had.
				default:
					splitViewer.setNewDocumentMargins(0, -ScreenHelper.getScaled(documentVerticalMargin));
					break;
			}

			// documentHeight = screenHeight - margins(70)
			splitViewer.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(70));
		} else {

			// In portrait, each document spans the screen width less 20 scaled units on each side.
			// For example, with screenWidth 800 and getScaled(20) equal to 20, the width is 760.
			// The source then starts at 20, the target at 800 and the new document at 1580, so the
			// three are spaced one document width plus 20 apart.
			splitViewerWidth = ScreenHelper.screenWidth - ScreenHelper.getScaled(20) * 2;
			// Height leaves room for the menu (60, or 90 when doubled) plus 45. The pager set
			// below is 100 scaled units shorter than this.
			splitViewerHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled((mainMenu.isDoubleMenuMode ? 90 : 60) + 45);

			splitViewer.setFontSize(ScreenHelper.getScaled(30));
			splitViewer.setPagerSize(splitViewerWidth, splitViewerHeight - ScreenHelper.getScaled(100));
			splitViewer.setDocumentSize(splitViewerWidth, splitViewerHeight);
			splitViewer.setSourceDocumentMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(20));
			splitViewer.setTargetDocumentMargins(splitViewerWidth + ScreenHelper.getScaled(20) * 2, splitViewerWidth + ScreenHelper.getScaled(20) * 2);
			splitViewer.setNewDocumentMargins(ScreenHelper.getScaled(20) * 3 + splitViewerWidth * 2, splitViewerHeight - ScreenHelper.getScaled(documentVerticalMargin));
			splitViewer.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(10 + (mainMenu.isDoubleMenuMode ? 90 : 60)));
		}

		// Called once in both orientations, after every size, margin and font value has been
		// written.
		splitViewer.refresh();
	}

	public void setDocumentViewer(DocumentViewer documentViewer) {

		// The cast requires the viewer's parent to be a RelativeLayout. The params object is
		// changed in place.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) documentViewer.getLayoutParams();

		if (ScreenHelper.isHorizontal) {
			// In landscape, places a 480-wide column whose right edge sits 20 in from the screen's
			// right edge. It starts 70 from the top and is 80 shorter than the screen.
			params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(480) - ScreenHelper.getScaled(20), ScreenHelper.getScaled(70), 0, 0);
			params.width = ScreenHelper.getScaled(480);
			params.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(80);
		} else {
			// In portrait, the viewer sits below the menu height plus 300, with 40 on each side.
			// Its height is the screen height less 320 plus the menu height, so it leaves a 20 gap
			// below.
			params.setMargins(ScreenHelper.getScaled(40), ScreenHelper.getScaled((mainMenu.isDoubleMenuMode ? 90 : 60) + 300), ScreenHelper.getScaled(40), 0);
			params.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(80);
			params.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(320 + (mainMenu.isDoubleMenuMode ? 90 : 60));
		}
	}

	public void setPaymentMeanViewer(PaymentMeanViewer paymentMeanViewer) {

		if (ScreenHelper.isHorizontal) {

			paymentMeanViewer.setMargins(ScreenHelper.getScaled(10), ScreenHelper.getScaled(80));
			paymentMeanViewer.setSize(ScreenHelper.getScaled(850), ScreenHelper.getScaled(450));

			// Internal sizes are passed unscaled, unlike every other value here. In landscape they
			// are set only for 4:3; other landscape resolutions keep the viewer's existing
			// internal sizes.
			if (ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3)
				paymentMeanViewer.setInternalSizes(130, 100);
		}
		else {
			paymentMeanViewer.setMargins(ScreenHelper.getScaled(10), ScreenHelper.getScaled((mainMenu.isDoubleMenuMode ? 90 : 60) + 20));
			paymentMeanViewer.setSize(ScreenHelper.getScaled(850), ScreenHelper.getScaled(270));
			paymentMeanViewer.setInternalSizes(200, 100);
		}
	}

	public void setTotalViewer(TotalViewer totalViewer) {

		// Both orientations apply the same margins and size, so orientation does not change this
		// viewer.
		if (ScreenHelper.isHorizontal) {
			totalViewer.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(80));
			totalViewer.setSize(ScreenHelper.getScaled(500), ScreenHelper.getScaled(450));
		}
		else {
			totalViewer.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(80));
			totalViewer.setSize(ScreenHelper.getScaled(500), ScreenHelper.getScaled(450));
		}
	}

	public void setPaymentMeanPopup(PaymentMeanReturnPopup paymentMeanPopup) {

		// Both popups get the same scaled offset of 20 from the left and 180 from the top,
		// regardless of orientation or menu mode.
		paymentMeanPopup.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(180));
	}

	public void setElectronicPaymentsPopup(ElectronicPaymentsListPopup electronicPaymentsPopup) {

		electronicPaymentsPopup.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(180));
	}
}
