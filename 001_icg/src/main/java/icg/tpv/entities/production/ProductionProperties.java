package icg.tpv.entities.production;

public class ProductionProperties {
}
