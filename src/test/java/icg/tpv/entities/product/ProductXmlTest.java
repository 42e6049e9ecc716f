/*
 * Builds a sized product with one size that carries a price, writes it with serialize() and reads
 * it back with a Persister. It then checks the name, the size found by its id, that size's price
 * and the first size id.
 */
package icg.tpv.entities.product;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/** A product written by serialize() and read back with a Persister, as the product services do. */
public class ProductXmlTest {

    @Test
    public void productWithASizeAndItsPriceSurvivesTheRoundTrip() throws Exception {
        Product product = new Product(7);
        product.setName("Cafe");
        // Marked as sized, with one size whose price refers to the same size id, 70.
        product.isSized = true;
        ProductSize size = new ProductSize();
        size.productId = 7;
        size.productSizeId = 70;
        size.setName("Large");
        size.price = new Price();
        size.price.productSizeId = 70;
        size.price.setPrice(new BigDecimal("1.50"));
        product.getSizes().add(size);

        Product read = new Persister().read(Product.class, product.serialize());

        assertEquals(7, read.productId);
        assertEquals("Cafe", read.getName());
        assertEquals(1, read.getSizes().size());
        ProductSize readSize = read.getSizeById(70);
        assertEquals("Large", readSize.getName());
        // compareTo is used, so a change of scale in the price does not fail the check.
        assertEquals(0, new BigDecimal("1.50").compareTo(readSize.price.getPrice()));
        // getFirstProductSizeId returns an Integer, hence the boxed expected value.
        assertEquals(Integer.valueOf(70), read.getFirstProductSizeId());
    }
}
