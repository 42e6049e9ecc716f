/*
 * Drives a dashboard screen. After the session login callback, it posts a JSON request for a
 * dashboard, or for a dimension when the id is negative, to the ErpCloud report service on a
 * background thread. It then hands the returned blocks to a DashboardLoader, which builds the
 * table, card, chart and filter controls. Later edits arrive through public methods keyed by block
 * id; each one looks up the matching control in the loader's maps, applies the change and redraws
 * through refreshControls on the UI thread. The loader, the forced link filter, the main editable
 * block and the maintenance flag are set while loading, so the edit, add and delete methods rely
 * on a load having run first.
 */
package icg.android.erp.dashboards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.attributes.AttributeSource;
import icg.android.erp.classes.company.Company;
import icg.android.erp.classes.components.BlockCardFile;
import icg.android.erp.classes.components.FilterBlockComp;
import icg.android.erp.classes.components.Table;
import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.dimensions.Dimension;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.filters.FilterBlock;
import icg.android.erp.classes.filters.FilterCondition;
import icg.android.erp.classes.filters.FilterGroup;
import icg.android.erp.classes.filters.FilterRow;
import icg.android.erp.classes.metrics.Formula;
import icg.android.erp.classes.metrics.Metric;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.classes.views.Dashboard;
import icg.android.erp.draw.FileMaintenanceDashboard;
import icg.android.erp.draw.FilterDashboard;
import icg.android.erp.draw.GraphicDashboard;
import icg.android.erp.draw.TableDashboard;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.SessionListener;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.tax.Tax;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the session listener in the constructor, so the outcome of
 * Utils.SESSION.login arrives in onLog or onLogError.
 */
public class DashboardsController implements SessionListener {
    private Dashboards activity;

    /**
     * Static layout units shared by any code that reads them; they are written only by setActivity
     * and stay zero until an activity is attached.
     */
    public static int STEP_HEIGHT;
    public static int STEP_WIDTH;
    public static int MARGIN;

    /**
     * JSON of the block whose id equals the response's mainBlockId; new-entity creation sends it
     * to the server, and deleteAndClose finishes the screen at once when it is null.
     */
    private JSONObject modBlock;
    /**
     * Read from the response only for maintenance dashboards; it selects the required attributes
     * for a new entity and the maintenance title.
     */
    private int dimensionId;
    /**
     * True when every value passed from the intent is "-1", which makes the load ask the server to
     * create a new entity first.
     */
    private boolean isNewEntity = false;
    /**
     * Link filter built from the intent extras; its conditions are made invisible and it is passed
     * to the loader as the external filter.
     */
    private Filter filterToForce = null;
    /**
     * Dashboard name taken from the response's optional "name" field; it stays empty when the
     * field is absent.
     */
    private String name = "";
    /**
     * Created only when the seller profile may print this dashboard, so it stays null for
     * dashboards that cannot be printed.
     */
    private Dashboard dashboardEntity;

    /**
     * Replaced by each private loadDashboard call, so every control map from an earlier load is
     * dropped with it.
     */
    private DashboardLoader loader;
    public boolean isMaintenance;

    DashboardsController(){
        Utils.SESSION.setListener(this);
    }

    public String getName(){
        return name;
    }

    public Dashboard getDashboard(){return dashboardEntity;}

    /**
     * Scales the base sizes 54 and 8 to the screen and splits the width, less half a margin, into
     * ten steps. With a screen width of 1280 and MARGIN 8, for example, STEP_WIDTH is (1280 - 4) /
     * 10 = 127, because integer division drops the remainder.
     */
    void setActivity(Dashboards activity) {
        this.activity = activity;

        STEP_HEIGHT = ScreenHelper.getScaled(54);
        MARGIN = ScreenHelper.getScaled(8);

        STEP_WIDTH = (ScreenHelper.screenWidth - MARGIN / 2) / 10;
    }

    /**
     * Starts a login; the result comes back through this controller's onLog or onLogError.
     */
    void initSession() {
        Utils.SESSION.login();
    }

    public int getDimensionId() {
        return this.dimensionId;
    }

    @Override
    public void onLog(String token, String url) {
        if (activity.getIdDashboard() > 0 && activity.getIntent().hasExtra("idAttributes")) {
            ArrayList<String> attributes = activity.getIntent().getStringArrayListExtra("idAttributes");
            ArrayList<String> types = activity.getIntent().getStringArrayListExtra("attributeTypes");
            ArrayList<String> values = activity.getIntent().getStringArrayListExtra("attributeValues");
            String startDate = "", endDate = "";
            if (activity.getIntent().hasExtra("startDate"))
                startDate = activity.getIntent().getStringExtra("startDate");
            if (activity.getIntent().hasExtra("endDate"))
                endDate = activity.getIntent().getStringExtra("endDate");
            // With "showFilter" set, each attribute value is added to the floating filter before
            // it is shown; the types list is not used here.
            boolean showFilter = activity.getIntent().getBooleanExtra("showFilter", false);
            if (showFilter){
                for(String val : values){
                    activity.floatingFilter.addFilter(val, 1);
                }
                activity.floatingFilter.show();
            }
            // The optional "listIds" extra replaces the activity's navBarValues list.
            if (activity.getIntent().hasExtra("listIds")){
                activity.navBarValues = activity.getIntent().getIntegerArrayListExtra("listIds");
            }
            // Loads Utils.DASHBOARD rather than the activity's own id; the optional date extras
            // default to empty strings, which means no date bound.
            loadDashboard(Utils.DASHBOARD, attributes, types, values, startDate, endDate);
        }
        else{
            loadDashboard(token, Utils.SPECTYPEID, url, Utils.DASHBOARD);
        }
        activity.setIdDashboard(Utils.DASHBOARD);
    }

    /**
     * Turns the parallel lists into one link filter. Index i of attributes, types and values
     * describes one condition, so values and types must be at least as long as attributes. The
     * first attribute creates the filter and carries the date range; each later one adds an EQUAL
     * row to the first group of the first block. For example, attributes ["12","15"] with values
     * ["7","-1"] give a filter 12 = 7 plus a row 15 = -1, and isNewEntity stays false because 7 is
     * not "-1".
     */
    public void loadDashboard(int dashboardId, ArrayList<String> attributes, ArrayList<String> types,
                              ArrayList<String> values, String startDate, String endDate){
        // Cleared first so that a filter from an earlier call is never extended.
        filterToForce = null;
        for (int i = 0; i < attributes.size(); i++){
            String value = values.get(i);
            String type = types.get(i);
            if (filterToForce == null){
                // Integer.valueOf throws NumberFormatException if an attribute id is not numeric.
                this.filterToForce = Filter.createLinkFilter(Integer.valueOf(attributes.get(i)), type, value, null);
                // The dates apply only to the filter created from the first attribute; an empty
                // string leaves that bound unset.
                if (!endDate.equals(""))
                    this.filterToForce.setDateValue2(endDate);
                if (!startDate.equals(""))
                    this.filterToForce.setDateValue(startDate);
            }
            else{
                this.filterToForce.getFilterBlocks().get(0).getFilterGroups().get(0).getFilterRows()
                        .add(FilterRow.createLinkFilter(Integer.valueOf(attributes.get(i)), type, value,
                                "EQUAL", false, false));
            }
        }
        // Every condition of the forced filter is marked invisible; the filter still constrains
        // the queries.
        if (this.filterToForce != null)
            for(FilterRow filterRow : this.filterToForce.getFilterRows())
                for (FilterCondition filterCondition : filterRow.getFilterConditions()) {
                    filterCondition.setVisible(false);
                }
        this.isNewEntity = isNewEntity(values);

        // Uses the stored session token and configured URL instead of the values given to onLog.
        loadDashboard(SessionController.CURRENT_TOKEN, Utils.SPECTYPEID, Utils.URL, dashboardId);
    }

    /**
     * True only for a non-empty list whose entries are all "-1": ["-1","-1"] gives true, while
     * ["-1","5"] and [] give false.
     */
    private boolean isNewEntity(ArrayList<String> values){
        if (values.size() == 0)
            return false;

        for(String val : values){
            if (!val.equals("-1"))
                return false;
        }
        return true;
    }

    @Override
    public void onLogError(String message) {
        Intent result = new Intent();

        if (message.equals("Not found"))
            activity.setResult(1, result);
        else if (message.equals("Wrong user/password"))
            activity.setResult(2, result);
        else if (message.equals("Wrong dashboard"))
            activity.setResult(3, result);
        else{
            result.putExtra("error", message);
            activity.setResult(4, result);
            activity.hideProgressDialog();
        }

        activity.finish();
    }

    //Dashboards types:
    // Normal = 1, Maintenance = 2, Document = 3, AccountEntryBook = 4, Campaign = 5
    private enum DashboardType {
        Normal(1),
        Maintenance(2),
        Document(3),
        AccountEntryBook(4),
        Campaign(5);

        DashboardType(int value) {
        }

        /**
         * Derives the number from the constant itself through the switch; the trailing return is
         * required by the compiler even though every constant has a case.
         */
        private int getValue() {
            switch (this) {
                case Normal:
                    return 1;
                case Maintenance:
                    return 2;
                case Document:
                    return 3;
                case AccountEntryBook:
                    return 4;
                case Campaign:
                    return 5;
            }
            return 1;
        }
    }

    /**
     * A negative idDashboard names a dimension instead of a dashboard: -7 becomes id -1 with
     * dimensionId 7, while 25 stays id 25 with dimensionId -1. On a background thread, the loaded
     * data is applied in a fixed order. Company and catalogs come first, then the maintenance flag
     * and print permission, then the main block. After that come new-entity creation and the
     * external filter, then loader initialisation and formulas, and the progress dialog is hidden
     * last.
     */
    private void loadDashboard(final String token, final int specTypeId, final String web, int idDashboard) {
        loader = new DashboardLoader();

        int dimId = -1, idDash = idDashboard;
        if (idDashboard < 0){
            idDash = -1;
            dimId = idDashboard * -1;
        }

        // Request body built by concatenation; for dashboard 25 the input part reads {"id": 25,
        // "dimensionId": -1}, and output and ids are sent as null.
        final String entity = "{" +
                "\"entity\":\"Dashboard\"," +
                "\"specTypeId\":" + specTypeId + "," +
                "\"input\":{ " +
                "\"id\": " + idDash + ", " +
                "\"dimensionId\": " + dimId + "}," +
                "\"output\":null," +
                "\"ids\":null}";

        // A final copy is needed because the background Runnable captures it.
        final int idDash2 = idDash;
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = WebServiceController.query(web + "/ErpCloud/report/list/Dashboard", token, entity, "POST");

                    JSONArray reportBlocks = result.getJSONArray("blocks");

                    // Company.current being null marks the first load in the process. Only then
                    // are the dimension, attribute, datasource and metric catalogs loaded if
                    // empty, and the forced filter's conditions get their Attribute objects looked
                    // up by id. That lookup must follow loadAttributes.
                    if (Company.current == null) {
                        Company.current = Company.createFromJson(WebServiceController.query(web + "/ErpCloud/entityLoader/company", token, "", "GET"));
                        if (Dimension.dimensions.size() == 0)
                            Dimension.loadDimensions();
                        if (Attribute.attributes.size() == 0)
                            Attribute.loadAttributes();
                        if (Datasource.datasources.size() == 0)
                            Datasource.loadDatasources();
                        if (Metric.metrics.size() == 0)
                            Metric.loadMetrics();

                        if (filterToForce != null){
                            for(FilterCondition condition : filterToForce.getFilterConditions())
                                condition.setAttribute(Attribute.getFromId(condition.getAttributeId()));
                        }
                    }

                    if (result.has("name"))
                        name = result.getString("name");

                    // Type 2 switches the activity into maintenance mode and reads the dimension
                    // id that the title and required-attribute lookup use later.
                    if (result.has("type") && result.getInt("type") == DashboardType.Maintenance.getValue()) {
                        isMaintenance = true;
                        activity.setMaintenanceDashboard();
                        dimensionId = result.getInt("dimensionId");
                    }

                    // Uses the user's seller id, or activity.sellerCode when that id is zero.
                    // Printing is allowed only when that profile's printable list contains the
                    // requested dashboard id, which is -1 for a dimension load.
                    int profileId = activity.user.getSellerId();
                    if (profileId == 0)
                        profileId = activity.sellerCode;

                    if (SellerProfileDashboardList.profilePrintableDashboards.containsKey(profileId) &&
                        SellerProfileDashboardList.profilePrintableDashboards.get(profileId).contains(idDash2)){
                        dashboardEntity = new Dashboard();
                        loader.setDashboard(dashboardEntity);
                        activity.allowPrint();
                    }

                    // Takes the first block whose "id" equals mainBlockId and stops scanning
                    // there.
                    if (result.has("mainBlockId")){
                        for(int i=0; i < reportBlocks.length(); i++){
                            JSONObject block = reportBlocks.getJSONObject(i);
                            if (block.has("id") && block.getInt("id") == result.getInt("mainBlockId")){
                                modBlock = block;
                                break;
                            }
                        }
                    }

                    // Asks the server to create the entity for the main block, sending placeholder
                    // values for required attributes. It then replaces each forced condition still
                    // holding "-1" with the id the server returned for that attribute. A reply
                    // with ids {"12":340}, for example, turns the condition on attribute 12 from
                    // -1 into 340, so the controls load the new record.
                    if (isNewEntity && modBlock != null) {
                        String data = "{\"dashboard\":" + idDash2 + ",\"dimensionId\":" + dimensionId + ",\"elementId\":\"" + activity.getElementId() +
                                "\",\"extraValues\":" + generateEmptyExtraValuesForRequiredAttributes() + ", \"modBlock\":" + modBlock.toString() + "}";
                        JSONObject dashResult = WebServiceController.query(web + "/ErpCloud/report/newDashboardEntity", token, data, "POST");
                        JSONObject ids = dashResult.getJSONObject("ids");
                        for (FilterRow row : filterToForce.getFilterRows()) {
                            for (FilterCondition fCond : row.getFilterConditions()) {
                                if (fCond.getValue() != null && fCond.getValue().equals("-1") && ids.has(String.valueOf(fCond.getAttributeId())))
                                    fCond.setValue(String.valueOf(ids.getInt(String.valueOf(fCond.getAttributeId()))));
                            }
                        }
                        activity.configureEntityMenu();
                    }

                    // Handed to the loader before initializeDashboard, so the forced filter is
                    // already in place when the blocks are initialised.
                    if (filterToForce != null)
                        loader.setExternalFilter(filterToForce);

                    loader.setActivity(activity);
                    loader.initializeDashboard(reportBlocks);

                    // Set after initialisation, using the dimension id read from the response.
                    if (isMaintenance) {
                        loader.setMaintenanceTitle(dimensionId);
                    }

                    // Each formula in the optional "formulas" array is passed to
                    // Formula.createFromJson; the return value is not kept here.
                    if (result.has("formulas")){
                        JSONArray formulaArray = result.getJSONArray("formulas");
                        for (int i = 0; i < formulaArray.length(); i++)
                            Formula.createFromJson(formulaArray.getJSONObject(i));
                    }

                    activity.hideProgressDialog();

                } catch (IOException e) {
                    // A "401" message means the token was rejected, so the token is cleared and
                    // login is repeated; the progress dialog is left up in that branch.
                    if (e.getMessage().equals("401")) {
                        SessionController.CURRENT_TOKEN = "";
                        initSession();
                    } else {
                        activity.hideProgressDialog();
                        activity.showError(e.getMessage(), e);
                    }
                }
                catch (JSONException e) {
                    activity.hideProgressDialog();
                    activity.showError(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Builds a JSON object that maps each required attribute of dimensionId to a placeholder
     * chosen by its first type. Text types get "", numeric, amount, percentage and time types get
     * 1, Date and Datetime get "1900-01-01", and Boolean gets false. Required attributes 5
     * (String) and 9 (Integer), for example, give {"5":"" ,"9":1 }. With no required attributes it
     * returns the literal text null, so the result can be spliced straight into the request.
     */
    private String generateEmptyExtraValuesForRequiredAttributes(){
        StringBuilder result = new StringBuilder();
        List<Attribute> attributes = Dimension.getRequiredAttributes(dimensionId);

        if (attributes.size() > 0){
            result.append("{");
            for(Attribute attr : attributes){
                // The length test is above 1 because the opening brace is already in the builder.
                if (result.length() > 1)
                    result.append(",");

                result.append("\"");
                result.append(attr.getId());

                //value
                String type = attr.getTypes().get(0);
                if (type.equals("String") || type.equals("Text"))
                    result.append("\":\"\" ");
                else if (type.equals("BigDecimal") || type.equals("Float") || type.equals("Integer") ||
                        type.equals("Amount") || type.equals("Unit") || type.equals("Percentage") || type.equals("Time"))
                    result.append("\":1 ");
                else if (type.equals("Date") || type.equals("Datetime"))
                    result.append("\": \"1900-01-01\" ");
                else if (type.equals("Boolean"))
                    result.append("\":false ");
            }
            result.append("}");
            return result.toString();
        }
        else
            return "null";
    }

    /**
     * Writes the new value unless the keyboard was cancelled, then ends editing, telling the table
     * whether it was a cancel; the table's answer is returned.
     */
    public boolean changeTableValue(int tableId, String newValue, KeyboardPopupResultType resultType){
        TableDashboard tdash = loader.getTableDashboards().get(tableId);
        if (resultType != KeyboardPopupResultType.CANCELED) {
            tdash.changeCellValue(newValue, null, false);
        }
        return tdash.finishEditingCell(resultType == KeyboardPopupResultType.CANCELED);
    }

    /**
     * The type string chooses which loader map holds the block; any other type does nothing.
     */
    public void clearEditingBackgroundFromCell(String type, int tableId){
        if (type.equals("BlockTable")){
            TableDashboard tdash = loader.getTableDashboards().get(tableId);
            tdash.toggleNumericFieldEdition(false);
        }
        else if (type.equals("BlockCardFile")){
            FileMaintenanceDashboard cdash = loader.getFileMaintenanceDashboards().get(tableId);
            cdash.finishEditingCell();
        }
    }

    public void changeFileMaintenanceValue(int tableId, String newValue){
        FileMaintenanceDashboard cardDash = loader.getFileMaintenanceDashboards().get(tableId);
        cardDash.changeCellValue(newValue, false, cardDash.getBlockCardFile().getDashboardId());
    }

    /**
     * Ends editing as a cancel, so no value is written.
     */
    public void unselectCell(int dashboardId){
        TableDashboard tdash = loader.getTableDashboards().get(dashboardId);
        tdash.finishEditingCell(true);
    }

    /**
     * Unknown table ids are ignored; otherwise the text filter is applied and the table redrawn.
     */
    public void filterTable(int tableId, String filter){
        TableDashboard tableDashboard = loader.getTableDashboards().get(tableId);
        if (tableDashboard != null) {
            tableDashboard.applyFilter(filter);
            refreshControls(tableId);
        }
    }

    /**
     * A table id is tried first, and the table is redrawn only when it reports a change. Otherwise
     * a global filter control with that id gets the new type, and its first filter is pushed to
     * the other controls without the refresh flag.
     */
    public void changeFilterType(int tableId, int newType){
        TableDashboard tableDashboard = loader.getTableDashboards().get(tableId);
        if (tableDashboard != null) {
            if (tableDashboard.changeFilterType(newType))
                refreshControls(tableId);
        }
        else{
            FilterDashboard filterDashboard = loader.getFilterDashboards().get(tableId);
            if (filterDashboard != null) {
                filterDashboard.changeFilterType(newType);
                updateFiltersFromGlobal(filterDashboard.getFilterBlockComp().getFilters().get(0), false);
            }
        }
    }

    /**
     * Only redraws the table; no sort state is changed here.
     */
    public void sortTable(int tableId){
        refreshControls(tableId);
    }

    /**
     * Runs on a background thread, since updating linked filters may query the server; the tab
     * visibility is rechecked afterwards.
     */
    public void reloadLinkedControl(int tableId, Query query, int lineClicked) {
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    loader.updateFilters(tableId, query, lineClicked);
                    hideConditionedTabs();
                } catch (IOException e) {
                    activity.showError(e.getMessage(), e);
                } catch (JSONException e) {
                    activity.showError(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Builds one JSON object per selected id: the table's link key pairs from its filter, plus its
     * first unknown attribute mapped to that id. A link of "3":10, unknown attribute 8 and ids
     * [4,6], for example, give {"3":10,"8":4},{"3":10,"8":6}. Without an unknown attribute, each
     * object holds only the link pairs.
     */
    public void addAndReload(int dashboardId, List<Integer> selectedIds){
        TableDashboard tableDashboard = loader.getTableDashboards().get(dashboardId);
        if (tableDashboard == null)
            return;
        StringBuilder newSimpleValuePk = new StringBuilder();
        for(int id : selectedIds){
            if (newSimpleValuePk.length() > 0)
                newSimpleValuePk.append(",");
            newSimpleValuePk.append("{");
            newSimpleValuePk.append(tableDashboard.getTable().getLinkValuePKFromFilter());
            if (tableDashboard.getTable().getUnknownAttributes().size() > 0){
                newSimpleValuePk.append(",\"");
                newSimpleValuePk.append(tableDashboard.getTable().getUnknownAttributes().get(0).getId());
                newSimpleValuePk.append("\":");
                newSimpleValuePk.append(id);
            }
            newSimpleValuePk.append("}");
        }

        addAndReload(tableDashboard, newSimpleValuePk.toString());
    }

    /**
     * Posts a single object made of the link key pairs, and posts nothing when the filter gives no
     * link values.
     */
    public void addValuesAndReload(int dashboardId){
        TableDashboard tableDashboard = loader.getTableDashboards().get(dashboardId);
        String linkValues = tableDashboard.getTable().getLinkValuePKFromFilter();
        if (linkValues.length() > 0) {
            String values = "{" + linkValues + "}";
            addAndReload(tableDashboard, values);
        }
    }

    /**
     * Inserts the link pairs before every closing brace of values: {"8":4} with link "3":10
     * becomes {"8":4,"3":10}, and each object in a list gets the pairs.
     */
    public void completePKValuesAndReload(int dashboardId, String values){
        TableDashboard tableDashboard = loader.getTableDashboards().get(dashboardId);

        String linkValues = tableDashboard.getTable().getLinkValuePKFromFilter();
        if (linkValues.length() > 0)
            linkValues = values.replace("}", "," + linkValues + "}");
        else
            linkValues = values;
        addAndReload(tableDashboard, linkValues);
    }

    public void updateFileMaintenanceField(String values, String idsChosen, int tableId){
        FileMaintenanceDashboard cardDash = loader.getFileMaintenanceDashboards().get(tableId);
        cardDash.changeCellValue(values, idsChosen, cardDash.getBlockCardFile().getDashboardId());
    }

    public void updateFileMaintenanceTaxes(List<Tax> selectedTaxes, String code, int tableId){
        FileMaintenanceDashboard cdash = loader.getFileMaintenanceDashboards().get(tableId);
        cdash.changeTaxes(selectedTaxes, code);
    }

    /**
     * Updates the filter control and redraws the block currently being edited, not the filter
     * itself.
     */
    public void fillFilter(int filterId, List<Integer> ids, List<String> values){
        FilterDashboard filter = loader.getFilterDashboards().get(filterId);
        filter.updateFilterValue(ids, values);
        refreshControls(Utils.EDITING_ID);
    }

    public void updateCellValue(int tableId, List<Integer> selectedIds, List<String> selectedValues){
        TableDashboard table = loader.getTableDashboards().get(tableId);
        table.updateCellValue(selectedIds, selectedValues);
    }

    public void updateCellTaxes(List<Tax> selectedTaxes, String code, int tableId){
        TableDashboard table = loader.getTableDashboards().get(tableId);
        table.updateTaxes(selectedTaxes, code);
    }

    public void updateSpecialCellValue(int tableId, List<Integer> selectedIds, List<String> selectedValues){
        TableDashboard table = loader.getTableDashboards().get(tableId);
        table.updateSpecialCellValue(selectedIds, selectedValues);
    }

    /**
     * Serialises the table's columns, datasources and filters as comma-joined JSON arrays, then
     * posts them with the block JSON and the key objects to newDimensionDetailEntity. The activity
     * is told to reload on close before the request. A "resultSet" in the reply flags the table to
     * refresh on its next query and redraws it. Any "otherBlocksReloaded" entries are parsed as
     * queries and routed to their controls.
     */
    private void addAndReload(final TableDashboard tdash, final String newSimpleValuesPks){
        StringBuilder datasources = new StringBuilder();
        StringBuilder columns = new StringBuilder();
        StringBuilder filters = new StringBuilder();

        for(Column column : tdash.getTable().getColumns()) {
            if (columns.length() > 0)
                columns.append(",");
            columns.append(column.toJson());
        }

        for(Datasource dSource : tdash.getTable().getDataSources()) {
            if (datasources.length() > 0)
                datasources.append(",");
            datasources.append(dSource.toJson());
        }

        for(Filter blockFilter : tdash.getTable().getFilters()) {
            if (filters.length() > 0)
                filters.append(",");
            filters.append(blockFilter.toJson());
        }

        // extraValues is sent as null and limit as 1, with pkValues wrapping the prepared objects
        // in an array.
        final String entity = "{\"id\":1,\"dashboard\":" + activity.getIdDashboard() +
                ",\"elementId\":\"" + activity.getElementId() +
                "\",\"extraValues\":null," +
                "\"block\":" + tdash.getTable().getId() + " ,\"modBlock\":" + tdash.getTable().toJson() +
                ",\"pkValues\":[" + newSimpleValuesPks + "], \"totals\":false, \"limit\":1,\"columns\":[" + columns.toString() + "]," +
                "\"datasources\":[" + datasources.toString() + "],\"filters\":[" + filters.toString() + "]}";

        final String getDashboardUrl = Utils.URL + "/ErpCloud/report/newDimensionDetailEntity";

        activity.reloadOnClose();

        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject entitiesReceived = WebServiceController.query(getDashboardUrl, SessionController.CURRENT_TOKEN, entity, "POST");
                    if (entitiesReceived.has("resultSet")){
                        tdash.getTable().setRefreshNextQuery(true);
                        refreshControls(tdash.getTable().getId());
                    }

                    if (!entitiesReceived.has("otherBlocksReloaded"))
                        return;

                    JSONArray reloadedArray = entitiesReceived.getJSONArray("otherBlocksReloaded");
                    List<Query> reloadedBlocks = new ArrayList<>();

                    for (int i=0; i < reloadedArray.length(); i++)
                        reloadedBlocks.add(Query.createFromJson(reloadedArray.getJSONObject(i)));

                    updateOtherValues(reloadedBlocks);

                } catch (IOException e) {
                    // The literal is compared first, so a null message goes to the error branch
                    // instead of throwing.
                    if ("401".equals(e.getMessage())) {
                        SessionController.CURRENT_TOKEN = "";
                        initSession();
                    } else {
                        activity.showError(e.getMessage(), e);
                    }
                } catch (Exception e){
                    activity.showError(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Each query id is looked up in the table, card and chart maps in that order; the first map
     * holding it receives the query, and ids found in none are skipped. A non-negative index from
     * indexOfKey means the id is present.
     */
    public void updateOtherValues(List<Query> receivedQueries){
        for (Query query : receivedQueries){
            if (loader.getTableDashboards().indexOfKey(query.getId()) >= 0) {
                loader.getTableDashboards().get(query.getId()).updateWithQuery(query);
            }
            else if (loader.getFileMaintenanceDashboards().indexOfKey(query.getId()) >= 0) {
                loader.getFileMaintenanceDashboards().get(query.getId()).updateWithQuery(query);
            }
            else if (loader.getGraphicDashboards().indexOfKey(query.getId()) >= 0) {
                loader.getGraphicDashboards().get(query.getId()).updateWithQuery(query);
            }
        }
    }

    /**
     * Posts the redraw to the UI thread, because it is also reached from background threads such
     * as addAndReload.
     */
    private void refreshControls(final int editingId){
        activity.runOnUiThread(() -> callRefresh(editingId));
    }

    /**
     * Draws the controls for the given block, calls forceRefresh(false), and then rechecks which
     * tabs to hide; errors are shown rather than rethrown.
     */
    private void callRefresh(int blockId){
        try {
            loader.drawControls(blockId, false);
            loader.forceRefresh(false);
            hideConditionedTabs();

        } catch (IOException e) {
            activity.showError(e.getMessage(), e);
        } catch (JSONException e) {
            activity.showError(e.getMessage(), e);
        }
    }

    /**
     * Switching tabs may load data, so it runs in the background; the finally block clears the
     * loading flag even when loading fails.
     */
    public void changeTab(final int id){
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    loader.setCurrentTab(id);
                } catch (IOException e) {
                    activity.showError(e.getMessage(), e);
                } catch (JSONException e) {
                    activity.showError(e.getMessage(), e);
                } finally{
                    activity.setLoadingTab(false);
                }
            }
        });
    }

    /**
     * Decodes the bytes into a bitmap for the card being edited and then clears its image
     * selector, so a later image is not routed to it. Nothing happens when no card or selector is
     * active; BitmapFactory returns null for data it cannot decode.
     */
    public void changeImage(byte[] bytes){
        FileMaintenanceDashboard cdash = loader.getFileMaintenanceDashboards().get(Utils.EDITING_ID);
        if (cdash == null || cdash.getImageSelector() == null)
            return;

        cdash.getImageSelector().imageFound(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        cdash.setCurrentImageSelector(null);
    }

    /**
     * An empty type opens the metric choice instead of changing the chart; any other type is set
     * and the chart layout rebuilt.
     */
    public void changeGraphicType(int id, String newType){
        GraphicDashboard graphic = loader.getGraphicDashboards().get(id);
        if (newType.equals("")) {
            graphic.showMetrics();
            return;
        }

        graphic.getGraphic().setChartType(newType);

        graphic.removeChartLayout();
        graphic.createChartLayout();
    }

    public void updateMetrics(String metrics){
        GraphicDashboard graphic = loader.getGraphicDashboards().get(Utils.EDITING_ID);
        graphic.updateMetrics(metrics);
    }

    /**
     * Rebuilds the chart layout from its current settings, without changing the chart type.
     */
    public void reloadGraphic(int id){
        GraphicDashboard graphic = loader.getGraphicDashboards().get(id);
        graphic.removeChartLayout();
        graphic.createChartLayout();
    }

    /**
     * Tells the server the dashboard is closing, then destroys each table control; the loader
     * check covers screens whose load never started.
     */
    public void onDestroy(){
        closeDashboard();
        if (loader != null){
            for(int i=0; i < loader.getTableDashboards().size(); i++){
                loader.getTableDashboards().get(loader.getTableDashboards().keyAt(i)).onDestroy();
            }
        }
    }

    /**
     * Without a main block, the screen simply closes with RESULT_OK. Otherwise, the table or card
     * whose id matches modBlock supplies its dimension and query, tables checked before cards. The
     * first row's primary-key values are posted to deleteDashboardEntity. A reply of "true" closes
     * with RESULT_OK; any other reply shows the CannotDelete message. If no control matches, the
     * method returns without a message.
     */
    public void deleteAndClose(){
        try {
            if (modBlock == null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;
            }

            Dimension dim = null;
            Query q = null;
            for (int i = 0; i < loader.getTableDashboards().size(); i++) {
                Table table = loader.getTableDashboards().get(loader.getTableDashboards().keyAt(i)).getTable();
                if (table.getId() == modBlock.getInt("id")) {
                    dim = Dimension.getFromId(table.getIdDimension());
                    q = table.getQuery();
                    break;
                }
            }
            if (dim == null) {
                for (int i = 0; i < loader.getFileMaintenanceDashboards().size(); i++) {
                    BlockCardFile card = loader.getFileMaintenanceDashboards().get(loader.getFileMaintenanceDashboards().keyAt(i)).getBlockCardFile();
                    if (card.getId() == modBlock.getInt("id")) {
                        dim = Dimension.getFromId(card.getIdDimension());
                        q = card.getQuery();
                        break;
                    }
                }
            }
            if (dim == null || q == null)
                return;

            // Collects key pairs from the first row only: headers with attribute 3 (a key) at
            // position 0 and attribute 7 at position 1, over row [10,"x"], give "3":10.
            StringBuilder str = new StringBuilder();
            for (Column col : q.getHeaders()) {
                if (col == null)
                    continue;

                if (dim.getAttributesPK().contains(col.getAttributeId())) {
                    if (str.length() > 0)
                        str.append(",");
                    str.append("\"");
                    str.append(col.getAttributeId());
                    str.append("\":");
                    str.append(q.getRows().get(0).get(col.getPosition()));
                }
            }
            //{"AttributeId":value}
            final String pkValues = str.toString();

            Utils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request lists every control id from the loader along with the single
                        // key object.
                        String data = "{\"elementId\":\"" + activity.getElementId() + "\",\"dashboard\":" + Utils.DASHBOARD +
                                ",\"ids\":" + loader.getControlIds().toString() + ",\"pkValues\":[{" + pkValues + "}]}";
                        final String result = WebServiceController.doQuery(Utils.URL + "/ErpCloud/report/deleteDashboardEntity", SessionController.CURRENT_TOKEN, data, "POST");

                        // finish and showError are posted to the UI thread because the reply
                        // arrives on the background thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.equals("true")) {
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                } else {
                                    activity.showError(MsgCloud.getMessage("CannotDelete"), null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        activity.showError(e.getMessage(), e);
                    }
                }
            });
        } catch (JSONException e) {
            activity.showError(e.getMessage(), e);
        }
    }

    /**
     * Sends the close notice without waiting, and any failure is ignored so that closing is not
     * blocked.
     */
    private void closeDashboard(){
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try{
                    String url = Utils.URL + "/ErpCloud/report/closeDashboard";
                    String data = "{\"elementId\":\"" + activity.getElementId() + "\",\"dashboard\":" +
                            Utils.DASHBOARD + "}";

                    WebServiceController.query(url, SessionController.CURRENT_TOKEN, data, "POST");
                }
                catch(Exception e){
                    //do nothing
                }
            }
        });
    }

    /**
     * Forces a full refresh, drops the other tabs already loaded, and redraws starting from block
     * id 0.
     */
    public void reloadAllControls(){
        loader.forceRefresh(true);
        loader.clearOtherLoadedTabs();
        refreshControls(0);
    }

    /**
     * Chooses the target from Utils.EDITING_COMPONENT. For the global filter, the first filter of
     * the first filter block and its control take the new dates and text, and all controls are
     * updated, refreshed only when the date changed. For a table, the date range and text filter
     * apply. A chart takes the date range whether or not it is new and ignores the text. Any other
     * component does nothing.
     */
    public void updateFilter(long dateFromAux, long dateUntilAux, boolean isNewDate, String text, boolean isNewText){
        if (Utils.EDITING_COMPONENT.equals("BlockGlobalFilter")){
            Filter filter = loader.getFilters().get(0).getFilters().get(0);

            if (isNewDate) {
                filter.changeDateRange(dateFromAux, dateUntilAux);
                loader.getFilterDashboards().get(loader.getFilters().get(0).getId()).setDates(dateFromAux, dateUntilAux);
            }
            if (isNewText) {
                loader.getFilterDashboards().get(loader.getFilters().get(0).getId()).updateFilterText(text);
            }

            updateFiltersFromGlobal(filter, isNewDate);
        }
        else if (Utils.EDITING_COMPONENT.equals("BlockTable")){
            TableDashboard table = loader.getTableDashboards().get(Utils.EDITING_ID);
            if (table != null) {
                if (isNewDate) {
                    table.getTable().changeDateRange(dateFromAux, dateUntilAux);
                    table.setDateFilterText();
                }
                if (isNewText) {
                    table.applyFilter(text);
                }
            }
            refreshControls(Utils.EDITING_ID);
        }
        else if (Utils.EDITING_COMPONENT.equals("BlockChart")){
            GraphicDashboard graphic = loader.getGraphicDashboards().get(Utils.EDITING_ID);
            if (graphic != null) {
                graphic.getGraphic().changeDateRange(dateFromAux, dateUntilAux);
            }
            refreshControls(Utils.EDITING_ID);
        }
    }

    /**
     * Passes the changed filter to the loader, with the refresh flag, for every dependent control,
     * then rechecks tab visibility; errors are shown, not rethrown.
     */
    public void updateFiltersFromGlobal(final Filter changedFilter, final boolean refresh){
        try {
            loader.updateFiltersFromGlobal(changedFilter, refresh, true);
            hideConditionedTabs();
        } catch (IOException e) {
            activity.showError(e.getMessage(), e);
        } catch (JSONException e) {
            activity.showError(e.getMessage(), e);
        }
    }

    public void hideConditionedTabs(){
        loader.hideConditionedTabs();
    }

    /**
     * Checks the cards before the tables and returns the message for the first empty required
     * field; an empty string means every visible block is complete. Blocks without a query are
     * skipped.
     */
    public String checkRequiredFields() {
        for(BlockCardFile card : loader.getFileMaintenances()){
            if (card.getQuery() == null)
                continue;
            FileMaintenanceDashboard cdash = loader.getFileMaintenanceDashboards().get(card.getId());
            LinearLayout lay = cdash.getContainer();
            String message = checkRequiredAttributeValue(card.getQuery().getHeaders(), card.getQuery().getRows(), lay.getVisibility());
            if (!message.equals(""))
                return message;
        }
        for(Table table : loader.getTables()){
            if (table.getQuery()==null)
                continue;
            TableDashboard tdash = loader.getTableDashboards().get(table.getId());
            LinearLayout lay = tdash.getContainer();
            String message = checkRequiredAttributeValue(table.getQuery().getHeaders(), table.getQuery().getRows(), lay.getVisibility());
            if (!message.equals(""))
                return message;
        }
        return "";
    }

    /**
     * Only visible containers are checked, and only columns with a positive attribute id whose
     * first attribute source is required. A cell fails when its text is "" or "null", so a null
     * cell and the string "null" count alike. Rows too short to hold the column's position are
     * skipped.
     */
    private String checkRequiredAttributeValue(List<Column> headers, List<List<Object>> rows, int visible){
        if (visible == View.VISIBLE){
            for(Column col : headers){
                if (col == null || col.getAttributeId()<=0)
                    continue;
                AttributeSource source = col.getAttribute().getAttributeSources().get(0);
                if (source.isRequired()){
                    for(List<Object> row : rows){
                        if (row.size() > col.getPosition() &&
                           (row.get(col.getPosition()).toString().equals("") || row.get(col.getPosition()).toString().equals("null"))) {

                            return MsgCloud.getMessage("RequiredField") + " " + col.getColumnName();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Single-value form of the check, used for one field: it returns the RequiredField message
     * with the column name, or an empty string when the value is filled or the check does not
     * apply.
     */
    public String checkRequiredAttributeValue(Column col, Object value, int visible){
        if (visible == View.VISIBLE){
            if (col != null && col.getAttributeId()>0) {
                AttributeSource source = col.getAttribute().getAttributeSources().get(0);
                if (source.isRequired()) {
                    if (value.toString().equals("") || value.toString().equals("null")){
                        return MsgCloud.getMessage("RequiredField") + " " + col.getColumnName();
                    }
                }
            }
        }
        return "";
    }
}
