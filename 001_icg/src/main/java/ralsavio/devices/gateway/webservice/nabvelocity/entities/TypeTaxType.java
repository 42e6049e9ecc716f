package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Unknown, OtherTax and NotSet are three separate constants. NotSet means no value, while Unknown
 * and OtherTax are tax types in their own right.
 */
public enum TypeTaxType {
    CityTax, /* City tax */
    CountyParishTax, /* County or parish tax */
    CountyTax, /* County tax */
    EnergyTax, /* Energy tax */
    EnvironmentalTax, /* Environmental tax */
    FederalTax, /* Federal tax */
    GoodsServicesTax, /* Generic Goods and Services Tax */
    HarmonizedTax, /* Harmonized tax */
    LocalSalesTax, /* Local sales tax */
    LuxuryTax, /* Luxury tax */
    MunicipalTax, /* Municipal tax */
    NotSet, /* This value is not set and will not be set in the serialization methods. */
    OccupancyTax, /* Occupancy tax */
    OtherTax, /* Other tax */
    QuebecSalesTax, /* Quebec sales tax (QST) */
    RoomTax, /* Room tax */
    StateLocalSalesTax, /* State and local sales tax (or in North America, provincial and municipal sales tax) */
    StateProvincialGoodsTax, /* State or provincial goods tax */
    StateProvincialTax, /* State or provincial tax */
    StateSalesTax, /* State sales tax */
    Unknown, /* Unknown tax */
    VAT /* Value added tax */
}
