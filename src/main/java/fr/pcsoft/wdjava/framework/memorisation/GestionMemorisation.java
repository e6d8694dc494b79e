/*
 * Keeps named memory zones in one static map keyed by the lower-cased identity. Each zone holds
 * value/key pairs, a current position and the outcome of the last search. All navigation calls go
 * through Zone.aller, which clamps the position, and reads check the position with isDedans. Every
 * public method is synchronized on the class, so the map and the zones are only touched under that
 * lock. Lookups that do not create a zone get a fresh Zone that is never stored, so changes aimed
 * at an unknown identity are discarded.
 */
package fr.pcsoft.wdjava.framework.memorisation;

import fr.pcsoft.wdjava.framework.WDObjet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Zones mémoire : des listes nommées de valeurs associées à des clés, gardées dans l'ordre d'ajout, avec une
 * position en cours (les occurrences sont numérotées à partir de 1 ; 0 ou au-delà de la dernière : en dehors
 * de la zone). Les zones se retrouvent par leur identité, sans tenir compte de la casse ; une zone qui
 * n'existe pas se lit comme une zone vide.
 */
public class GestionMemorisation
{
	// identité de la zone par défaut
	private static final String ZONE_DEFAUT = "";

	/**
	 * Keys are always lower-cased before get, put and containsKey, which makes identities
	 * case-insensitive.
	 */
	private static final HashMap<String, Zone> zones = new HashMap<String, Zone>();

	private static class Zone
	{
		/**
		 * Each element is a two-slot array: index 0 holds the value and index 1 holds the key.
		 */
		final ArrayList<WDObjet[]> elements = new ArrayList<WDObjet[]>();
		/**
		 * Position 0 means before the first element and size + 1 means after the last. Both count
		 * as outside the zone.
		 */
		int position = 0;
		/**
		 * Only recherche sets this flag and only supprimeTout clears it. Every other call leaves
		 * it as it was.
		 */
		boolean trouve = false;

		boolean isDedans()
		{
			return position >= 1 && position <= elements.size();
		}

		WDObjet valeur(int pNumero)
		{
			return pNumero >= 1 && pNumero <= elements.size() ? elements.get(pNumero - 1)[0] : WDObjet.NULL;
		}

		WDObjet aller(int pNumero)
		{
			// The position is clamped to 0..size+1, so it never runs far past either end. Example:
			// size 3 at position 3. suivant asks for 4, which is outside and returns Null. Another
			// suivant asks for 5 and is clamped to 4. precedent then returns to 3.
			position = Math.max(0, Math.min(pNumero, elements.size() + 1));
			return valeur(position);
		}
	}

	/**
	 * @param pCreer la zone par défaut est créée si elle n'existe pas.
	 * @param pReserve sans effet.
	 * @return l'identité de la zone par défaut.
	 */
	public static synchronized String getIdentiteParDefaut(boolean pCreer, boolean pReserve)
	{
		// pReserve is ignored. The default zone is created only when absent, so its existing
		// content is kept.
		if (pCreer && !existe(ZONE_DEFAUT)) {
			cree(ZONE_DEFAUT);
		}
		return ZONE_DEFAUT;
	}

	private static Zone getZone(String pIdentite, boolean pCreer)
	{
		// With pCreer false, the new empty Zone is returned but not stored, which makes an unknown
		// zone read as empty.
		Zone zone = zones.get(pIdentite.toLowerCase());
		if (zone == null) {
			zone = new Zone();
			if (pCreer) {
				zones.put(pIdentite.toLowerCase(), zone);
			}
		}
		return zone;
	}

	/**
	 * Crée la zone, vide ; une zone de même identité est remplacée.
	 */
	public static synchronized void cree(String pIdentite)
	{
		// Replacing an existing zone of that identity drops its elements, position and trouve
		// flag.
		zones.put(pIdentite.toLowerCase(), new Zone());
	}

	public static synchronized boolean existe(String pIdentite)
	{
		return zones.containsKey(pIdentite.toLowerCase());
	}

	/**
	 * Ajoute une copie de la valeur et de sa clé à la fin de la zone, créée au besoin.
	 */
	public static synchronized void ajoute(String pIdentite, WDObjet pValeur, WDObjet pCle)
	{
		// Among the element operations, only ajoute creates a missing zone. modifie, supprime and
		// the navigation calls act on a discarded empty zone instead.
		getZone(pIdentite, true).elements.add(new WDObjet[] { pValeur.getValeur().getClone(), pCle.getValeur().getClone() });
	}

	public static synchronized WDObjet premier(String pIdentite)
	{
		return getZone(pIdentite, false).aller(1);
	}

	public static synchronized WDObjet dernier(String pIdentite)
	{
		Zone zone = getZone(pIdentite, false);
		// On an empty zone this asks for position 0, so dernier returns Null and leaves the zone
		// outside.
		return zone.aller(zone.elements.size());
	}

	public static synchronized WDObjet suivant(String pIdentite)
	{
		Zone zone = getZone(pIdentite, false);
		// From position 0, whether the zone is new or just sorted, suivant moves to the first
		// element.
		return zone.aller(zone.position + 1);
	}

	public static synchronized WDObjet precedent(String pIdentite)
	{
		Zone zone = getZone(pIdentite, false);
		// From position 1, precedent moves to 0, which is outside before the start.
		return zone.aller(zone.position - 1);
	}

	/**
	 * Change la position en cours.
	 *
	 * @return la valeur de l'occurrence, Null en dehors de la zone.
	 */
	public static synchronized WDObjet positionne(String pIdentite, int pNumero)
	{
		return getZone(pIdentite, false).aller(pNumero);
	}

	/**
	 * @return la valeur de l'occurrence, sans changer la position ; Null en dehors de la zone.
	 */
	public static synchronized WDObjet recupere(String pIdentite, int pNumero)
	{
		// Unlike positionne, this reads without moving. Numbers outside 1..size give Null.
		return getZone(pIdentite, false).valeur(pNumero);
	}

	/**
	 * @return la position en cours, 0 en dehors de la zone.
	 */
	public static synchronized int enCours(String pIdentite)
	{
		Zone zone = getZone(pIdentite, false);
		// Position size + 1, reached by walking past the end, reports 0, the same as before the
		// start.
		return zone.isDedans() ? zone.position : 0;
	}

	public static synchronized boolean enDehors(String pIdentite)
	{
		return !getZone(pIdentite, false).isDedans();
	}

	public static synchronized int occurrence(String pIdentite)
	{
		return getZone(pIdentite, false).elements.size();
	}

	/**
	 * @return la clé de l'occurrence en cours, Null en dehors de la zone.
	 */
	public static synchronized WDObjet valCle(String pIdentite)
	{
		Zone zone = getZone(pIdentite, false);
		// Occurrences are numbered from 1, so the current element sits at index position - 1.
		return zone.isDedans() ? zone.elements.get(zone.position - 1)[1] : WDObjet.NULL;
	}

	/**
	 * Cherche la première occurrence de cette clé.
	 *
	 * @param pPositionner l'occurrence trouvée devient l'occurrence en cours.
	 * @return sa valeur, Null si la clé n'est pas trouvée.
	 */
	public static synchronized WDObjet recherche(String pIdentite, WDObjet pCle, boolean pPositionner)
	{
		Zone zone = getZone(pIdentite, false);
		for (int i = 0; i < zone.elements.size(); i++) {
			// Linear scan comparing stored keys with opEgal against the argument's value. It
			// returns the first match in insertion order, or in sorted order after trie.
			if (zone.elements.get(i)[1].opEgal(pCle.getValeur())) {
				zone.trouve = true;
				if (pPositionner) {
					// Without pPositionner the position stays put, but trouve is still updated.
					zone.position = i + 1;
				}
				return zone.elements.get(i)[0];
			}
		}
		zone.trouve = false;
		return WDObjet.NULL;
	}

	/**
	 * @return vrai si la dernière recherche a trouvé la clé.
	 */
	public static synchronized boolean trouve(String pIdentite)
	{
		return getZone(pIdentite, false).trouve;
	}

	public static synchronized void modifie(String pIdentite, WDObjet pValeur, WDObjet pCle, int pNumero)
	{
		Zone zone = getZone(pIdentite, false);
		// Out-of-range numbers are ignored, and the position and trouve are unchanged.
		if (pNumero >= 1 && pNumero <= zone.elements.size()) {
			zone.elements.set(pNumero - 1, new WDObjet[] { pValeur.getValeur().getClone(), pCle.getValeur().getClone() });
		}
	}

	/**
	 * Supprime une occurrence ; la position en cours reste sur la même occurrence, ou sur celle qui suit
	 * l'occurrence supprimée.
	 */
	public static synchronized void supprime(String pIdentite, int pNumero)
	{
		Zone zone = getZone(pIdentite, false);
		if (pNumero >= 1 && pNumero <= zone.elements.size()) {
			zone.elements.remove(pNumero - 1);
			// Example: at position 3, deleting 2 moves the position to 2, on the same element.
			// Deleting 3 while on 3 keeps position 3, now on the next element, or at size + 1
			// (outside) if 3 was the last.
			if (zone.position > pNumero) {
				zone.position--;
			}
		}
	}

	public static synchronized void supprimeTout(String pIdentite)
	{
		Zone zone = getZone(pIdentite, false);
		zone.elements.clear();
		zone.position = 0;
		zone.trouve = false;
	}

	/**
	 * Trie la zone sur les clés (tri stable) ; la position revient en dehors de la zone.
	 */
	public static synchronized void trie(String pIdentite, final boolean pAscendant)
	{
		Zone zone = getZone(pIdentite, false);
		Collections.sort(zone.elements, new Comparator<WDObjet[]>() {
			@Override
			public int compare(WDObjet[] e1, WDObjet[] e2)
			{
				// Keys are compared with opInf, then opSup. When neither is true the keys count as
				// equal, and Collections.sort, being stable, keeps them in their current order.
				int res = e1[1].opInf(e2[1]) ? -1 : e1[1].opSup(e2[1]) ? 1 : 0;
				// Descending order only negates the result, so equal keys still keep their
				// relative order.
				return pAscendant ? res : -res;
			}
		});
		// The position is reset because the old index no longer points to the same element after
		// sorting.
		zone.position = 0;
	}
}
