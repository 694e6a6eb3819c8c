/*
 * Stand-in for the game-services SDK's billing, which answers unpaid: a purchase completes only
 * when a test's own call paid for it, and the store holds only the products a test's own call put in.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MRGSBilling {

    private MRGSBillingDelegate delegate;
    private final Map<String, String> store = new LinkedHashMap<String, String>();
    private final Set<String> paid = new HashSet<String>();

    public static MRGSBilling instance() {
        return MRGService.instance().billing;
    }

    public void setDelegate(MRGSBillingDelegate delegate) {
        this.delegate = delegate;
    }

    public MRGSBillingDelegate getDelegate() {
        return delegate;
    }

    /** A test's own call: the store sells this product. */
    public void addProduct(String sku, String price) {
        store.put(sku, price);
    }

    /** A test's own call: the next purchase of this sku is paid. */
    public void pay(String sku) {
        paid.add(sku);
    }

    public void buyItem(String sku) {
        MRGSPurchaseItem item = new MRGSPurchaseItem(sku, store.get(sku));
        if (paid.remove(sku)) {
            delegate.purchaseComplete(this, item, "OK");
        } else {
            delegate.purchaseFail(this, item, "[Billing] The purchase of " + sku + " was not paid");
        }
    }

    public void getProductsInfo(ArrayList<String> skus) {
        ArrayList<MRGSPurchaseItem> products = new ArrayList<MRGSPurchaseItem>();
        for (String sku : skus) {
            if (store.containsKey(sku)) {
                products.add(new MRGSPurchaseItem(sku, store.get(sku)));
            }
        }
        delegate.loadProductsDidFinished(this, products);
    }

    /** True only where the store app is installed on the device. */
    public static boolean isBillingAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
