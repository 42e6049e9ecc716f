/*
 * List shown for one family's contents, made of folder entries (subfamilies and a parent family)
 * and product items, each a FamilyProduct. addFamily inserts subfamily folders ahead of the first
 * product so folders stay grouped before items, while addParentFamily and addProduct append at the
 * end. Items are found by id among entries flagged as items, for removal, renaming, price refresh
 * and id changes after a save; folder ids are changed by a separate method.
 */
package icg.tpv.business.models.product;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Product;

import java.util.ArrayList;
import java.util.List;

public class SubFamiliesAndProducts extends ArrayList<FamilyProduct>{

    private static final long serialVersionUID = -7966474561746370994L;

    /**
     * The family id goes into the productId field, and isItem false marks the entry as a folder.
     */
    public void addFamily(Family family){

        FamilyProduct familyProduct = new FamilyProduct();

        familyProduct.setParentFolder(false);
        familyProduct.setIsItem(false);
        familyProduct.setProductId(family.getFamilyId());
        familyProduct.setName(family.getName());

        //add family after the last family or before the first product
        int index = getFirstProductPosition();
        add(index, familyProduct);
    }

    /** A family not saved yet is listed like the others, under its temporary id. */
    public void addFamilyToCreate(Family family){
        addFamily(family);
    }

    public void addParentFamily(Family family){

        FamilyProduct familyProduct = new FamilyProduct();

        familyProduct.setParentFolder(true);
        familyProduct.setIsItem(false);
        familyProduct.setProductId(family.getFamilyId());
        familyProduct.setName(family.getName());

        // Appended at the end, not placed before the products like addFamily.
        add(familyProduct);
    }

    //or collection size if no products are found
    private int getFirstProductPosition(){
        // Counts the entries up to the first item, so a folder that follows a product is not
        // counted.
        int index = 0;

        for(FamilyProduct item:this){
            if (item.isItem())
                break;
            else
                index++;
        }

        return index;
    }

    public void addProduct(Product product){

        FamilyProduct familyProduct = new FamilyProduct();

        familyProduct.setParentFolder(false);
        familyProduct.setIsItem(true);
        familyProduct.setProductId(product.getProductId());
        familyProduct.setName(product.getName());
        familyProduct.setColor(product.getBackgroundColor());
        familyProduct.setImage(product.getImage());
        // Price and offer are copied now; refreshPrices updates the price later.
        familyProduct.setPrice(product.getPriceAmount());
        familyProduct.setOffer(product.isOffer());

        add(familyProduct);
    }

    public FamilyProduct getProductById(int productId){

        for(FamilyProduct product:this){
            // Only items match, so a folder with the same numeric id is never returned.
            if (product.isItem() && product.getProductId() == productId)
                return product;
        }
        return null;
    }

    public void removeProductById(int productId){

        FamilyProduct product = getProductById(productId);

        if (product != null){
            // Removes the first item with that id; a missing id is ignored.
            remove(product);
        }
    }

    public void updateProductName(int productId, String name){

        FamilyProduct product = getProductById(productId);

        if (product != null){
            product.setName(name);
        }
    }

    public void refreshPrices(List<Product> products){

        for(Product product:products){

            FamilyProduct fp = getProductById(product.getProductId());

            if (fp != null)
                fp.setPrice(product.getPriceAmount());
        }
    }



    public List<IDragDropData> getAsDragDropData(){

        // A new list holding the same entries, typed as IDragDropData.
        List<IDragDropData> result = new ArrayList<IDragDropData>();

        for (FamilyProduct data:this)
            result.add(data);

        return result;
    }

    public void changeSubFamilyIdentifiers(List<Identifier> identifiers){

        for(FamilyProduct f:this){

            if (!f.isItem()){
                //change identifiers on folder list
                for(Identifier identifier:identifiers){
                    // Folders take any identifier whose old id matches, whatever its table code.
                    if (identifier.getOldId() == f.getProductId())
                        f.setProductId(identifier.getNewId());
                }
            }
        }
    }

    public void changeProductIdentifiers(List<Identifier> identifiers){

        for(FamilyProduct f:this){

            if (f.isItem()){
                //change identifiers on products list
                for(Identifier identifier:identifiers){
                    // Only product identifiers (table code 808) are applied to items.
                    if(identifier.getTableCode() == 808){
                        if (identifier.getOldId() == f.getProductId())
                            f.setProductId(identifier.getNewId());
                    }
                }
            }
        }
    }
}
