/*
 * Adds, updates and loads comments on the central server. Each public method starts its own
 * thread, which builds a fresh CommentsRemote, makes one call and reports success to the listener.
 * Any exception goes to handleCommonException, so nothing is returned or thrown to the caller.
 * Adding and updating both end in onCommentUpdated, so the listener can't tell them apart by
 * callback.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.comment.CommentList;
import icg.tpv.services.cloud.central.events.OnCommentServiceListener;
import icg.webservice.central.client.facades.CommentsRemote;

/** Comments on the central server; each call runs on its own thread and answers the listener there. */
public class CommentService extends CentralService {

    /**
     * Read by the worker threads when they report; with none set, both answers and errors are
     * dropped.
     */
    private OnCommentServiceListener listener;

    public CommentService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnCommentServiceListener(OnCommentServiceListener listener) {
        this.listener = listener;
    }

    public void addComment(final Comment comment) {
        new Thread(() -> {
            try {
                // The remote call returns nothing the listener needs, so success is signalled
                // without data.
                remote().addComment(comment);
                if (listener != null)
                    listener.onCommentUpdated();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void updateComment(final Comment comment) {
        new Thread(() -> {
            try {
                remote().updateComment(comment);
                if (listener != null)
                    listener.onCommentUpdated();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadComments(final Comment selection) {
        new Thread(() -> {
            try {
                // The comment passed as selection is sent as is; which comments match is decided
                // by the server.
                CommentList comments = remote().loadComments(selection);
                if (listener != null)
                    listener.onCommentsLoaded(comments);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /**
     * Called inside each worker thread, so a failure while building the facade is caught and
     * reported like a call failure.
     */
    private CommentsRemote remote() {
        return new CommentsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                params.getWebserviceName()), params.getLocalConfigurationId().toString());
    }
}
