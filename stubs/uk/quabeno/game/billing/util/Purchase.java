/*
 * Stand-in for an in-app billing purchase (see IabHelper): the item bought and its payload.
 */
package uk.quabeno.game.billing.util;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
