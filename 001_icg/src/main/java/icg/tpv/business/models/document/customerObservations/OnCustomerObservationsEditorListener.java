/*
 * Receives customer observations from an editor: a newly created comment, a loaded list, and
 * failures through OnExceptionListener.
 */
package icg.tpv.business.models.document.customerObservations;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.comment.Comment;

import java.util.List;

public interface OnCustomerObservationsEditorListener extends OnExceptionListener {
    void onNewCustomerObservationCreated(Comment comment);
    void onCustomerObservationsLoaded(List<Comment> comments);
}
