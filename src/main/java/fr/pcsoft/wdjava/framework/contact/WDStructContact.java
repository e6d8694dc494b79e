/*
 * Holds one contact at a time in public static fields shared by every caller, so the contact
 * functions all write into and read from the same objects. init must run before the structure is
 * filled with a new contact. Apart from Email, it clears each field in place, so references to
 * those fields stay valid.
 */
package fr.pcsoft.wdjava.framework.contact;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDEntier8;
import fr.pcsoft.wdjava.framework.WDTableauSimple;

/**
 * Structure Contact du langage : le contact en cours, que les fonctions de contacts remplissent et lisent.
 */
public class WDStructContact
{
	public static WDEntier8 ID = new WDEntier8(0);
	public static WDBooleen EnDehors = new WDBooleen(true);
	public static WDChaine Nom = new WDChaine();
	public static WDChaine Prenom = new WDChaine();
	public static WDChaine Notes = new WDChaine();
	public static WDChaine TelephoneDomicile = new WDChaine();
	public static WDChaine TelephoneBureau = new WDChaine();
	public static WDChaine TelephoneMobile = new WDChaine();
	public static WDChaine TelephoneMobileBureau = new WDChaine();
	public static WDChaine FaxDomicile = new WDChaine();
	public static WDChaine FaxBureau = new WDChaine();
	public static WDChaine TelephonePager = new WDChaine();
	public static WDChaine AdresseDomicile = new WDChaine();
	public static WDChaine EtatDomicile = new WDChaine();
	public static WDChaine VilleDomicile = new WDChaine();
	public static WDChaine PaysDomicile = new WDChaine();
	public static WDChaine AdresseBureau = new WDChaine();
	public static WDChaine EtatBureau = new WDChaine();
	public static WDChaine VilleBureau = new WDChaine();
	public static WDChaine PaysBureau = new WDChaine();
	public static WDChaine Service = new WDChaine();
	public static WDChaine Societe = new WDChaine();
	public static WDEntier NbEmail = new WDEntier(0);
	/**
	 * Email is not final because init replaces it. Code that kept the old reference holds the
	 * array on which release was called.
	 */
	public static WDTableauSimple Email = new WDTableauSimple(1, new int[] { 0 }, 0, 19);

	/**
	 * Vide la structure avant qu'un autre contact la remplisse.
	 */
	public static void init()
	{
		ID.setValeur(0L);
		// Text fields are emptied in place rather than replaced. EnDehors is left as it is.
		for (WDChaine champ : new WDChaine[] { Nom, Prenom, Notes, TelephoneDomicile, TelephoneBureau, TelephoneMobile,
				TelephoneMobileBureau, FaxDomicile, FaxBureau, TelephonePager, AdresseDomicile, EtatDomicile, VilleDomicile,
				PaysDomicile, AdresseBureau, EtatBureau, VilleBureau, PaysBureau, Service, Societe })
			champ.setValeur("");
		NbEmail.setValeur(0);
		// The old email array is released before a new empty one of the same shape takes its
		// place, and NbEmail goes back to 0 with it.
		Email.release();
		Email = new WDTableauSimple(1, new int[] { 0 }, 0, 19);
	}
}
