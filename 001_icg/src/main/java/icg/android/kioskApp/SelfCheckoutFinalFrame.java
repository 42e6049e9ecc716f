/*
 * Final checkout screen for the self-checkout flow, working off selfCheckoutController. It
 * prefills the customer's email and shows the amount paid with a sound on the thanks layout. A
 * timer later returns to the self-checkout start frame or, after a print error, to out-of-service
 * mode. Button ids trigger printing, emailing the ticket or closing the print-error message.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.kioskApp.frame_kioskCheckoutFinal.KioskCheckoutFinalFrame;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.TimerTask;

public class SelfCheckoutFinalFrame extends KioskCheckoutFinalFrame{

	public SelfCheckoutFinalFrame(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setPrintLayout(){
		super.setPrintLayout();
		if(activity != null && activity.selfCheckoutController != null && activity.selfCheckoutController.getCurrentDocument() != null
				&& activity.selfCheckoutController.getCurrentDocument().getHeader().getCustomer() != null)
			setCustomerEmail(activity.selfCheckoutController.getCurrentDocument().getHeader().getCustomer().getEmail());
	}

	@Override
	public void setThanksLayout(){
		super.setThanksLayout();
		Document document = activity.selfCheckoutController.getCurrentDocument();
		setCenteredTextValue(2002, MsgCloud.getMessage("AmountPaid") + " \u202a" + document.getHeader().getAmountAsString(document.getHeader().getNetAmount(), true));
		activity.selfCheckOutFrame.playSound(6);
		// The timer fires after waitTime on a background thread, and its task hands UI work to
		// runOnUiThread.
		timer.schedule(new getTimerTask(), waitTime);
	}

	@Override
	protected void buttonClick(int buttonId){
		switch (buttonId){
			case 203:
				hidePrintErrorMessage();
				// The thanks layout follows only when a print error was recorded.
				if(hasPrintError)
					setThanksLayout();
				break;
			case 202:
				hidePrintErrorMessage();
				// When the email is null or empty, keyboard input 5 asks for it; otherwise the
				// ticket is sent straight away.
				String email = activity.selfCheckoutController.getCurrentEmail();
				if(email == null || email.isEmpty())
					activity.showKeyboardInput(5);
				else
					activity.selfCheckoutSendTicketByEmail(email);
				break;
			case 1004:
				activity.selfCheckoutPrintTicket();
				break;
			case 1003:
				String emailTicket = activity.selfCheckoutController.getCurrentEmail();
				if(emailTicket == null || emailTicket.isEmpty())
					activity.showKeyboardInput(5);
				else
					activity.selfCheckoutSendTicketByEmail(emailTicket);
				break;
		}
	}

	private class getTimerTask extends TimerTask {

		@Override
		public void run() {
			// There is no RFID check here, unlike RKioskCheckoutFinalFrame: without a print error
			// the task always goes back to the start frame.
			if (hasPrintError)
				activity.runOnUiThread(() -> activity.enterToOutOfServiceMode(101));
			else activity.runOnUiThread(() -> activity.showSelfCheckoutStartFrame());
		}
	}

}
