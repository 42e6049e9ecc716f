package icg.tpv.entities.interfaces;


public interface IDBRecoveryProcess {

	/** Records a database corruption when the message names one. */
	void lookForCorruptionException(String e);

}
