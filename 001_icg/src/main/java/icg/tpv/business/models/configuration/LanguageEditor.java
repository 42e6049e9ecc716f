/*
 * Changes the terminal's language. It writes the new id into the shared local configuration,
 * persists it through the DAO and reinitializes MsgCloud with that id. Any exception is passed to
 * an optional listener.
 */
package icg.tpv.business.models.configuration;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.services.configuration.DaoConfiguration;

public class LanguageEditor {

	private OnExceptionListener listener;
	private DaoConfiguration daoConfiguration;
	private IConfiguration configuration;
	
	@Inject
	public LanguageEditor(DaoConfiguration daoConfiguration, IConfiguration configuration){
		super();
		this.daoConfiguration = daoConfiguration;
		this.configuration=configuration;
	}
	
	public void setOnExceptionListener(OnExceptionListener listener){
		this.listener = listener;
	}
	
	public void updateLanguage(final int languageId){
		
		try {
			configuration.getLocalConfiguration().languageId=languageId;
			daoConfiguration.setLanguageId(languageId);
			MsgCloud.initialize(languageId);
			
		} catch (Exception e) {
			// With no listener set the exception is silently dropped. A failure part way through
			// leaves the earlier steps applied, for example the in-memory id changed while storage
			// and messages keep the old one.
			if (listener != null)
				listener.onException(e);
		}
	}	
}
