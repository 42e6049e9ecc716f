/*
 * Records a container change made at a POS. changeContainer builds a ContainerChange with a new
 * random GUID and the caller's date, seller, shop, POS and product size, then hands it to the
 * private insert that writes one ContainerChange row.
 */
package icg.tpv.services.containerChange;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.containerChange.ContainerChange;
import icg.tpv.services.DaoBase;

import java.util.Date;
import java.util.UUID;

public class DaoContainerChange extends DaoBase {

	@Inject
	public DaoContainerChange(ITransactionManager iTM) {
		super(iTM);
	}

	///-----------------------------------------------------------------------------
	//   changeContainer
	//-----------------------------------------------------------------------------
	public void changeContainer(Date date, int sellerId, int shopId, int posId, int productSizeId) throws ConnectionException {
		ContainerChange containerChange = new ContainerChange();
		// The -1 id is only a placeholder, because the insert does not write ContainerChangeId.
		containerChange.containerChangeId = -1;
		containerChange.setContainerChangeGuid(UUID.randomUUID());
		// Keeps the GUID's string form on the entity; the insert binds the UUID itself, not this
		// string.
		containerChange.codedContainerChangeGuid = containerChange.getContainerChangeGuid().toString();

		containerChange.setDate(date);
		containerChange.sellerId = sellerId;
		containerChange.shopId = shopId;
		containerChange.posId = posId;
		containerChange.productSizeId = productSizeId;
		
		insertContainerChange(containerChange);   
	}

	//-----------------------------------------------------------------------------
	//       insertContainerChange
	// Inserta un nuevo registro de un cambio de envase
	//-----------------------------------------------------------------------------
	private void insertContainerChange(ContainerChange containerChange) throws ConnectionException {
		// The line breaks only lay out the statement and do not change the SQL.
		StringBuilder sql = new StringBuilder();
		
		sql.append("INSERT INTO ContainerChange \n");
		sql.append("    (ContainerChangeGuid, Date, SellerId, ShopId, PosId, ProductSizeId) \n");
		sql.append(" VALUES \n");
		sql.append("     ( ?,?,?,?,?,?)");
	
		// Parameter order must follow the column list: GUID, date, seller, shop, POS and product
		// size.
		getConnection().execute(sql.toString())
					   .withParameters
						(containerChange.getContainerChangeGuid(), 
						 containerChange.getDate(), 
						 containerChange.sellerId, 
						 containerChange.shopId, 
						 containerChange.posId,
						 containerChange.productSizeId) 
						.go();		
	}
	
	
}
