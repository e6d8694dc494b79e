/*
 * Describes one date or time keyword of a mask. It records which DateMaskFormatter owns it, the
 * first text position it covers and how many positions it spans.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

/**
 * Mot-clé d'un masque de date ou d'heure (année, mois, jour, heure...) : son type, le nombre de positions qu'il
 * occupe dans le texte et sa première position.
 */
class MaskToken
{
	final DateMaskFormatter owner;
	private final int type;
	private final int longueur;
	/**
	 * The only mutable field: the owner can move a token while its type and length stay fixed.
	 */
	private int position;

	/**
	 * The texte parameter is not stored.
	 */
	MaskToken(DateMaskFormatter owner, String texte, int position, int type, int longueur)
	{
		this.owner = owner;
		this.position = position;
		this.type = type;
		this.longueur = longueur;
	}

	int getType()
	{
		return type;
	}

	int getLength()
	{
		return longueur;
	}

	int getPosition()
	{
		return position;
	}

	void setPosition(int position)
	{
		this.position = position;
	}
}
