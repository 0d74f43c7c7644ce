/*
 * Stand-in for an in-app billing item's details (see IabHelper): its price as the store shows it.
 */
package uk.quabeno.game.billing.util;

public class SkuDetails {

    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
