/*
 * Creates, updates and loads customer observation comments through a CommentService built from the
 * local configuration, and passes the service's callbacks on to one registered listener.
 * saveNewObservations or setCurrentComment sets currentComment, which updateCurrentObservation
 * edits and onCommentUpdated reports back. loadObservations builds a selection comment with the
 * same fixed dimension and attribute values used for new comments. Every callback does nothing
 * when no listener is set.
 */
package icg.tpv.business.models.document.customerObservations;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.comment.CommentList;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.CommentService;
import icg.tpv.services.cloud.central.events.OnCommentServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.sql.Date;

public class CustomerObservationsEditor implements OnCommentServiceListener{

	private IConfiguration configuration;
	private CommentService service;

	private Comment currentComment;//comment being edited
	private OnCustomerObservationsEditorListener listener;

	@Inject
	public CustomerObservationsEditor(IConfiguration configuration) {
		this.configuration = configuration;
		this.service = new CommentService(configuration.getLocalConfiguration());
		this.service.setOnCommentServiceListener(this);
	}

	public void setOnCustomerObservationsEditorListener(OnCustomerObservationsEditorListener listener) {
		this.listener = listener;
	}

	//start to edit a new document observation
	public void saveNewObservations(int shortcutProductId, int sellerId, String description) {
		// A fresh Comment replaces any comment set earlier, so later updates and the
		// onCommentUpdated callback refer to this new one.
		currentComment = new Comment();
		currentComment.idDimension = 2;
		currentComment.idAttribute = 51;
		currentComment.attributeValue = shortcutProductId;
		currentComment.sellerId = sellerId;
		// The date and time are stored separately, both taken from DateUtils at the moment of
		// saving.
		currentComment.date = new Date(DateUtils.getCurrentDate().getTime());
		currentComment.time = DateUtils.getCurrentTimeWithoutDate();
		currentComment.shopId = configuration.getShop().shopId;
		currentComment.posId = configuration.getPos().posId;
		currentComment.description = description;

		//call service
		service.addComment(currentComment);
	}

	//start to edit an existing document observation
	public void setCurrentComment(Comment comment) {
		this.currentComment = comment;
	}

	public void updateCurrentObservation(String description) {
		// Without a prior save or setCurrentComment there is nothing to edit, so the call is
		// silently ignored.
		if (currentComment != null) {

			currentComment.description = description;

			//call service
			service.updateComment(currentComment);
		}
	}

	@Override
	public void onCommentUpdated() {
		// The listener is told through onNewCustomerObservationCreated and receives whatever
		// comment is current when the callback arrives.
		if (listener != null && currentComment != null) {
			listener.onNewCustomerObservationCreated(currentComment);
		}
	}

	public void loadObservations(int shortcutProductId, int sellerId) {

		// The selection Comment serves only as a filter: product, seller, shop and POS narrow the
		// comments the service returns.
		Comment selection = new Comment();
		selection.idDimension = 2;
		selection.idAttribute = 51;
		selection.attributeValue= shortcutProductId;
		selection.shopId = configuration.getShop().shopId;
		selection.posId = configuration.getPos().posId;
		selection.sellerId = sellerId;

		//call service
		service.loadComments(selection);
	}

	@Override
	public void onCommentsLoaded(CommentList comments) {
		if (listener != null && comments != null) {
			listener.onCustomerObservationsLoaded(comments.getList());
		}
	}

	@Override
	public void onError(String originalMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String errorMessage) {
		// Only originalMessage survives; the error type, stack trace and errorMessage are dropped.
		if (listener != null) {
			listener.onException(new Exception(originalMessage));
		}
	}
}
