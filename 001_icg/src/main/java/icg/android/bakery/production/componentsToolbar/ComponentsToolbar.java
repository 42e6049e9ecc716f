package icg.android.bakery.production.componentsToolbar;

import android.content.Context;
import android.graphics.Rect;

import icg.android.bakery.controls.inputToolbar.InputToobarListener;
import icg.android.bakery.production.productionToolbar.ProductionToolbar2;
import icg.android.distribution.command.CommandListener;
import icg.tpv.entities.production.Production;

/**
 * The buttons over the components of the selected production, by its state: print and label
 * always, start while pending, finish while running. Commands go to the command listener.
 */
public class ComponentsToolbar extends ProductionToolbar2 {

    public ComponentsToolbar(Context context) {
        super(context);
    }

    public void setListener(CommandListener listener) {
        super.setListener(new InputToobarListener() {
            @Override
            public void onCommand(int commandId, Object data) {
                listener.onCommand(commandId, data);
            }

            @Override
            public void onTextChanged(int id, String text) {
            }

            @Override
            public void onTextEnterDone(int id) {
            }
        });
    }

    public void setLayout(Rect bounds) {
        setLayout(bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    public void setState(Production production) {
        if (production.isFinished)
            setFinishedCommands();
        else if (production.isStarted)
            setRunningCommands();
        else
            setStartCommands();
    }
}
