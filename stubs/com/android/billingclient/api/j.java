/*
 * Reads description, productId, title, type and price from one product's JSON; missing keys give
 * empty strings.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing library's product details (named j in the app's build), which no
 * registry serves. It reads the store's JSON description of one product.
 */
public class j {

    private final JSONObject json;

    public j(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    /** The description. */
    public String a() {
        return json.optString("description");
    }

    /** The price. */
    public Price b() {
        return new Price();
    }

    /** The sku. */
    public String c() {
        return json.optString("productId");
    }

    /** The title. */
    public String d() {
        return json.optString("title");
    }

    /** The product type. */
    public String e() {
        return json.optString("type");
    }

    public class Price {

        /** The price as the store formats it. */
        public String a() {
            return json.optString("price");
        }
    }
}
