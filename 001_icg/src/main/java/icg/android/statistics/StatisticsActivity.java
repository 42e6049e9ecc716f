/*
 * Shows a statistics report. onCreate builds the screen in code: a menu, a container for
 * FragmentFilters, a TextView for the report, and a MessageBox over them. It then registers the
 * activity with the injected ReportFactory and ShopLoader and requests the shop list. Accept
 * reloads reportType with the fragment's current filters; Export opens StatisticsExportActivity
 * and, on RESULT_OK, saves the report in the statistics folder. The factory and loader reply
 * through the listener methods, each of which posts its work to the UI thread. Every one except
 * onShopListLoaded hides the progress dialog that onLoading shows.
 */
package icg.android.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import java.io.File;
import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.erp.Selector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.statistics.export.StatisticsExportActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.shop.OnShopListLoaderListener;
import icg.tpv.business.models.shop.ShopLoader;
import icg.tpv.business.models.statistics.OnReportFactoryListener;
import icg.tpv.business.models.statistics.ReportFactory;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.statistics.reports.ReportContainer;

/**
 * A statistics report (extra reportType; 45 when absent): its filters (FragmentFilters), the report
 * loaded with them, one line a row, and its export to a file (the export screen's file type) in the
 * folder "statistics" of the program's files.
 */
@AndroidEntryPoint(GuiceFragmentActivity.class)
public class StatisticsActivity extends Hilt_StatisticsActivity implements OnMenuSelectedListener, OnReportFactoryListener, OnShopListLoaderListener {

    public static final int MENU_LOAD = 1;
    public static final int MENU_EXPORT = 2;
    public static final int MENU_CLOSE = 3;
    /**
     * Request code of the export screen, told apart from Selector.SELECTOR_REQUEST in
     * onActivityResult.
     */
    private static final int ACT_EXPORT = 200;

    @Inject
    public User user;
    @Inject
    private ReportFactory reportFactory;
    @Inject
    private ShopLoader shopLoader;

    /**
     * Built in onCreate and handed out by getSelectorController; its selection results arrive in
     * onActivityResult under Selector.SELECTOR_REQUEST.
     */
    private Selector.SelectorController selectorController;
    private FragmentFilters filtersFragment;
    private MessageBox messageBox;
    private TextView reportView;
    private int reportType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.Initialize(this);
        // Example: an intent with no reportType extra gives 45, which then chooses both the
        // default filters and the report that is loaded.
        reportType = getIntent().getIntExtra("reportType", 45);
        selectorController = new Selector.SelectorController(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        MainMenuBase mainMenu = new MainMenuBase(this, null);
        mainMenu.clear();
        mainMenu.addItem(MENU_LOAD, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_refresh));
        mainMenu.addItem(MENU_EXPORT, MsgCloud.getMessage("Export"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
        mainMenu.addItemRight(MENU_CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_return));
        mainMenu.setOnMenuSelectedListener(this);
        layout.addView(mainMenu);
        FrameLayout filtersContainer = new FrameLayout(this);
        filtersContainer.setId(R.id.statistics_filters_container);
        // With height 0 and weights 2 and 1, the filters get two thirds of the space below the
        // menu and the report text one third.
        layout.addView(filtersContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
        reportView = new TextView(this);
        layout.addView(reportView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout root = new FrameLayout(this);
        root.addView(layout);
        // Added after the layout so it is drawn over the whole screen.
        messageBox = new MessageBox(this, null);
        root.addView(messageBox);
        setContentView(root);

        reportFactory.setOnReportFactoryListener(this);
        filtersFragment = new FragmentFilters();
        filtersFragment.setVisibleFilters(reportType, reportFactory.getDefaultFilters(reportType));
        // The filters are set before the add, from the factory's defaults for this reportType.
        // commitNow adds the fragment before the shop list is requested below.
        getSupportFragmentManager().beginTransaction().add(filtersContainer.getId(), filtersFragment).commitNow();

        // The listener is set before the load so the list reaches onShopListLoaded; the injected
        // user's shop level access and id are passed on.
        shopLoader.setOnShopListLoaderListener(this);
        shopLoader.loadShopList(user.getShopLevelAccess(), user.getShopLevelId(), false);
    }

    public Selector.SelectorController getSelectorController() {
        return selectorController;
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case MENU_LOAD:
                // Cleared first, then loaded again with whatever filters the fragment holds at
                // this moment.
                reportFactory.clearCurrentReport();
                reportFactory.loadReport(reportType, filtersFragment.getFilters());
                break;
            case MENU_EXPORT:
                startActivityForResult(new Intent(this, StatisticsExportActivity.class).putExtra("showFileTypeSelection", true), ACT_EXPORT);
                break;
            case MENU_CLOSE:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Selector.SELECTOR_REQUEST) {
            hideProgressDialog();
            selectorController.onSelectionResult(resultCode, data);
        } else if (requestCode == ACT_EXPORT && resultCode == RESULT_OK) {
            // fileType defaults to 3. The name ends in .csv only for 2 and in .pdf otherwise:
            // reportType 45 gives report45.csv for 2 and report45.pdf for 3. mkdirs creates the
            // folder if it is absent.
            int fileType = data.getIntExtra("fileType", 3);
            File folder = new File(getFilesDir(), "statistics");
            folder.mkdirs();
            reportFactory.saveReport(folder.getPath(), "report" + reportType + (fileType == 2 ? ".csv" : ".pdf"), fileType);
        }
    }

    @Override
    public void onLoading() {
        // Posted with runOnUiThread so the dialog is shown on the UI thread, whatever thread makes
        // this call.
        runOnUiThread(() -> showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease")));
    }

    @Override
    public void onReportLoaded(final ReportContainer report) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // One report line per text line; an empty list leaves the view blank.
            reportView.setText(String.join("\n", report.getLines()));
        });
    }

    @Override
    public void onReportSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Export"), MsgCloud.getMessage("ExportedFile"));
        });
    }

    @Override
    public void onShopListLoaded(final List<Shop> shops) {
        runOnUiThread(() -> filtersFragment.setShopList(shops));
    }

    /**
     * Wraps the text in an Exception so both overloads end in the same warning box.
     */
    public void onException(String message) {
        onException(new Exception(message));
    }

    @Override
    public void onException(final Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }
}
