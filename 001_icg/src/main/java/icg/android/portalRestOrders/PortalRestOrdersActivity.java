/*
 * Shows a fullscreen screen that asks the injected PortalRestOrdersController to pick up an order
 * and displays the resulting document. onCreate builds the menu, message box and document viewer,
 * then registers this activity as the controller's listener. The Scan menu item calls pickUpOrder,
 * and the controller answers through onOrderPickedUp or onException. Both callbacks post their
 * view changes to the UI thread.
 */
package icg.android.portalRestOrders;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.inject.Inject;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.portalRest.OnPortalRestOrdersControllerListener;
import icg.tpv.business.models.portalRest.PortalRestOrdersController;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;

public class PortalRestOrdersActivity extends GuiceActivity implements OnMenuSelectedListener, OnPortalRestOrdersControllerListener {

    private MainMenuBase mainMenu;
    private MessageBox messageBox;
    private DocumentViewer documentViewer;

    @Inject
    private IConfiguration configuration;

    @Inject
    private PortalRestOrdersController controller;

    private LayoutHelperPortalRestOrders layoutHelper;

    /**
     * Item id for the right-side Scan menu entry, handled in onMenuSelected.
     */
    private static final int SCAN = 100;

    @Inject
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //lets remove animations
        overridePendingTransition(0, 0);

        // If setActivityOrientation returns false, no views are bound and no controller listener
        // is registered, so the view fields stay null.
        if (ScreenHelper.setActivityOrientation(this, configuration)) {

            setContentView(R.layout.portalrest_orders);

            mainMenu = (MainMenuBase) findViewById(R.id.mainMenu);
            mainMenu.addItemRight(SCAN, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_refresh));
            mainMenu.isConnectionIconVisible = true;
            mainMenu.setOnMenuSelectedListener(this);

            messageBox = (MessageBox) findViewById(R.id.messageBox);

            documentViewer = (DocumentViewer) findViewById(R.id.documentViewer);
            // The viewer's design holds four parts: shop header, document header, lines and
            // subtotal.
            DocumentDesign documentDesign = new DocumentDesign();
            documentDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
            documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
            documentDesign.addPart(DocumentDesignPartType.LINES, 0, "");
            documentDesign.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");

            documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
            documentViewer.setDocumentDesign(documentDesign);

            layoutHelper = new LayoutHelperPortalRestOrders(this);

            configureLayout();

            controller.setOnPortalRestOrdersControllerListener(this);
        }
    }

    private void configureLayout() {
        // ScreenHelper is initialized before the layout helper reads the scaled sizes and screen
        // resolution from it.
        ScreenHelper.Initialize(this);

        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setDocumentViewer(documentViewer);
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        switch (itemId) {
            case 1: // back
                finish();
                break;
            case SCAN:
                pickupOrder("82f8ef6f-e6d7-46a2-b72a-6a2f0a23c6a3");
                break;
        }
    }

    private void pickupOrder(String shortId) {
        controller.pickUpOrder(shortId);
    }

    @Override
    public void onOrderPickedUp(final Document document) {
        // View changes go through runOnUiThread, so they run on the main thread whichever thread
        // the controller calls back from.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null document clears the viewer, so the previous order is not left on screen.
                if (document != null)
                    documentViewer.setDocument(document);
                else
                    documentViewer.clear();
            }
        });
    }

    @Override
    public void onException(final Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The exception's own message is shown under a localized Error title.
                messageBox.show(MsgCloud.getMessage("Error"), ex.getMessage(), true);
            }
        });
    }
}
