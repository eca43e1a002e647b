package com.melvero.enjoy.lib.sdl.data.type;

public enum PaymentType {
    /// <summary>The payment type is unknown.</summary>
    Unknown(0),

    /// <summary>The payment was done by PayPal.</summary>
    PayPal(1),

    /// <summary>The payment was done by eWallet.</summary>
    eWallet(2),

    /// <summary>The payment was done by a billing service system.</summary>
    Billing(3),

    /// <summary>The payment was done by WorldPay System.</summary>
    Worldpay(4),

    /// <summary>The payment was done by WebPay System.</summary>
    WebPay(5);

    private final int value;
    private PaymentType(int r){value = r;}
    public int value() {return value;}

    /**
     * The lookup assumes codes 0..5 equal the ordinals. Any other code, whether negative or too
     * large, returns Unknown, the first constant.
     */
    public static PaymentType fromInt(int val)
    {
        try
        {
            return PaymentType.values()[val];
        }
        catch (Exception exc)
        {
            return PaymentType.values()[0];
        }
    }
}
