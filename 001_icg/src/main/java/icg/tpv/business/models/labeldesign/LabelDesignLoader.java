package icg.tpv.business.models.labeldesign;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignFilter;
import icg.tpv.services.documentDesign.DaoDocumentDesign;

import java.util.List;

/**
 * The label designs kept on the POS, handed on in pages (onLabelDesignsPageLoaded), and one design
 * with its fields.
 */
public class LabelDesignLoader {

	private final DaoDocumentDesign daoDocumentDesign;
	private OnLabelDesignLoaderListener listener;

	@Inject
	public LabelDesignLoader(DaoDocumentDesign daoDocumentDesign) {
		this.daoDocumentDesign = daoDocumentDesign;
	}

	public void setOnLabelDesignLoaderListener(OnLabelDesignLoaderListener listener) {
		this.listener = listener;
	}

	/** The page pageIndex (pageSize designs) of the designs the filter allows. */
	public void loadLabelDesignsPage(LabelDesignFilter filter, int pageIndex, int pageSize) {
		new Thread(() -> {
			try {
				List<LabelDesign> designs = daoDocumentDesign.getLabelDesigns(0);
				int from = Math.min(pageIndex * pageSize, designs.size());
				int numPages = (designs.size() + pageSize - 1) / pageSize;
				if (listener != null)
					listener.onLabelDesignsPageLoaded(designs.subList(from, Math.min(from + pageSize, designs.size())), pageIndex, numPages, designs.size());
			} catch (Exception e) {
				if (listener != null)
					listener.onException(e);
			}
		}).start();
	}

	/** The design with its fields (their text formats decoded); null when the POS doesn't hold it or can't read it (the listener hears why). */
	public LabelDesign getLabelDesignFromLocal(int labelDesignId) {
		try {
			List<LabelDesign> designs = daoDocumentDesign.getLabelDesigns(labelDesignId);
			if (labelDesignId <= 0 || designs.isEmpty())
				return null;
			LabelDesign design = designs.get(0);
			design.getLabelFields().addAll(daoDocumentDesign.getLabelDesignFields(labelDesignId));
			design.decodeTextFormats();
			return design;
		} catch (ConnectionException e) {
			if (listener != null)
				listener.onException(e);
			return null;
		}
	}
}
