/*
 * Popup menu offering three ways to create products: manual input, adding from the gallery, and
 * importing a file. The constructor builds all of it by sizing the items, adding a close button,
 * and then adding each item as a ProductEditorCommands id, a caption looked up by key through
 * MsgCloud, and an icon decoded from resources.
 */
package icg.android.productEditor.controls;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.productEditor.ProductEditorCommands;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class ProductOptionsPopup extends MenuPopup {

    public ProductOptionsPopup(Context context, AttributeSet attr) {
        super(context, attr);

        setItemSize(310, 50);
        showCloseButton();

        // The CREATE_PRODUCTS_* id passed here is the value that tells the three items apart.
        addItem(ProductEditorCommands.CREATE_PRODUCTS_MANUAL, MsgCloud.getMessage("ManualInput"), BitmapFactory.decodeResource(getResources(), R.drawable.ico_keyboard));
        addItem(ProductEditorCommands.CREATE_PRODUCTS_GALLERY, MsgCloud.getMessage("AddFromGallery"), BitmapFactory.decodeResource(getResources(), R.drawable.ico_gallery));
        addItem(ProductEditorCommands.CREATE_PRODUCTS_TEXT, MsgCloud.getMessage("ImportFile"), BitmapFactory.decodeResource(getResources(), R.drawable.ico_folder));
    }

}
