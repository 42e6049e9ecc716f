package icg.common.webservice.exceptions;

import icg.cloud.messages.EDetailedMsg;
import icg.cloud.messages.MsgCloud;

/**
 * Base of the web service errors: a message id (MsgCloud text), either one parameter (the
 * additional message id, for {0}) or a list of them ({0}, {1}, …), and the technical detail.
 */
public abstract class WsException extends EDetailedMsg {

    private static final long serialVersionUID = 1L;

    private final String additionalMessageId;
    private final String[] params;

    protected WsException(String messageId, String additionalMessageId, String[] params, String detail) {
        super(messageId, additionalMessageId, null, detail);
        this.additionalMessageId = additionalMessageId;
        this.params = params;
    }

    public String getAdditionalMessageId() {
        return additionalMessageId;
    }

    public String[] getParams() {
        return params;
    }

    @Override
    public String getMessage() {
        if (params == null)
            return super.getMessage();
        String text = MsgCloud.getMessage(getMessageId());
        for (int i = 0; i < params.length; i++)
            text = text.replace("{" + i + "}", params[i] == null ? "" : params[i]);
        return text;
    }
}
