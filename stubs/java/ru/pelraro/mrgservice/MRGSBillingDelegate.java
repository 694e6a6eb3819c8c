/* Stand-in for the game-services SDK's billing callbacks. */
package ru.pelraro.mrgservice;

import java.util.ArrayList;

public interface MRGSBillingDelegate {
    void loadProductsDidFinished(MRGSBilling billing, ArrayList<MRGSPurchaseItem> products);

    void purchaseComplete(MRGSBilling billing, MRGSPurchaseItem transaction, String message);

    void purchaseFail(MRGSBilling billing, MRGSPurchaseItem transaction, String message);
}
