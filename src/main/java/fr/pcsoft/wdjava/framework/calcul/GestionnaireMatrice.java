/*
 * Keeps named real matrices in two static maps: one holds the cells and the other the last error
 * code for each name. Every public method synchronizes on the class, so the two maps change
 * together, and the private helpers run only inside those calls. Most operations compute into a
 * fresh array and store it with enregistrer, which also clears the error code. A failure either
 * throws a MatriceException after erreur records its code, or records the code and returns 0, an
 * empty string or false, which getErreur can then read.
 */
package fr.pcsoft.wdjava.framework.calcul;

import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

/**
 * Matrices de réels désignées par leur nom. Lignes et colonnes se comptent à partir de 1 ; écrire au-delà de la
 * taille agrandit la matrice. Chaque matrice garde le code de la dernière erreur qui l'a concernée.
 */
public class GestionnaireMatrice
{
	private static final int ERREUR_AUCUNE = 0;
	private static final int ERREUR_INEXISTANTE = 1;
	private static final int ERREUR_INDICE = 2;
	private static final int ERREUR_DIMENSIONS = 3;
	private static final int ERREUR_NON_CARREE = 4;
	private static final int ERREUR_NON_INVERSIBLE = 5;

	/**
	 * Every stored matrix is rectangular, since each one is created with rows of equal length.
	 * nbColonne relies on this by reading only the first row.
	 */
	private static final Map<String, double[][]> matrices = new HashMap<String, double[][]>();

	/**
	 * Can hold a code for a name that has no matrix, for example after copier or lire on a missing
	 * name.
	 */
	private static final Map<String, Integer> erreurs = new HashMap<String, Integer>();

	public static synchronized boolean creer(String nom)
	{
		// Any matrix already stored under this name is replaced by an empty 0 x 0 matrix.
		matrices.put(nom, new double[0][0]);
		erreurs.put(nom, ERREUR_AUCUNE);
		return true;
	}

	public static synchronized void supprimer(String nom)
	{
		matrices.remove(nom);
		erreurs.remove(nom);
	}

	public static synchronized boolean existe(String nom)
	{
		return matrices.containsKey(nom);
	}

	public static synchronized boolean copier(String source, String destination)
	{
		double[][] m = matrices.get(source);
		if (m == null)
		{
			// The error is recorded on the missing source; the destination is left as it was.
			erreurs.put(source, ERREUR_INEXISTANTE);
			return false;
		}
		// This is a deep copy, so later writes to either matrix do not show in the other.
		enregistrer(destination, copie(m));
		return true;
	}

	public static synchronized boolean ecrire(String nom, double valeur, int ligne, int colonne) throws MatriceException
	{
		// trouver throws if the matrix does not exist, so a write never creates a matrix.
		double[][] m = trouver(nom);
		if (ligne < 1 || colonne < 1)
			throw erreur(ERREUR_INDICE, "Ligne " + ligne + " ou colonne " + colonne + " invalide pour la matrice " + nom, nom);
		if (ligne > m.length || colonne > nbColonne(m))
		{
			double[][] agrandie = new double[Math.max(ligne, m.length)][Math.max(colonne, nbColonne(m))];
			for (int i = 0; i < m.length; i++)
				System.arraycopy(m[i], 0, agrandie[i], 0, m[i].length);
			m = agrandie;
			matrices.put(nom, m);
		}
		m[ligne - 1][colonne - 1] = valeur;
		erreurs.put(nom, ERREUR_AUCUNE);
		return true;
	}

	public static synchronized double lire(String nom, int ligne, int colonne)
	{
		double[][] m = matrices.get(nom);
		if (m == null)
		{
			erreurs.put(nom, ERREUR_INEXISTANTE);
			return 0;
		}
		// Outside the matrix, the 0 returned looks like a stored 0; only getErreur tells the two
		// apart.
		if (ligne < 1 || ligne > m.length || colonne < 1 || colonne > nbColonne(m))
		{
			erreurs.put(nom, ERREUR_INDICE);
			return 0;
		}
		erreurs.put(nom, ERREUR_AUCUNE);
		return m[ligne - 1][colonne - 1];
	}

	public static synchronized String lireLigne(String nom, int ligne, String separateur)
	{
		double[][] m = matrices.get(nom);
		if (m == null || ligne < 1 || ligne > m.length)
		{
			erreurs.put(nom, m == null ? ERREUR_INEXISTANTE : ERREUR_INDICE);
			return "";
		}
		StringBuilder resultat = new StringBuilder();
		// Cells are written with WDReel's text and joined by the separator, so a row 1.0, 2.5 with
		// ";" gives "1;2.5".
		for (int j = 0; j < m[ligne - 1].length; j++)
			ajouter(resultat, m[ligne - 1][j], j, separateur);
		return resultat.toString();
	}

	public static synchronized String lireColonne(String nom, int colonne, String separateur)
	{
		double[][] m = matrices.get(nom);
		if (m == null || colonne < 1 || colonne > nbColonne(m))
		{
			erreurs.put(nom, m == null ? ERREUR_INEXISTANTE : ERREUR_INDICE);
			return "";
		}
		StringBuilder resultat = new StringBuilder();
		for (int i = 0; i < m.length; i++)
			ajouter(resultat, m[i][colonne - 1], i, separateur);
		return resultat.toString();
	}

	public static synchronized int getNbLigne(String nom)
	{
		double[][] m = matrices.get(nom);
		return m == null ? 0 : m.length;
	}

	public static synchronized int getNbColonne(String nom)
	{
		double[][] m = matrices.get(nom);
		return m == null ? 0 : nbColonne(m);
	}

	public static synchronized boolean remplir(String nom, double valeur, int nbLigne, int nbColonne) throws MatriceException
	{
		trouver(nom);
		if (nbLigne < 0 || nbColonne < 0)
			throw erreur(ERREUR_INDICE, "Taille " + nbLigne + " x " + nbColonne + " invalide pour la matrice " + nom, nom);
		// Replaces the whole matrix whatever its former size. A size of 0 lines gives a matrix
		// whose column count reads as 0.
		double[][] m = new double[nbLigne][nbColonne];
		for (int i = 0; i < nbLigne; i++)
			java.util.Arrays.fill(m[i], valeur);
		enregistrer(nom, m);
		return true;
	}

	public static synchronized boolean additionner(String nom1, String nom2, String resultat) throws MatriceException
	{
		double[][] a = trouver(nom1), b = trouver(nom2);
		// A size mismatch records the error on both operands.
		if (a.length != b.length || nbColonne(a) != nbColonne(b))
			throw erreur(ERREUR_DIMENSIONS, "Les matrices " + nom1 + " et " + nom2 + " n'ont pas la même taille", nom1, nom2);
		// The sum goes into a new array that is stored only at the end, so resultat may name one
		// of the operands.
		double[][] r = new double[a.length][nbColonne(a)];
		for (int i = 0; i < a.length; i++)
			for (int j = 0; j < a[i].length; j++)
				r[i][j] = a[i][j] + b[i][j];
		enregistrer(resultat, r);
		return true;
	}

	public static synchronized boolean multiplier(String nom1, String nom2, String resultat) throws MatriceException
	{
		double[][] a = trouver(nom1), b = trouver(nom2);
		// An m x n matrix times an n x p matrix gives m x p, so 2 x 3 times 3 x 2 gives 2 x 2.
		if (nbColonne(a) != b.length)
			throw erreur(ERREUR_DIMENSIONS, "Le nombre de colonnes de " + nom1 + " n'est pas le nombre de lignes de " + nom2, nom1, nom2);
		double[][] r = new double[a.length][nbColonne(b)];
		for (int i = 0; i < a.length; i++)
			for (int j = 0; j < r[i].length; j++)
				for (int k = 0; k < b.length; k++)
					r[i][j] += a[i][k] * b[k][j];
		enregistrer(resultat, r);
		return true;
	}

	/**
	 * Changes the cells in place and leaves the error code as it was. A missing matrix only
	 * records ERREUR_INEXISTANTE.
	 */
	public static synchronized void additionnerReel(String nom, double valeur)
	{
		appliquer(nom, x -> x + valeur);
	}

	public static synchronized void multiplierReel(String nom, double valeur)
	{
		appliquer(nom, x -> x * valeur);
	}

	public static synchronized boolean transposer(String source, String destination) throws MatriceException
	{
		double[][] m = trouver(source);
		// A 2 x 3 matrix becomes 3 x 2, and an empty matrix stays 0 x 0.
		double[][] t = new double[nbColonne(m)][m.length];
		for (int i = 0; i < m.length; i++)
			for (int j = 0; j < m[i].length; j++)
				t[j][i] = m[i][j];
		enregistrer(destination, t);
		return true;
	}

	/**
	 * Inverse par élimination de Gauss-Jordan avec recherche du pivot.
	 */
	public static synchronized boolean inverser(String source, String destination) throws MatriceException
	{
		double[][] m = trouver(source);
		int n = m.length;
		if (n != nbColonne(m))
			throw erreur(ERREUR_NON_CARREE, "La matrice " + source + " n'est pas carrée", source);
		// Works on a copy next to a separate identity matrix. Source and destination may therefore
		// be the same name, and the source is unchanged if the inversion fails.
		double[][] a = copie(m);
		double[][] inverse = new double[n][n];
		for (int i = 0; i < n; i++)
			inverse[i][i] = 1;
		for (int col = 0; col < n; col++)
		{
			int pivot = col;
			// Picks the row with the largest absolute value in this column, which limits rounding
			// errors.
			for (int i = col + 1; i < n; i++)
				if (Math.abs(a[i][col]) > Math.abs(a[pivot][col]))
					pivot = i;
			// A pivot below 1e-12 counts as zero, and the error is recorded on both names.
			if (Math.abs(a[pivot][col]) < 1e-12)
				throw erreur(ERREUR_NON_INVERSIBLE, "La matrice " + source + " n'est pas inversible", source, destination);
			// Each row swap is applied to the identity matrix too. For [[0,1],[1,0]], column 0
			// swaps the rows, which leaves the identity equal to the inverse.
			double[] l = a[col]; a[col] = a[pivot]; a[pivot] = l;
			l = inverse[col]; inverse[col] = inverse[pivot]; inverse[pivot] = l;
			// p is read first because a[col][col] is itself divided at j == col.
			double p = a[col][col];
			for (int j = 0; j < n; j++)
			{
				a[col][j] /= p;
				inverse[col][j] /= p;
			}
			for (int i = 0; i < n; i++)
			{
				if (i == col || a[i][col] == 0)
					continue;
				// f is saved because a[i][col] becomes 0 during the loop at j == col.
				double f = a[i][col];
				for (int j = 0; j < n; j++)
				{
					a[i][j] -= f * a[col][j];
					inverse[i][j] -= f * inverse[col][j];
				}
			}
		}
		enregistrer(destination, inverse);
		// enregistrer clears only the destination, so the source's code is cleared here as well.
		erreurs.put(source, ERREUR_AUCUNE);
		return true;
	}

	public static synchronized double getDeterminant(String nom)
	{
		double[][] m = matrices.get(nom);
		if (m == null || m.length != nbColonne(m))
		{
			erreurs.put(nom, m == null ? ERREUR_INEXISTANTE : ERREUR_NON_CARREE);
			return 0;
		}
		// The copy keeps the stored matrix unchanged; a 0 x 0 matrix skips the loop and gives 1.
		double[][] a = copie(m);
		double determinant = 1;
		for (int col = 0; col < a.length; col++)
		{
			int pivot = col;
			for (int i = col + 1; i < a.length; i++)
				if (Math.abs(a[i][col]) > Math.abs(a[pivot][col]))
					pivot = i;
			// Only an exact zero stops here, unlike the 1e-12 threshold in inverser.
			if (a[pivot][col] == 0)
				return 0;
			if (pivot != col)
			{
				double[] l = a[col]; a[col] = a[pivot]; a[pivot] = l;
				// Each row swap flips the sign of the determinant.
				determinant = -determinant;
			}
			// The determinant is the product of the pivots. For [[0,2],[3,4]], the swap gives -1,
			// then times 3 and times 2 gives -6.
			determinant *= a[col][col];
			for (int i = col + 1; i < a.length; i++)
			{
				double f = a[i][col] / a[col][col];
				// j starts at col because the earlier columns are already 0 below the diagonal.
				for (int j = col; j < a.length; j++)
					a[i][j] -= f * a[col][j];
			}
		}
		erreurs.put(nom, ERREUR_AUCUNE);
		return determinant;
	}

	/**
	 * @return le code de la dernière erreur qui a concerné cette matrice, {@link #ERREUR_AUCUNE} s'il n'y en a pas.
	 */
	public static synchronized int getErreur(String nom)
	{
		Integer code = erreurs.get(nom);
		// With no recorded code, the result is ERREUR_AUCUNE if the matrix exists and
		// ERREUR_INEXISTANTE otherwise.
		return code == null ? (matrices.containsKey(nom) ? ERREUR_AUCUNE : ERREUR_INEXISTANTE) : code;
	}

	private static double[][] trouver(String nom) throws MatriceException
	{
		double[][] m = matrices.get(nom);
		if (m == null)
			throw erreur(ERREUR_INEXISTANTE, "La matrice " + nom + " n'existe pas", nom);
		return m;
	}

	private static void appliquer(String nom, DoubleUnaryOperator operation)
	{
		double[][] m = matrices.get(nom);
		if (m == null)
		{
			erreurs.put(nom, ERREUR_INEXISTANTE);
			return;
		}
		for (int i = 0; i < m.length; i++)
			for (int j = 0; j < m[i].length; j++)
				m[i][j] = operation.applyAsDouble(m[i][j]);
	}

	/**
	 * Records the code on every name given and returns the exception for the caller to throw.
	 */
	private static MatriceException erreur(int code, String message, String... noms)
	{
		for (String nom : noms)
			erreurs.put(nom, code);
		return new MatriceException(message, code);
	}

	private static void enregistrer(String nom, double[][] m)
	{
		matrices.put(nom, m);
		erreurs.put(nom, ERREUR_AUCUNE);
	}

	private static int nbColonne(double[][] m)
	{
		// A matrix without rows has no columns, even one made by remplir with 0 lines and 5
		// columns.
		return m.length == 0 ? 0 : m[0].length;
	}

	private static double[][] copie(double[][] m)
	{
		double[][] c = new double[m.length][];
		for (int i = 0; i < m.length; i++)
			c[i] = m[i].clone();
		return c;
	}

	private static void ajouter(StringBuilder resultat, double valeur, int rang, String separateur)
	{
		// A separator goes before every value except the first.
		if (rang > 0)
			resultat.append(separateur);
		resultat.append(new fr.pcsoft.wdjava.framework.WDReel(valeur).getString());
	}
}
