/* Stand-in for the game-services SDK's store product. */
package ru.pelraro.mrgservice;

public class MRGSPurchaseItem {

    public String sku;
    public String price;

    public MRGSPurchaseItem(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }
}
