/*
 * Shows the camera preview in a field whose main view is a SurfaceView. All camera work goes
 * through the static CameraHelper, which is given the surface's holder. Start, stop, capture and
 * state calls therefore act on one shared camera state rather than on per-field state, and the
 * field has no value of its own.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.media.CameraException;
import fr.pcsoft.wdjava.framework.media.CameraHelper;

/**
 * Champ caméra : un champ qui affiche ce que filme la caméra. Sa surface reçoit l'aperçu de la caméra ; le flux
 * s'y affiche, s'y arrête et s'y capture (photo ou vidéo).
 */
public abstract class WDChampCamera extends ChampView
{
	public WDChampCamera()
	{
		super();
	}

	/**
	 * Le champ caméra n'a pas de valeur : elle est vide, une affectation est sans effet.
	 */
	@Override
	public WDObjet getValeur()
	{
		return new WDChaine();
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
	}

	@Override
	protected View creerCompPrincipal(Context p_contexte)
	{
		return new SurfaceView(p_contexte);
	}

	// surface du champ, où s'affiche l'aperçu
	private SurfaceHolder getSurface()
	{
		// Valid only once creerCompPrincipal has created the main view, because the cast relies on
		// it being the SurfaceView made there.
		return ((SurfaceView) getCompPrincipal()).getHolder();
	}

	/**
	 * Affiche le flux de la caméra dans le champ.
	 */
	public void demarrerFlux()
	{
		CameraHelper.startPreview(getSurface());
	}

	/**
	 * @param p_bArreterFlux arrête l'acquisition du flux (l'aperçu et l'enregistrement en cours)
	 * @param p_bSupprimerBuffer libère la caméra et ses images
	 */
	public void arreterFlux(boolean p_bArreterFlux, boolean p_bSupprimerBuffer)
	{
		if (p_bArreterFlux)
		{
			// A running recording is stopped before the preview, and when both flags are set the
			// stopping happens before the camera is released.
			if (CameraHelper.isRecording())
				CameraHelper.stopRecorder(null, null);
			CameraHelper.stopPreview();
		}
		if (p_bSupprimerBuffer)
			CameraHelper.releaseCamera();
	}

	/**
	 * Capture le flux dans un fichier : une photo (type 2) ou une vidéo (autre type) ; l'aperçu reprend ensuite
	 * dans le champ.
	 *
	 * @param p_nQualite débit de la vidéo, en images par seconde
	 * @param p_nDelai durée maximale de la vidéo, en secondes
	 * @param p_bSauvegarde le fichier capturé est toujours écrit
	 */
	public void capturerFlux(String p_sFichier, int p_nType, int p_nQualite, int p_nDelai, boolean p_bSauvegarde)
			throws CameraException
	{
		// Type 2 is the only photo case, and every other value records video; startVideoRecording
		// receives the delay before the quality.
		if (p_nType == 2)
			CameraHelper.takePicture(getSurface(), p_sFichier);
		else
			CameraHelper.startVideoRecording(getSurface(), p_sFichier, p_nDelai, p_nQualite, false);
	}

	/**
	 * @return 1 si le flux de la caméra s'affiche (aperçu ou enregistrement), 0 sinon
	 */
	public int getEtatAffichageFlux()
	{
		// A recording counts as displaying even when no preview is reported.
		return CameraHelper.isPreviewing() || CameraHelper.isRecording() ? 1 : 0;
	}

	@Override
	public boolean isChampCamera()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Caméra";
	}
}
