package com.melvero.enjoy.lib.sdl.data.type;

public enum Currency {
    /// <summary>Unknown currency.</summary>
    Unknown(0),

    /// <summary>Euro (EUR, €)</summary>
    Euro(1),

    /// <summary>Dolar (USD, $)</summary>
    Dolar(2),

    /// <summary>Real Brasileño (BRL, R$)</summary>
    RealBrasileiro(3),

    /// <summary>Peso Chileno (CLP, $)</summary>
    PesoChileno(4),

    /// <summary>Peso Argentino (ARS, $)</summary>
    PesoArgentino(5);

    private final int value;

    private Currency(int val) {
        value = val;
    }

    public int value() {
        return value;
    }

    /**
     * The code is used as the array index, so codes must stay equal to ordinals. Any code outside
     * 0..5, negative ones included, yields Unknown.
     */
    public static Currency fromInt(int val) {
        try {
            return Currency.values()[val];
        } catch (Exception exc) {
            return Currency.Unknown;
        }
    }
}
