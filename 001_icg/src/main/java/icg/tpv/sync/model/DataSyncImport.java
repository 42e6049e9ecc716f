/*
 * Runs imports from the central server on a background thread and keeps the state and the last
 * error for callers to query. synchronize and initialize build the same fifteen groups and differ
 * only in the flag they pass to startCustomImport. That method clears the error fields, moves to
 * RUNNING and starts a ThreadDataSyncImport that uses this object as its sync, finalization and
 * exception listener. stop requests STOPPING, which the worker sees through isSyncStopping.
 * onFinish and onError bring the state back to STOPPED.
 */
package icg.tpv.sync.model;

import com.google.inject.Inject;

import icg.tpv.sync.dao.api.EGroupsImport;
import icg.tpv.sync.model.api.ESyncState;
import icg.tpv.sync.model.api.IDataSyncImport;
import icg.tpv.sync.model.api.events.OnDataSyncExceptionListener;
import icg.tpv.sync.model.api.events.OnDataSyncFinalizationListener;
import icg.tpv.sync.model.api.events.OnDataSyncListener;
import icg.tpv.sync.model.api.events.OnDataSyncProgressListener;
import icg.tpv.sync.model.api.events.OnDataSyncStateChangeListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

public class DataSyncImport implements IDataSyncImport, OnDataSyncListener, OnDataSyncFinalizationListener, 
		OnDataSyncExceptionListener {

	private Provider<ThreadDataSyncImport> dataSyncImportProvider;	
	private SyncParametersManager syncParams;
	private SyncReportRequest requestReport;
	private ProgressMonitor progressMonitor;
	private volatile ESyncState state;
	/**
	 * Set by onError and cleared when a new import starts; isOnError reads it together with
	 * msgError.
	 */
	private volatile boolean onError;
	private volatile String msgError;

	//events
	private OnDataSyncExceptionListener dataSyncExceptionListener = null;
	/**
	 * Handed to the worker when it is created, so a later setter call only reaches the next
	 * import.
	 */
	private OnDataSyncProgressListener dataSyncProgressListener = null;	
	private OnDataSyncStateChangeListener dataSyncStateChangeListener = null;
		
	@Inject
	public DataSyncImport(SyncParametersManager syncParams, SyncReportRequest requestReport, 
		ProgressMonitor progressMonitor, Provider<ThreadDataSyncImport> dataSyncImportProvider) {
		
		this.dataSyncImportProvider = dataSyncImportProvider;
		this.syncParams = syncParams;		
		this.requestReport = requestReport;
		this.progressMonitor = progressMonitor;
		this.state = ESyncState.STOPPED;
	}

	public void synchronize() {
		List<EGroupsImport> importGroups = new ArrayList<EGroupsImport> ();
		
		importGroups.add(EGroupsImport.CONFIG);
		importGroups.add(EGroupsImport.DEVICES);
		importGroups.add(EGroupsImport.CURRENCIES);
		importGroups.add(EGroupsImport.TAXES);
		importGroups.add(EGroupsImport.PAYMENT_MEANS);
		importGroups.add(EGroupsImport.PRODUCTS);
		importGroups.add(EGroupsImport.DISCOUNT_REASONS);
		importGroups.add(EGroupsImport.RETURN_REASONS);
		importGroups.add(EGroupsImport.SHIFTS);
		importGroups.add(EGroupsImport.ROOMS);
		importGroups.add(EGroupsImport.KITCHEN_PRINT);
		importGroups.add(EGroupsImport.SELLERS);
		importGroups.add(EGroupsImport.KITCHEN_ORDERS);
		importGroups.add(EGroupsImport.SERVICE_TYPES);
		importGroups.add(EGroupsImport.DOCUMENT_DESIGNS);
		
		// false selects incremental synchronization; initialize passes true with the identical
		// group list.
		startCustomImport(false, importGroups);
	}
	
	public void initialize() {
		List<EGroupsImport> importGroups = new ArrayList<EGroupsImport> ();
		
		importGroups.add(EGroupsImport.CONFIG);
		importGroups.add(EGroupsImport.DEVICES);
		importGroups.add(EGroupsImport.CURRENCIES);
		importGroups.add(EGroupsImport.TAXES);
		importGroups.add(EGroupsImport.PAYMENT_MEANS);
		importGroups.add(EGroupsImport.PRODUCTS);
		importGroups.add(EGroupsImport.DISCOUNT_REASONS);
		importGroups.add(EGroupsImport.RETURN_REASONS);
		importGroups.add(EGroupsImport.SHIFTS);		
		importGroups.add(EGroupsImport.ROOMS);
		importGroups.add(EGroupsImport.KITCHEN_PRINT);
		importGroups.add(EGroupsImport.SELLERS);
		importGroups.add(EGroupsImport.KITCHEN_ORDERS);
		importGroups.add(EGroupsImport.SERVICE_TYPES);
		importGroups.add(EGroupsImport.DOCUMENT_DESIGNS);
		
		startCustomImport(true, importGroups);
		
	}

	public void startCustomImport(boolean initializating, List<EGroupsImport> importGroups) {
		
		// Calls made while RUNNING or STOPPING start nothing and return silently.
		if (this.state == ESyncState.STOPPED) { //there is no operation running
		
			// Clears the previous run's error so that isOnError reflects only this import.
			this.onError = false;
			this.msgError = "";

			// Goes through changeSyncState so the state-change listener hears RUNNING before the
			// worker thread exists.
			this.changeSyncState(ESyncState.RUNNING);
			
			ThreadDataSyncImport threadDataSyncImport = dataSyncImportProvider.get();
			threadDataSyncImport.init(initializating, importGroups, this.syncParams, requestReport, 
					progressMonitor, this, this.dataSyncProgressListener, this, this);
			
			new Thread(threadDataSyncImport).start();
		}
		
	}
	
	@Override
	public synchronized void stop() {
		// Only a running import can be asked to stop; the worker then ends on its own, and
		// onFinish reports STOPPED.
		if (this.state == ESyncState.RUNNING) //there is a synchronization running
			this.changeSyncState(ESyncState.STOPPING);
	}

	@Override
	public ESyncState getState() {
		return this.state;
	}
	
	@Override
	public boolean isOnError(StringBuilder msgError) {
		// Appends to the caller's builder instead of returning the text; after a start with no
		// error yet, it appends an empty string.
		msgError.append(this.msgError);
		return this.onError;
	}

	public void setOnDataSyncStateChangeListener(OnDataSyncStateChangeListener listener) {
		this.dataSyncStateChangeListener = listener;		
	}
	
	public void setOnDataSyncExceptionListener(OnDataSyncExceptionListener listener) {
		this.dataSyncExceptionListener = listener;
	}
	
	public void setOnDataSyncProgressListener(OnDataSyncProgressListener listener) {
		this.dataSyncProgressListener = listener;
	}

	@Override
	public synchronized void onFinish() { //the thread of data synchronization exit
		// Both branches end in STOPPED and send an event; if onError has already set STOPPED,
		// neither branch matches and no state event is sent.
		if (this.state == ESyncState.RUNNING)
			this.changeSyncState(ESyncState.STOPPED);
		else if (this.state == ESyncState.STOPPING)
			this.changeSyncState(ESyncState.STOPPED);
	}

	@Override
	public boolean isSyncStopping() {
		return (this.state == ESyncState.STOPPING);
	}
	
	@Override
	public synchronized void onError(String message, StackTraceElement[] stackTrace) {
		// Records the error for isOnError before forwarding it to the exception listener.
		this.onError = true;
		this.msgError = message;
		
		this.state = ESyncState.STOPPED; //on error we also stop the data synchronization
		
		if (this.dataSyncExceptionListener != null)
			this.dataSyncExceptionListener.onError(message, stackTrace);
	}
	
	/**
	 * Stores the new value before notifying, so a listener that calls getState sees the state it
	 * is being told about.
	 */
	private void changeSyncState(ESyncState newState) {
		
		this.state = newState;
		
		if (this.dataSyncStateChangeListener != null)
			this.dataSyncStateChangeListener.onChangeState(newState);
	}
}
