/*
 * Receives issue results: a page of issues with page number, total pages and total records, a
 * saved issue's id, or a deletion.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.issue.Issue;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnIssuesServiceListener extends OnServiceErrorListener {
    void onIssuesLoaded(List<Issue> issues, int pageNumber, int totalNumPages, int totalNumRecords);
    void onIssueSaved(int issueId);
    void onIssueDeleted();
}
