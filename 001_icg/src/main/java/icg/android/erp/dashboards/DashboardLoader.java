/*
 * Builds and runs a dashboard screen from a JSON array of blocks: createComponents sorts each
 * block by its "@type" into a per-kind list, and drawControls runs each block's query and creates
 * or refreshes its view, kept in a SparseArray keyed by block id. Blocks are chained by Link
 * objects (blockId1 parent, blockId2 child): a parent with rows pushes an EQUAL filter built from
 * a row to each child and redraws it, while a parent with no rows clears its children recursively.
 * A global filter block merges its filter into every block flagged to use it. setActivity must
 * come before initializeDashboard because parsing reads activity.getElementId(); setDashboard and
 * setExternalFilter also take effect only if set first.
 */
package icg.android.erp.dashboards;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import icg.android.erp.classes.components.BlockCardFile;
import icg.android.erp.classes.components.File;
import icg.android.erp.classes.components.FilterBlockComp;
import icg.android.erp.classes.components.Graphic;
import icg.android.erp.classes.components.Tab;
import icg.android.erp.classes.components.Table;
import icg.android.erp.classes.components.Text;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.filters.FilterBlock;
import icg.android.erp.classes.filters.FilterCondition;
import icg.android.erp.classes.filters.FilterGroup;
import icg.android.erp.classes.filters.FilterRow;
import icg.android.erp.classes.links.Link;
import icg.android.erp.classes.query.FrontendHeader;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.classes.views.Dashboard;
import icg.android.erp.draw.FileDashboard;
import icg.android.erp.draw.FileMaintenanceDashboard;
import icg.android.erp.draw.FilterDashboard;
import icg.android.erp.draw.GraphicDashboard;
import icg.android.erp.draw.TableDashboard;
import icg.android.erp.draw.TabsDashboard;
import icg.android.erp.draw.TextDashboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardLoader {
	private Dashboards activity;
	private Dashboard dashboard;
	private Filter externalFilter;
	/**
	 * Id of the tab being shown; changeTabsVisibility treats blocks with tabId 0 as visible on
	 * every tab.
	 */
	private int currentTab = 0;
	/**
	 * Set by parsing any BlockGlobalFilter; initializeDashboard then applies only the first filter
	 * block's first filter.
	 */
	private boolean hasGlobalFilter = false;
	/**
	 * Tab ids whose controls were already drawn, so setCurrentTab draws a tab's blocks only on its
	 * first visit.
	 */
	private List<Integer> tabsLoaded = new ArrayList<>();
	/**
	 * Ids of every parsed block of a known type, in JSON order.
	 */
	private List<Integer> controlIds = new ArrayList<>();
	private List<Table> tables = new ArrayList<>();
	private List<Tab> tabs = new ArrayList<>();
	private List<Text> texts = new ArrayList<>();
	private List<FilterBlockComp> filters = new ArrayList<>();
	private List<Graphic> graphics = new ArrayList<>();
	private List<BlockCardFile> fileMaintenances = new ArrayList<>();
	private List<File> files = new ArrayList<>();
	/**
	 * Views keyed by block id; a present key means the view was created and added to the base
	 * layout, so later draws update it instead of creating another.
	 */
	private SparseArray<TableDashboard> tableDashboards = new SparseArray<>();
	private SparseArray<TabsDashboard> tabDashboards = new SparseArray<>();
	private SparseArray<TextDashboard> txtDashboards = new SparseArray<>();
	private SparseArray<FilterDashboard> filterDashboards = new SparseArray<>();
	private SparseArray<GraphicDashboard> graphicDashboards = new SparseArray<>();
	private SparseArray<FileMaintenanceDashboard> fileMaintenanceDashboards = new SparseArray<>();
	private SparseArray<FileDashboard> fileDashboards = new SparseArray<>();

	public List<Table> getTables() {
		return tables;
	}

	public List<Tab> getTabs() {
		return tabs;
	}

	public List<Text> getTexts() {
		return texts;
	}

	public List<FilterBlockComp> getFilters() {
		return filters;
	}

	public List<Graphic> getGraphics() {
		return graphics;
	}

	public List<BlockCardFile> getFileMaintenances() {
		return fileMaintenances;
	}

	public List<File> getFiles() {
		return files;
	}

	public SparseArray<TableDashboard> getTableDashboards() {
		return tableDashboards;
	}

	public SparseArray<TabsDashboard> getTabDashboards() {
		return tabDashboards;
	}

	public SparseArray<TextDashboard> getTextDashboards() {
		return txtDashboards;
	}

	public SparseArray<FilterDashboard> getFilterDashboards() {
		return filterDashboards;
	}

	public SparseArray<GraphicDashboard> getGraphicDashboards() {
		return graphicDashboards;
	}

	public SparseArray<FileMaintenanceDashboard> getFileMaintenanceDashboards() {
		return fileMaintenanceDashboards;
	}

	public SparseArray<FileDashboard> getFileDashboards() {
		return fileDashboards;
	}

	public List<Integer> getControlIds() {
		return controlIds;
	}

	/**
	 * Visibility is switched first so views already built for this tab appear at once; on a first
	 * visit each block of the tab is then drawn with its own id, which makes drawControls handle
	 * just that block.
	 */
	public void setCurrentTab(int tabId) throws JSONException, IOException {
		this.currentTab = tabId;
		changeTabsVisibility();
		if(!tabsLoaded.contains(currentTab)) {
			for (Integer cId : getControlsFromCurrentTab())
				drawControls(cId, false);
			tabsLoaded.add(tabId);
			hideConditionedTabs();
		}
	}

	/**
	 * Keeps only the current tab marked as loaded, so every other tab is redrawn from scratch on
	 * its next visit.
	 */
	public void clearOtherLoadedTabs() {
		tabsLoaded.clear();
		tabsLoaded.add(currentTab);
	}

	public void setActivity(Dashboards a) {
		this.activity = a;
	}

	public void setDashboard(Dashboard d) {
		this.dashboard = d;
	}

	public void setExternalFilter(Filter f) {
		this.externalFilter = f;
	}

	/**
	 * The order matters: the external and global filters are written into the blocks' filter lists
	 * before drawControls runs any query, so the first queries already carry them.
	 */
	public void initializeDashboard(JSONArray jComponents) throws JSONException, IOException {
		createComponents(jComponents);

		//We process if they come from another report
		if (externalFilter != null)
			manageExternalFilter(false);

		//If there is a global filter, apply its filters to the rest
		if (hasGlobalFilter)
			updateFiltersFromGlobal(filters.get(0).getFilters().get(0), filters.get(0).updateDates(), false);

		//Draw the controls
		drawControls(0, false);

		// Looks up the TabsDashboard created by the draw step for each tab block on the current
		// tab and selects its closest tab on the UI thread.
		for (final Tab t : tabs)
			if (t.getTabId() == currentTab) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tabDashboards.get(t.getId()).selectClosestTab();
					}
				});
			}
		hideConditionedTabs();
	}

	private void createComponents(JSONArray jComponents) throws JSONException, IOException {
		if (jComponents != null) {
			for (int i = 0; i < jComponents.length(); i++) {
				JSONObject jComponent = jComponents.getJSONObject(i);
				// Mapping: BlockTable to Table, BlockTabs to Tab, BlockText to Text,
				// BlockGlobalFilter to FilterBlockComp, BlockChart to Graphic, BlockCardFile to
				// BlockCardFile, BlockCard to File.
				if (jComponent.getString("@type").equals("BlockTable")) {
					Table t = Table.createFromJson(jComponent, activity.getElementId());
					tables.add(t);
					controlIds.add(t.getId());
					if (dashboard != null)
						dashboard.addTable(t);
				} else if (jComponent.getString("@type").equals("BlockTabs")) {
					Tab t = Tab.createFromJson(jComponent);
					tabs.add(t);
					controlIds.add(t.getId());
					if (dashboard != null)
						dashboard.addTab(t);
				} else if (jComponent.getString("@type").equals("BlockText")) {
					Text t = Text.createFromJson(jComponent);
					texts.add(t);
					controlIds.add(t.getId());
					if (dashboard != null)
						dashboard.addTxt(t);
				} else if (jComponent.getString("@type").equals("BlockGlobalFilter")) {
					FilterBlockComp t = FilterBlockComp.createFromJson(jComponent);
					filters.add(t);
					controlIds.add(t.getId());
					hasGlobalFilter = true;
					if (dashboard != null)
						dashboard.addFilter(t);
				} else if (jComponent.getString("@type").equals("BlockChart")) {
					Graphic t = Graphic.createFromJson(jComponent, activity.getElementId());
					graphics.add(t);
					controlIds.add(t.getId());
					if (dashboard != null)
						dashboard.addGraphic(t);
				} else if (jComponent.getString("@type").equals("BlockCardFile")) {
					BlockCardFile t = BlockCardFile.createFromJson(jComponent, activity.getElementId());
					fileMaintenances.add(t);
					controlIds.add(t.getId());
					if (dashboard != null)
						dashboard.addFilterMaintenance(t);
				} else if (jComponent.getString("@type").equals("BlockCard")) {
					File t = File.createFromJson(jComponent, activity.getElementId());
					files.add(t);
					controlIds.add(t.getId());
					if (dashboard != null)
						dashboard.addFile(t);
				}
			}
		}
	}

	/**
	 * Only the four query-backed kinds get the flag; texts, tabs and filter blocks are left as
	 * they are.
	 */
	public void forceRefresh(boolean refreshQueries) {
		for (BlockCardFile c : fileMaintenances)
			c.setRefreshNextQuery(refreshQueries);
		for (Table t : tables)
			t.setRefreshNextQuery(refreshQueries);
		for (Graphic g : graphics)
			g.setRefreshNextQuery(refreshQueries);
		for (File f : files)
			f.setRefreshNextQuery(refreshQueries);
	}

	/**
	 * A controlIdUpdated of 0 is a full pass over all kinds; a non-zero id handles only that block
	 * and returns once it is done. Kinds run in the order filters, card files, tables, texts,
	 * graphics, files, tabs. updateData true marks a redraw caused by the global filter, which
	 * lets omitQuery skip children that will be reached through their parent.
	 */
	public void drawControls(int controlIdUpdated, boolean updateData) throws JSONException, IOException {
		for (FilterBlockComp fC : filters) {
			// Filter block views are created only in a full pass and only for the current tab.
			if ((fC.getTabId() == currentTab && controlIdUpdated == 0)) {
				if (filterDashboards.indexOfKey(fC.getId()) < 0) {
					FilterDashboard f = new FilterDashboard(fC, activity);
					filterDashboards.put(fC.getId(), f);
					f.initialize();
					activity.addToBaseLayout(f.getContainer());
				}
			} else {
				// Passing a filter block's id does not build a view: it re-applies that block's
				// first filter to the global-filter users, redrawing them, and ends the call.
				if (controlIdUpdated == fC.getId()) {
					updateFiltersFromGlobal(fC.getFilters().get(0), fC.updateDates(), true);
					return;
				}
			}
		}

		for (BlockCardFile fMC : fileMaintenances) {
			// A block on another tab is skipped only while it has never run a query; once it has
			// one it is refreshed here as well.
			if (fMC.getTabId() != currentTab && fMC.getQuery() == null)
				continue;
			if (omitQuery(updateData, fMC.isUseGlobalFilter(), fMC.getLinks(), fMC.getId()))
				continue;
			// updateQuery runs the block's query before its view is built or updated, so the view
			// and the row checks below see fresh rows.
			if (isParentOrSelectedChild(fMC.getLinks(), controlIdUpdated, fMC.getId())) {
				BlockCardFile.updateQuery(fMC);
				if (fileMaintenanceDashboards.indexOfKey(fMC.getId()) < 0) {
					FileMaintenanceDashboard f = new FileMaintenanceDashboard(fMC, activity);
					fileMaintenanceDashboards.put(fMC.getId(), f);
					f.initialize();
					activity.addToBaseLayout(f.getContainer());
				} else
					fileMaintenanceDashboards.get(fMC.getId()).update();
				// With rows, children are filtered by row 0; with none, each child's results are
				// cleared, down the link chain.
				if (fMC.getQuery().getRows().size() > 0) {
					updateFilters(fMC.getId(), fMC.getQuery(), 0);
				} else if (fMC.getQuery().getRows().size() == 0) {
					for (Link lk : fMC.getLinks()) {
						if (lk.getBlockId2() != fMC.getId())
							clearChildControls(lk.getBlockId2());
					}
				}
				// A targeted call ends with its block, so drawing one child never redraws the
				// blocks after it.
				if (fMC.getId() == controlIdUpdated)
					return;
			}
		}

		for (Table t : tables) {
			if (t.getTabId() != currentTab && t.getQuery() == null)
				continue;
			if (omitQuery(updateData, t.getUseGlobalFilter(), t.getLinks(), t.getId()))
				continue;
			if (isParentOrSelectedChild(t.getLinks(), controlIdUpdated, t.getId())) {
				Table.updateQuery(t);
				if (tableDashboards.indexOfKey(t.getId()) < 0) {
					TableDashboard td = new TableDashboard(t, activity);
					tableDashboards.put(t.getId(), td);
					td.initialize();
					activity.addToBaseLayout(td.getContainer());
					// The first line is marked to match row 0, the row whose values updateFilters
					// just pushed to the children.
					td.markFirstLine();
				} else {
					// An existing table shows its loading state before it is refreshed with the
					// new query rows.
					tableDashboards.get(t.getId()).showLoading(true);
					tableDashboards.get(t.getId()).updateAndRefresh(true);
				}
				if (t.getQuery().getRows().size() > 0) {
					updateFilters(t.getId(), t.getQuery(), 0);
				} else if (t.getQuery().getRows().size() == 0) {
					for (Link lk : t.getLinks()) {
						if (lk.getBlockId2() != t.getId())
							clearChildControls(lk.getBlockId2());
					}
				}
				if (t.getId() == controlIdUpdated)
					return;
			}
		}

		// Text blocks have no query here; they are only created once, on the current tab.
		for (Text txtM : texts) {
			if (txtM.getTabId() != currentTab)
				continue;
			if (isParentOrSelectedChild(txtM.getLinks(), controlIdUpdated, txtM.getId())) {
				if (txtDashboards.indexOfKey(txtM.getId()) < 0) {
					TextDashboard txtD = new TextDashboard(txtM, activity);
					txtDashboards.put(txtM.getId(), txtD);
					txtD.initialize();
					activity.addToBaseLayout(txtD.getContainer());
				}
				if (txtM.getId() == controlIdUpdated)
					return;
			}
		}

		for (Graphic gr : graphics) {
			if (gr.getTabId() != currentTab && gr.getQuery() == null)
				continue;
			if (omitQuery(updateData, gr.isUseGlobalFilter(), gr.getLinks(), gr.getId()))
				continue;
			if (isParentOrSelectedChild(gr.getLinks(), controlIdUpdated, gr.getId())) {
				Graphic.updateQuery(gr);
				if (graphicDashboards.indexOfKey(gr.getId()) < 0) {
					GraphicDashboard gd = new GraphicDashboard(gr, activity);
					graphicDashboards.put(gr.getId(), gd);
					gd.initialize();
					activity.addToBaseLayout(gd.getContainer());
				} else
					graphicDashboards.get(gr.getId()).reloadData();
				if (gr.getQuery().getRows().size() > 0) {
					updateFilters(gr.getId(), gr.getQuery(), 0);
				} else if (gr.getQuery().getRows().size() == 0) {
					for (Link lk : gr.getLinks())
						if (lk.getBlockId2() != gr.getId())
							clearChildControls(lk.getBlockId2());
				}
				if (gr.getId() == controlIdUpdated)
					return;
			}
		}

		for (File fC : files) {
			if (fC.getTabId() != currentTab && fC.getQuery() == null)
				continue;
			if (omitQuery(updateData, fC.isUseGlobalFilter(), fC.getLinks(), fC.getId()))
				continue;
			if (isParentOrSelectedChild(fC.getLinks(), controlIdUpdated, fC.getId())) {
				File.updateQuery(fC);
				if (fileDashboards.indexOfKey(fC.getId()) < 0) {
					FileDashboard fd = new FileDashboard(fC, activity);
					fileDashboards.put(fC.getId(), fd);
					fd.initialize();
					activity.addToBaseLayout(fd.getContainer());
				} else {
					fileDashboards.get(fC.getId()).reload();
				}
				if (fC.getQuery().getRows().size() > 0) {
					updateFilters(fC.getId(), fC.getQuery(), 0);
				} else if (fC.getQuery().getRows().size() == 0) {
					for (Link lk : fC.getLinks()) {
						if (lk.getBlockId2() != fC.getId())
							clearChildControls(lk.getBlockId2());
					}
				}
				if (fC.getId() == controlIdUpdated)
					return;
			}
		}

		// Tab blocks are drawn last and only created, never refreshed.
		for (Tab tab : tabs) {
			if (tab.getTabId() != currentTab)
				continue;
			if (isParentOrSelectedChild(tab.getLinks(), controlIdUpdated, tab.getId())) {
				if (tabDashboards.indexOfKey(tab.getId()) < 0) {
					TabsDashboard tb = new TabsDashboard(tab, activity);
					tabDashboards.put(tab.getId(), tb);
					tb.initialize();
					activity.addToBaseLayout(tb.getContainer());
				}
				if (tab.getId() == controlIdUpdated)
					return;
			}
		}
	}

	/**
	 * Consults only the first link where the block is the child. Example: table 7 uses the global
	 * filter and has link 3 to 7, and block 3 uses it too; a global redraw of 3 runs its query and
	 * calls updateFilters, which redraws 7, so 7 is skipped here.
	 */
	private boolean omitQuery(boolean updateData, boolean useGF, List<Link> links, int cId) {
		if (updateData && useGF) {
			for (Link lnk : links) {
				if (lnk.getBlockId2() == cId)
					return controlUsesGF(lnk.getBlockId1());
			}
		}
		return false;
	}

	/**
	 * Returns the flag of the first block with this id, searched in kind order; tab and filter
	 * blocks and unknown ids give false.
	 */
	private boolean controlUsesGF(int controlId) {
		for (BlockCardFile fMaM : fileMaintenances)
			if (fMaM.getId() == controlId)
				return fMaM.isUseGlobalFilter();
		for (Table table : tables)
			if (table.getId() == controlId)
				return table.getUseGlobalFilter();
		for (Text txtM : texts)
			if (txtM.getId() == controlId)
				return txtM.isUseGlobalFilter();
		for (Graphic g : graphics)
			if (g.getId() == controlId)
				return g.isUseGlobalFilter();
		for (File f : files)
			if (f.getId() == controlId)
				return f.isUseGlobalFilter();
		return false;
	}

	/**
	 * Only called with false here. Slot 1 of each block's filter list receives a clone of the
	 * external filter, except for blocks that are the child end of one of their own links, which
	 * get filtered by their parent instead. Filter blocks receive it in slot 0. With clear, slot 1
	 * of every kind, filter blocks included, is reset to an empty Filter. List.set needs the slot
	 * to exist already.
	 */
	private void manageExternalFilter(boolean clear) {
        /*
        **The blocks that are the child of any of their links will not use
        **external filter
        */
		for (Table t : tables) {
			if (clear) {
				t.getFilters().set(1, new Filter());
				continue;
			}
			boolean useExternalFilter = true;
			for (Link l : t.getLinks()) {
				if (l.getBlockId2() == t.getId()) {
					useExternalFilter = false;
					break;
				}
			}
			if (useExternalFilter)
				t.getFilters().set(1, externalFilter.clone());
		}
		for (Text txtM : texts) {
			if (clear) {
				txtM.getFilters().set(1, new Filter());
				continue;
			}
			boolean useExternalFilter = true;
			for (Link l : txtM.getLinks()) {
				if (l.getBlockId2() == txtM.getId()) {
					useExternalFilter = false;
					break;
				}
			}
			if (useExternalFilter)
				txtM.getFilters().set(1, externalFilter.clone());
		}
		for (Graphic g : graphics) {
			if (clear) {
				g.getFilters().set(1, new Filter());
				continue;
			}
			boolean useExternalFilter = true;
			for (Link l : g.getLinks()) {
				if (l.getBlockId2() == g.getId()) {
					useExternalFilter = false;
					break;
				}
			}
			if (useExternalFilter)
				g.getFilters().set(1, externalFilter.clone());
		}

		for (BlockCardFile fM : fileMaintenances) {
			if (clear) {
				fM.getFilters().set(1, new Filter());
				continue;
			}
			boolean useExternalFilter = true;
			for (Link l : fM.getLinks()) {
				if (l.getBlockId2() == fM.getId()) {
					useExternalFilter = false;
					break;
				}
			}
			if (useExternalFilter)
				fM.getFilters().set(1, externalFilter.clone());
		}
		for (File fC : files) {
			if (clear) {
				fC.getFilters().set(1, new Filter());
				continue;
			}
			boolean useExternalFilter = true;
			for (Link l : fC.getLinks()) {
				if (l.getBlockId2() == fC.getId()) {
					useExternalFilter = false;
					break;
				}
			}
			if (useExternalFilter)
				fC.getFilters().set(1, externalFilter.clone());
		}

		for (FilterBlockComp f : filters) {
			if (clear) {
				f.getFilters().set(1, new Filter());
				continue;
			}
			boolean useExternalFilter = true;
			for (Link l : f.getLinks()) {
				if (l.getBlockId2() == f.getId()) {
					useExternalFilter = false;
					break;
				}
			}
			if (useExternalFilter)
				f.getFilters().set(0, externalFilter.clone());
		}
	}

	/**
	 * Finds the block with this id among tables, graphics, card files and files. For each link to
	 * a child, it builds an EQUAL filter from row rowIndex of q and merges it into the child's
	 * slot 0 filter. It then redraws the child, whose own updateFilters call carries the cascade
	 * on to the grandchildren.
	 */
	public void updateFilters(int controlId, Query q, int rowIndex) throws JSONException, IOException {
		for (Table t : tables) {
			if (t.getId() == controlId) {
				for (Link lk : t.getLinks()) {
					if (lk.getBlockId2() != t.getId()) {
						Filter fChild = manageChildFilters(q, lk, rowIndex);
						// When no block has the child id (a tab or text link, for example), the
						// merge goes into a fresh, unattached Filter, and only the redraw has an
						// effect.
						setFilterFromParent(fChild, getFilterByControlId(lk.getBlockId2()), false, lk);
						drawControls(lk.getBlockId2(), false);
					}
				}
			}
		}

		for (Graphic g : graphics) {
			if (g.getId() == controlId) {
				for (Link lk : g.getLinks()) {
					if (lk.getBlockId2() != g.getId()) {
						Filter fChild = manageChildFilters(q, lk, rowIndex);
						setFilterFromParent(fChild, getFilterByControlId(lk.getBlockId2()), false, lk);
						drawControls(lk.getBlockId2(), false);
					}
				}
			}
		}

		for (BlockCardFile fMC : fileMaintenances) {
			if (fMC.getId() == controlId) {
				for (Link lk : fMC.getLinks()) {
					if (lk.getBlockId2() != fMC.getId()) {
						Filter fChild = manageChildFilters(q, lk, rowIndex);
						setFilterFromParent(fChild, getFilterByControlId(lk.getBlockId2()), false, lk);
						drawControls(lk.getBlockId2(), false);
					}
				}
			}
		}
		for (File fC : files) {
			if (fC.getId() == controlId) {
				for (Link lk : fC.getLinks()) {
					if (lk.getBlockId2() != fC.getId()) {
						Filter fChild = manageChildFilters(q, lk, rowIndex);
						setFilterFromParent(fChild, getFilterByControlId(lk.getBlockId2()), false, lk);
						drawControls(lk.getBlockId2(), false);
					}
				}
			}
		}
	}

	/**
	 * Clears a block's shown results and then those of its descendants. A block whose view was
	 * never created stops the descent there, and text and tab blocks are not cleared.
	 */
	private void clearChildControls(int controlId) {
		for (Table t : tables) {
			if (t.getId() == controlId) {
				if (tableDashboards.indexOfKey(t.getId()) >= 0) {
					tableDashboards.get(t.getId()).clearResults();
					for (Link lnk : t.getLinks()) {
						if (lnk.getBlockId2() != t.getId())
							clearChildControls(lnk.getBlockId2());
					}
				}
				break;
			}
		}
		for (Graphic g : graphics) {
			if (g.getId() == controlId) {
				if (graphicDashboards.indexOfKey(g.getId()) >= 0) {
					graphicDashboards.get(g.getId()).clearResults();
					for (Link lnk : g.getLinks()) {
						if (lnk.getBlockId2() != g.getId())
							clearChildControls(lnk.getBlockId2());
					}
				}
				break;
			}
		}
		for (BlockCardFile fMC : fileMaintenances) {
			if (fMC.getId() == controlId) {
				if (fileMaintenanceDashboards.indexOfKey(fMC.getId()) >= 0) {
					fileMaintenanceDashboards.get(fMC.getId()).clearResults();
					for (Link lnk : fMC.getLinks()) {
						if (lnk.getBlockId2() != fMC.getId())
							clearChildControls(lnk.getBlockId2());
					}
				}
				break;
			}
		}
		for (File f : files) {
			if (f.getId() == controlId) {
				if (fileDashboards.indexOfKey(f.getId()) >= 0) {
					fileDashboards.get(f.getId()).clearResults();
					for (Link lnk : f.getLinks()) {
						if (lnk.getBlockId2() != f.getId())
							clearChildControls(lnk.getBlockId2());
					}
				}
				break;
			}
		}
	}

	/**
	 * Returns slot 0, the block's own filter, so callers edit it in place; an unknown id gets a
	 * new Filter that nothing keeps.
	 */
	private Filter getFilterByControlId(int controlId) {
		for (BlockCardFile fMaM : fileMaintenances)
			if (fMaM.getId() == controlId)
				return fMaM.getFilters().get(0);
		for (Table table : tables)
			if (table.getId() == controlId)
				return table.getFilters().get(0);
		for (Text txtM : texts)
			if (txtM.getId() == controlId)
				return txtM.getFilters().get(0);
		for (Graphic g : graphics)
			if (g.getId() == controlId)
				return g.getFilters().get(0);
		for (File f : files)
			if (f.getId() == controlId)
				return f.getFilters().get(0);
		return new Filter();
	}

	/**
	 * Texts are not included. With updateData each user is redrawn as a targeted call with
	 * updateData true, so omitQuery can skip users fed by another user.
	 */
	public void updateFiltersFromGlobal(Filter fG, boolean copyDates, boolean updateData) throws JSONException, IOException {
		for (Table t : tables) {
			if (t.getUseGlobalFilter()) {
				setFilterFromParent(fG, t.getFilters().get(0), copyDates, null);
				if (updateData)
					drawControls(t.getId(), true);
			}
		}
		for (Graphic g : graphics) {
			if (g.isUseGlobalFilter()) {
				setFilterFromParent(fG, g.getFilters().get(0), copyDates, null);
				if (updateData)
					drawControls(g.getId(), true);
			}
		}
		for (BlockCardFile fMaM : fileMaintenances) {
			if (fMaM.isUseGlobalFilter()) {
				setFilterFromParent(fG, fMaM.getFilters().get(0), copyDates, null);
				if (updateData)
					drawControls(fMaM.getId(), true);
			}
		}
		for (File f : files) {
			if (f.isUseGlobalFilter()) {
				setFilterFromParent(fG, f.getFilters().get(0), copyDates, null);
				if (updateData)
					drawControls(f.getId(), true);
			}
		}
	}

	/**
	 * Index i pairs the link's child attribute i with its parent attribute i. Example: parent
	 * attributes [10,12], child attributes [40,41], and the header for attribute 10 sits at
	 * position 2 with value 5, giving attribute 40 EQUAL "5". If no header has attribute 12,
	 * attribute 41 gets no condition.
	 */
	private Filter manageChildFilters(Query q, Link lk, int rowIndex) {
		List<FilterRow> lstRows = new ArrayList<>();
		for (int index = 0; index < lk.getChildAttributes().size(); index++) {
			int intAttSel = lk.getChildAttributes().get(index);
			for (Column header : q.getHeaders()) {
				if (header != null) {
					if (header.getAttributeId() == lk.getParentAttributes().get(index)) {
						FilterRow row = new FilterRow();
						FilterCondition c = FilterCondition.createLinkFilter(intAttSel,
								header.getType(),
								q.getRows().get(rowIndex).get(header.getPosition()).toString(),
								"EQUAL",
								false, false);
						row.getFilterConditions().add(c);
						lstRows.add(row);
						break;
					}
				}
			}
		}
		// Each condition sits in its own FilterRow; all the rows go into one group, inside one
		// block of a new Filter.
		FilterGroup gr = new FilterGroup();
		for (FilterRow row : lstRows)
			gr.getFilterRows().add(row);
		FilterBlock f = new FilterBlock();
		f.getFilterGroups().add(gr);
		Filter fChild = new Filter();
		fChild.getFilterBlocks().add(f);
		return fChild;
	}

	/*
	**This method transfer the filters from a parent to a child filter APPENDING
	**the conditions similar to a logical "and" operation
	*/
	private void setFilterFromParent(Filter fParent, Filter fChild,
									 boolean copyDates, Link lk) {
		// Date values are overwritten only for global-filter transfers that ask for them; link
		// transfers pass false.
		if (copyDates) {
			fChild.setDateValue(fParent.getDateValue());
			fChild.setDateValue2(fParent.getDateValue2());
		}

		for (FilterRow rowP : fParent.getFilterRows()) {
			for (FilterCondition cP : rowP.getFilterConditions()) {

				// With a link, only conditions on the link's child attributes pass; a null link
				// (the global filter) passes every condition.
				if (lk != null) {
					if (!lk.getChildAttributes().contains(cP.getAttributeId()))
						continue;
				}

				// A child condition on the same attribute is replaced by a clone of the parent's,
				// first match only. Example: the child holds attribute 40 equal to 3 and the
				// parent brings 40 equal to 5, so the child now holds 5 and the filter does not
				// keep growing with each new selection.
				boolean alreadyExists = false;
				for (FilterRow row : fChild.getFilterRows()) {
					for (int f = 0; f < row.getFilterConditions().size(); f++) {
						FilterCondition c = row.getFilterConditions().get(f);
						if (c.getAttributeId() == cP.getAttributeId()) {
							alreadyExists = true;
							row.getFilterConditions().set(f, cP.clone());
							break;
						}
					}
					if (alreadyExists)
						break;
				}
				// With no match, an empty child gets a new block built from this single condition,
				// but a non-empty child gets a clone of the whole parent row, with all of that
				// row's conditions.
				if (!alreadyExists) {
					if (fChild.getFilterBlocks().size() == 0)
						fChild.getFilterBlocks().add(FilterBlock.createLinkFilter(cP.getAttributeId(),
								cP.getType(), cP.getValue(), cP.getLogicOperator(), cP.getBasic()));
					else {
						fChild.getFilterRows().add(rowP.clone());
					}
				}
			}
		}
	}

	/**
	 * True for the targeted block. In a full pass (controlId 0) it is true only for blocks that
	 * are not the child end of any of their links; a targeted call returns false for every other
	 * block. Example: with link 3 to 7, a full pass gives 3 true and 7 false.
	 */
	private boolean isParentOrSelectedChild(List<Link> lines, int controlId, int tC) {
		if (tC == controlId)
			return true;
		if (controlId != 0)
			return false;
		for (Link line : lines) {
			if (line.getBlockId2() == tC)
				return false;
		}
		return true;
	}

	/*This method updates the maintenance title from the maintenance control whose dimension matches the received id*/
	public void setMaintenanceTitle(int idDimension) {
		for (BlockCardFile fMaM : fileMaintenances) {
			if (fMaM.getIdDimension() == idDimension && fMaM.getQuery() != null) {
				for (int f = 0; f < fMaM.getQuery().getHeaders().size(); f++) {
					Column header = fMaM.getQuery().getHeaders().get(f);
					if (header != null && header.getAttribute() != null &&
							header.getAttribute().getAttributeSources().size() > 0 &&
							header.getAttribute().getAttributeSources().get(0).isDescription() &&
							header.getAttribute().getDimensionId() == fMaM.getIdDimension()) {
						if (fMaM.getQuery().getRows().size() > 0)
							activity.setMaintenanceTitle(fMaM.getQuery().getRows().get(0).get(header.getPosition()).toString());
						else
                            activity.setMaintenanceTitle("");
						return;
					}
				}
			}
		}
        activity.setMaintenanceTitle("");
	}

	/**
	 * Ids are listed by kind (tables, tabs, texts, filters, graphics, card files, files), and
	 * setCurrentTab draws them in this order.
	 */
	private List<Integer> getControlsFromCurrentTab() {
		List<Integer> lstControlId = new ArrayList<>();
		for (Table table : tables)
			if (table.getTabId() == currentTab)
				lstControlId.add(table.getId());
		for (Tab tab : tabs)
			if (tab.getTabId() == currentTab)
				lstControlId.add(tab.getId());
		for (Text txtM : texts)
			if (txtM.getTabId() == currentTab)
				lstControlId.add(txtM.getId());
		for (FilterBlockComp f : filters)
			if (f.getTabId() == currentTab)
				lstControlId.add(f.getId());
		for (Graphic g : graphics)
			if (g.getTabId() == currentTab)
				lstControlId.add(g.getId());
		for (BlockCardFile fMaM : fileMaintenances)
			if (fMaM.getTabId() == currentTab)
				lstControlId.add(fMaM.getId());
		for (File f : files)
			if (f.getTabId() == currentTab)
				lstControlId.add(f.getId());
		return lstControlId;
	}

	/**
	 * Only views already created are touched; containers are sorted off the UI thread, and the
	 * visibility changes run in one runOnUiThread call.
	 */
	private void changeTabsVisibility() {
		final List<LinearLayout> toHide = new ArrayList<>();
		final List<LinearLayout> toShow = new ArrayList<>();
		for (int p = 0; p < tableDashboards.size(); p++) {
			TableDashboard td = tableDashboards.get(tableDashboards.keyAt(p));
			if (td.getContainer() != null) {
				// A block is hidden when it belongs to another tab; tab 0 blocks stay visible
				// everywhere.
				if (td.getTable().getTabId() != currentTab && td.getTable().getTabId() != 0)
					toHide.add(td.getContainer());
				else
					toShow.add(td.getContainer());
			}
		}
		for (int p = 0; p < tabDashboards.size(); p++) {
			TabsDashboard tb = tabDashboards.get(tabDashboards.keyAt(p));
			if (tb.getContainer() != null) {
				if (tb.getTab().getTabId() != currentTab && tb.getTab().getTabId() != 0)
					toHide.add(tb.getContainer());
				else
					toShow.add(tb.getContainer());
			}
		}
		for (int p = 0; p < txtDashboards.size(); p++) {
			TextDashboard txtD = txtDashboards.get(txtDashboards.keyAt(p));
			if (txtD.getContainer() != null) {
				if (txtD.getText().getTabId() != currentTab && txtD.getText().getTabId() != 0)
					toHide.add(txtD.getContainer());
				else
					toShow.add(txtD.getContainer());
			}
		}
		for (int p = 0; p < filterDashboards.size(); p++) {
			FilterDashboard fD = filterDashboards.get(filterDashboards.keyAt(p));
			if (fD.getContainer() != null) {
				if (fD.getFilterBlockComp().getTabId() != currentTab && fD.getFilterBlockComp().getTabId() != 0)
					toHide.add(fD.getContainer());
				else
					toShow.add(fD.getContainer());
			}
		}
		for (int p = 0; p < graphicDashboards.size(); p++) {
			GraphicDashboard gD = graphicDashboards.get(graphicDashboards.keyAt(p));
			if (gD.getContainer() != null) {
				if (gD.getGraphic().getTabId() != currentTab && gD.getGraphic().getTabId() != 0)
					toHide.add(gD.getContainer());
				else
					toShow.add(gD.getContainer());
			}
		}
		for (int p = 0; p < fileMaintenanceDashboards.size(); p++) {
			FileMaintenanceDashboard fMD = fileMaintenanceDashboards.get(fileMaintenanceDashboards.keyAt(p));
			if (fMD.getContainer() != null) {
				if (fMD.getBlockCardFile().getTabId() != currentTab && fMD.getBlockCardFile().getTabId() != 0)
					toHide.add(fMD.getContainer());
				else
					toShow.add(fMD.getContainer());
			}
		}
		for (int p = 0; p < fileDashboards.size(); p++) {
			FileDashboard f = fileDashboards.get(fileDashboards.keyAt(p));
			if (f.getContainer() != null) {
				if (f.getFile().getTabId() != currentTab && f.getFile().getTabId() != 0)
					toHide.add(f.getContainer());
				else
					toShow.add(f.getContainer());
			}
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (LinearLayout l : toHide)
					l.setVisibility(View.GONE);
				for (LinearLayout l : toShow)
					l.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Builds two parallel lists, where entry i of the headers describes entry i of the rows: row 0
	 * of every card file, graphic and file that has rows, then the selected row of each created
	 * table view. Each tab view then decides from these values which of its tabs to hide.
	 */
	public void hideConditionedTabs() {
		if (tabs.size() == 0)
			return;
		List<List<Column>> lstHeaders = new ArrayList<>();
		List<List<Object>> lstRows = new ArrayList<>();

		for (BlockCardFile fMM : fileMaintenances) {
			if (fMM.getQuery() != null) {
				if (fMM.getQuery().getRows().size() > 0 && fMM.getQuery().getRows().size() > 0) {
					lstHeaders.add(fMM.getQuery().getHeaders());
					lstRows.add(fMM.getQuery().getRows().get(0));
				}
			}
		}
		for (Graphic g : graphics) {
			if (g.getQuery() != null) {
				if (g.getQuery().getRows().size() > 0 && g.getQuery().getRows().size() > 0) {
					lstHeaders.add(g.getQuery().getHeaders());
					lstRows.add(g.getQuery().getRows().get(0));
				}
			}
		}
		for (File f : files) {
			if (f.getQuery() != null) {
				if (f.getQuery().getRows().size() > 0 && f.getQuery().getRows().size() > 0) {
					lstHeaders.add(f.getQuery().getHeaders());
					lstRows.add(f.getQuery().getRows().get(0));
				}
			}
		}

		for (int p = 0; p < tableDashboards.size(); p++) {
			TableDashboard tD = tableDashboards.get(tableDashboards.keyAt(p));
			Table table = tD.getTable();
			// Tables without a valid selected line, index below 0 or past the last row, add
			// nothing, which keeps both lists the same length.
			if (table.getQuery() != null) {
				if (table.getQuery().getRows().size() > 0 &&
						table.getQuery().getRows().size() > tD.getSelectedLineIndex() &&
						tD.getSelectedLineIndex() >= 0) {
					// When frontend headers exist, their columns are flattened in group order. A
					// header without a column is resolved by its position in the query, so the
					// header list matches how the table shows its row.
					if (table.getQuery().getMetadata().getFrontendHeaders().size() > 0) {
						List<Column> lstCols = new ArrayList<>();
						for (List<FrontendHeader> groupedHeader : table.getQuery().getMetadata().getFrontendHeaders()) {
							for (FrontendHeader linkedHeader : groupedHeader) {
								if (linkedHeader.getColumn() == null)
									lstCols.add(Table.getHeaderByPosition(linkedHeader.getColumnPosition(), table.getQuery()));
								else
									lstCols.add(linkedHeader.getColumn());
							}
						}
						lstHeaders.add(lstCols);
					} else
						lstHeaders.add(table.getQuery().getHeaders());
					lstRows.add(table.getQuery().getRows().get(tD.getSelectedLineIndex()));
				}
			}
		}

		for (int p = 0; p < tabDashboards.size(); p++) {
			TabsDashboard tD = tabDashboards.get(tabDashboards.keyAt(p));
			tD.hideConditionedTabs(lstHeaders, lstRows, activity.getIdDashboard(), String.valueOf(activity.getElementId()));
		}
	}
}
