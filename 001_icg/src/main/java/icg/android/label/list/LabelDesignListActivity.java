package icg.android.label.list;

import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.services.documentDesign.DaoDocumentDesign;

import java.util.ArrayList;
import java.util.List;

/**
 * The label designs kept on this POS. Extra: isConfiguration.
 */
public class LabelDesignListActivity extends FileActivity {

	@Inject
	private DaoDocumentDesign daoDocumentDesign;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Labels"));
		try {
			List<String> names = new ArrayList<>();
			for (LabelDesign design : daoDocumentDesign.getLabelDesigns(0)) {
				names.add(design.getDescription());
			}
			show(names);
		} catch (Exception e) {
			header.setSubTitle(e.getMessage(), "");
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	/** One row per record. */
	private void show(List<String> names) {
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50);
		for (int i = 0; i < names.size(); i++) {
			form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, names.get(i), ScreenHelper.getScaled(600), Gravity.LEFT);
		}
	}
}
