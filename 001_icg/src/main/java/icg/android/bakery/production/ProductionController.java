/*
 * Runs a production screen. It takes command ids and list, team, line and date events from the
 * frame. It forwards them to three models: the workspace for teams and label data, the list model
 * for the filtered production list, and the production model for the current production and its
 * lines. Their callbacks come back here and are mostly posted to the UI thread before they update
 * the frame. Purchase, date selection and serial number screens are started through result
 * launchers, and their results reload the list, change the list date or store batch numbers on the
 * current production.
 */
package icg.android.bakery.production;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.print.BakeryPrintManagement;
import icg.android.bakery.production.model.IProductionFrameListener;
import icg.android.bakery.production.model.LabelPrintJob;
import icg.android.bakery.production.model.ProductionModel;
import icg.android.bakery.production.model.ProductionFilter;
import icg.android.bakery.production.model.ProductionListListener;
import icg.android.bakery.production.model.ProductionListener;
import icg.android.bakery.production.model.ProductionTeamPrefs;
import icg.android.bakery.production.model.ProductionWorkspace;
import icg.android.bakery.production.model.ProductionWorkspaceListener;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.print.PrintManagement;
import icg.android.purchase.PurchaseActivity;
import icg.android.serialNumber.SerialNumberActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * One instance serves as the listener for frame commands, list events, the production model and
 * the workspace, so every model callback ends up in this class.
 */
public class ProductionController implements ProductionListener, IProductionFrameListener, ProductionListListener, ProductionWorkspaceListener {

	 private final ProductionActivity activity;

	 /**
	  * AndroidX requires result launchers to be registered before the activity reaches STARTED, so
	  * this controller must be built while the activity is being created or registration throws
	  * IllegalStateException.
	  */
	 private final ActivityResultLauncher<Intent> newProductionLauncher;
	 private final ActivityResultLauncher<Intent> selectDateLauncher;
	 private final ActivityResultLauncher<Intent> batchInputLauncher;
	 /**
	  * Stays 0 when the configuration has no default price list; it is only used when label data
	  * is loaded.
	  */
	 private int priceListId;
	 private final LabelDataProvider labelDataProvider;


	 private final ProductionWorkspace workspace;
	 /**
	  * Holds the list filter (date, states, team, product name) and the loaded productions; both
	  * printing methods read from it.
	  */
	 public final ProductionListModel productionListDatasource;
	 /**
	  * Owns the current production and its selected line, and starts, finishes and sets units on
	  * that production.
	  */
	 private final ProductionModel productionDatasource;

	 public ProductionController(ProductionActivity activity) {
	     this.activity = activity;

		 // Each launcher has its own callback, so results from the three screens never need to be
		 // told apart by request code.
		 this.newProductionLauncher = activity.registerForActivityResult(
	        new ActivityResultContracts.StartActivityForResult(), this::handleNewProductionResult);

		 this.selectDateLauncher = activity.registerForActivityResult(
				 new ActivityResultContracts.StartActivityForResult(), this::handleDateSelectionResult);

		  this.batchInputLauncher = activity.registerForActivityResult(
				 new ActivityResultContracts.StartActivityForResult(), this::handleBatchInputResult);

			  workspace = new ProductionWorkspace(activity.configuration);
	     workspace.setListener(this);

		    productionListDatasource = new ProductionListModel(activity.configuration);
		 productionListDatasource.setListener(this);

		 productionDatasource = new ProductionModel(activity.configuration);
		 productionDatasource.setListener(this);

		 // The null check keeps a configuration without a default price list from failing here.
		 if (this.activity.configuration.getDefaultPriceList() != null)
			 priceListId = this.activity.configuration.getDefaultPriceList().priceListId;

		 labelDataProvider = new LabelDataProvider(activity.configuration);
	 }


	/**
	 * Ids that no case handles are silently ignored because the switch has no default.
	 */
	@Override
	public void onCommand(int command, Object data) {
		// command ids are sent by the production frame
		switch (command) {

			case 20: // go back
				activity.finish();
				break;
			case 62: // start adding a production
				executeNewProductionActivity();
				break;
			// Cases 55 to 57 each toggle one production state filter on the list model.
			case 55:
				productionListDatasource.invertPendingFilter();
				break;
			case 56:
				productionListDatasource.invertRunningFilter();
				break;
			case 57:
				productionListDatasource.invertFinishedFilter();
				break;
			case 43:
				showProductionTeamPopup();
				break;
			case 44: // forget the remembered production team
				// Clears both the stored preference and the list model's team, so the list is no
				// longer tied to the team that was remembered.
				ProductionTeamPrefs.getInstance(activity).clear();
				productionListDatasource.setProductionTeam(null);
				break;
			case 45:
				printProductionList();
				break;
			case 53:
				printCurrentProduction();
				break;
			case 54:
				showPrintLabelPopup();
				break;
			case 70: // label design selected
				// The instanceof check means null or mistyped data leaves the current label design
				// unchanged.
				if (data instanceof LabelDesign) {
					LabelDesign labelDesign = (LabelDesign) data;
					workspace.loadLabelDesign(labelDesign);
				}
				break;
			case 71: // fix label copies
				activity.frame.showKeyboardForLabelCopies();
				break;
			case 72: // send labels to print
				if (data instanceof LabelPrintJob) {
					LabelPrintJob labelPrintJob = (LabelPrintJob)data;
					PrintManagement.printProductLabel(activity, labelPrintJob.labelImage, labelPrintJob.copies);
				}
				break;
			case 73:
				activity.frame.hideKeyboard();
				break;
			case 74: // finalize production with the given units
				// The finish popup closes even when data is not a Double; the units are applied
				// only when they are.
				activity.frame.hideProductionFinishPopup();
				if (data instanceof Double) {
					Double units = (Double)data;
					productionDatasource.setCurrentProductionUnits(units);
				}
				break;
			case 46: // start production
				// The production is started in the name of the logged-in seller.
				productionDatasource.startCurrentProduction(activity.user.getSellerId(), activity.user.getSellerName());
				break;
			case 47: // finish production
				productionDatasource.finishCurrentProduction();
				break;
		}
	}



	@Override
	public void onProductNameFilterChanged(String productName) {
		productionListDatasource.setProductName(productName);
	}

	@Override
	public void onProductionListLoaded(ProductionFilter filter, List<Production> productions) {

		// Frame updates are posted to the UI thread because views must be changed there, whichever
		// thread the model calls back on.
		activity.runOnUiThread(() -> {

			// An empty result clears the current production so the detail view does not keep
			// showing one that is no longer listed.
			if (productions.isEmpty())
				productionDatasource.clearCurrentProduction();

			activity.frame.refreshCurrentFilterView(filter);
			activity.frame.setProductionList(productions);
		});
	}

	@Override
	public void onProductionTeamListLoaded(List<ProductionTeam> productionTeamList) {

		activity.runOnUiThread(() -> activity.frame.setProductionTeamDatasource(productionTeamList));
	}

	@Override
	public void onProductionSelected(Production production) {
		productionDatasource.setCurrentProduction(production);
	}


	@Override
	public void onCurrentProductionChanged(Production refreshedProduction) {

		activity.runOnUiThread(() -> activity.frame.setCurrentProductionView(refreshedProduction));
	}

	@Override
	public void onCurrentProductionFinished(Production currentProduction) {
			// The popup is shown first, then the detail view is refreshed with the same finished
			// production.
			activity.runOnUiThread(() -> {
				activity.frame.showProductionFinishPopup(currentProduction);
				activity.frame.setCurrentProductionView(currentProduction);
			});
	}

	@Override
	public void onCurrentProductionLineChanged(ProductionLine currentProductionLine) {
		activity.frame.refreshComponentsGrid(currentProductionLine);
	}

	@Override
	public void onCurrentProductionLineModified(ProductionLine currentProductionLine) {
		activity.frame.refreshComponentsGrid(currentProductionLine);
	}

	@Override
	public void onCurrentProductionUnitsFixed(double units) {
		productionDatasource.setCurrentProductionUnits(units);
	}

	@Override
	public void onCurrentLineBatchInputRequested() {

		var production = productionDatasource.getCurrentProduction();

		// Batch numbers can be edited only for a production that is started or finished; for a
		// pending one, or when none is selected, the request does nothing.
		if (production != null && (production.isStarted || production.isFinished)) {

			// send document line to serial number activity:
			var documentLine = productionDatasource.getDocumentLineFromCurrentProductionLine();
			var serialNumberIntent = new Intent(activity, SerialNumberActivity.class);

			// edit batch numbers for this product
			var extra = new Bundle();
			// The serial number screen receives the current line in batch editing mode, with
			// correlative generation turned off and today's date as the document date.
			extra.putSerializable("selectedLine", documentLine);
			extra.putSerializable("isEditingBatchNumbers", true);
			extra.putSerializable("canGenerateCorrelatives", false);
			extra.putSerializable("documentDate", DateUtils.getCurrentDate());

			serialNumberIntent.putExtras(extra);
			batchInputLauncher.launch(serialNumberIntent);
		}
	}

	//--------- BatchInputCallback ---------

	protected void handleBatchInputResult(ActivityResult result) {

		// A cancelled result, or one with no intent or no extras, leaves the batch numbers
		// unchanged; otherwise the list under "serialNumbers" goes to the production model.
		if (result.getResultCode() == Activity.RESULT_OK) {
			var intent = result.getData();
			if (intent != null) {
				Bundle bundle = intent.getExtras();

				if (bundle != null) {
					var serialNumberList = (DocumentLineSerialNumberList) bundle.getSerializable("serialNumbers");
					productionDatasource.updateBatchNumers(serialNumberList);
				}
			}
		}
	}

	@Override
	public void onProductionTeamSelected(ProductionTeam productionTeam) {
		// A null team is ignored. Otherwise its id and name are saved to preferences before the
		// list model is switched to that team.
		if (productionTeam != null) {
			ProductionTeamPrefs.getInstance(activity).setProductionTeamId(productionTeam.productionTeamId);
			ProductionTeamPrefs.getInstance(activity).setProductionTeamName(productionTeam.name);
			productionListDatasource.setProductionTeam(productionTeam);
		}
	}

	@Override
	public void onProductionLineSelected(ProductionLine productionLine) {
		// The check uses reference comparison, so tapping the line that is already current does
		// not reset it.
		if (productionLine != productionDatasource.getCurrentProductionLine())
			productionDatasource.setCurrentProductionLine(productionLine);
	}


	@Override
	public void onDateSelection(int activityCallerId, boolean hasToSetNextDate, boolean hasToSetPreviousDate) {
		// Only caller 40 is handled. Next and previous step the list date by one move, and a plain
		// tap opens the date picker.
		switch (activityCallerId) {
			case 40: // date selection for the production list
				if (hasToSetNextDate)
					productionListDatasource.setNextDate();
				else if (hasToSetPreviousDate)
					productionListDatasource.setPreviousDate();
				else
					selectDate();
				break;
		}
	}

	private void showProductionTeamPopup() {

		// load production teams list:
		if (workspace.getProductionTeamList() == null)
			workspace.loadProductionTeamList();

		activity.frame.showProductionTeamPopup();
	}

	private void showPrintLabelPopup() {

		// The provider is handed to the frame first. The popup itself appears only after
		// onLabelDataLoaded, so with no current production nothing is shown.
		activity.frame.setLabelDataProvider(labelDataProvider);

		 var currentProduction = productionDatasource.getCurrentProduction();
		 if (currentProduction != null)
			 workspace.loadLabelData(currentProduction, labelDataProvider, priceListId);
	}

	@Override
	public void onLabelDataLoaded(Production production, LabelDesignList labelDesignList, LabelProductData labelProductData) {
		activity.runOnUiThread(() -> activity.frame.showPrintLabelPopup(production, labelDesignList, labelProductData));
	}

	@Override
	public void onLabelDesignLoaded(LabelDesign labelDesign) {
		activity.runOnUiThread(() -> activity.frame.setLabelDesign(labelDesign));
	}


	//------------------------------ ProductionWorkspaceListener -----------------------------
	@Override
	public void onProductBatchListLoaded(ProductionLine productionLine, ProductBatchList productBatchList) {

	}

	@Override
	public void onProgress(boolean inProgress) {
		// Each call posts its own show or hide to the UI thread, so the dialog follows the order
		// of the progress calls.
		if (inProgress)
			activity.runOnUiThread(activity::showProgressDialog);
		else
			activity.runOnUiThread(activity::hideProgressDialog);
	}
	@Override
	public void onException(Exception ex) {
		activity.runOnUiThread(() -> {
			// Connection status is refreshed before the warning so the frame reflects whether the
			// cloud server is still reachable.
			activity.frame.setConnectionStatus(ConnectionStatus.INSTANCE.isCloudServerOnLine());
			activity.messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
		});
	}

	public ProductionWorkspace getWorkspace() {
		return workspace;
	}



	//-------------------------------- add new production ---------------------
	public void executeNewProductionActivity() {

		// Opens the purchase screen for document type 35, not in return mode, to create the new
		// production.
		Intent intent = new Intent(activity, PurchaseActivity.class);
		intent.putExtra("DocumentType", 35);
		intent.putExtra("isReturnMode", false);
		newProductionLauncher.launch(intent);
	}

	/**
	 * The list reloads whatever the result code is, so even a cancelled purchase refreshes it.
	 */
	protected void handleNewProductionResult(ActivityResult result) {
		productionListDatasource.load();
	}


	//------------------------------- print lists ---------------------------------------

	private void printProductionList() {
		PrintResult printResult = BakeryPrintManagement.printProductionList(activity.configuration, activity, productionListDatasource.getProductionList(), productionListDatasource.getFilter());
		// Printer failures appear only as a warning message; the list and filter are left as they
		// were.
		if (!printResult.isPrintJobOK())
			activity.messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
	}

	private void printCurrentProduction() {

		Production currentProduction = productionDatasource.getCurrentProduction();
		if (currentProduction != null) {
			// The production is printed with the list filter's date, not a date taken from the
			// production itself.
			PrintResult printResult = BakeryPrintManagement.printProduction(activity.configuration, activity, currentProduction, productionListDatasource.getFilter().date);
			if (!printResult.isPrintJobOK())
				activity.messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
		}
	}


	//-------------------------------- date selection -----------------------------------

	public void selectDate() {
		Intent intent = new Intent(activity, DateSelectionActivity.class);
		intent.putExtra("rangeMode", false);
		selectDateLauncher.launch(intent);
	}


	protected void handleDateSelectionResult(ActivityResult result) {

		if (result.getResultCode() == Activity.RESULT_OK) {
			var intent = result.getData();

			if (intent != null) {
				// A missing startDate extra falls back to 0 ms. The chosen instant goes through
				// getDateWithoutTime before it becomes the list date.
				long startDateMs = intent.getLongExtra("startDate", 0);
				Date date = DateUtils.getDateWithoutTime(new Date(startDateMs));
				productionListDatasource.setDate(date);
			}
		}
	}

}
