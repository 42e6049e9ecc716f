/*
 * Final checkout screen for the controller-based kiosk flow. It prefills the customer's email,
 * shows the amount paid on the thanks layout and, after waitTime, moves on from a timer. Button
 * ids map to printing, emailing the ticket or closing the print-error message.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.kioskApp.frame_kioskCheckoutFinal.KioskCheckoutFinalFrame;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.TimerTask;

public class RKioskCheckoutFinalFrame extends KioskCheckoutFinalFrame{

	public RKioskCheckoutFinalFrame(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setPrintLayout(){
		super.setPrintLayout();
		// Each link of the document chain is null-checked before the customer's email is copied
		// in.
		if(activity != null && activity.controller != null && activity.controller.getCurrentDocument() != null
				&& activity.controller.getCurrentDocument().getHeader().getCustomer() != null)
			setCustomerEmail(activity.controller.getCurrentDocument().getHeader().getCustomer().getEmail());
	}

	@Override
	public void setThanksLayout(){
		super.setThanksLayout();
		Document document = activity.controller.getCurrentDocument();
		setCenteredTextValue(2002, MsgCloud.getMessage("AmountPaid") + " " + document.getHeader().getAmountAsString(document.getHeader().getNetAmount(), true));
		// The timer task runs off the UI thread, so it posts its screen changes with
		// runOnUiThread.
		timer.schedule(new getTimerTask(), waitTime);
	}
	@Override
	protected void buttonClick(int buttonId){
		switch (buttonId){
			// After the print-error message is closed, the thanks layout follows only if a print
			// error was recorded.
			case 203:
				hidePrintErrorMessage();
				if(hasPrintError)
					setThanksLayout();
				break;
			// Both 202 and 1003 send the ticket to the known email or, when it is null or empty,
			// open keyboard input 5 to ask for it.
			case 202:
				hidePrintErrorMessage();
				String email = activity.controller.getCurrentEmail();
				if(email == null || email.isEmpty())
					activity.showKeyboardInput(5);
				else
					activity.selfCheckoutSendTicketByEmail(email);
				break;
			case 1004:
				activity.selfCheckoutPrintTicket();
				break;
			case 1003:
				String emailTicket = activity.controller.getCurrentEmail();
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
			if (hasPrintError)
				activity.runOnUiThread(() -> activity.enterToOutOfServiceMode(101));
			else {
				// With RFID tags still present, the controller's returnToStartFrameAfterRemoveTags
				// flag is set instead of switching frames now.
				if(!activity.controller.getHasRFIDTags())
					activity.runOnUiThread(() -> activity.showRQuioskStartFrame());
				else activity.controller.returnToStartFrameAfterRemoveTags = true;
			}
		}
	}

}
