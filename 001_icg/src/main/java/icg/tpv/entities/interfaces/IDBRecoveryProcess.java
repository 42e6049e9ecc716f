package icg.tpv.entities.interfaces;


public interface IDBRecoveryProcess {


}
