/*
 * BinaryMemo is a WDChaine value that can also carry a BufferedInputStream handed to one
 * constructor. The other constructors wrap a double, int or boolean in WDReel, WDEntier or
 * WDBooleen, or pass a string or object straight to the parent. Assigning any scalar through
 * setValeur, or finalization, closes and drops that stream. getTypeVar reports 30, isMemoBinaire
 * reports true, and getNomType looks up its name through WDMSG with a key computed once at class
 * load.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedInputStream;
import java.io.IOException;

public class BinaryMemo extends WDChaine {

	/**
	 * Built once during class initialisation and read only by getNomType.
	 */
	private static String messageKey = decodeKey(toKeyChars(""));

	/**
	 * Package-visible and set only by the stream constructor; it is nulled after closing so the
	 * stream is never closed twice.
	 */
	BufferedInputStream fluxOctet;

	public BinaryMemo() {
		super();
	}

	public BinaryMemo(BufferedInputStream fluxOctet) {
		// The string value starts empty; callers get the bytes through getFluxOctet.
		super("");
		this.fluxOctet = fluxOctet;
	}

	public BinaryMemo(double d) {
		super(new WDReel(d));
	}

	public BinaryMemo(int i) {
		super(new WDEntier(i));
	}

	public BinaryMemo(String valeur) {
		super(valeur);
	}

	public BinaryMemo(WDObjet o) {
		super(o);
	}

	public BinaryMemo(boolean valeur) {
		super(new WDBooleen(valeur));
	}

	@Override
	protected void finalize() throws Throwable {
		if (fluxOctet != null) {
			// A failed close is ignored; the field is cleared in both branches.
			try {
				fluxOctet.close();
				fluxOctet = null;
			} catch (final IOException e) {
				fluxOctet = null;
			}
		}
		super.finalize();
	}

	public BufferedInputStream getFluxOctet() {
		return fluxOctet;
	}

	@Override
	public String getNomType() {
		return WDMSG.getAuxMessage(messageKey);
	}

	@Override
    public int getTypeVar() {
		return 30;
	}

	@Override
    public boolean isMemoBinaire() {
		return true;
	}

	@Override
    public void setValeur(double d) {
		// The parent value is stored first, then the old stream is released, so the memo stops
		// referring to bytes that no longer match its value.
		super.setValeur(d);
		if (fluxOctet != null) {
			try {
				fluxOctet.close();
				fluxOctet = null;
			} catch (final IOException e) {
				fluxOctet = null;
			}
		}
	}

	@Override
    public void setValeur(int i) {
		// Same release step as the double overload.
		super.setValeur(i);
		if (fluxOctet != null) {
			try {
				fluxOctet.close();
				fluxOctet = null;
			} catch (final IOException e) {
				fluxOctet = null;
			}
		}
	}

	@Override
    public void setValeur(String value) {
		super.setValeur(value);
		if (fluxOctet != null) {
			try {
				fluxOctet.close();
				fluxOctet = null;
			} catch (final IOException e) {
				fluxOctet = null;
			}
		}
	}

	@Override
    public void setValeur(boolean valeur) {
		super.setValeur(valeur);
		if (fluxOctet != null) {
			try {
				fluxOctet.close();
				fluxOctet = null;
			} catch (final IOException e) {
				fluxOctet = null;
			}
		}
	}

    // XOR-decodes the obfuscated message key
    private static String decodeKey( char...value ) {
        char c;
        int l = value.length;
            // Each char is XORed in place with one of five constants, picked by its index mod 5;
            // the result is interned.
            for( int i=0; l > i; i++) {
            c = value[i];
            switch(i%5) {

                case 0: c ^= 0x11; break;
                case 1: c ^= 0x4f; break;
                case 2: c ^= 0x7d; break;
                case 3: c ^= 0x43; break;
                case 4: c ^= 0x30; break;
            }

            value[i] = c;
        }

        return new String(value).intern();
    }
    private static char[] toKeyChars( String value ) {
        char[] res = value.toCharArray();
        // A one-char input is first XORed with the same constant that case 4 uses.
        if (res.length == 1) {
            res[0] ^= 0x30;
        }
        return res;
    }

}
