/*
 * Numbers how a subscription can be bought: Unknown as 0, or 1 for provisioning only, which cannot
 * be rented.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum SubscriptionPurchaseType {

    /// <summary>Unknown purchase type.</summary>
    Unknown(0),

    /// <summary>Provisioning only, cannot be rented.</summary>
    ProvisioningOnly(1);

    private final int value;
    private SubscriptionPurchaseType(int val) {value = val;}
    public int value() {return value;}

    /**
     * Out-of-range numbers, such as 2, return Unknown.
     */
    public static SubscriptionPurchaseType fromInt(int val) {
        try {
            return SubscriptionPurchaseType.values()[val];
        } catch (Exception exc) {
            return SubscriptionPurchaseType.values()[0];
        }
    }
}
