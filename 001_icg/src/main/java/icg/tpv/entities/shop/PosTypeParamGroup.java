package icg.tpv.entities.shop;

import java.util.ArrayList;
import java.util.List;

/** A titled group of POS type parameters in the editor. */
public class PosTypeParamGroup {

	public String groupTitle = "";
	public final List<PosTypeParam> params = new ArrayList<>();

	public PosTypeParam addParam(int parameterId, String caption) {
		PosTypeParam param = new PosTypeParam();
		param.id = parameterId;
		param.caption = caption;
		param.parameterType = param.getParameterType(parameterId);
		params.add(param);
		return param;
	}
}
