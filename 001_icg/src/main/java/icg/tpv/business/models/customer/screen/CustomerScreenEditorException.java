/*
 * Customer screen editing exception; its message constant is fetched once, at class load.
 */
package icg.tpv.business.models.customer.screen;

import icg.cloud.messages.MsgCloud;

public class CustomerScreenEditorException extends Exception {
    public static final String NO_APP_PATH_DEFINED = MsgCloud.getMessage("NoAppInternalStorage");
}
