package icg.android.customerScreen;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.widget.TextView;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

/**
 * The customer screen: a second display of the POS, facing the customer. Its default content is
 * the shop's name (shown while no sale is under way). One presentation is shared by the screens
 * (INSTANCE) once the seller selection has made it.
 */
public class CustomerScreenPresentation extends Presentation {

	public static CustomerScreenPresentation INSTANCE;

	private final IConfiguration configuration;
	private final DocumentDataProvider dataProvider;
	private TextView content;

	public CustomerScreenPresentation(Context context, Display display, IConfiguration configuration, DocumentDataProvider dataProvider) {
		super(context, display);
		this.configuration = configuration;
		this.dataProvider = dataProvider;
	}

	/** The shared presentation exists. */
	public static boolean useSingleton() {
		return INSTANCE != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = new TextView(getContext());
		content.setGravity(Gravity.CENTER);
		content.setTextSize(48);
		content.setTextColor(Color.WHITE);
		content.setBackgroundColor(Color.BLACK);
		setContentView(content);
	}

	/** The shop's name on the customer's display. */
	public void showDefaultContent() {
		try {
			if (!isShowing())
				show();
			if (content != null)
				content.setText(configuration.getShop() == null ? "" : configuration.getShop().getName());
		} catch (Exception e) {
			// The display went away: nothing is shown.
		}
	}
}
