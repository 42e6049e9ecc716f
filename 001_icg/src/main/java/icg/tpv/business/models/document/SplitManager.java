package icg.tpv.business.models.document;

import com.google.inject.Inject;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;
import icg.tpv.services.sale.DaoSale;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The split documents of one sale (a table's bill split in several) and the one being edited.
 * The index is -1 when there is none.
 */
public class SplitManager {

	private final DaoSale daoSale;
	private OnExceptionListener exceptionListener;
	private final List<Document> documents = new ArrayList<>();
	private int currentIndex = -1;

	@Inject
	public SplitManager(DaoSale daoSale) {
		this.daoSale = daoSale;
	}

	public void setOnExceptionListener(OnExceptionListener listener) {
		this.exceptionListener = listener;
	}

	public void clear() {
		documents.clear();
		currentIndex = -1;
	}

	/** The document alone, as the current one. */
	public void reset(Document document) {
		clear();
		addDocument(document);
	}

	public void reset(List<Document> splitDocuments, int index) {
		clear();
		if (splitDocuments != null)
			documents.addAll(splitDocuments);
		currentIndex = documents.isEmpty() ? -1 : Math.min(index, documents.size() - 1);
	}

	/** The POS's own splits of that sale that the hub no longer lists (closed in another POS) are deleted. */
	public void deleteClosedSplitsInOtherPos(List<Document> splitDocuments) {
		if (splitDocuments == null || splitDocuments.isEmpty() || splitDocuments.get(0).getHeader().splitId == null)
			return;
		List<UUID> saleIds = new ArrayList<>();
		for (Document document : splitDocuments)
			saleIds.add(document.getHeader().getDocumentId());
		try {
			daoSale.deleteClosedSplitsInOtherPos(splitDocuments.get(0).getHeader().splitId, saleIds);
		} catch (Exception e) {
			if (exceptionListener != null)
				exceptionListener.onException(e);
		}
	}

	/** The document joins the splits and becomes the current one. */
	public void addDocument(Document document) {
		if (document == null)
			return;
		documents.add(document);
		currentIndex = documents.size() - 1;
	}

	public Document getCurrentDocument() {
		return currentIndex >= 0 && currentIndex < documents.size() ? documents.get(currentIndex) : null;
	}

	public int getCurrentDocumentIndex() {
		return currentIndex;
	}

	public List<Document> getSplitDocuments() {
		return documents;
	}

	public int getSplitCount() {
		return documents.size();
	}

	public int getDocumentCount() {
		return documents.size();
	}

	/** The current split leaves the list; the next one (or the last) becomes current. */
	public void removeCurrentAndGoToNext() {
		if (currentIndex < 0 || currentIndex >= documents.size())
			return;
		documents.remove(currentIndex);
		if (currentIndex >= documents.size())
			currentIndex = documents.size() - 1;
	}

	public boolean gotoNextDocument() {
		if (currentIndex + 1 >= documents.size())
			return false;
		currentIndex++;
		return true;
	}

	public boolean gotoPreviousDocument() {
		if (currentIndex <= 0)
			return false;
		currentIndex--;
		return true;
	}

	public boolean areAllDocumentsTotalized() {
		for (Document document : documents)
			if (!document.getHeader().isClosed)
				return false;
		return true;
	}

	public boolean areAllDocumentsEmpty() {
		for (Document document : documents)
			if (!document.isEmpty())
				return false;
		return true;
	}
}
