/*
 * A single shared instance turns a yes, yes-for-all or no question into the decision code used by
 * the copy or move code.
 */
package fr.pcsoft.wdjava.framework.confirmation;

import fr.pcsoft.wdjava.framework.dialogue.GestionnaireDialogue;

import java.io.File;

/**
 * Demande à l'utilisateur s'il faut écraser un fichier qui existe déjà lors d'une copie ou d'un déplacement.
 */
public class OverwriteConfirmation
{
	private static final OverwriteConfirmation instance = new OverwriteConfirmation();

	/**
	 * Décisions, par réponse de la question (0 pour son deuxième bouton, 1 le premier, 2 le troisième) : remplacer
	 * tous les fichiers (4), remplacer (1), ne pas remplacer (0).
	 */
	private static final int[] REPONSES = { 4, 1, 0 };

	public static OverwriteConfirmation getInstance()
	{
		return instance;
	}

	/**
	 * @param source fichier copié
	 * @param destination fichier existant
	 * @return 1 pour le remplacer, 4 pour remplacer celui-ci et les suivants sans plus demander, 0 pour le garder.
	 */
	public int ask(File source, File destination)
	{
		String message = "Le fichier \u00ab " + destination.getPath() + " \u00bb existe d\u00e9j\u00e0.\nVoulez-vous le remplacer par \u00ab "
				+ source.getPath() + " \u00bb ?";
		int reponse = GestionnaireDialogue.getInstance().afficherMessage(3, message, new String[] { "Oui", "Oui pour tous", "Non" }, 2);
		// afficherMessage already maps the chosen button to a question answer: Oui gives 1, Oui
		// pour tous 0 and Non 2, so REPONSES yields 1, 4 and 0. With no visible activity the
		// default 2 comes back and the file is kept.
		return reponse >= 0 && reponse < REPONSES.length ? REPONSES[reponse] : 0;
	}
}
