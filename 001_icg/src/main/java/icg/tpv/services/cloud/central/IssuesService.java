/*
 * Runs the central issue webservice calls for loading, saving and deleting issues on background
 * threads. Each public call starts its own thread, builds a new IssuesRemote from the inherited
 * connection params and makes one remote call. It then reports the result to the one registered
 * listener, or hands any exception, with that listener, to handleCommonException. Results arrive
 * on the worker thread, and calls started together may finish in any order.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.issue.Issue;
import icg.tpv.entities.issue.IssueFilter;
import icg.tpv.entities.issue.IssueList;
import icg.tpv.services.cloud.central.events.OnIssuesServiceListener;
import icg.webservice.central.client.facades.IssuesRemote;

public class IssuesService extends CentralService {
    /**
     * Each worker reads this only when its remote call returns, so the listener set at that moment
     * gets the result, not the one set when the call began. While it is null, successful results
     * are discarded.
     */
    private OnIssuesServiceListener listener = null;

    public IssuesService(ICloudAccessParams params) {
        super(params);
    }

    public void loadIssues(final int pageNumber, final int pageSize, final IssueFilter filter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IssuesRemote issuesRemote = new IssuesRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    IssueList issueList = issuesRemote.loadIssues(pageNumber, pageSize, filter);

                    // The paging values passed on come from the server's reply, not from the
                    // request arguments. A null reply throws here and is treated as a failure.
                    if(listener != null)
                        listener.onIssuesLoaded(issueList.getList(), issueList.pageNumber, issueList.totalNumPages, issueList.totalNumRecords);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    public void saveIssue(final Issue issue) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // An unchanged issue never reaches the server: an issue with issueId 7 that is
                    // neither new nor modified still produces onIssueSaved(7).
                    int issueId = issue.issueId;

                    if (issue.isNew()|| issue.isModified()) {
                        IssuesRemote issuesRemote = new IssuesRemote(
                                WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                                params.getLocalConfigurationId().toString());

                        // The id returned by the server replaces the local one, and that id is
                        // what the listener receives.
                        issueId = issuesRemote.setIssue(issue);
                    }

                    if (listener != null)
                        listener.onIssueSaved(issueId);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    public void deleteIssue(final int issueId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IssuesRemote issuesRemote = new IssuesRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    issuesRemote.deleteIssue(issueId);

                    // The callback carries no id, so the listener cannot tell which of several
                    // concurrent deletes has finished.
                    if (listener != null)
                        listener.onIssueDeleted();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    public void setOnIssuesServiceListener(OnIssuesServiceListener listener){
        this.listener = listener;
    }
}
