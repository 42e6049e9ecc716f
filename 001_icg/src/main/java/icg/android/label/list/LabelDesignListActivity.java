package icg.android.label.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.bakery.labelDesign.LabelDesignActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.services.documentDesign.DaoDocumentDesign;

import java.util.List;

/**
 * The label designs kept on this POS; a touched one opens in the label designer (extra labelDesignId).
 * Extra: isConfiguration.
 */
public class LabelDesignListActivity extends FileActivity {

	@Inject
	private DaoDocumentDesign daoDocumentDesign;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Labels"));
	}

	/** Read again when the designer closes, so a design saved there shows. */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			show(daoDocumentDesign.getLabelDesigns(0));
		} catch (Exception e) {
			header.setSubTitle(e.getMessage(), "");
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	/** One row per record. */
	private void show(List<LabelDesign> designs) {
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50);
		for (int i = 0; i < designs.size(); i++) {
			final LabelDesign design = designs.get(i);
			form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, design.getDescription(), ScreenHelper.getScaled(600), Gravity.LEFT)
					.setOnClickListener(v -> startActivity(new Intent(this, LabelDesignActivity.class).putExtra("labelDesignId", design.labelDesignId)));
		}
	}
}
