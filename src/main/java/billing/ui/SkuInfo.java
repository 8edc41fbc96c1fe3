/*
 * Wraps an object of the billing client's j type, keeping the string from its c() call as the SKU
 * returned by getSku; toString puts a fixed label before the title field.
 */
package billing.ui;

import com.android.billingclient.api.j;

public class SkuInfo {

    String sku;
    public String getSku() { return sku; }
    String title;


    public SkuInfo(j newSkuDetails) {

        newSkuDetails.d();
        sku = newSkuDetails.c();
        newSkuDetails.d();
        newSkuDetails.b().a();
        newSkuDetails.e();
        newSkuDetails.a();
    }

    @Override
    public String toString() {
        return "SkuDetails:" + title;
    }

}
