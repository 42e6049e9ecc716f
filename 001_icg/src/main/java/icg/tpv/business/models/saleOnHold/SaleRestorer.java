/*
 * Prepares a held sale for use on this POS and keeps a local copy of it. restoreSale rebuilds the
 * flat line list into a tree of lines with nested modifiers and charges. It then fills in
 * currencies, checks the header discount and service charge, and sets the seller and table name
 * from the injected DAOs and configuration. Failures in restoreSale, isClosedSale and
 * saveOnLocalDatabase are swallowed, so callers get no error signal.
 */
package icg.tpv.business.models.saleOnHold;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;

import java.util.List;

public class SaleRestorer 
{
	private final IConfiguration configuration;
	private final DaoSale daoSale;
	private final DaoSeller daoSeller;
	private final DaoRoom daoRoom;
	
	@Inject
	public SaleRestorer(IConfiguration configuration, DaoSale daoSale, DaoSeller daoSeller, DaoRoom daoRoom)
	{
		this.configuration = configuration;
		this.daoSale = daoSale;
		this.daoSeller = daoSeller;
		this.daoRoom = daoRoom;
	}
	
	public void restoreSale(Document document)
	{
    	try
    	{
    		// The steps run in order inside one try, so an exception in any step leaves the later
    		// ones undone. For example, a failing currency assignment leaves the seller and table
    		// name unset.
    		document.setLines(getDocumenLinesAsTree(document.getLines()));
    		daoSale.assignCurrencies(document);
    		document.getHeader().checkHeaderDiscount();
    		
    		document.getHeader().checkServiceCharge(configuration.getPosTypeConfiguration().getServiceCharge());
    		
    		document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(document.getHeader().cashierId);
    		// The table name is looked up only when both the room id and the table id are
    		// positive.
    		if (document.getHeader().roomId > 0 && document.getHeader().tableId > 0)
    		{
	    		RoomElement roomElement = daoRoom.getRoomElement(document.getHeader().roomId, document.getHeader().tableId);
	        	if (roomElement != null)
	 			    document.getHeader().tableName = roomElement.name;
        	}
    	}
    	catch (Exception ex)
    	{
    		//ignore it
    	}
	}

	public boolean isClosedSale(Document document)
	{
		try
		{
			return daoSale.existsClosedDocument(document.getHeader().getDocumentId());
		}
		catch (Exception ex)
		{
			// A failed lookup reads the same as a sale that is not closed.
			return false;
		}		
	}
	
	/**
	 * Replaces any local copy by deleting it by id, then saving the sale flagged as new; once
	 * saved, it and its lines are no longer new. Errors are swallowed and not reported.
	 */
	public void saveOnLocalDatabase(Document document)
	{
		try
		{
			daoSale.deleteSale(document.getHeader().getDocumentId());
			document.setNew(true);
			daoSale.saveSale(document);
			document.setNew(false);
		}
		catch (Exception ex)
		{
			//ignore it
		}
	}

	private DocumentLines getDocumenLinesAsTree(List<DocumentLine> lines)
    {
    	DocumentLines lineList = new DocumentLines();
    	
    	if (lines != null)
    	{
	    	for (DocumentLine line : lines)
	    	{
	    		//a line with its own description shows it as product name
	    		if (line.getDescription() != null && !line.getDescription().isEmpty())
	    			line.setProductName(line.getDescription());
	
	    		if (line.modifierLevel == 0)
	    		{
	        		lineList.add(line);
	    		}
	    		else
	    		{
	    			DocumentLine parentLine = getParentLineInTree(line.modifierParentLineNumber, lineList);
	    			
	    			if (parentLine != null)
	    			{
	    				// Modifier type 5 lines go to the parent's charges and discounts instead
	    				// of its modifiers.
	    				if (line.modifierType == 5)
	    					parentLine.getChargesDiscounts().add(line);
	    				else
	    					parentLine.getModifiers().add(line);
	    			}
	    		}
	    	}
    	}
    	
    	return lineList;
    }
	
    /**
     * Searches depth-first through the top lines and their modifiers only. Lines held in
     * chargesDiscounts are never searched, so they cannot act as parents. Returns null when no
     * line number matches.
     */
    private DocumentLine getParentLineInTree(int lineNumber, DocumentLines lineList)
    {
    	DocumentLine parentLine = null;
    	
    	for (DocumentLine line : lineList)
    	{
    		if (lineNumber == line.lineNumber)
    		{
    			parentLine = line;
    			break;
    		}
    		else if (line.hasModifiers())
    		{
    			parentLine = getParentLineInTree(lineNumber, line.getModifiers());
    			
    			if (parentLine != null)
    				break;
    		}
    	}
    	
    	return parentLine;
    }
}
