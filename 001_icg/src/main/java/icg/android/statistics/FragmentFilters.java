/*
 * Shows the statistics report filter form and turns the user's choices into a ReportFilters object
 * that callers read back through getFilters. The caller first passes a report type and the current
 * filters to setVisibleFilters, which picks the rows to show. onActivityCreated then wires the
 * popups once and calls buildForm, which lays out one row per chosen filter id. Tapping a row
 * arrives in onFormEvent, which opens a popup or a selection activity. Each popup callback or
 * activity result writes into filters and calls showFilterLabel to refresh that row. Shop, POS and
 * cash count are linked: a new shop empties the cached POS list, and that clears the POS and cash
 * count filters.
 */
package icg.android.statistics;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.controls.charts.ChartFilterLabel;
import icg.android.controls.form.Form;
import icg.android.controls.form.FormEventType;
import icg.android.controls.form.OnFormEventListener;
import icg.android.currencyList.CurrencyListActivity;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.pos.OnPosLoaderListener;
import icg.tpv.business.models.pos.PosLoader;
import icg.tpv.business.models.user.User;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.OnFamilySelectorListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.paymentMeanList.PaymentMeanListActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.posPopup.OnPosPopupEventListener;
import icg.android.popups.posPopup.PosPopup;
import icg.android.popups.shopPopup.OnShopPopupEventListener;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.popups.warehousePopup.OnWareHousePopupEventListener;
import icg.android.popups.warehousePopup.WareHousePopup;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.warehouse.Warehouse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hilt injects posLoader; the listener interfaces let this one object receive every popup, loader
 * and document API callback.
 */
@AndroidEntryPoint(Fragment.class)
public class FragmentFilters extends Hilt_FragmentFilters implements OnFormEventListener, OnFamilySelectorListener, OnShopPopupEventListener, OnPosLoaderListener, OnPosPopupEventListener,
	OnPriceListSelectorListener, OnOptionsPopupListener, OnWareHousePopupEventListener, DocumentApiBase.OnDocumentApiListener {

	/**
	 * Loads the POS list of a shop in the background; results come back through onPosListLoaded
	 * and onException.
	 */
	@Inject PosLoader posLoader;
	
	/**
	 * Looked up in the activity's view hierarchy, not in this fragment's view, so the activity
	 * layout must contain the filter_form id.
	 */
	private Form form;
	/**
	 * The popups below are also found in the activity layout, and the fragment is registered as
	 * the listener of each one.
	 */
	private FamilySelectorPopup familySelector;
	private PriceListSelector priceListSelector;
	private ShopPopup shopSelector;
	private PosPopup posSelector;
	/**
	 * One options popup serves both the product type choice and the calculate-by-seller choice;
	 * currentPopupType tells them apart.
	 */
	private OptionsPopup optionsPopup;
	private WareHousePopup wareHouseSelector;

	/**
	 * Each label is the value view of its row in the current form build; clear() sets most of them
	 * to null, and buildForm sets only those whose ids are visible.
	 */
	ChartFilterLabel familyFilter;
	ChartFilterLabel productFilter;
	ChartFilterLabel customerFilter;
	ChartFilterLabel shopFilter;
	ChartFilterLabel priceListFilter;
	ChartFilterLabel posFilter;
	ChartFilterLabel cashCountFilter;
	ChartFilterLabel sellerFilter;
	ChartFilterLabel providerFilter;
	ChartFilterLabel seriesFilter;
	ChartFilterLabel paymentMeanFilter;
	ChartFilterLabel productTypeFilter;
	ChartFilterLabel currencyFilter;
	ChartFilterLabel warehouseFilter;
	ChartFilterLabel calculateByLineSellerFilter;

	/**
	 * Form image id used by both addImage and setImagePosition; the two calls must use the same id
	 * to move the same image.
	 */
	private final int BACKGROUND_IMAGE = 10;
	/**
	 * Kept across onCreateView calls, so the layout is inflated once and the same view is returned
	 * on later calls.
	 */
	private View view;

	/**
	 * Lists may arrive before the popups exist; they are cached here and handed to the popups in
	 * onActivityCreated.
	 */
	private List<Shop> shopList = null;
	private List<Warehouse> warehouseList = null;
	private List<Pos> posList = null;

	/**
	 * Ensures the popup lookup and listener wiring run once, even when onActivityCreated is called
	 * again.
	 */
	private boolean isInitialized = false;
	/**
	 * Ordered filter ids; buildForm draws the rows top to bottom in this order.
	 */
	List<Integer> visibleFilters;
	ReportFilters filters;
	/**
	 * Set only when the host is a StatisticsActivity; while null, the customer, seller and
	 * provider rows go straight to their selection activities or the document API.
	 */
	private SelectorController selectorController = null;
	private DocumentApiController documentApiController;
	/**
	 * Set just before optionsPopup is shown, so onOptionSelected knows which filter the chosen
	 * option belongs to.
	 */
	private PopupType currentPopupType;
	
	/**
	 * Starts with no rows and empty filters, so buildForm works even if setVisibleFilters is never
	 * called.
	 */
	public FragmentFilters() { 
		this.visibleFilters = new ArrayList<>();
		this.filters = new ReportFilters();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only the first time; later calls return the cached view.
		if (view == null)
			view = inflater.inflate(R.layout.statistics_filters, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// One-time setup; on later calls only buildForm runs.
		if (!isInitialized) {
			form = (Form) getActivity().findViewById(R.id.filter_form);
			form.setOnFormEventListener(this);

			familySelector = (FamilySelectorPopup) getActivity().findViewById(R.id.filter_FamilySelector);
			familySelector.setVisibility(View.INVISIBLE);
			familySelector.setOnFamilySelectorListener(this);
			familySelector.centerInScreen();
			familySelector.setId(7711110);
			
			priceListSelector = (PriceListSelector)getActivity().findViewById(R.id.filter_PriceListSelector);
			priceListSelector.setVisibility(View.INVISIBLE);
			priceListSelector.setActivity(getActivity());
			priceListSelector.setOnPriceListSelectorListener(this);
			priceListSelector.centerInScreen();
			priceListSelector.setId(7711111);
			
			shopSelector = (ShopPopup) getActivity().findViewById(R.id.filter_ShopSelector);
			shopSelector.setVisibility(View.INVISIBLE);
			shopSelector.setOnShopPopupEventListener(this);
			shopSelector.centerInScreen();
			shopSelector.setId(7711112);
			
			// Applies a shop list that setShopList received before this popup was found.
			if (shopList != null)
				shopSelector.setShopList(shopList);

			wareHouseSelector = (WareHousePopup)getActivity().findViewById(R.id.filter_WarehouseSelector);
			wareHouseSelector.setVisibility(View.INVISIBLE);
			wareHouseSelector.setOnWareHousePopupEventListener(this);
			wareHouseSelector.centerInScreen();
			wareHouseSelector.setId(7711113);

			if (warehouseList != null)
				wareHouseSelector.setItemsSource(warehouseList);

			posSelector = (PosPopup) getActivity().findViewById(R.id.filter_PosSelector);
			posSelector.setVisibility(View.INVISIBLE);
			posSelector.setOnPosPopupEventListener(this);
			posSelector.centerInScreen();
			posSelector.setId(7711114);
			
			if (posList != null)
				posSelector.setPosList(posList);
			
			optionsPopup = (OptionsPopup)getActivity().findViewById(R.id.filter_ProductTypePopup);
			optionsPopup.setVisibility(View.INVISIBLE);
			optionsPopup.setOnOptionsPopupListener(this);
			optionsPopup.centerInScreen();
			optionsPopup.setId(7711115);
			
			// The listener is set here, so a load started later by showPosPopup reports back to
			// this fragment.
			posLoader.setOnPosLoaderListener(this);
			
			isInitialized = true;
			
			if (getActivity() instanceof StatisticsActivity)
			{
				selectorController = ((StatisticsActivity)getActivity()).getSelectorController();
				// Lets the selector controller call back into this fragment with its selection
				// results.
				selectorController.setFragment(this);
			}
		}

		// Rebuilds every row from the current visibleFilters and filters each time the activity is
		// created.
		buildForm();
	}

	/**
	 * Registers this fragment as the listener, so customer selection results come back through
	 * onDocumentApiCustomerProcessed.
	 */
	public void setDocumentApiController(DocumentApiController controller)
	{
		this.documentApiController = controller;
		this.documentApiController.setListener(this);
	}

	/**
	 * Replaces the filter set and rebuilds the row list but does not redraw; the change appears at
	 * the next buildForm. A null filters argument becomes a new empty ReportFilters, so filters is
	 * not null after this call. A type with no case leaves the list empty, and the form then shows
	 * only its title. Example: type 30 gives rows 2, 13, 15 and 7, which buildForm labels Shop,
	 * Pos, CashCount and Seller.
	 */
	public void setVisibleFilters(int type, ReportFilters filters) {
		this.filters = filters;
		
		if (filters == null)
			this.filters = new ReportFilters();

		visibleFilters.clear();

		// the filter ids shown depend on the report type
		switch (type) {
		case 10:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			visibleFilters.add(6);
			visibleFilters.add(4);
			visibleFilters.add(5);
			visibleFilters.add(25);
			visibleFilters.add(14);
			break;
		case 11:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			visibleFilters.add(7);
			visibleFilters.add(4);
			visibleFilters.add(6);
			visibleFilters.add(14);
			break;
		case 12:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			visibleFilters.add(4);
			visibleFilters.add(6);
			visibleFilters.add(7);
			visibleFilters.add(17);
			visibleFilters.add(25);
			visibleFilters.add(14);
			break;
		case 13:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			visibleFilters.add(7);
			visibleFilters.add(4);
			visibleFilters.add(5);
			visibleFilters.add(14);
			break;
		case 14:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			visibleFilters.add(7);
			visibleFilters.add(6);
			visibleFilters.add(4);
			visibleFilters.add(5);
			visibleFilters.add(25);
			visibleFilters.add(14);
			break;
		case 30:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			visibleFilters.add(7);
			break;
		case 45:
			visibleFilters.add(2);
			visibleFilters.add(26);
			visibleFilters.add(22);
			visibleFilters.add(28);
			visibleFilters.add(29);
			break;
		case 37:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(7);
			break;
		case 38:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(31);
			break;
		case 39:
			visibleFilters.add(17);
			break;
		case 20:
			visibleFilters.add(2);
			visibleFilters.add(8);
			visibleFilters.add(4);
			break;
		case 21:
			visibleFilters.add(2);
			visibleFilters.add(4);
			visibleFilters.add(8);
			break;
		case 22:
			visibleFilters.add(2);
			visibleFilters.add(4);
			visibleFilters.add(5);
			break;
		case 23:
			visibleFilters.add(2);
			visibleFilters.add(4);
			visibleFilters.add(5);
			visibleFilters.add(8);
			break;
		case 24:
			visibleFilters.add(2);
			visibleFilters.add(8);
			break;
		case 25:
			visibleFilters.add(4);
			visibleFilters.add(5);
			visibleFilters.add(8);
			break;
		case 16:
			visibleFilters.add(7);
			visibleFilters.add(6);
			visibleFilters.add(4);
			visibleFilters.add(5);
			visibleFilters.add(25);
			visibleFilters.add(14);
			break;
		case 17:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			break;
		case 32:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(4);
			visibleFilters.add(30);
			break;
		case 19:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			visibleFilters.add(6);
			visibleFilters.add(7);
			visibleFilters.add(17);
			visibleFilters.add(14);
			break;
		case 18:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			break;
		case 15:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			visibleFilters.add(3);
			visibleFilters.add(7);
			visibleFilters.add(6);
			visibleFilters.add(14);
			break;
		case 33:
			visibleFilters.add(2);
			visibleFilters.add(7);
			break;

		case 31:
			visibleFilters.add(2);
			break;

		case 34:
			visibleFilters.add(2);
			break;

		case 35:
			visibleFilters.add(2);
			visibleFilters.add(13);
			visibleFilters.add(15);
			break;

		// Types 47 and 48 share one row list.
		case 47:
		case 48:
			visibleFilters.add(7);
			break;

		case 3:
			visibleFilters.add(2);
			visibleFilters.add(7);
			break;
		}
	}

	/**
	 * Empties the form and drops the old label views, so later updates cannot reach rows from a
	 * previous build.
	 */
	private void clear()
	{
		form.clear();
		familyFilter = null;
		productFilter = null;
		customerFilter = null;
		shopFilter = null;
		posFilter = null;
		cashCountFilter = null;
		sellerFilter = null;
		providerFilter = null;
		productTypeFilter = null;
		currencyFilter = null;
		paymentMeanFilter = null;
		warehouseFilter = null;
		calculateByLineSellerFilter = null;
	}
	
	/**
	 * Draws the title, underline and background image, then one row per id. Rows start at a scaled
	 * y of 150 and move down a scaled 60 each, so the third row sits at 150 + 2 * 60 = 270. Each
	 * row has a caption at labelMargin and a 380 by 38 value label 170 further right, both scaled.
	 */
	private void buildForm() {
		clear();
		
		form.addLabel(0, ScreenHelper.getScaled(40), ScreenHelper.getScaled(80),
				MsgCloud.getMessage("FilterReport").toUpperCase(),
				ScreenHelper.getScaled(350), CustomTypeFace.getBebasTypeface(),
				ScreenHelper.getScaled(35), 0xFF70A965);
		
		form.addLine(ScreenHelper.getScaled(40), ScreenHelper.getScaled(125), ScreenHelper.getScaled(700), 
				ScreenHelper.getScaled(125), 0xFFAAAAAA);

		form.addImage(BACKGROUND_IMAGE, 980, 450, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.search_background));

		int labelMargin = ScreenHelper.getScaled(50);
		int radioY = ScreenHelper.getScaled(150);
		
		for(int filterIndex : visibleFilters){
			// Defaults used when ReportFilters has no entry for this id: the row counts as empty
			// and not fixed.
			boolean isEmpty = true;
			boolean isFixed = false;

			StatisticsFilter filter = filters.getFilter(filterIndex);

			if (filter != null) {
				isEmpty = filters.getFilter(filterIndex).isEmpty;
				isFixed = filters.getFilter(filterIndex).isFixed;
			}

			switch(filterIndex){
				case 2:
					form.addLabel(103, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Shop"), ScreenHelper.getScaled(150), 5);
					shopFilter = new ChartFilterLabel(form.getContext());
					shopFilter.setTextAlign(Paint.Align.LEFT);

					// Assumes the host is a StatisticsActivity; the shop row reads the current
					// user from it.
					User user = ((StatisticsActivity)getActivity()).user;

					if (user.getShopLevelAccess() == 2) {
						shopFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
					}

					// Unlike the other rows, the shop row is also marked fixed when the user's
					// shop access level is 0, even if the filter is empty.
					shopFilter.setFixed((!isEmpty && isFixed) || user.getShopLevelAccess() == 0);
					form.addChartFilterLabel(2, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), shopFilter);
					break;
				case 7:
					form.addLabel(104, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Seller"), ScreenHelper.getScaled(150), 5);
					sellerFilter = new ChartFilterLabel(form.getContext());
					sellerFilter.setTextAlign(Paint.Align.LEFT);
					sellerFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
					// A row is marked fixed only when its filter both holds a value and is flagged
					// fixed; an empty fixed filter stays unfixed.
					sellerFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(7, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380), 
							ScreenHelper.getScaled(38), sellerFilter);
					break;
				case 4:
					form.addLabel(100, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Family"), ScreenHelper.getScaled(150), 5);
					familyFilter = new ChartFilterLabel(form.getContext());
					familyFilter.setTextAlign(Paint.Align.LEFT);
					familyFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
					familyFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(4, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), familyFilter);
					break;
				case 6:
					form.addLabel(102, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Customer"), ScreenHelper.getScaled(150), 5);
					customerFilter = new ChartFilterLabel(form.getContext());
					customerFilter.setTextAlign(Paint.Align.LEFT);					
					customerFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
					customerFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(6, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380), 
							ScreenHelper.getScaled(38), customerFilter);
					break;
				case 8:
					form.addLabel(105, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Provider"), ScreenHelper.getScaled(150), 5);
					providerFilter = new ChartFilterLabel(form.getContext());
					providerFilter.setTextAlign(Paint.Align.LEFT);					
					providerFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
					providerFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(8, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380), 
							ScreenHelper.getScaled(38), providerFilter);
					break;
				case 5:
					form.addLabel(101, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Product"), ScreenHelper.getScaled(150), 5);
					productFilter = new ChartFilterLabel(form.getContext());
					productFilter.setTextAlign(Paint.Align.LEFT);
					productFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
					productFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(5, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), productFilter);
					break;
				case 3:
					form.addLabel(106, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Series"), ScreenHelper.getScaled(150), 5);
					seriesFilter = new ChartFilterLabel(form.getContext());
					seriesFilter.setTextAlign(Paint.Align.LEFT);
					seriesFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
					seriesFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(3, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), seriesFilter);
					break;
				case 13:
					form.addLabel(107, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Pos"), ScreenHelper.getScaled(150), 5);
					posFilter = new ChartFilterLabel(form.getContext());
					posFilter.setTextAlign(Paint.Align.LEFT);
					posFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));					
					posFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(13, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), posFilter);
					break;
				case 15:
					form.addLabel(108, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("CashCount"), ScreenHelper.getScaled(150), 5);
					cashCountFilter = new ChartFilterLabel(form.getContext());
					cashCountFilter.setTextAlign(Paint.Align.LEFT);
					cashCountFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
					cashCountFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(15, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), cashCountFilter);
					break;
				case 25:
					form.addLabel(100, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("ProductType"), ScreenHelper.getScaled(150), 5);
					productTypeFilter = new ChartFilterLabel(form.getContext());
					productTypeFilter.setTextAlign(Paint.Align.LEFT);
					productTypeFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
					productTypeFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(25, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), productTypeFilter);
					break;
				case 30:
					form.addLabel(109, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Warehouse"), ScreenHelper.getScaled(150), 5);
					// The warehouse, calculate, payment mean and currency rows get no delete icon
					// bitmap.
					warehouseFilter = new ChartFilterLabel(form.getContext());
					warehouseFilter.setTextAlign(Paint.Align.LEFT);
					warehouseFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(30, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), warehouseFilter);
					break;
				case 31:
					form.addLabel(109, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Calculate"), ScreenHelper.getScaled(150), 5);
					calculateByLineSellerFilter = new ChartFilterLabel(form.getContext());
					calculateByLineSellerFilter.setTextAlign(Paint.Align.LEFT);
					calculateByLineSellerFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(31, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), calculateByLineSellerFilter);
					break;
				case 17:
					form.addLabel(109, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("PriceList"), ScreenHelper.getScaled(150), 5);
					priceListFilter = new ChartFilterLabel(form.getContext());
					priceListFilter.setTextAlign(Paint.Align.LEFT);
					priceListFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
					priceListFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(17, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380), 
							ScreenHelper.getScaled(38), priceListFilter);
					break;
				// A checkbox row with no value label; its state is read from the returns filter,
				// and showFilterLabel has no case for id 14.
				case 14:
					form.addCheckBox(14, labelMargin + ScreenHelper.getScaled(75), radioY + ScreenHelper.getScaled(5), 
							MsgCloud.getMessage("OnlyReturns"), ScreenHelper.getScaled(300));

					form.setCheckBoxValue(14, filters.getReturnsFilter().active);
					break;
				case 22:
					form.addLabel(109, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("PaymentMean"), ScreenHelper.getScaled(150), 5);
					paymentMeanFilter = new ChartFilterLabel(form.getContext());
					paymentMeanFilter.setTextAlign(Paint.Align.LEFT);
					paymentMeanFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(22, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), paymentMeanFilter);
					break;
				case 26:
					form.addLabel(109, labelMargin, radioY + ScreenHelper.getScaled(5), MsgCloud.getMessage("Currency"), ScreenHelper.getScaled(150), 5);
					currencyFilter = new ChartFilterLabel(form.getContext());
					currencyFilter.setTextAlign(Paint.Align.LEFT);
					currencyFilter.setFixed(!isEmpty && isFixed);
					form.addChartFilterLabel(26, labelMargin + ScreenHelper.getScaled(170), radioY, ScreenHelper.getScaled(380),
							ScreenHelper.getScaled(38), currencyFilter);
					break;
				// This checkbox is added only when the configuration uses a small cash box and the
				// user has permission 63. Otherwise the row stays blank, but radioY still
				// advances, leaving a gap.
				case 29:
					User user1 = ((StatisticsActivity)getActivity()).user;
					IConfiguration configuration = ((StatisticsActivity) getActivity()).configuration;

					if (configuration != null && configuration.getShopConfiguration().useSmallCashBox && user1 != null && user1.hasPermission(63)) {
						form.addCheckBox(29, labelMargin + ScreenHelper.getScaled(75), radioY + ScreenHelper.getScaled(5),
							MsgCloud.getMessage("ShowSmallCashBox"), ScreenHelper.getScaled(300));

						form.setCheckBoxValue(29, filters.getSmallCashBoxFilter().isVisible);
					}
					break;
				case 28:
					// Same pattern as row 29, but depends only on the user's permission.
					User user2 = ((StatisticsActivity) getActivity()).user;

					if (user2 != null && user2.hasPermission(63)) {
						form.addCheckBox(28, labelMargin + ScreenHelper.getScaled(75), radioY + ScreenHelper.getScaled(5),
							MsgCloud.getMessage("ShowCentralCashBox"), ScreenHelper.getScaled(300));

						form.setCheckBoxValue(28, filters.getCentralCashBoxFilter().isVisible);
					}
					break;						
				default:
					break;
			}

			// Fills in the value text of the row just built. The y position advances for every id,
			// including checkbox rows and rows that were skipped.
			showFilterLabel(filterIndex);
			radioY += ScreenHelper.getScaled(60);
		}
	}

	/**
	 * Returns the live object; later popup choices keep changing it after it is returned.
	 */
	public ReportFilters getFilters() {
		return filters;
	}

	/**
	 * Repositions only the background image and the family selector; the other popups keep their
	 * earlier centering.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
		configureLayout();
	}

	private void configureLayout() {
		form.setImagePosition(BACKGROUND_IMAGE, 980, 450);
		form.requestLayout();
		familySelector.centerInScreen();
	}

	/**
	 * Handles two event kinds. A ComboClick with value 1 clears the row's filter, and any other
	 * ComboClick value opens the chooser for that row. CheckBoxValueChanged copies the new state
	 * into filters.
	 */
	@Override
	public void onFormEvent(Object sender, FormEventType formEventType, int id, Object value) {
		if (formEventType == FormEventType.ComboClick) {
			if ((int) value == 1)
			{
				filters.clearFilter(id);
				showFilterLabel(id);

				// Clearing the shop empties the POS list; through setPosList this also clears the
				// POS and cash count filters when the POS row exists.
				if (id == 2) {
					setPosList(new ArrayList<>());
				}
				else if (id == 13){
					// A cash count is chosen only after a POS, so clearing the POS clears it too.
					// Cash count row 15 may be missing, as in report type 32 (rows 2, 13, 4, 30);
					// showFilterLabel checks for that.
					filters.clearFilter(15);
					showFilterLabel(15);
				}
			}
			else
				switch(id)
					{
					case 2:
						showShopPopup();
						break;
					case 4:
						showFamilyPopup();
						break;
					case 5:
						Intent intentProduct = new Intent(getActivity(), ProductSelectionActivity.class);
						intentProduct.putExtra("isHorizontal", true);
						startActivityForResult(intentProduct, 5);
						break;
					case 6:
						// The controller receives its type and result id before handleSelection is
						// asked. If it takes the selection, only a progress dialog is shown here
						// and the result arrives through the controller.
						if (selectorController != null)
						{
							selectorController.setType(1);
							selectorController.setActivityResultId(6);
						}

						if (selectorController != null && selectorController.handleSelection())
						{
							((StatisticsActivity)getActivity()).showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
						}
						else
						{
							// Without the controller, the document API module handles customer
							// selection when it is active and requests it; otherwise
							// CustomerSelectionActivity opens with request code 6.
							if (documentApiController != null && documentApiController.isModuleActive() &&
									documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection))
							{
								// Request code 6 comes back in onDocumentApiCustomerProcessed,
								// which replays it through onActivityResult as if it came from the
								// customer activity.
								documentApiController.processCustomerSelection(null, 6, (GuiceActivity)getActivity());
							}
							else
							{
								Intent intentCustomer = new Intent(getActivity(), CustomerSelectionActivity.class);
								intentCustomer.putExtra("isHorizontal", true);
								startActivityForResult(intentCustomer, 6);
							}
						}

						break;
					case 7:
						if (selectorController != null)
						{
							selectorController.setType(2);
							selectorController.setActivityResultId(7);
						}

						if (selectorController != null && selectorController.handleSelection())
						{
							((StatisticsActivity)getActivity()).showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
						}
						else
						{
							Intent intent = new Intent(getActivity(), SellerListActivity.class);
							intent.putExtra("isHorizontal", true);
							startActivityForResult(intent, 7);
						}
						break;
					case 8:
						if (selectorController != null)
						{
							selectorController.setType(3);
							selectorController.setActivityResultId(8);
						}

						if (selectorController != null && selectorController.handleSelection())
						{
							((StatisticsActivity)getActivity()).showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
						}
						else
						{
							Intent intentProvider = new Intent(getActivity(), ProviderSelectionActivity.class);
							intentProvider.putExtra("isHorizontal", true);
							startActivityForResult(intentProvider, 8);
						}
						break;
					// Each request code equals the row's filter id, so onActivityResult can
					// refresh the row with showFilterLabel(requestCode).
					case 3:{
						Intent intentSeries = new Intent(getActivity(), keyboardInputActivity.class);
						intentSeries.putExtra("caption", MsgCloud.getMessage("Series"));
						intentSeries.putExtra("isHorizontal", true);
						startActivityForResult(intentSeries, 3);
						break;
					}
					case 13:
						showPosPopup();
						break;
					case 15:{
						// With no POS filter set, the error goes through onException and no
						// keyboard opens.
						if (filters.getFilter(13) == null || filters.getFilter(13).isEmpty){
							onException(new Exception(MsgCloud.getMessage("MustSelectPosFirst")));
							break;
						}
						
						Intent intentCashCount = new Intent(getActivity(), keyboardInputActivity.class);
						intentCashCount.putExtra("caption", MsgCloud.getMessage("CashCount"));
						// Asks the keyboard screen for digits, because the result is parsed as an
						// int in onActivityResult.
						intentCashCount.putExtra("isNumeric", true);
						intentCashCount.putExtra("isHorizontal", true);
						startActivityForResult(intentCashCount, 15);
						break;
					}
					case 25:
						showProductTypePopup();
						break;
					// Currency and payment mean lists open with isConfiguration false; their ids
					// come back under the extras read in onActivityResult.
					case 26:
						Intent intentCurr = new Intent(getActivity(), CurrencyListActivity.class);
						intentCurr.putExtra("isConfiguration", false);
						startActivityForResult(intentCurr, 26);
						break;
					case 22:
						Intent intentPayMean = new Intent(getActivity(), PaymentMeanListActivity.class);
						intentPayMean.putExtra("isConfiguration", false);
						startActivityForResult(intentPayMean, 22);
						break;
					case 30:
						showWarehousePopup();
						break;
					case 17:
						showPriceListPopup();
						break;
					case 31:
						showCalculateOptionsPopup();
						break;

						
					default:
						break;
				}
		}
		else if (formEventType == FormEventType.CheckBoxValueChanged)
		{
			// Checkbox changes are written straight into filters; no label refresh is needed.
			boolean isChecked = (boolean) value;

			switch (id)
			{
				case 14:
					filters.getReturnsFilter().active = isChecked;
					break;
				case 29:
					filters.getSmallCashBoxFilter().isVisible = isChecked;
					break;
				case 28:
					filters.getCentralCashBoxFilter().isVisible = isChecked;
					break;
			}
		}
	}
	
	/**
	 * Writes the row's value text. Empty filters show the uppercased "All" message in the disabled
	 * color; others show their value string in upper case. Payment mean and currency show blank
	 * text instead of All and do not change the color. The calculate row shows blank text when
	 * empty. Ids with no case, such as checkbox rows 14, 28 and 29, do nothing.
	 */
	public void showFilterLabel(int filterIndex) {		
		boolean isEmpty = true;
		String filterContent = "";

		// A missing filter entry is treated like an empty one.
		if (filters.getFilter(filterIndex) != null) {
			isEmpty = filters.getFilter(filterIndex).isEmpty;

			if (!isEmpty) {
				filterContent = filters.getFilter(filterIndex).getValueAsString().toUpperCase();
			}
		}
		
		switch(filterIndex){
			case 2:
				shopFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					shopFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					shopFilter.setValue(filterContent);
				}
				break;				
			case 4:
				familyFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					familyFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					familyFilter.setValue(filterContent);
				}					
				break;
			case 5:
				productFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					productFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					productFilter.setValue(filterContent);
				}
				break;
			case 6:
				customerFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					customerFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					customerFilter.setValue(filterContent);
				}				
				break;
			case 7:
				sellerFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					sellerFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					sellerFilter.setValue(filterContent);
				}				
				break;
			case 8:
				providerFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					providerFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					providerFilter.setValue(filterContent);
				}				
				break;				
			case 3:
				seriesFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					seriesFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					seriesFilter.setValue(filterContent);
				}				
				break;
			case 13:
				posFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					posFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					posFilter.setValue(filterContent);
				}				
				break;					
			case 15:
				// Checked for null because POS clearing in onFormEvent calls this for id 15 even
				// on report types without a cash count row.
				if(cashCountFilter != null){
					cashCountFilter.setDisabledTextColor(isEmpty);
					if (isEmpty) {
						cashCountFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
					} else {
						cashCountFilter.setValue(filterContent);
					}
				}
				break;
			case 25:
				productTypeFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					productTypeFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					productTypeFilter.setValue(filterContent);
				}				
				break;
			case 22:
				if (isEmpty) {
					paymentMeanFilter.setValue("");
				} else {
					paymentMeanFilter.setValue(filterContent);
				}				
				break;
			case 17:
				priceListFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					priceListFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					priceListFilter.setValue(filterContent);
				}				
				break;
			case 26:
				if (isEmpty) {
					currencyFilter.setValue("");
				} else {
					currencyFilter.setValue(filterContent);
				}				
				break;
			case 30:
				warehouseFilter.setDisabledTextColor(isEmpty);
				if (isEmpty) {
					warehouseFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
				} else {
					warehouseFilter.setValue(filterContent);
				}				
				break;
			case 31:
				calculateByLineSellerFilter.setValue(filterContent);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled selection leaves the filter as it was.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 3)
			{
				String series = data.getStringExtra("value");
				filters.setSeriesFilter(series);
				showFilterLabel(requestCode);
			}
			else if (requestCode == 15)
			{
				String cashCount = data.getStringExtra("value");
				int cashCountFilterValue = 0;

				try
				{
					// Example: "42" gives 42.
					cashCountFilterValue = Integer.valueOf(cashCount);
				}
				catch (NumberFormatException ex)
				{
					//missing or non numeric value keeps 0
				}

				filters.setCashCountFilter(cashCountFilterValue);
				showFilterLabel(requestCode);
			}
			else if (requestCode == 22)
			{
				// A missing id extra falls back to 1 for payment mean, currency and warehouse, but
				// to -1 for product, customer, seller and provider.
				int paymentMeanId = data.getIntExtra("paymentMeanId", 1);
				String paymentMeanName = data.getStringExtra("paymentMeanName");

				filters.setPaymentMeanFilter(paymentMeanId, paymentMeanName, false);
				showFilterLabel(requestCode);
			}
			else if (requestCode == 26)
			{
				int currencyId = data.getIntExtra("currencyId", 1);
				String currencyName = data.getStringExtra("currencyName");

				filters.setCurrencyFilter(currencyId, currencyName, false);
				showFilterLabel(requestCode);
			}
			else if (requestCode == 30)
			{
				int warehouseId = data.getIntExtra("warehouseId", 1);
				String warehouseName = data.getStringExtra("name");

				filters.setWarehouseFilter(warehouseId, warehouseName, false);
				showFilterLabel(requestCode);
			}
			else if (requestCode == 5)
			{
				String productName = data.getStringExtra("productName");
				int productId = data.getIntExtra("productId", -1);
				
				filters.setProductFilter(productId, productName);
				showFilterLabel(requestCode);
			}
			else if (requestCode == 6)
			{
				String customerName = data.getStringExtra("customerName");
				int customerId = data.getIntExtra("customerId", -1);
				
				filters.setCustomerFilter(customerId, customerName);
				showFilterLabel(requestCode);
			}
			else if (requestCode == 7)
			{
				String sellerName = data.getStringExtra("sellerName");
				int sellerId = data.getIntExtra("sellerId", -1);
				
				filters.setSellerFilter(sellerId, sellerName);
				showFilterLabel(requestCode);
			}
			else if (requestCode == 8)
			{
				String providerName = data.getStringExtra("providerName");
				int providerId = data.getIntExtra("providerId", -1);
				
				filters.setProviderFilter(providerId, providerName);
				showFilterLabel(requestCode);
			}
		}
	}

	private void showFamilyPopup() {
		// Opens the family chooser; the choice arrives in onFamilySelected.
		familySelector.setLoadAlways(false);
		familySelector.show();
	}

	@Override
	public void onFamilySelected(boolean isAllFamilies, Family family) {
		// Choosing all families leaves the current filter untouched; only the row's clear action
		// empties it.
		if (!isAllFamilies) {
			int familyId = family.familyId;
			String familyName = family.name;

			filters.setFamilyFilter(familyId, true, familyName);
			showFilterLabel(4);
		}
	}

	private void showShopPopup() {
		shopSelector.show();
	}

	@Override
	public void onShopSelected(Shop shop) {
		int shopId = shop.shopId;
		String shopName = shop.getName();

		filters.setShopFilter(shopId, shopName);

		// A new shop makes the cached POS list stale. An empty list makes setPosList clear the POS
		// and cash count filters, and a later showPosPopup reloads for the new shop.
		setPosList(new ArrayList<>());
		showFilterLabel(2);
	}

	/**
	 * Required by the shop popup listener; closing the popup or loading its list needs no action
	 * here.
	 */
	@Override
	public void onShopPopupClosed() {

	}

	@Override
	public void onShopListLoaded(List<Shop> shops) {

	}

	/**
	 * Caches the list and forwards it if the popup already exists; otherwise onActivityCreated
	 * applies it.
	 */
	public void setShopList(List<Shop> shopList) {
		this.shopList = shopList;

		if (shopSelector != null) {
			shopSelector.setShopList(shopList);
		}
	}

	private void showWarehousePopup() {
		wareHouseSelector.show();
	}

	@Override
	public void onWarehouseSelected(Warehouse warehouse) {
		int warehouseId = warehouse.warehouseId;
		String warehouseName = warehouse.getName();

		filters.setWarehouseFilter(warehouseId, warehouseName, false);
		showFilterLabel(30);
	}

	/**
	 * Same caching pattern as setShopList, for the warehouse popup.
	 */
	public void setWarehouseList(List<Warehouse> warehouseList) {
		this.warehouseList = warehouseList;

		if (wareHouseSelector != null) {
			wareHouseSelector.setItemsSource(warehouseList);
		}
	}

	/**
	 * Reloads when the cache is empty or belongs to a different shop. Example: shop filter 5 with
	 * a list cached for shop 3 starts loadPosList(5) in the background; the popup opens at once
	 * and receives the new list in onPosListLoaded. With no shop filter (id 0 or less) and an
	 * empty cache, an empty list is set; a cached list from another shop is kept.
	 */
	private void showPosPopup() {
		int shopId = filters.getShopFilter().shopId;

		if (posList == null || posList.isEmpty() || posList.get(0).shopId != shopId) {
			if (shopId > 0) {
				posLoader.loadPosList(shopId);
			}
			else if (posList == null || posList.isEmpty()) {
				setPosList(new ArrayList<>());
			}
		}

		posSelector.show();
	}

	@Override
	public void onPosPopupClosed() {

	}

	/**
	 * Records the POS; the cash count row can now open its keyboard.
	 */
	@Override
	public void onPosSelected(Pos pos) {
		filters.setPosFilter(pos.posId, pos.getPosName());
		showFilterLabel(13);
	}

	/**
	 * Does nothing, not even caching, while the POS row is not on the form. The POS and cash count
	 * filters are cleared when either list is empty or the shop changes. Example: old list from
	 * shop 3 and new list from shop 3 keeps the selection; a new list from shop 4 clears it.
	 */
	public void setPosList(List<Pos> posList) {
		if (posFilter != null) {
			if (this.posList == null || this.posList.isEmpty() || posList.isEmpty() || this.posList.get(0).shopId != posList.get(0).shopId) {
				filters.clearFilter(13);
				showFilterLabel(13);

				if (cashCountFilter != null) {
					filters.clearFilter(15);
					showFilterLabel(15);
				}
			}

			this.posList = posList;

			if (posSelector != null) {
				posSelector.setPosList(posList);
			}
		}
	}

	/**
	 * The loader may report from a background thread, so the update is posted to the UI thread; it
	 * is dropped if the fragment is detached.
	 */
	@Override
	public void onPosListLoaded(final List<Pos> posList) {
		if(getActivity() != null){
			getActivity().runOnUiThread(() -> setPosList(posList));
		}
	}

	/**
	 * Forwards errors to the host activity for display, and drops them when the fragment is no
	 * longer attached.
	 */
	@Override
	public void onException(Exception ex) {
		if(getActivity() != null){
			((StatisticsActivity)getActivity()).onException(ex);
		}
	}

	/**
	 * With no shop filter, price lists load with false and 0; otherwise they are limited to the
	 * chosen shop's id.
	 */
	public void showPriceListPopup() {
		if (filters.getShopFilter().isEmpty) {
			priceListSelector.loadFromCloud(false, 0);
		} else {
			priceListSelector.loadFromCloud(true, filters.getShopFilter().shopId);
		}
		
		priceListSelector.show();
	}

	public void showCalculateOptionsPopup()
	{
		// Set before showing, so onOptionSelected routes options 1 and 2 to the calculate-by-line
		// filter.
		currentPopupType = PopupType.calculateSeller;
		optionsPopup.clearOptions();
		optionsPopup.setTitle(MsgCloud.getMessage("Calculate"));
		optionsPopup.addOption(1, MsgCloud.getMessage("ByOpenSaleSeller"), null);
		optionsPopup.addOption(2, MsgCloud.getMessage("ByCloseSaleSeller"), null);
		optionsPopup.show();
	}

	public void showProductTypePopup() {
		// Reuses the same popup; options 1 and 2 are passed unchanged to setProductTypeFilter.
		currentPopupType = PopupType.productType;
		optionsPopup.clearOptions();
		optionsPopup.setTitle(MsgCloud.getMessage("ProductType"));
		optionsPopup.addOption(1, MsgCloud.getMessage("Products"), null);
		optionsPopup.addOption(2, MsgCloud.getMessage("Services"), null);
		optionsPopup.show();
	}

	@Override
	public void onPriceListSelected(boolean isAllPriceList, PriceList priceList) {
		// Choosing all price lists, or getting a null list, leaves the filter unchanged.
		if (!isAllPriceList && priceList != null) {
			filters.setPriceListFilter(priceList.priceListId, priceList.getName(), false);
			showFilterLabel(17);
		}		
	}

	@Override
	public void onOptionSelected(OptionsPopup popup, int optionId, String tag, Object option) {

		// Ignores options from any other popup; the stored popup type decides which filter
		// receives the option id.
		if (popup == optionsPopup) {

			if (currentPopupType == PopupType.productType) {
				filters.setProductTypeFilter(optionId);
				showFilterLabel(25);
			}
			else if (currentPopupType == PopupType.calculateSeller) {
				filters.setCalculateByLineFilter(optionId, tag);
				showFilterLabel(31);
			}
		}
	}

	/**
	 * Multiple choice, menu and other document API callbacks need no handling in this form.
	 */
	@Override
	public void onMultipleOptionSelected(OptionsPopup popup, List<Object> options) {

	}

	@Override
	public void onMenuMustBeSelected(double units, ProductInfo productInfo, int value) {

	}

	@Override
	public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean operationAbort, String errorMessage) {

	}

	/**
	 * Hops to the UI thread and, when the fragment is still attached, replays a successful
	 * customer selection through onActivityResult with the given request code. That way it follows
	 * the same path as CustomerSelectionActivity. A failure shows the error message through the
	 * host activity.
	 */
	@Override
	public void onDocumentApiCustomerProcessed(boolean success, Intent data, String errorMessage, int customerIntentRequestCode) {
		if (getActivity() == null)
			return;
		getActivity().runOnUiThread(() -> {
			if(success)
				onActivityResult(customerIntentRequestCode, Activity.RESULT_OK, data);
			else if (getActivity() instanceof StatisticsActivity)
				((StatisticsActivity)getActivity()).onException(errorMessage);
		});
	}

	@Override
	public void onDocumentApiCashCountProcessed(boolean success, android.content.Intent data, String message) {

	}

	/**
	 * Which choice the shared options popup is currently showing.
	 */
	private enum PopupType {
		productType,
		calculateSeller
	}
}
