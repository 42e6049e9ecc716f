/*
 * Receives comment results: a finished update or a loaded CommentList, alongside
 * OnServiceErrorListener's members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.comment.CommentList;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnCommentServiceListener extends OnServiceErrorListener {
    void onCommentUpdated();
    void onCommentsLoaded(CommentList comments);
}
