package icg.android.posSqlExecution;

import com.google.inject.Inject;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.posSqlExecution.PosSqlExecution;
import icg.tpv.services.posSqlExecution.DaoPosSqlExecution;
import icg.webservice.central.client.facades.PosSqlExecutionRemote;

/**
 * Runs, on a thread of its own, the SQL requests the central server keeps for this POS (its
 * support's remote queries): each pending request is run on the POS's database and sent back with
 * its answer (rows, or rows affected); a request that fails goes back with its error.
 */
public class PosSqlExecutionController {

	private static final int MAX_PER_ROUND = 20;

	private final DaoPosSqlExecution daoPosSqlExecution;
	private final IConfiguration configuration;
	private final GlobalAuditManager globalAuditManager;
	private OnPosSqlExecutionControllerListener listener;

	@Inject
	public PosSqlExecutionController(DaoPosSqlExecution daoPosSqlExecution, IConfiguration configuration, GlobalAuditManager globalAuditManager) {
		this.daoPosSqlExecution = daoPosSqlExecution;
		this.configuration = configuration;
		this.globalAuditManager = globalAuditManager;
	}

	public void setListener(OnPosSqlExecutionControllerListener listener) {
		this.listener = listener;
	}

	public void executePosSqls() {
		new Thread(this::executePosSqlsSync).start();
	}

	/** One round; how many requests were run. */
	public int executePosSqlsSync() {
		int executed = 0;
		try {
			LocalConfiguration local = configuration.getLocalConfiguration();
			PosSqlExecutionRemote remote = new PosSqlExecutionRemote(WebserviceUtils.getRootURI(local), String.valueOf(local.getLocalConfigurationId()));
			PosSqlExecution execution;
			while (executed < MAX_PER_ROUND && (execution = remote.getPendingPosSqlExecution()) != null && execution.requestSql != null && !execution.requestSql.isEmpty()) {
				try {
					daoPosSqlExecution.launchPosSqlExecution(execution);
				} catch (Exception e) {
					execution.responseSql = String.valueOf(e.getMessage());
					execution.stateId = 3;
				}
				globalAuditManager.audit("POS SQL EXECUTION", execution.requestSql);
				remote.savePosSqlExecution(execution);
				executed++;
			}
		} catch (Exception e) {
			// The central server can't be reached now: the requests wait for the next round.
		}
		if (listener != null)
			listener.onPosSqlExecutionsFinished(executed);
		return executed;
	}
}
