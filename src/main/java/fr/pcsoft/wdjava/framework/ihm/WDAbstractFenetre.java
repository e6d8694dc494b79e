package fr.pcsoft.wdjava.framework.ihm;

import android.app.Activity;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

/**
 * Fenêtre vue de l'extérieur : elle s'ouvre avec des paramètres, dit si elle est ouverte et donne ses champs par
 * leur nom.
 */
public abstract class WDAbstractFenetre extends ElementIHM
{
	public WDAbstractFenetre()
	{
		super();
	}

	/**
	 * Ouvre la fenêtre dans l'activité en cours, avec les paramètres de sa déclaration des globales. Sur Android la
	 * fenêtre devient le contenu de l'activité, quel que soit le mode d'ouverture.
	 */
	public void ouvre(int p_nMode, WDObjet[] p_tabParametres)
	{
		ouvrir(ActivityHolder.getCurrentActivity(), p_tabParametres);
	}

	/**
	 * Crée les champs de la fenêtre, l'initialise avec les paramètres et en fait le contenu de l'activité.
	 */
	public abstract void ouvrir(Activity p_activite, WDObjet[] p_tabParametres);

	/**
	 * Ferme la fenêtre.
	 */
	public abstract void fermer();

	public abstract boolean estOuverte();

	/**
	 * Champ ou attribut de la fenêtre de ce nom (sans tenir compte de la casse), s'il répond au type de
	 * recherche ; null sinon.
	 */
	public abstract ObjetAPCode getFils(String p_strNom, int p_nTypeRecherche);

	@Override
	public ObjetAPCode getFils(String p_strNom)
	{
		return getFils(p_strNom, -1);
	}

	/**
	 * Copie la valeur des champs liés à une rubrique de la source (de toute source si le nom est vide) dans cette
	 * rubrique. Les champs de ce framework ne se lient à aucune rubrique : il n'y a rien à copier.
	 */
	public void ecranVersFichier(String p_strSource)
	{
	}

	/**
	 * Copie dans les champs liés à une rubrique de la source (de toute source si le nom est vide) la valeur de
	 * cette rubrique. Les champs de ce framework ne se lient à aucune rubrique : il n'y a rien à copier.
	 */
	public void fichierVersEcran(String p_strSource)
	{
	}

	@Override
	public boolean isFenetre()
	{
		return true;
	}

	@Override
	public WDAbstractFenetre getFenetreMere()
	{
		return null;
	}

	@Override
	public ElementIHM getMonParent()
	{
		return null;
	}

	/**
	 * La valeur d'une fenêtre est son nom.
	 */
	@Override
	public WDObjet getValeur()
	{
		return getNom();
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		erreurPropriete("Valeur");
	}

	@Override
	public void razVariable()
	{
		erreurPropriete("Valeur");
	}

	/**
	 * Libérer une fenêtre la ferme.
	 */
	@Override
	public void release()
	{
		if (estOuverte())
		{
			fermer();
		}
	}

	@Override
	public String getNomType()
	{
		return "Fenêtre";
	}
}
