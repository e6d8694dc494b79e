package fr.pcsoft.wdandroid.intent;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Donne à l'application qui ouvre un fichier local l'accès en lecture à ce fichier par une adresse content://, seule
 * admise d'une application à l'autre (une adresse file:// lève FileUriExposedException depuis Android 7). Le
 * fournisseur n'est pas exporté : seule l'application à qui l'intention accorde l'adresse peut la lire.
 */
public class FileShareProvider extends ContentProvider
{
	/**
	 * @return l'adresse content:// du fichier, servie par ce fournisseur.
	 */
	static Uri getUri(Context contexte, File fichier)
	{
		return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(contexte.getPackageName() + ".fichiers")
				.path(fichier.getAbsolutePath()).build();
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri adresse, String mode) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(new File(adresse.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri adresse)
	{
		return null;
	}

	@Override
	public Cursor query(Uri adresse, String[] colonnes, String selection, String[] arguments, String tri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri adresse, ContentValues valeurs)
	{
		return null;
	}

	@Override
	public int delete(Uri adresse, String selection, String[] arguments)
	{
		return 0;
	}

	@Override
	public int update(Uri adresse, ContentValues valeurs, String selection, String[] arguments)
	{
		return 0;
	}
}
