package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.product.Product;
import icg.tpv.services.product.DaoProduct;

/**
 * The product that advance payments of sale orders are charged as: the central server names it,
 * and its local copy (with sizes) is used when the POS has one. product stays null when neither
 * can be had.
 */
public class AdvancedPaymentProductEditor {

	public Product product;

	private final IConfiguration configuration;
	private final DaoProduct daoProduct;

	@Inject
	public AdvancedPaymentProductEditor(IConfiguration configuration, DaoProduct daoProduct) {
		this.configuration = configuration;
		this.daoProduct = daoProduct;
	}

	public void loadAdvancedPaymentProduct() {
		SpecialProductService service = new SpecialProductService();
		service.setConnectionParams(configuration.getLocalConfiguration());
		CommandResult result = service.getAdvancedPaymentProduct();
		if (result.executionResult != ExecutionResult.OK || !(result.resultData instanceof Product))
			return;
		Product remote = (Product) result.resultData;
		try {
			Product local = daoProduct.getProduct(remote.productId);
			product = local != null ? local : remote;
		} catch (Exception e) {
			product = remote;
		}
	}
}
