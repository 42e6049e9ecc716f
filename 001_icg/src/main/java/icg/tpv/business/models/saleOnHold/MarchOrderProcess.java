/*
 * Sends a list of held sales to be marched through a MarchOrderCommand on a background thread, and
 * reports the outcome to a MarchOrderProcessListener. getCurrentDocument fetches the held sales
 * from the hub and caches them. marchOrder audits the first sale, checks that all sales share one
 * split id, and then runs the command. The setters must all be called before marchOrder, and
 * setConfiguration must come before setMarchOrderCommand, because the command is handed the
 * configuration at that moment.
 */
package icg.tpv.business.models.saleOnHold;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;

import java.util.List;
import java.util.UUID;

public class MarchOrderProcess 
{
	/**
	 * Holds the last list fetched from the hub or set directly; marchOrder works on its own
	 * argument and does not read this field.
	 */
	private List<Document> currentDocument;
	private GlobalAuditManager globalAuditManager;
	
	private final HubProxy hubProxy;
	private MarchOrderCommand marchOrderCommand;
	private IConfiguration configuration;
	
	private MarchOrderProcessListener listener;
	
	public MarchOrderProcess(HubProxy hubProxy)
	{
		this.hubProxy = hubProxy;
	}
	
	public HubProxy.SaleOnHoldResult getCurrentDocument(int posId, int shopId)
	{
		HubProxy.SaleOnHoldResult response = hubProxy.getSaleOnHoldMarchOrder(posId, shopId);
			
		// Caches the fetched list so that the no-argument getCurrentDocument can return it later.
		currentDocument = response.saleList;
		
		return response;
	}
	
	public void marchOrder(List<Document> saleList, int orderLineStatusFill, boolean lockSaleAgain)
	{
		//let the process work in background
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				HubProxy.SaleOnHoldResult response = null;
				
				if (saleList.size() > 0)
				{
					globalAuditManager.audit("SALE - MARCH ORDER", "", saleList.get(0));
					response = marchSaleList(saleList, orderLineStatusFill);
				}
				
				if (response != null)
				{
					// Only states 195 and 200 are acted on; any other state is dropped without
					// notice. The conflict results built by marchSaleList also carry 200, so they
					// reach the listener too.
					switch (response.state.state)
					{
						case 195:
							//if requested, put the sale on hold again
							if (lockSaleAgain)
								hubProxy.setSaleOnHold(saleList, null, false);
							break;
						case 200:
							if (listener != null)
								listener.onMarchOrderResult(response.state, response.errorMessage, response.saleList, response.lockInfo);
							break;
					}
				}
			}
		}).start();

	}
	
	
	/**
	 * Runs the command only if the list has one sale or all its sales share one non-null split id.
	 * Otherwise it returns a state-200 result holding the string conflicte, without calling the
	 * command. Example: split ids A, A, B stop the loop at the third sale and give the conflict
	 * result.
	 */
	private HubProxy.SaleOnHoldResult marchSaleList(List<Document> saleList, int orderLineStatusFill) 
	{
		if (saleList == null)
			return null;
		
        if (saleList.size() == 1)
        {
        	return marchOrderCommand.marchOrder(saleList, orderLineStatusFill);
        }
		
        if (saleList.size() > 0)
        {
        	UUID splitId = saleList.get(0).getHeader().splitId;
        	// A null split id is only allowed for a single sale, and that case was handled above.
        	// Here it would make the equals call below fail, so it is rejected first.
        	boolean splitInvalid = (saleList.size() > 1 && splitId == null);
        	
        	if (splitInvalid)
        		return new HubProxy.SaleOnHoldResult(new SaleOnHoldState(200), null, saleList, "conflicte");
        	
        	boolean sameSplitId = true;
        	
        	for (Document document : saleList)
        	{
        		if (!splitId.equals(document.getHeader().splitId))
        		{
        			sameSplitId = false;
        			break;
        		}
        	}
        	
        	if (sameSplitId)
        	{
        		return marchOrderCommand.marchOrder(saleList, orderLineStatusFill);
        	}
        	else
        	{
        		return new HubProxy.SaleOnHoldResult(new SaleOnHoldState(200), null, saleList, "conflicte");
        	}
        }
		
		// Reached only for an empty list.
		return new HubProxy.SaleOnHoldResult(new SaleOnHoldState(200), null, saleList, "conflicte");
	}
	
	public List<Document> getCurrentDocument() 
	{
		return currentDocument;
	}

	public void setCurrentDocument(List<Document> currentDocument) 
	{
		this.currentDocument = currentDocument;
	}

	public void setGlobalAuditManager(GlobalAuditManager globalAuditManager) 
	{
		this.globalAuditManager = globalAuditManager;
	}
	
	public void setMarchOrderCommand(MarchOrderCommand marchOrderCommand)
	{
		this.marchOrderCommand = marchOrderCommand;
		// The command receives whatever configuration is set now, which is null if
		// setConfiguration has not yet run.
		marchOrderCommand.setConfiguration(configuration);
	}
	
	public void setConfiguration(IConfiguration configuration) 
	{
		this.configuration = configuration;
	}

	public void setListener(MarchOrderProcessListener listener)
	{
		this.listener = listener;
	}
}
