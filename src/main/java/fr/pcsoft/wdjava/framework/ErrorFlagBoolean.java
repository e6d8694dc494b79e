/*
 * ErrorFlagBoolean is a WDBooleen whose getters ignore the flag given to the constructor. Every
 * getter goes through getValeur, which builds a new WDBooleen from the current WDAppelContexte on
 * each call.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.math.BigDecimal;

final class ErrorFlagBoolean extends WDBooleen {
    ErrorFlagBoolean(boolean erreurDetectee) {
        super(erreurDetectee);
    }

    @Override
    public boolean getBoolean() {
        return getValeur().getBoolean();
    }

    @Override
    public double getDouble() {
        return getValeur().getDouble();
    }

    @Override
    public int getInt() {
        return getValeur().getInt();
    }

    @Override
    public long getLong() {
        return getValeur().getLong();
    }

    @Override
    public BigDecimal getMonetaire() {
        return getValeur().getMonetaire();
    }

    @Override
    public String getString() {
        return getValeur().getString();
    }

    @Override
    public WDObjet getValeur() {
        // The context is queried again on every read with the argument true, so the value can
        // change between reads.
        return new WDBooleen(WDAppelContexte.getContexte().isErreurDetectee(true));
    }
}
