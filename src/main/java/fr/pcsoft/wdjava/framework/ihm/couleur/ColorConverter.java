/*
 * Swaps the byte order between code colours and Android colours. Alpha is always set to opaque on
 * the way out and dropped on the way back.
 */
package fr.pcsoft.wdjava.framework.ihm.couleur;

/**
 * Conversion entre les couleurs du code (rouge + vert*256 + bleu*65536) et les couleurs Android (0xAARRGGBB).
 */
public class ColorConverter
{
	/**
	 * @param couleur couleur du code : rouge dans l'octet bas, puis vert, puis bleu
	 * @return la couleur Android opaque correspondante
	 */
	public static int toAndroidColor(int couleur)
	{
		int rouge = couleur & 0xFF;
		int vert = (couleur >> 8) & 0xFF;
		int bleu = (couleur >> 16) & 0xFF;
		// For example, code colour 0x0000FF (pure red) has red 255, green 0 and blue 0, which
		// gives 0xFFFF0000.
		return 0xFF000000 | (rouge << 16) | (vert << 8) | bleu;
	}

	/**
	 * @param couleurAndroid couleur Android 0xAARRGGBB (la transparence est ignorée)
	 * @return la couleur du code correspondante
	 */
	public static int toWDColor(int couleurAndroid)
	{
		int rouge = (couleurAndroid >> 16) & 0xFF;
		int vert = (couleurAndroid >> 8) & 0xFF;
		int bleu = couleurAndroid & 0xFF;
		// For example, 0xFF00FF00 (green) has red 0, green 255 and blue 0, which gives 0x00FF00.
		// Any alpha is lost.
		return rouge | (vert << 8) | (bleu << 16);
	}
}
