/*
 * Numbers the subscription scope: Unknown as 0, or 1 for a subscription to all playlists.
 */
package com.melvero.enjoy.lib.sdl.data.type;

public enum SubscriptionType {

    /// <summary>Unknown subscription type.</summary>
    Unknown(0),

    /// <summary>Subscription to all playlists.</summary>
    AllPlaylists(1);

    private final int value;
    private SubscriptionType(int val) {value = val;}
    public int value() {return value;}

    /**
     * A number such as -1 or 2 has no constant and returns Unknown.
     */
    public static SubscriptionType fromInt(int val) {
        try {
            return SubscriptionType.values()[val];
        } catch (Exception exc) {
            return SubscriptionType.values()[0];
        }
    }
}
