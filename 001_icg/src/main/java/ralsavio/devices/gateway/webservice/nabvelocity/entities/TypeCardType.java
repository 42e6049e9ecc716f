package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Alphabetical, with NotSet among the brands. valueOf needs these exact spellings, such as
 * DinersCartBlanche.
 */
public enum TypeCardType {
    AmericanExpress, /* American Express */
    CarteAurore, /* Carte Aurore */
    CartesBancaires, /* Cartes Bancaires */
    CitibankFinancial, /* Citibank Financial */
    Dankort, /* Dankort */
    DinersCartBlanche, /* Diners Carte Blanche */
    DinersClub, /* Diners Club */
    Discover, /* Discover */
    Electron, /* Electron */
    Finax, /* Finax */
    JCB, /* JCB */
    Kopkort, /* Kopkort */
    LaserCard, /* LaserCard */
    Maestro, /* MAESTRO (UK Domestic) */
    MasterCard, /* MasterCard */
    NotSet, /* This value is not set and will not be set in the serialization methods. */
    PrivateLabel, /* Private label */
    RevolutionCard, /* Revolution Card */
    Solo, /* SOLO */
    UnbrandedATM, /* Unbranded ATM */
    Visa /* Visa */
}
