package com.melvero.enjoy.lib.sdl.data.type;

public enum Currency {
    /// <summary>Unknown currency.</summary>
    Unknown(0),

    /// <summary>Euro (EUR, €)</summary>
    Euro(1),

    /// <summary>Dolar (USD, $)</summary>
    Dolar(2),

    /// <summary>Real Brasileño (BRL, R$)</summary>
    RealBrasileiro(2),

    /// <summary>Peso Chileno (CLP, $)</summary>
    PesoChileno(3),

    /// <summary>Peso Argentino (ARS, $)</summary>
    PesoArgentino(4);

    private final int value;

    private Currency(int val) {
        value = val;
    }

    public int value() {
        return value;
    }

    public static Currency fromInt(int val) {
        try {
            return Currency.values()[val+1];
        } catch (Exception exc) {
            return Currency.Unknown;
        }
    }
}
