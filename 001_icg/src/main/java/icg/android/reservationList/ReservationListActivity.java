/*
 * Shows a reservations screen as plain text lines on the file form. It first adds one line per
 * intent extra, as key and value. Once the cloud document loader answers, it adds one line per
 * reservation for the current date, or an error line. The activity registers itself as the
 * loader's listener before asking for the load, and both callbacks post their work to the UI
 * thread.
 */
package icg.android.reservationList;

import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The reservations of a sitting-licence POS entered from the seller selection (extra hasDeposit):
 * today's bookings as the booking portal keeps them, one line each (time, name, pax), loaded through
 * the cloud document loader.
 */
public class ReservationListActivity extends FileActivity implements OnCloudDocumentLoaderListener {

	@Inject
	private CloudDocumentLoader documentLoader;

	/**
	 * Count of labels added so far; it gives each new label both its id and its row.
	 */
	private int lines = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Reservations"));
		if (user != null)
			header.setSubTitle(user.getSellerName(), "");
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			for (String key : extras.keySet())
				addLine(key + ": " + extras.get(key));

		if (documentLoader != null) {
			documentLoader.setOnCloudDocumentLoaderListener(this);
			// The filter date is set to now before the load, so the request is for the current
			// date.
			documentLoader.getReservationFilter().reservationDate = new Date();
			documentLoader.loadReservations();
		}
	}

	private void addLine(String text) {
		form.addLabel(100 + lines, ScreenHelper.getScaled(40), ScreenHelper.getScaled(50) * lines, text, ScreenHelper.getScaled(700), Gravity.LEFT);
		lines++;
	}

	@Override
	public void onReservationsLoaded(final ReservationList reservationList, boolean resetLoad) {
		// runOnUiThread makes the label changes happen on the UI thread, whichever thread the
		// loader calls back from.
		runOnUiThread(() -> {
			// A null list adds nothing and leaves the earlier lines as they are.
			if (reservationList == null)
				return;
			SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
			for (Reservation reservation : reservationList.reservations)
				addLine((reservation.reservationTime == null ? "" : time.format(reservation.reservationTime) + "  ")
						+ reservation.getName() + "  " + reservation.pax + " " + MsgCloud.getMessage("Pax"));
		});
	}

	@Override
	public void onException(final Exception exception) {
		// The error text is added as one more line below whatever is already shown.
		runOnUiThread(() -> addLine(MsgCloud.getMessage("Error") + ": " + exception.getMessage()));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
