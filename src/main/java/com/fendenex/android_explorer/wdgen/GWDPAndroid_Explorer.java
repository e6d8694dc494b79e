/*
 * Builds the project object that the rest of the program reaches through the static ms_Project,
 * created when the class is first loaded. The constructor first registers two resource ids under
 * the design-time paths that controls use to name their images. It then creates the main window,
 * so those images can already be resolved when the window is built.
 */
package com.fendenex.android_explorer.wdgen;

import com.fendenex.android_explorer.R;

import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.ResourceFileExporter;

/**
 * Le projet Android Explorer : créé au premier accès à {@link #ms_Project}, avant sa fenêtre. Il enregistre les
 * images que les champs nomment par leur chemin de conception et tient la fenêtre principale.
 */
public class GWDPAndroid_Explorer extends WDProjet
{
	public static GWDPAndroid_Explorer ms_Project = new GWDPAndroid_Explorer();

	public GWDFFEN_Principale mWD_FEN_Principale;

	public GWDPAndroid_Explorer()
	{
		super();
		ResourceFileExporter.putResourceId("D:\\WXSpooler\\Exemples\\Android Explorer\\imgRepertoire.png", R.drawable.imgrepertoire_6);
		ResourceFileExporter.putResourceId("D:\\WXSpooler\\Exemples\\Android Explorer\\imgFichier.png", R.drawable.imgfichier_5);
		mWD_FEN_Principale = new GWDFFEN_Principale();
	}

	@Override
	public String getNom()
	{
		return "Android Explorer";
	}

	@Override
	public int getIdIconeApplication()
	{
		return R.drawable.icone_0;
	}
}
