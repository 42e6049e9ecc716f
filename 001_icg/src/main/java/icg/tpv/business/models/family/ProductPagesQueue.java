package icg.tpv.business.models.family;

import java.util.LinkedList;

/** Product page requests waiting for the one that is loading, first in first out. */
public class ProductPagesQueue extends LinkedList<ProductPagesQueue.QueuePage> {

    public static class QueuePage {
        public int familyId;
        public int pageIndex;
    }

    public void add(int familyId, int pageIndex) {
        QueuePage page = new QueuePage();
        page.familyId = familyId;
        page.pageIndex = pageIndex;
        add(page);
    }
}
