package icg.tpv.business.models.sync.api;

/** The steps of an import that the synchronization log tells apart. */
public enum ImportAction {
    IMPORT_TABLE
}
