package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.comment.CommentList;

import java.net.URI;

/** Facade of the central server's "comments" resource: observations kept per dimension and attribute. */
public class CommentsRemote extends CentralRemote {

    public CommentsRemote(URI url, String tpvId) {
        super(url, tpvId, "comments");
    }

    public void addComment(Comment comment) throws WsClientException, WsServerException, WsConnectionException {
        send("addComment", "xmlData", xml(comment));
    }

    public void updateComment(Comment comment) throws WsClientException, WsServerException, WsConnectionException {
        send("updateComment", "xmlData", xml(comment));
    }

    /** The comments with the selection's dimension, attribute, value, shop, POS and seller. */
    public CommentList loadComments(Comment selection) throws WsClientException, WsServerException, WsConnectionException {
        return read(CommentList.class, "loadComments", "xmlData", xml(selection));
    }
}
