/*
 * Runs data exports on a background thread and tracks whether one is in progress. startExport, or
 * startCustomExport with a chosen group list, gets a ThreadDataSyncExport from the provider. It
 * hands the worker the groups, the parameters and this object, and starts it at minimum priority.
 * The worker polls isSyncStopping, so stopExport can only request a stop. onFinish and onError
 * return the state to STOPPED and pass the event on to any registered listener.
 */
package icg.tpv.sync.model;

import com.google.inject.Inject;

import icg.tpv.sync.dao.api.EGroupsExport;
import icg.tpv.sync.model.api.ESyncState;
import icg.tpv.sync.model.api.IDataSyncExport;
import icg.tpv.sync.model.api.events.OnDataSyncExceptionListener;
import icg.tpv.sync.model.api.events.OnDataSyncFinalizationListener;
import icg.tpv.sync.model.api.events.OnDataSyncListener;
import icg.tpv.sync.model.api.events.OnDataSyncMessageListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

public class DataSyncExport implements IDataSyncExport, OnDataSyncListener, 
	OnDataSyncFinalizationListener, OnDataSyncExceptionListener {

	private Provider<ThreadDataSyncExport> dataSyncExportProvider;	
	private SyncParametersManager syncParams;		
	/**
	 * Moves from STOPPED to RUNNING, optionally to STOPPING, and back to STOPPED; it is volatile
	 * because the worker thread reads it through isSyncStopping without taking the lock.
	 */
	private volatile ESyncState state;

	//events
	private OnDataSyncExceptionListener dataSyncExceptionListener = null;
	private OnDataSyncFinalizationListener dataSyncFinalizationListener = null;	
	/**
	 * The worker receives this at init, so setting it while an export runs only takes effect for
	 * the next export.
	 */
	private OnDataSyncMessageListener dataSyncMessageListener = null;	
	
    @Inject
	public DataSyncExport(SyncParametersManager syncParams, Provider<ThreadDataSyncExport> dataSyncExportProvider) {
		this.dataSyncExportProvider = dataSyncExportProvider;		
		this.syncParams = syncParams;
		this.state = ESyncState.STOPPED;
	}
	
	@Override
	public void startExport() {
		// A fixed list of ten groups, handed to the worker in this order.
		List<EGroupsExport> exportGroups = new ArrayList<EGroupsExport> ();
		
		exportGroups.add(EGroupsExport.TIMECLOCKS);
		exportGroups.add(EGroupsExport.SALES);
		exportGroups.add(EGroupsExport.PRESALES);
		exportGroups.add(EGroupsExport.PURCHASES);
		exportGroups.add(EGroupsExport.PREPURCHASES);
		exportGroups.add(EGroupsExport.CASHINS);
		exportGroups.add(EGroupsExport.CASHOUTS);
		exportGroups.add(EGroupsExport.CASHCOUNTS);
		exportGroups.add(EGroupsExport.INVENTORIES);
		exportGroups.add(EGroupsExport.LOG);
		
		startCustomExport(exportGroups);
	}

	public void startCustomExport(List<EGroupsExport> exportGroups) {
		// A call made while an export is RUNNING or STOPPING does nothing and reports nothing;
		// only a STOPPED instance launches a new worker.
		if (this.state == ESyncState.STOPPED) { //there is no operation running
			
			this.state = ESyncState.RUNNING;

			ThreadDataSyncExport threadDataSyncExport = dataSyncExportProvider.get();
			// This object is passed three times, as sync, finalization and exception listener: the
			// worker asks it whether to stop and reports its end or its errors back to it.
			threadDataSyncExport.init(exportGroups, syncParams, this, this, this, dataSyncMessageListener);
			Thread thread = new Thread(threadDataSyncExport);
			thread.setPriority(Thread.MIN_PRIORITY);
			
			thread.start();  //starts the thread of the synchronization
		}			
	}

	
	public synchronized void stopExport() {
		// Only flags the request; the worker sees STOPPING at its next isSyncStopping check
		// (GroupExport checks before each record), and the state becomes STOPPED only when
		// onFinish is called.
		if (this.state == ESyncState.RUNNING) //there is a synchronization running
			this.state = ESyncState.STOPPING;					
	}
			
	
	public void setOnDataSyncExceptionListener(OnDataSyncExceptionListener listener) {
		this.dataSyncExceptionListener = listener;
	}	

	public void setOnDataSyncFinalizationListener(OnDataSyncFinalizationListener listener) {
		this.dataSyncFinalizationListener = listener;
	}
	
	public void setOnDataSyncMessageListener(OnDataSyncMessageListener listener) {
		this.dataSyncMessageListener = listener;
	}	

	@Override
	public void onError(String message, StackTraceElement[] stackTrace) {
		synchronized (this) {
			this.state = ESyncState.STOPPED; //on error we also stop the data synchronization
		}
		
		// The field is read at callback time, so a listener set during a running export still
		// receives this error.
		if (this.dataSyncExceptionListener != null)
			this.dataSyncExceptionListener.onError(message, stackTrace);
	}
	
	@Override
	public void onFinish() {
		synchronized (this) {
			this.state = ESyncState.STOPPED;
		}

		if (this.dataSyncFinalizationListener != null)
			this.dataSyncFinalizationListener.onFinish();
	}

	@Override
	public boolean isSyncStopping() {
		return (this.state == ESyncState.STOPPING); 
	}

}
