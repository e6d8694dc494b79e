package fr.pcsoft.wdjava.framework.ihm.clavier;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

/**
 * Le clavier virtuel de l'activité en cours.
 */
public class UiMode
{
	// la vue qui reçoit la saisie : celle qui a le focus, sinon la vue racine de l'activité
	private static View getVueSaisie(Activity p_activite)
	{
		View vue = p_activite.getCurrentFocus();
		return vue != null ? vue : p_activite.getWindow().getDecorView();
	}

	private static InputMethodManager getGestionnaire(Activity p_activite)
	{
		return (InputMethodManager) p_activite.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void afficherClavier()
	{
		Activity activite = ActivityHolder.getActivity();
		getGestionnaire(activite).showSoftInput(getVueSaisie(activite), InputMethodManager.SHOW_FORCED);
	}

	public static void masquerClavier()
	{
		Activity activite = ActivityHolder.getActivity();
		getGestionnaire(activite).hideSoftInputFromWindow(getVueSaisie(activite).getWindowToken(), 0);
	}
}
