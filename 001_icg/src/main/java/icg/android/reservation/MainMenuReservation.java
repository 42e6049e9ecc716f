/*
 * Each mode clears the menu and adds its own items, so switching modes replaces everything.
 * setUser and setConfiguration only store values that modeReservation reads, so they must be
 * called before it for the seller's name and the connection icon to show.
 */
package icg.android.reservation;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;

/**
 * The reservations' menu: the seller (6, back to the seller selection), refresh (100), new
 * reservation (8), print the day (9), configuration (500) and close (1); with the filter panel
 * open on a portrait screen, apply the filters (200) and close.
 */
public class MainMenuReservation extends MainMenuBase {

    private User user;
    private IConfiguration configuration;

    public MainMenuReservation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void modeReservation() {
        clear();
        // Without a user, the item shows the Seller word instead of a name.
        addItem(6, user == null ? MsgCloud.getMessage("Seller") : user.getSellerName(), null);
        addItem(100, MsgCloud.getMessage("Refresh"), null);
        addItem(8, MsgCloud.getMessage("NewReservation"), null);
        addItem(9, MsgCloud.getMessage("Print"), null);
        addItemRight(500, MsgCloud.getMessage("Configuration"), null);
        // Stored as closeItem in both modes, so the base menu holds the close item of the current
        // mode.
        closeItem = addItemRight(1, MsgCloud.getMessage("Close"), null);
        // The connection icon shows only once a configuration is set. Filter mode leaves this flag
        // as the last reservation mode set it.
        isConnectionIconVisible = configuration != null;
        refreshConnectionDisplay();
    }

    public void modeFilterReservation() {
        clear();
        addItem(200, MsgCloud.getMessage("Accept"), null);
        closeItem = addItemRight(1, MsgCloud.getMessage("Close"), null);
        refreshConnectionDisplay();
    }

    public void refreshConnectionDisplay() {
        // Reads the shared ConnectionStatus on each call, so calling it again updates the icon
        // after the cloud server goes on or off line.
        setConnectionActive(ConnectionStatus.INSTANCE.isCloudServerOnLine());
    }
}
