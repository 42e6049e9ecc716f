/*
 * Maps a row linking a product, a shop and a situation into a ProductSituation holding the three
 * ids.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.ProductSituation;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ProductSituationMapper implements RecordMapper<ProductSituation> {

	public static final ProductSituationMapper INSTANCE = new ProductSituationMapper();

	private ProductSituationMapper() {
	}

	@Override
	public ProductSituation map(ResultSet resultSet) throws SQLException {
		ProductSituation productSituation = new ProductSituation();
		productSituation.productId = resultSet.getInt("ProductId");
		// Each id is an int, so a NULL in any of the three reads as 0.
		productSituation.shopId = resultSet.getInt("ShopId");
		productSituation.situationId = resultSet.getInt("SituationId");
		return productSituation;
	}
}
