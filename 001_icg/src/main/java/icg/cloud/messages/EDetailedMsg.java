package icg.cloud.messages;

/**
 * An error known by a message id (whose text comes from MsgCloud, with {0} replaced by the
 * parameter, e.g. the entity concerned) together with the technical detail of what went wrong.
 */
public class EDetailedMsg extends Exception {

	private static final long serialVersionUID = 1L;

	private final String messageId;
	private final String param;
	private final String detail;

	public EDetailedMsg(String messageId, String param, StackTraceElement[] stack, String detail) {
		super(messageId);
		this.messageId = messageId == null ? "" : messageId;
		this.param = param;
		this.detail = detail;
		if (stack != null)
			setStackTrace(stack);
	}

	public EDetailedMsg(String messageId, StackTraceElement[] stack, String detail) {
		this(messageId, (String) null, stack, detail);
	}

	public String getMessageId() {
		return messageId;
	}

	@Override
	public String getMessage() {
		String text = MsgCloud.getMessage(messageId);
		return param == null ? text : text.replace("{0}", param);
	}

	/** The message followed by the detail, when there is one. */
	public String getDetailedMessage() {
		return detail == null || detail.isEmpty() ? getMessage() : getMessage() + ": " + detail;
	}
}
