/*
 * Changes tips, amounts and transaction data on the payment means of a document set through
 * setDocument, then saves the whole sale. Each update method finds a payment mean (by id 1 or 2)
 * or is handed one, changes it, and in most cases recomputes totals with the injected
 * TotalsCalculator. It then saves through DaoSale: the new flag is taken from whether the document
 * already exists, the sale is saved and resetSynchronized is called. Card updates first copy any
 * extra gateway receipt lines found on the stored sale. Exceptions inside the save block go to the
 * optional listener instead of propagating, and setDocument must be called before any update.
 */
package icg.tpv.business.models.document.tipAdjustmentEditor;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class TipAdjustmentEditor {

	private Document document;
	private OnExceptionListener listener;

	private final DaoSale daoSale;
	private final TotalsCalculator totalsCalculator;

	@Inject
	public TipAdjustmentEditor(TotalsCalculator totalsCalculator,DaoSale daoSale, IConfiguration configuration) {
		this.daoSale = daoSale;
		this.totalsCalculator=totalsCalculator;
		// Writes the configured total-rounding type into the injected calculator, so every
		// calculateDocument call made here uses it.
		totalsCalculator.roundTotalType=configuration.getPosTypeConfiguration().roundTotal;
	}
	
	public void setOnExceptionListener(OnExceptionListener listener){
		this.listener=listener;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	//update the tip amount keeping the amount without tip unchanged
	public void updateCashTip(double tipAmount){
		// Rounded to four decimals half-up; the payment amount below is computed from the raw
		// double and rounded on its own.
		BigDecimal tip = new BigDecimal(tipAmount).setScale(4, RoundingMode.HALF_UP);
		
  		// get cash payment mean
  		DocumentPaymentMean paymentMean=null;
  		for (DocumentPaymentMean paymentMean2: document.getPaymentMeans()){
  			// Only the first payment mean with id 1 is used; if there is none, nothing is changed
  			// or saved.
  			if (paymentMean2.paymentMeanId==1){
  				paymentMean=paymentMean2;
  				break;
  			}
  		}
		
  		if (paymentMean!=null){
  			// Removes the old tip and adds the new one, so the amount without tip is kept: amount
  			// 25.00 with tip 3.00 and a new tip of 5.00 gives 27.00.
  			double totalAmount=paymentMean.getAmount().doubleValue() - paymentMean.getTipAmount().doubleValue() + tipAmount;
  			paymentMean.setAmount(new BigDecimal(totalAmount).setScale(4, RoundingMode.HALF_UP));
  			paymentMean.setModified(true);
  			
  			// Totals are recalculated only after both amount and tip are set, so the document
  			// totals include the new values.
  			document.getPaymentMeans().setTipAmount(tip, paymentMean);
  	  		totalsCalculator.calculateDocument(document);

			try{
		  		// Its result is not used; only the calls after it change state.
		  		daoSale.getSale(document.getHeader().getDocumentId());
				// setNew becomes true when no stored document has this id, so saveSale receives
				// the matching flag.
				document.setNew(!daoSale.existsDocument(document.getHeader().getDocumentId()));
				daoSale.saveSale(document);
	  			daoSale.resetSynchronized(document.getHeader().getDocumentId());
			}
			catch(Exception ex){
				if (listener!=null)
					listener.onException(ex);
			}			
  		}
	}
	
	//set the amount and the tip amount of the credit card payment mean
	public void updateCreditCardTip(double amount, double tip){
		// Both values are rounded to four decimals half-up; here the amount is set directly rather
		// than derived from the old tip.
		BigDecimal paymentAmount = new BigDecimal(amount).setScale(4, RoundingMode.HALF_UP);
		BigDecimal tipAmount = new BigDecimal(tip).setScale(4, RoundingMode.HALF_UP);
		
  		// get credit card payment mean
  		DocumentPaymentMean paymentMean=null;
  		for (DocumentPaymentMean paymentMean2: document.getPaymentMeans()){
  			// First payment mean with id 2 is used; with none, nothing is changed or saved.
  			if (paymentMean2.paymentMeanId==2){
  				paymentMean=paymentMean2;
  				break;
  			}
  		}
		
  		if (paymentMean!=null){
  			paymentMean.setAmount(paymentAmount);
  			paymentMean.setModified(true);
  			
  			document.getPaymentMeans().setTipAmount(tipAmount, paymentMean);
  	  		totalsCalculator.calculateDocument(document);
  	  		
  	  		//we use the dbSale to verify that we should update the gate receipt lines 
			try{
		  		// The stored sale can hold gateway receipt lines that the in-memory document
		  		// lacks; a null result leaves nothing to merge.
		  		Document dbSale=daoSale.getSale(document.getHeader().getDocumentId());
		  		
		  		//populate possible new gate lines
		  		DocumentPaymentMean dbPaymentMean=null;
		  		if (dbSale!=null){
		  	  		for (DocumentPaymentMean paymentMean2: dbSale.getPaymentMeans())
		  	  			if (paymentMean2.paymentMeanId==2){
		  	  				dbPaymentMean=paymentMean2;
		  	  				break;
		  	  			}
		  		}

		  		int oldGateLineCount=paymentMean.getGatewayReceiptLines().size();
		  		// Only stored lines past the in-memory count are appended: with 3 in memory and 5
		  		// stored, stored lines at index 3 and 4 are added.
		  		if (dbPaymentMean!=null && dbPaymentMean.getGatewayReceiptLines().size()>oldGateLineCount){
		  			//there are new gate lines
		  			List<DocumentGatewayReceiptLine> dbGatewayReceiptLines=dbPaymentMean.getGatewayReceiptLines();
		  			List<DocumentGatewayReceiptLine> newGatewayReceiptLines=paymentMean.getGatewayReceiptLines();

		  			for (int i=oldGateLineCount;i<dbGatewayReceiptLines.size();i++){
		  				newGatewayReceiptLines.add(dbGatewayReceiptLines.get(i));
		  			}
		  		}
		  		
				document.setNew(!daoSale.existsDocument(document.getHeader().getDocumentId()));
				daoSale.saveSale(document);
	  			daoSale.resetSynchronized(document.getHeader().getDocumentId());
			}
			catch(Exception ex){
				if (listener!=null)
					listener.onException(ex);
			}
  		}
	}

	/**
	 * Changes only the transaction data of the first id-2 payment mean; totals are not
	 * recalculated because no amount changes.
	 */
	public void updateTipTransactionData(String transactionData){
  		// get credit card payment mean
  		DocumentPaymentMean paymentMean=null;
  		for (DocumentPaymentMean paymentMean2: document.getPaymentMeans()){
  			if (paymentMean2.paymentMeanId==2){
  				paymentMean=paymentMean2;
  				break;
  			}
  		}

  		if (paymentMean!=null){
  			paymentMean.transactionData=transactionData;
	  		paymentMean.setModified(true);
	  		
	  		try{
			  	document.setNew(!daoSale.existsDocument(document.getHeader().getDocumentId()));
			  	daoSale.saveSale(document);
			  	daoSale.resetSynchronized(document.getHeader().getDocumentId());
	  		}
			catch(Exception ex){
				if (listener!=null)
					listener.onException(ex);
			}
  		}
	}
	
	public void updatePaymentMeanTip(DocumentPaymentMean paymentMean, double tipAmount){
		// Not rounded, unlike the other tip methods, and new BigDecimal(double) keeps the exact
		// binary value; the amount then becomes net amount plus tip.
		BigDecimal tip=new BigDecimal(tipAmount);
		
		document.getPaymentMeans().setTipAmount(tip, paymentMean);
		
	    /* update document and receipt amounts */
		paymentMean.setAmount(paymentMean.getNetAmount().add(tip));
		paymentMean.setModified(true);
		totalsCalculator.calculateDocument(document);
		
		try{
	  		Document dbDoc=daoSale.getSale(document.getHeader().getDocumentId());
	  		DocumentPaymentMean dbPaymentMean=null;
	  		if (dbDoc!=null){
	  			for (DocumentPaymentMean dbPayment: dbDoc.getPaymentMeans()){
	  				// The stored payment mean is matched by line number rather than id, so this
	  				// works for any kind of payment mean.
	  				if (paymentMean.lineNumber==dbPayment.lineNumber){
	  					dbPaymentMean=dbPayment;
	  					break;
	  				}
	  			}
	  		}

	  		int oldGateLineCount=paymentMean.getGatewayReceiptLines().size();
	  		int dbGatewayCount=0;
	  		if (dbPaymentMean!=null)
	  			dbGatewayCount=dbPaymentMean.getGatewayReceiptLines().size();

	  		// dbGatewayCount stays 0 when no stored match was found, so this branch never reads a
	  		// null dbPaymentMean.
	  		if (dbGatewayCount>oldGateLineCount){
	  			//there are new gate lines
	  			List<DocumentGatewayReceiptLine> dbGatewayReceiptLines=dbPaymentMean.getGatewayReceiptLines();
	  			List<DocumentGatewayReceiptLine> newGatewayReceiptLines=paymentMean.getGatewayReceiptLines();

	  			for (int i=oldGateLineCount;i<dbGatewayReceiptLines.size();i++){
	  				newGatewayReceiptLines.add(dbGatewayReceiptLines.get(i));
	  			}
	  		}

	  		document.setNew(!daoSale.existsDocument(document.getHeader().getDocumentId()));
	  		// Marks the whole document modified before saving, which the other save paths here do
	  		// not do.
	  		document.setModified(true);
	  		daoSale.saveSale(document);
	  		daoSale.resetSynchronized(document.getHeader().getDocumentId());
  		}
		catch(Exception ex){
			if (listener!=null)
				listener.onException(ex);
		}			
	}	
	
	//change the transaction data; for the payment terminals
	public void updatePaymentMeanTransactionData(DocumentPaymentMean paymentMean, String transacationId){
  		paymentMean.transactionData = transacationId;
  		paymentMean.setModified(true);
  		// Makes this payment mean the current one in the collection before saving; totals are
  		// untouched because amounts are not changed.
  		document.getPaymentMeans().changeCurrentPaymentMean(paymentMean);

  		try{
		  	document.setNew(!daoSale.existsDocument(document.getHeader().getDocumentId()));
		  	daoSale.saveSale(document);
		  	daoSale.resetSynchronized(document.getHeader().getDocumentId());
  		}
		catch(Exception ex){
			if (listener!=null)
				listener.onException(ex);
		}
	}
}
