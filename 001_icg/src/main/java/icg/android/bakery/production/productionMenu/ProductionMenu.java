/*
 * Builds the production screen's dark top toolbar: a connection indicator, a team text box, a
 * centred clock, and exit, add-new and print-all buttons on the right. Every control that raises
 * commands uses this toolbar as its listener. onCommand relays the command id and sender unchanged
 * to the ProductionMenuListener given to setListener. setConnectionStatus switches the indicator
 * between its connected and disconnected states. setProductionTeam writes the team name into the
 * text box.
 */
package icg.android.bakery.production.productionMenu;

import android.content.Context;
import android.graphics.Color;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomToolbar;
import icg.android.controls.CustomTimeView.CustomTimeView;
import icg.android.controls.ScreenHelper;
import icg.android.controls.customConnectionStatusView.CustomConnectionStatusView;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class ProductionMenu extends CustomToolbar implements CommandListener {

    /**
     * Public and created showing allConnected until setConnectionStatus is called.
     */
    public CustomConnectionStatusView connectionView;
    CustomTextBox productionTeamEdit;
    CustomTimeView timeView;
    
    CustomButton exitButton;
    CustomButton newProductionButton;
    CustomButton printAllButton;

    private ProductionMenuListener listener;

    public ProductionMenu(Context context) {
        super(context);

        this.setBackgroundColor(0xFF323232);

        // One template instance styles all three buttons.
        MainToolbarButtonTemplate template = new MainToolbarButtonTemplate();

        // Same 15-unit spacing used as the second and fourth spacing argument of every addItem
        // call.
        int margin = ScreenHelper.scale(15);

        connectionView = new CustomConnectionStatusView(context);
        // Starts as connected and uses background colour 0.
        connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allConnected);
        connectionView.setBackgroundColorInt(0);
        addItem(connectionView, ScreenHelper.scale(50), Alignment.LEFT, 0, margin, 0, margin);

        productionTeamEdit = new CustomTextBox(context);
        productionTeamEdit.setTextBoxStyle(CustomTextBox.TextBoxStyle.MENU_DARK);
        productionTeamEdit.setEditRadius(ScreenHelper.scale(7));
        productionTeamEdit.setTextAlignment(Alignment.LEFT);
        productionTeamEdit.setHint(MsgCloud.getMessage("Team"));
        productionTeamEdit.setTextSize(ScreenHelper.scale(20));
        // Activating the box raises command 43. canClearEdition enables clearing, which raises
        // command 44; both reach the listener through onCommand.
        productionTeamEdit.commandId = 43;
        productionTeamEdit.canClearEdition = true;
        productionTeamEdit.clearCommandId = 44;
        productionTeamEdit.setListener(this);

        addItem(productionTeamEdit, ScreenHelper.scale(300), Alignment.LEFT, ScreenHelper.scale(20), margin, 0, margin);

        timeView = new CustomTimeView(context);
        timeView.setTextSize(ScreenHelper.scale(32));
        timeView.setTextColor(0xfffdfdfd);
        timeView.setBackgroundColor(Color.TRANSPARENT);

        addItem(timeView, ScreenHelper.scale(130), Alignment.CENTER, 0, margin, 0, margin);

        // EXIT BUTTON
        exitButton = new CustomButton(context);
        // Shows the icon only: empty text at 25 units wide, in an 80-unit slot, raising command
        // 20.
        exitButton.setTemplate(template);
        exitButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_exit_white));
        exitButton.setImageWidth(ScreenHelper.scale(25));
        exitButton.setText("");
        exitButton.commandId = 20;
        exitButton.setListener(this);
        addItem(exitButton, ScreenHelper.scale(80), Alignment.RIGHT, ScreenHelper.scale(5), margin, ScreenHelper.scale(20), margin);

        // NEW PRODUCTION BUTTON
        newProductionButton = new CustomButton(context);
        newProductionButton.setTemplate(template);
        newProductionButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.ico30_add_white));
        // Raises command 62 and takes a 205-unit slot, the same width as print-all.
        newProductionButton.commandId = 62;
        newProductionButton.setText(MsgCloud.getMessage("AddNew"));
        newProductionButton.setListener(this);
        addItem(newProductionButton, ScreenHelper.scale(205), Alignment.RIGHT, ScreenHelper.scale(5), margin, ScreenHelper.scale(15), margin);

        // PRINT ALL BUTTON
        printAllButton = new CustomButton(context);
        printAllButton.setTemplate(template);
        printAllButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_printer_white2));
        printAllButton.setImageWidth(ScreenHelper.scale(24));
        // Raises command 45.
        printAllButton.commandId = 45;
        printAllButton.setText(MsgCloud.getMessage("PrintAll"));
        printAllButton.setListener(this);
        addItem(printAllButton, ScreenHelper.scale(205), Alignment.RIGHT, ScreenHelper.scale(5), margin, ScreenHelper.scale(15), margin);
    }

    /**
     * Only two of the indicator's states are used here: allConnected when online, allDisconnected
     * otherwise.
     */
    public void setConnectionStatus(boolean isOnline) {
        if (isOnline)
            connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allConnected);
        else
            connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allDisconnected);
    }

    public void setProductionTeam(String productionTeam) {
        // Overwrites whatever the user typed in the team box.
        productionTeamEdit.setText(productionTeam);
    }

    public void setListener(ProductionMenuListener listener) {
        this.listener = listener;
    }
    
    /**
     * Commands raised before setListener is called, or after it is given null, are dropped.
     */
    @Override
    public void onCommand(int commandId, Object sender) {
    	if (listener != null)
    		listener.onCommand(commandId, sender);
    }    
}
