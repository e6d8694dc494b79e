/*
 * Integer value whose setter stores the number under the object's lock and then sets
 * ConnectionManager's static network flags; the object overload passes on its int value.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.net.ConnectionManager;

final class OptimisationReseauEntier extends WDEntier {

	@Override // fr.pcsoft.wdjava.framework.WDEntier
	public void setValeur(int param) {
		boolean bugfix = WDAPISMS.indicateur;
		synchronized (this) {
			super.setValeur(param);
			// With the flag read above false, 0 turns both flags on, 4 turns off address reuse, 1
			// turns off frame optimisation, and any other value only stores the number.
			switch (param) {
			case 0:
				ConnectionManager.ms_bReutilisationAdresse = true;
				ConnectionManager.ms_bOptimiseTrameReseau = true;
				if (!bugfix) {
					return;
				}
			case 4:
				ConnectionManager.ms_bReutilisationAdresse = false;
				if (!bugfix) {
					return;
				}
			case 1:
				ConnectionManager.ms_bOptimiseTrameReseau = false;
				return;
			default:
				return;
			}
		}
	}

	@Override
	public void setValeur(WDObjet param) {
		setValeur(param.getInt());
	}
}
