/*
 * Maps one label design row to a LabelDesign: its id, its width and height and four offsets as
 * doubles, and the Name column as its description.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.label.LabelDesign;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class LabelDesignMapper implements RecordMapper<LabelDesign> {

	public static final LabelDesignMapper INSTANCE = new LabelDesignMapper();

	private LabelDesignMapper() {
	}

	@Override
	public LabelDesign map(ResultSet resultSet) throws SQLException {
		LabelDesign labelDesign = new LabelDesign();
		// getDouble returns 0.0 for a NULL offset or size instead of failing.
		labelDesign.bottomOffset = resultSet.getDouble("BottomOffset");
		labelDesign.height = resultSet.getDouble("Height");
		labelDesign.labelDesignId = resultSet.getInt("LabelDesignId");
		labelDesign.leftOffset = resultSet.getDouble("LeftOffset");
		labelDesign.rightOffset = resultSet.getDouble("RightOffset");
		labelDesign.topOffset = resultSet.getDouble("TopOffset");
		labelDesign.width = resultSet.getDouble("Width");
		// The design's Name column feeds setDescription, not a name field.
		labelDesign.setDescription(resultSet.getString("Name"));
		return labelDesign;
	}
}
