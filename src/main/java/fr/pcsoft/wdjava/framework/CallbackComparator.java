/*
 * CallbackComparator orders WDObjet values by calling a WDCallback procedure with the two objects
 * and using the integer of its result. An IllegalArgumentException from the callback is reported
 * through GestionnaireErreur.leverErreur. Any other exception makes the pair compare as equal. A
 * null result also raises an error, with a message looked up by a key decoded at class load.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.Comparator;

class CallbackComparator implements Comparator {

	private WDCallback callback;

	public CallbackComparator(WDCallback prc) {
		super();
		callback = prc;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		// Elements that are not WDObjet fail here with ClassCastException.
		WDObjet obj1 = (WDObjet) arg0;
		WDObjet obj2 = (WDObjet) arg1;
		int ret = 0;
		WDObjet o = null;
		try {
			o = (WDObjet) callback.executerProcedureCallback(new WDObjet[] {
					obj1, obj2 }, false);
		} catch (IllegalArgumentException iae) {
			GestionnaireErreur.leverErreur(iae.getMessage());
		} catch (Exception e) {
			// The failure is not reported, and the two elements count as equal.
			return ret;
		}

		if (o == null) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messageKey));
		}
		// The sign of the callback's int sets the order: for example, -1 puts obj1 before obj2.
		ret = o.getInt();
		return ret;
	}

    // XOR-decodes the obfuscated message key
    private static String decodeCallbackKey( char...value ) {
        char c;
        int l = value.length;
            for( int i=0; l > i; i++) {
            c = value[i];
            switch(i%5) {

                case 0: c ^= 0x5d; break;
                case 1: c ^= 0x6c; break;
                case 2: c ^= 0x4; break;
                case 3: c ^= 0x40; break;
                case 4: c ^= 0xa; break;
            }

            value[i] = c;
        }

        return new String(value).intern();
    }
    private static char[] toCallbackKeyChars( String value ) {
        char[] res = value.toCharArray();
        if (res.length == 1) {
            res[0] ^= 0xa;
        }
        return res;
    }
	/**
	 * Declared after the helpers, but still set during class initialisation, before any compare
	 * call reads it.
	 */
	private static String messageKey = decodeCallbackKey(toCallbackKeyChars(""));

}
