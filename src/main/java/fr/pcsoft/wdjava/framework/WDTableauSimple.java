package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.factory.WDObjetFactory;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.poo.WDClasse;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.poo.WDStructure;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

public class WDTableauSimple
	extends AbstractTableau
{
	private static String chaines[] = {
		decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	,	decrypt(toChars(""))
	};

	/**
	 * Construction d'un nouveau tableau vide, sans dimension.
	 */
	public WDTableauSimple() {
		super();
	}

	/**
	* @param nbDimension : nombre de dimension du tableau ˆ allouer
	* @param nbElementParDimension : nombre d'elements de chaque dimension
	* @param indiceDimension : indice du tableau ˆ une dimension allouer
	* @param typeElem : type des elements
	*/
	public WDTableauSimple(int nbDimension, int[] nbElementParDimension, int indiceDimension,int typeElem) {
		this(nbDimension, nbElementParDimension, indiceDimension, typeElem, "",null, false);
	}

	public WDTableauSimple(int nbDimension, int[] nbElementParDimension, int indiceDimension,int typeElem, String nomClasse) {
		this(nbDimension, nbElementParDimension, indiceDimension, typeElem, nomClasse,null, false);
	}

	/**
	* @param estStructure Flag qui si ˆ <code>true</code> indique que l'élément est en réalité une structure
	*  et non une classe.
	*/
	public WDTableauSimple(int nbDimension, int[] nbElementParDimension, int indiceDimension,int typeElem, String nomClasse,Constructor constructeur, boolean estStructure) {
		boolean bA = CompareFlags.actif;
		typeElement=typeElem;
		this.estStructure=estStructure;
		if (isTableauClasse())
		{
			if (constructeur == null && !nomClasse.equals(""))
			{
				constructeurElement = WDPOOUtils.getConstructeurClasseTableau(nomClasse,estStructure);
				if (bA == true)
					constructeurElement = constructeur;
			}
			else
			{
				constructeurElement = constructeur;
			}
		}

		this.nbDimension=nbElementParDimension.length;
		this.nbDimensionAllouee=indiceDimension+1;
		this.nbElementParDimension=nbElementParDimension;

		if (this.nbDimension > 1 )
		{
			this.nbColonne=nbElementParDimension[1];
		}
		this.nbElementAlloue=nbElementParDimension[indiceDimension];
		// ** tentative d'allocation **//
		try {
			if (nbDimension >1) {
				tabTableau = new WDTableauSimple[nbElementParDimension[indiceDimension]];
				int nbNewDim = nbDimension -1;
				indiceDimension++;
				for(int i=0;i<tabTableau.length; i++) {
					tabTableau[i]=new WDTableauSimple(nbNewDim, nbElementParDimension, indiceDimension, typeElem, "",constructeurElement, this.estStructure);
					if (bA == true)
						break;
				}
				tabValeur=null;
			}
			if (nbDimension <= 1 || bA == true) {
				tabTableau=null;
				tabValeur = new WDObjet[nbElementParDimension[indiceDimension]];
				for(int i=0;i<tabValeur.length; i++) {
					tabValeur[i] = WDObjetFactory.creerInstance(typeElem,constructeurElement, this.estStructure);
					if (bA == true)
						break;
				}
			}
		}
		catch(OutOfMemoryError oome) {
			WDAPIJava.throwError(WDMSG.getFormattedMessage(chaines[1]));
		}
		alloue=true;
	}

	public WDTableauSimple(int nbDimension, int[] nbElementParDimension, int indiceDimension,int typeElem, String nomClasse, boolean estStructure) {
		this(nbDimension, nbElementParDimension, indiceDimension, typeElem, nomClasse, null, estStructure);
	}

	private int indexDepart(int typeRecherche, int longueur) {
		boolean bA = CompareFlags.actif;
		int indexDepart = -1;
		switch (typeRecherche) {
			case 2:
				indexDepart = 0;
				if (!bA)
					return indexDepart;
			case 3:
				indexDepart = indexCourant+1;
				if (!bA)
					return indexDepart;
			case 4:
				indexDepart = indexCourant-1;
				if (!bA)
					return indexDepart;
			case 5:
				indexDepart = longueur-1;
				if (!bA)
					return indexDepart;
			default:
				Logger.erreur(chaines[20] + typeRecherche);
		}
		return indexDepart;
	}

	/*
	 * Recherche un objet dans le tableau en utilisant une dichotomie
	 *
	 * Les tableaux doivent etre triŽs croissant, sinon le résultat est indéfini.
	 */
	private int dichotomieIndex(WDObjet[] tableau, WDObjet valeurAChercher, int borneDebut, int borneFin, int colonne) {
		WDObjet tail = null;
		if (borneDebut > borneFin) return -1;
		int milieu = (borneDebut + borneFin) / 2;
		if (milieu < 0 || milieu >= tableau.length)
			return -1;
		WDObjet d;
		WDObjet m;
		WDObjet f;
		if (colonne != -1) {
			d = tableau[borneDebut].get(colonne);
			m = tableau[milieu].get(colonne);
			f = (borneFin > borneDebut ? (tableau[borneFin - 1].get(colonne)) : tail);
		}
		else {
			d = tableau[borneDebut];
			m = tableau[milieu];
			f = (borneFin > borneDebut ? (tableau[borneFin - 1]) : tail);
		}

		if (d != null && f != null && d.opSup(f)) {
			// non trie
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[9]));
			return -1;
		}

		if (m.opInf(valeurAChercher)) {
			// cherche ˆ droite
			return dichotomieIndex(tableau, valeurAChercher, milieu + 1, borneFin, colonne);
		}
		else if (m.opSup(valeurAChercher)) {
			// cherche ˆ gauche
			return dichotomieIndex(tableau, valeurAChercher, borneDebut, milieu - 1, colonne);
		}
		return milieu;
	}

	/*
	 * Recherche un objet dans le tableau en utilisant une dichotomie pour une colonne definie comme
	 * un champ de la classe
	 *
	 * Le tableau doit etre triŽs croissant, sinon le résultat est indéfini.
	 */
	private int dichotomieChamp(WDObjet[] tableau, WDObjet valeurAChercher, int borneDebut, int borneFin, Field champ)
	{
		if (borneDebut > borneFin) return -1;
		int milieu = (borneDebut + borneFin) / 2;
		if (milieu < 0 || milieu >= tableau.length)
		return -1;
		WDObjet d;
		WDObjet m;
		WDObjet f;
		try {
			d = (WDObjet)champ.get(tableau[borneDebut]);
			m = (WDObjet)champ.get(tableau[milieu]);
			f = (borneFin > borneDebut ? ((WDObjet)champ.get(tableau[borneFin - 1])) : null);
		}
		catch(IllegalAccessException e  ) { return -1; }

		if (d != null && f != null && d.opSup(f)) {
			// non trie
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[9]));
			return -1;
		}

		if (m.opInf(valeurAChercher)) {
			// cherche ˆ droite
			return dichotomieChamp(tableau, valeurAChercher, milieu + 1, borneFin, champ);
		}
		else if (m.opSup(valeurAChercher)) {
			// cherche ˆ gauche
			return dichotomieChamp(tableau, valeurAChercher, borneDebut, milieu - 1, champ);
		}
		return milieu;
	}

	private static String decrypt(char[] chars){
		int length=chars.length;
		char key;
		for(int i=0;length>i;i++){
			switch(i%5){
				case 0:
					key='\u0001';
					break;
				case 1:
					key='\u0002';
					break;
				case 2:
					key='\u007F';
					break;
				case 3:
					key='\u002E';
					break;
				case 4:
				default:
					key='\u006A';
					break;
			}
			chars[i]=(char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String chaine){
		char[] tableauCars = chaine.toCharArray();
		if(tableauCars.length == 1)
		{
			tableauCars[0] = (char)(tableauCars[0]^'\u006A');
		}
		return tableauCars;
	}


	/**
	 * Copie complŠte d'un tableau Ö un autre. Les deux tableaux doivent ˆtre de compatible type et
	 * dimension.
	 * @param v Le tableau source
	 */
	protected void _copierValeur(AbstractTableau v) {
		boolean bA = CompareFlags.actif;
		if (tabValeur != null )
		{
			// copie des cellules si le tableau n'est pas "multidimension"
			WDObjet[] srcVal = v.getTabValeur();
			int nbValeurs = Math.min(srcVal.length, tabValeur.length);
			for(int i=0; i < nbValeurs;i++) {
				tabValeur[i].setValeur(srcVal[i]);
				if (bA)
					break;
			}
			if (!bA)
				return;
		}

		if (tabTableau != null )
		{
			// copie recursive des sous-tableaux si le tableau est "multidimension"
			AbstractTableau[] tabSrc = v.getTabTableau();
			int nb = Math.min(tabTableau.length,tabSrc.length);
			for(int i=0;i<nb;i++) {
				((WDTableauSimple)tabTableau[i])._copierValeur(tabSrc[i]);
				if (bA == true)
					break;
			}
		}
	}


	/*
	 * Ajoute un ˆlŽment WDObjet ˆ la fin du tableau.
	 * <p>
	 * <b>Principe :</b><br>
	 * Une nouvelle valeur du type spŽcifiŽ dans l'appel de la mŽthode est ajoutŽe ˆ la fin du
	 * tableau.
	 * <p>
	 * <b>Exemple :</b><br>
	 * Un tableau de chaine t contient "a" "b" "c" et "d", l'exŽcution de : <br>
	 * t.ajouterElement("hello") transforme t pour qu'il contienne : "a" "b" "c" "d" "hello"
	 * <p>
	 * <b>Remarque</b><br>
	 * Cette mŽthode refuse l'ajout si le tableau n'a pas une seule dimension.
	 * @param valeur L'objet ˆ ajouter
	 * @return int l'indice du nouvel ˆlŽment dans le tableau
	 */
	@Override
	synchronized public int ajouterElement(WDObjet valeur) {
		boolean bA = CompareFlags.actif;
		int indice=-1;
		if (nbDimension==1) {
			boolean cumul=valeur!=null && valeur.isTableau() && !valeur.isTableauAssociatif();
			int nbRedim=cumul ? ((AbstractTableau)valeur).getNbElementTotal() : 1;
			WDObjet[] temp = new WDObjet[nbElementAlloue + nbRedim];
			System.arraycopy(tabValeur, 0, temp, 0, tabValeur.length);
			tabValeur = temp;
			nbElementAlloue += nbRedim;

			if (cumul) {
				for(int i=0;i<nbRedim;i++) {
					tabValeur[nbElementAlloue-nbRedim+i]= WDObjetFactory.creerInstance(typeElement,constructeurElement, estStructure);
					WDObjet src=((AbstractTableau)valeur).getXiemeElement(1+i);
					if (src!=null) tabValeur[nbElementAlloue-nbRedim+i].setValeur(src);
					if (bA == true)
						break;
				}
			}
			if (!cumul || bA == true) {
				tabValeur[nbElementAlloue - 1] = WDObjetFactory.creerInstance(typeElement,constructeurElement, estStructure);
				if (valeur != null) {
					tabValeur[nbElementAlloue - 1].setValeur(valeur);
				}
			}
			indice=nbElementAlloue;
		}
		else {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[10]));
		}
		return indice;
	}


	/*
	* @param nbDimension : nombre de dimension du tableau ˆ allouer
	* @param nbElementParDimension : nombre d'elements de chaque dimension
	* @param indiceDimension : indice du tableau ˆ une dimension allouer
	* @param typeElem : type des elements
	*/
	@Override
	public void allouerTableau(int nbDimension, int[] nbElementParDimension, int indiceDimension,int typeElem) {
		allouerTableau(nbDimension,nbElementParDimension,indiceDimension,typeElem,"");
	}

	@Override
	public void allouerTableau(int nbDimension, int[] nbElementParDimension, int indiceDimension,int typeElem, String nomClasse) {
		allouerTableau(nbDimension, nbElementParDimension, indiceDimension, typeElem, nomClasse, false);
	}

	@Override
	public void allouerTableau(int nbDimension, int[] nbElementParDimension, int indiceDimension,int typeElem, String nomClasse, boolean estStructure) {
		boolean bA = CompareFlags.actif;
		// on libere la structure si elle etait allouee
		tabTableau = null;
		tabValeur = null;

		// raz de toutes les variables
		nbDimensionAllouee = 0;
		nbElementAlloue  = 0;
		this.nbDimension = 0;
		typeElement = 0;
		nbColonne = 0;
		this.nbElementParDimension = null;
		indexCourant = 0;

		// ** init variables ** //
		typeElement=typeElem;
		this.estStructure=estStructure;
		if (isTableauClasse()&& !nomClasse.equals(""))
		{
			constructeurElement = WDPOOUtils.getConstructeurClasseTableau(nomClasse,estStructure);
		}

		this.nbDimension=nbElementParDimension.length;
		this.nbDimensionAllouee=indiceDimension+1;
		this.nbElementParDimension=nbElementParDimension;

		if (this.nbDimension > 1 )
		{
			this.nbColonne=nbElementParDimension[1];
		}
		this.nbElementAlloue=nbElementParDimension[indiceDimension];
		// ** tentative d'allocation **//
		try {
			if (nbDimension >1) {
				tabTableau = new WDTableauSimple[nbElementParDimension[indiceDimension]];
				int nbNewDim = nbDimension -1;
				indiceDimension++;
				for(int i=0;i<tabTableau.length; i++) {
					tabTableau[i]=new WDTableauSimple(nbNewDim, nbElementParDimension, indiceDimension, typeElem, "", constructeurElement, this.estStructure);
					if (bA == true)
						break;
				}
				tabValeur=null;
			}
			if (nbDimension <= 1 || bA == true) {
				tabTableau=null;
				tabValeur = new WDObjet[nbElementParDimension[indiceDimension]];
				for(int i=0;i<tabValeur.length; i++) {
					tabValeur[i] = WDObjetFactory.creerInstance(typeElem, constructeurElement, this.estStructure);
					if (bA == true)
						break;
				}
			}
		}
		catch(OutOfMemoryError oome) {
			WDAPIJava.throwError(WDMSG.getFormattedMessage(chaines[1]));
		}
		alloue=true;
	}



	/**
	* Copie complŠte d'un tableau Ö un autre. Les deux tableaux doivent ˆtre de compatible type et
	* dimension.
	* <p>
	* <b>Remarque</b><br>
	* Le tableau source ne doit pas ˆtre fixe
	* <p>
	* @param t Le tableau source
	*/
	@Override
	synchronized public void copierTableau(IWDTableau t)
	{
		if (t instanceof AbstractTableau == false)
		{
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[2]));
		}

		AbstractTableau tab = (AbstractTableau)t;
		if (this.nbDimension!=tab.getNbDimension())
		{
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[5]));
		}
		if (this.typeElement != tab.getTypeElement())
		{
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[3]));
		}
		if (tab.isTableauFixe()) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[4]));
		}

		int[] nbElem = tab.getNbElementParDimension();
		redimensionner(nbElem, 0);
		_copierValeur(tab);
	}


	/**
	 * Importe le contenu d'une chaine dans le tableau, qui est redimensionne si besoin.
	 * @param chaine chaine source
	 * @param ligne separateur de lignes
	 * @param colonne separateur de colonnes
	 */
	@Override
	public void depuisChaine(String chaine,String ligne,String colonne) {
		boolean bA = CompareFlags.actif;
		if (nbDimension > 2) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[7]));
		}
		boolean estStruct = typeElement == 36;
		if (estStruct && nbDimension > 1) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[11]));
		}
		if (constructeurElement != null && !estStruct)
		{
			String nomclass = WDPOOUtils.getNomClasseSansPackage(constructeurElement.getDeclaringClass());
			if (nomclass.startsWith(chaines[6]))
				nomclass = nomclass.substring(chaines[6].length(), nomclass.length());
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(chaines[8], nomclass));
		}

		String[] lignes = StringUtils.decouper(chaine, ligne);
		int nbLignes = lignes.length;
		String[] colonnes = StringUtils.decouper(lignes[0], colonne);
		int nbColonnes = colonnes.length;
		int nbDim;
		if (estStruct) {
			nbDim = 1;
		}
		else if (nbColonnes > 1) {
			nbDim = 2;
		}
		else {
			nbDim = 1;
		}

		if (nbDim != nbDimension || nbDim == 1 && nbElementAlloue != nbLignes
				|| nbDim == 2 && (nbElementParDimension[0] != nbLignes || nbElementParDimension[1] != nbColonnes)) {
			redimensionner(nbDim == 1 ? new int[]{nbLignes} : new int[]{nbLignes, nbColonnes}, 0);
		}

		for(int numLigne = 1; numLigne <= nbLignes; numLigne++) {
			if (numLigne > 1) {
				colonnes = StringUtils.decouper(lignes[numLigne - 1], colonne);
			}
			if (typeElement == 36 && nbDimension == 1) {
				((WDClasse)get(numLigne)).chaineVersMembre(colonnes);
			}
			if (typeElement != 36 || (nbDimension == 1 && bA)) {
				if (nbColonnes > 1) {
					for(int numColonne = 1; numColonne <= nbColonnes && numColonne <= colonnes.length; numColonne++) {
						String valeurColonne = colonnes[numColonne - 1];
						if (numColonne == nbColonnes && colonnes.length > nbColonnes) {
							// la derniere colonne recoit le reste de la ligne
							StringBuffer reste = new StringBuffer(valeurColonne);
							int suite = numColonne + 1;
							while (suite <= colonnes.length) {
								reste.append(colonne).append(colonnes[suite - 1]);
								suite++;
								if (bA)
									break;
							}
							valeurColonne = reste.toString();
						}
						get(numLigne).get(numColonne).setValeur(valeurColonne);
						if (bA)
							break;
					}
					if (bA)
						get(numLigne).setValeur(lignes[numLigne - 1]);
				}
				else {
					get(numLigne).setValeur(lignes[numLigne - 1]);
				}
			}
			if (bA)
				break;
		}
	}


	/**
	 * @return boolean La mŽthode est vraie car un tableau simple est un tableau allogŽnŽe dynamiquement
	 */
	@Override
	public boolean estDynamique() {
		return true;
	}


	/*
	 * InsŠre un ŽlŽment en 1Ön position. 2 cas peuvent se prŽsenter : 1) on insŠre un ŽlŽment simple : position
	 * de 1 Ö N le tableau est allouŽ d'un ŽlŽment ˆ l'appel, on dŽcale toutes les valeurs d'un
	 * rang. l'Žlement se retrouve ˆ la position souhaitŽe 2) on insŠre un tableau position ˆ partir
	 * de 1, tableau contenant M ŽlŽments le tableau est allouŽ de M elements ˆ l'appel, on dŽcale
	 * les ŽlŽments d'un rang pour la suite les valeurs du nouveau tableau sont insŽrŽes
	 */
	@Override
	synchronized public int insererElement(WDObjet valeur,int position) {
		boolean bA = CompareFlags.actif;
		if (nbDimension==1) {
			if (position<0 || position>nbElementAlloue+1) {
				GestionnaireErreur.leverErreur(WDMSG.getMessageWith3Args(chaines[19],"",""+nbElementAlloue,""+position));
			}
			if (position==0) {
				position=nbElementAlloue+1;
			}
			boolean cumul=valeur!=null && valeur.isTableau() && !valeur.isTableauAssociatif();
			int nbRedim=cumul ? ((AbstractTableau)valeur).getNbElementTotal() : 1;
			WDObjet[] temp = new WDObjet[nbElementAlloue + nbRedim];
			int posTab=position-1;

			for(int i=0,j=0;i<temp.length;i++) {
				boolean insertion=(!cumul && i == posTab) || (cumul && i >= posTab && i < posTab + nbRedim);

				if (!insertion) {
					temp[i] = tabValeur[j++];
					if (!bA)
						continue;
					i++;
				}
				temp[i]= WDObjetFactory.creerInstance(typeElement,constructeurElement, estStructure);
				if (bA == true)
					break;
			}
			tabValeur = temp;
			nbElementAlloue += nbRedim;

			if (cumul) {
				for(int i=0;i<nbRedim;i++) {
					tabValeur[posTab+i]= WDObjetFactory.creerInstance(typeElement,constructeurElement, estStructure);
					WDObjet src=((AbstractTableau)valeur).getXiemeElement(1+i);
					if (src!=null) tabValeur[posTab+i].setValeur(src);
					if (bA == true)
						break;
				}
			}
			if ((!cumul || bA == true) && valeur != null) {
				tabValeur[posTab].setValeur(valeur);
			}
			return position;
		}
		else {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[10]));
			position=-1;
			return position;
		}
	}



	@Override
	protected void liberationTableau()
	{
		boolean bA = CompareFlags.actif;
		if (tabValeur != null) {
			Arrays.fill(tabValeur, null);
			if (!bA)
				return;
		}

		if ( tabTableau != null)
		{
			for(int i=0;i<tabTableau.length;i++) {
				tabTableau[i].liberationTableau();
				if (bA == true)
					break;
			}
		}
	}

	/**
	* Liberation des ressources du tableau
	*/
	@Override
	public void liberer() {
		WDAPIJava.throwError(WDMSG.getFormattedMessage(chaines[0]));
	}




	/*
	 * Recherche un ŽlŽment dans un tableau rentrŽ sous forme de tableau d'objets WDObjet, soit
	 * dans une colonne donnee, soit sur l'element lui-meme.
	 */
	@Override
	synchronized public int recherche(WDObjet[] objets,WDObjet valeur,int methodeRecher,int n,int nbcolonne)
	{
		boolean bA = CompareFlags.actif;

		if (objets==null) {
			indexCourant=-1;
			return -1;
		}

		boolean asc = (methodeRecher != 4 && methodeRecher != 5);

		if (n == -1) { // calcul de l'indice de depart selon la methode de recherche
			n = indexDepart(methodeRecher, objets.length);
			if (n < 0) {
				indexCourant=-1;
				return -1;
			}
		}

		if (asc) {
			// on doit commencer par le debut vers la fin
			if (nbcolonne != -1) {
				// tableau ˆ 2 dimensions
				for(int i = n;i<objets.length;i++) {
					WDObjet valeurRef = objets[i].get(nbcolonne);
					if (valeurRef.opEgal(valeur)) {
						indexCourant=i;
						return i + 1;
					}
					if (bA)
						break;
				}
				if (!bA)
				{
					indexCourant=-1;
					return -1;
				}
			}
			// tableau 1 dimension
			for(int i = n;i<objets.length;i++) {
				WDObjet valeurRef = objets[i];
				if (valeurRef.opEgal(valeur)) {
					indexCourant=i;
					return i + 1;
				}
				if (bA)
					break;
			}
			if (!bA)
			{
				indexCourant=-1;
				return -1;
			}
		}
		// on cherche en partant de la fin du tableau
		if (nbcolonne != -1) {
			// tableau ˆ 2 dimensions
			for(int i = n;i >= 0;i--) {
				WDObjet valeurRef = objets[i].get(nbcolonne);
				if (valeurRef.opEgal(valeur)) {
					indexCourant=i;
					return i + 1;
				}
				if (bA)
					break;
			}
			if (!bA)
			{
				indexCourant=-1;
				return -1;
			}
		}
		// tableau 1 dimension
		for(int i = n;i >= 0;i--) {
			WDObjet valeurRef = objets[i];
			if (valeurRef.opEgal(valeur)) {
				indexCourant=i;
				return i + 1;
			}
			if (bA)
				break;
		}
		indexCourant=-1;
		return -1;
	}


	/*
	 * Recherche un ŽlŽment dans un tableau rentrŽ sous forme de tableau d'objets WDObjet. La recherche
	 * est de type dichotomique.
	 * <p>
	 * Attention, le tableau doit etre triŽ pour que la recherche fonctionne correctement.
	 */
	@Override
	synchronized public int rechercheDichotomique(WDObjet[] objets,WDObjet valeur,int iColonne)
	{
		if (objets==null) return -1;

		int indice=dichotomieIndex(objets, valeur, 0, objets.length, iColonne);
		if (indice!=-1) indice ++;
		else indice=-1;
		return indice;
	}

	/*
	 * Recherche un ŽlŽment dans un tableau de classe rentrŽ sous forme de tableau d'objets WDObjet.
	 * La recherche est de type dichotomique.
	 * <p>
	 * Attention, le tableau doit etre triŽ pour que la recherche fonctionne correctement.
	 */
	@Override
	synchronized public int rechercheDichotomiqueClasse(WDObjet[] objets,WDObjet[] valeur,String[] champ)
	{
		if (objets==null) return -1;

		if (getNbDimension() > 1  )	GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[11]));
		// **************************************************************************
		// ******************* Recherche du champ de la classe **********************//
		final String chaineNomChamp = champ[0];
		final WDObjet valeurChampRecherche = valeur[0];

		Class clas = constructeurElement.getDeclaringClass();
		Field f = WDPOOUtils.chercherMembreClasse(clas,chaineNomChamp,chaines[13]);
		if (f==null)
			f = WDPOOUtils.chercherMembreClasse(clas,chaineNomChamp, chaines[14]);
		if (f==null)
		{
			GestionnaireErreur.leverErreur(WDMSG.getMessageWith2Args(chaines[15], chaineNomChamp,
					WDPOOUtils.getNomClasseSansPackage(clas)));
		}
		f.setAccessible(true);
		int indice=dichotomieChamp(objets, valeurChampRecherche, 0, objets.length, f);
		if (indice!=-1) indice ++;
		else indice=-1;
		return indice;
	}


	/*
	 * Recherche un ŽlŽment dans un tableau rentrŽ sous forme de tableau d'objets WDObjet.
	 * <p>
	 */
	@Override
	synchronized public int rechercheMultiColonne(WDObjet[] objets,WDObjet[] valeur,int methodeRecher,int n,int[] champ)
	{
		boolean bA = CompareFlags.actif;
		if (objets==null) {
			indexCourant=-1;
			return -1;
		}

		boolean asc = (methodeRecher != 4 && methodeRecher != 5);

		if (n == -1) { // calcul de l'indice de depart selon la methode de recherche
			n = indexDepart(methodeRecher, objets.length);
			if (n < 0) {
				indexCourant=-1;
				return -1;
			}
		}

		if (asc) {
			// on doit commencer par le debut vers la fin
			// tableau ˆ 2 dimensions
			for(int i = n;i<objets.length;i++) {
				WDObjet valeurRef = objets[i].get(champ[0]);
				if (valeurRef.opEgal(valeur[1])) {
					boolean tabOK=true;
					for(int k=1;tabOK && k<champ.length;k++) {
						tabOK=get(i+1).get(champ[k]).opEgal(valeur[k+1]);
						if (bA)
							break;
					}

					if (tabOK) {
						indexCourant=i;
						return i + 1;
					}
				}
				if (bA)
					break;
			}
			if (!bA)
			{
				indexCourant=-1;
				return -1;
			}
		}
		// on cherche en partant de la fin du tableau
		for(int i = n;i >= 0;i--) {
			WDObjet valeurRef = objets[i].get(champ[0]);
			if (valeurRef.opEgal(valeur[1])) {
				boolean tabOK=true;
				for(int k=1;tabOK && k<champ.length;k++) {
					tabOK=get(i+1).get(champ[k]).opEgal(valeur[k+1]);
					if (bA)
						break;
				}

				if (tabOK) {
					indexCourant=i;
					return i + 1;
				}
			}
			if (bA)
				break;
		}
		indexCourant=-1;
		return -1;
	}

	/*
	* Recherche un ŽlŽment dans un tableau de classe rentrŽ sous forme de tableau d'objets WDObjet.
	* <p>
	*/
	@Override
	synchronized public int rechercheTableauClasse(WDObjet[] objets,String[] champ, WDObjet[] valeur,int methodeRecher,int n)
	{
		boolean bA = CompareFlags.actif;
		if (getNbDimension() > 1  )	GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[11]));
		if (objets==null) {
			indexCourant=-1;
			return -1;
		}
		// **************************************************************************//
		// ******************* Recherche du champ de la classe **********************//
		Class clas = constructeurElement.getDeclaringClass();

		Field[] listChamp = new Field[champ.length];
		for(int i=0;i<champ.length;i++) {
			final String chaineNomChamp = champ[i];
			Field f = WDPOOUtils.chercherMembreClasse(clas, chaineNomChamp, chaines[13]);
			if (f == null)
				f = WDPOOUtils.chercherMembreClasse(clas, chaineNomChamp, chaines[14]);
			if (f == null)
			{
				GestionnaireErreur.leverErreur(WDMSG.getMessageWith2Args(chaines[15], chaineNomChamp,
						WDPOOUtils.getNomClasseSansPackage(clas)));
			}
			f.setAccessible(true);
			listChamp[i]=f;
			if (bA)
				break;
		}
		// **************************************************************************//
		boolean asc = (methodeRecher != 4 && methodeRecher != 5);

		if (n == -1) { // calcul de l'indice de depart selon la methode de recherche
			n = indexDepart(methodeRecher, objets.length);
			if (n < 0) {
				indexCourant=-1;
				return -1;
			}
		}

		if (asc) {
			// on doit commencer par le debut vers la fin
			final int nbElem = objets.length;
			for(int i = n;i<nbElem;i++) {
				int indRefOK=-1;
				int nbChamp = listChamp.length;

				for(int p=0;p<nbChamp;p++) {
					WDObjet valeurRef;
					try {
						valeurRef = (WDObjet)listChamp[p].get(objets[i]);
					}
					catch(IllegalAccessException e  ) { return -1; }

					indRefOK=p;
					if (!valeurRef.opEgal(valeur[p]) || bA) {
						indRefOK=-1;
						if (!bA)
							break;
					}
					if (bA)
						break;
				}
				if (indRefOK >=  0) {
					indexCourant=i;
					return i + 1;
				}
				if (bA)
					break;
			}
			if (!bA)
				{
					indexCourant=-1;
					return -1;
				}
		}
		// on cherche en partant de la fin du tableau
		for(int i = n;i >= 0;i--) {
			int indRefOK=-1;
			final int nbChamp=listChamp.length;
			for(int p=0;p<nbChamp;p++) {
				WDObjet valeurRef;
				try {
					valeurRef = (WDObjet)listChamp[p].get(objets[i]);
				}
				catch(IllegalAccessException e  ) { return -1; }

				indRefOK=p;
				if (!valeurRef.opEgal(valeur[p]) || bA) {
					indRefOK=-1;
					if (!bA)
						break;
				}
				if (bA)
					break;
			}
			if (indRefOK >=  0) {
				indexCourant=i;
				return i + 1;
			}
			if (bA)
				break;
		}
		indexCourant=-1;
		return -1;
	}

	/*
	 * Redimensionnement d'un tableau. Les ŽlŽments sont perdus en cas de rŽduction des tailles.
	 * @param nbElem : un tableau contenant le nombre de ligne et colonne
	 * @param indiceDim : indice de la dimension ŽtudiŽ (0,1,2...)
	 */
	@Override
	public void redimensionner(int[] nbElem, int indiceDim) {
		boolean bA = CompareFlags.actif;
		if (nbElem.length != nbDimension) {
			WDAPIJava.throwError(WDMSG.getFormattedMessage(chaines[12]));
		}

		if (this.nbDimension > 1) {
			nbColonne = nbElem[1];
		}
		nbElementAlloue=Math.max(0,nbElem[indiceDim]);
		nbElementParDimension=nbElem;
		if (nbDimensionAllouee!=nbDimension) {
			final WDTableauSimple[] nouveauTabTableau=new WDTableauSimple[nbElementAlloue];
			System.arraycopy(tabTableau, 0, nouveauTabTableau, 0, Math.min(tabTableau.length,nouveauTabTableau.length));

			// on doit donc allouer dans les cases qui sont libre
			final int newIndiceDim = indiceDim+1;
			if (nouveauTabTableau.length>tabTableau.length) {
				for(int i=tabTableau.length;i<nouveauTabTableau.length ;i++) {
					nouveauTabTableau[i]=new WDTableauSimple(nbDimension - newIndiceDim, nbElem, newIndiceDim
							, typeElement,"", constructeurElement, this.estStructure);
					if (bA == true)
						break;
				}
			}
			for(int i = 0 ; i < nouveauTabTableau.length ; i++) {
				nouveauTabTableau[i].redimensionner(nbElem, newIndiceDim);
				if (bA == true)
					break;
			}
			tabTableau=nouveauTabTableau;
			if (!bA)
				return;
		}

		WDObjet[] newObjet = new WDObjet[nbElementAlloue];
		// on essait de conserver les valeurs deja definie de l'ancien tableau dans un nouveau tableau
		// de taille differente
		System.arraycopy(tabValeur, 0, newObjet, 0, Math.min(tabValeur.length, newObjet.length));
		// on doit donc allouer dans les cases qui sont libre
		if ( newObjet.length > tabValeur.length)
		{
			for(int i=tabValeur.length;i<newObjet.length;i++) {
				newObjet[i]=WDObjetFactory.creerInstance(typeElement, constructeurElement, this.estStructure);
				if (bA == true)
					break;
			}
		}
		tabValeur=newObjet;
	}


	/*
	 * Supprime un ŽlŽment du tableau. <p> <b>Principe :</b><br> Supprime l'ŽlŽment "s" du tableau. <p>
	 * <b>Exemple :</b><br> Un tableau contient 1 2 3 4 5 l'exŽcution de : <br>
	 * t.supprimerElement(3)) transforme t pour qu'il contienne : 1 2 4 5
	 * @param n l'indice de l'ŽlŽment ˆ retirer
	 */
	@Override
	synchronized public void supprimerElement(int n) {
		boolean bA = CompareFlags.actif;
		if (nbDimension==1) {
			if (n<1 || n>nbElementAlloue) {
				GestionnaireErreur.leverErreur(WDMSG.getMessageWith3Args(chaines[19],"",""+nbElementAlloue,""+n));
			}
			WDObjet[] temp = new WDObjet[nbElementAlloue - 1];
			for(int i=0,j=0;i<tabValeur.length;i++) {
				if (i == n - 1) {
					// dans ce cas, on ne le recopie pas
					if (bA == true)
						break;
					continue;
				}
				temp[j++] = tabValeur[i];
				if (bA == true)
					break;
			}
			tabValeur = temp;
			nbElementAlloue--;
			if (!bA)
				return;
		}
		GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[10]));
	}


	/*
	 * Trie un tableau par ordre croissant ou dŽcroissant.
	 * <p>
	 */
	@Override
	synchronized public void trier(boolean croissant) {
		boolean bA = CompareFlags.actif;
		if (isTableauClasse()) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[18]));
		}

		if (nbDimension <= 2) {
			if (nbDimension == 1) { 	// calcul de la methode de tri pour un tableau 1 dimension
				if (tabValeur==null) return;
				// ** tri avec le tri integre de java **//
				ElementComparator cmp = new ElementComparator(croissant);
				Arrays.sort(tabValeur,cmp);
				if (!bA)
					return;
			}
			// tableau 2 dimension
			if (this.tabTableau==null) return;
			ColumnComparator cmp = new ColumnComparator(1,croissant);
			Arrays.sort(this.tabTableau,cmp);
			if (!bA)
				return;
		}
		GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[16]));
	}



	/*
	 * Trie un tableau selon une colonne par ordre croissant ou dŽcroissant.
	 * <p>
	 */
	@Override
	synchronized public void trierColonne(int colonne,boolean croissant) {
		if (isTableauClasse()) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[18]));
		}

		if (getNbDimension() == 1)
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[17]));

		if (colonne < 1 || colonne > getNbColonne() )
			GestionnaireErreur.leverErreur(WDMSG.getMessageWith2Args(chaines[22], String.valueOf(colonne), String.valueOf( getNbColonne() )));

		if (nbDimension <= 2) {
			if (this.tabTableau == null)
				return;
			ColumnComparator cmp = new ColumnComparator(colonne,croissant);
			Arrays.sort(this.tabTableau,cmp);
			if (!CompareFlags.actif)
				return;
		}
		GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[16]));
	}


	/*
	 * Trie un tableau selon plusieurs colonnes.
	 * <p>
	 */
	@Override
	synchronized public void trierColonnes(int[] listeColonne) {
		if (isTableauClasse()) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[18]));
		}

		if (getNbDimension() == 1)
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[17]));

		if (nbDimension <= 2) {
			if (this.tabTableau == null)
				return;
			ColumnsComparator cmp = new ColumnsComparator(listeColonne);
			Arrays.sort(this.tabTableau, cmp);
			if (!CompareFlags.actif)
				return;
		}
		GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[16]));
	}

	/*
	 *  Effectue un tri du tableau en deleguant la comparaison des elements a une procedure
	 * du programme.
	 * <p>
	 */
	@Override
	synchronized public void trierTableauAvecCallback(WDCallback tableauIndirection) {

		if (this.nbDimension == 1) {
			if ( this.tabValeur==null) return;
			// ** tri avec le tri integre de java **//
			CallbackComparator cmp = new CallbackComparator(tableauIndirection);
			Arrays.sort(this.tabValeur,cmp);
			if (!CompareFlags.actif)
				return;
		}
		GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[21]));
	}

	/*
	 * Trie un tableau de classe en favorisant par rapport ˆ un champs qui peut etre dŽcroissant
	 * ‡ la chaine. la forme est un champs est precede de ''+" (croissant) ou "-" (decroissant)
	 * <p>
	 */
	@Override
	synchronized public void trierTableauClasse(String indiceFavorisation) {
		boolean bA = CompareFlags.actif;
		String[] listFavoris = indiceFavorisation.split("");

		Field[] listChamp = new Field[listFavoris.length];
		boolean[] typeTri = new boolean[listFavoris.length];
		// Recupre le type de la classe
		Class clas = constructeurElement.getDeclaringClass();
		// **************************************************************************//
		// ******************* Recherche du champ de la classe **********************//
		for(int t=0;t<listFavoris.length ;t++) {
			String str = listFavoris[t];
			if (!str.equals("")) {
				switch(str.charAt(0)) {
					case '+':
						typeTri[t]=true;
						str = str.substring(1, str.length());
						if (!bA)
							break;

					case '-':
						typeTri[t]=false;
						str = str.substring(1, str.length());
						if (!bA)
							break;

					default:
						typeTri[t]=true;
					break;
				}
				Field f = WDPOOUtils.chercherMembreClasse(clas,str,chaines[13]);
				if (f==null)
					f = WDPOOUtils.chercherMembreClasse(clas,str, chaines[14]);
				if (f==null)
				{
					GestionnaireErreur.leverErreur(WDMSG.getMessageWith2Args(chaines[15], str, WDPOOUtils.getNomClasseSansPackage(clas)));
				}
				f.setAccessible(true);
				listChamp[t]=f;
			}
			if (bA)
				break;
		}

		if (this.nbDimension == 1) {
			if ( this.tabValeur==null)
				return;
			FieldComparator comparToFavoriser = new FieldComparator(listChamp,typeTri);
			Arrays.sort(this.tabValeur, comparToFavoriser);
			if (!bA)
				return;
		}
		GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[11]));
	}


	/**
	 * Teste la compatibilitŽ
	 * @param tabdest tabdest
	 * @return vrai ou faux
	 */
	@Override
	protected boolean verifCompatAffectation(AbstractTableau tabdest) {
		return tabdest instanceof WDTableauSimple;
	}

	/**
	 * Exporte le tableau dans une chaine. Ce tableau doit pouvoir etre exportŽe. C'est-ˆ-dire que le
	 * tableau doit au plus avoir 2 dimensions.
	 * <p>
	 * @param chaine chaine destination
	 * @param ligne ligne separeteur
	 * @param colonne cololne separateur
	 */
	@Override
	synchronized public void versChaine(StringBuffer chaine,String ligne,String colonne) {
		boolean bA = CompareFlags.actif;
		if (nbDimension > 2) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(chaines[7]));
		}

		if ( constructeurElement != null && typeElement!=36 )
		{
			String nomclass = WDPOOUtils.getNomClasseSansPackage(constructeurElement.getDeclaringClass());
			if (nomclass.startsWith(chaines[6]))
				nomclass = nomclass.substring(chaines[6].length(), nomclass.length());
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(chaines[8], nomclass));
		}

		if (tabTableau!=null) {
			final int nbTab=tabTableau.length;
			for(int i=0;i<nbTab;i++) {
				if (i>0) {
					chaine.append(ligne);
				}
				tabTableau[i].versChaine(chaine,ligne,colonne);
				if (bA == true)
					break;
			}
			if (!bA)
				return;
		}
		if (tabValeur != null) {
			final int tailleTab=tabValeur.length;
			for(int i=0;i<tailleTab;i++) {
				if (i>0) {
					chaine.append(colonne);
				}
				switch(typeElement) {
					case 27:
						chaine.append(((WDDuree)tabValeur[i]).getDuree());
						if (!bA)
							break;
					case 36:
						chaine.append(((WDStructure)tabValeur[i]).membresVersChaine());
						if (!bA)
							break;
					case 17:
						String strValeur=tabValeur[i].getString();
						if (strValeur.equals("")) strValeur=String.valueOf((char)0);
						chaine.append(strValeur);
						if (!bA)
							break;
					default:
						chaine.append(tabValeur[i].getString());
					break;
				}
				if (bA == true)
					break;
			}
		}
	}

	/*
	 * Vide en une fois un tableau dynamique (opŽration de RAZ)
	 */
	@Override
	synchronized public void viderTableau() {
		boolean bA = CompareFlags.actif;
		this.nbElementAlloue = 0;
		nbColonne = 0;
		indexCourant=0;

		if (this.nbElementParDimension != null)
		{
			for(int i=0;i<nbElementParDimension.length ;i++) {
				this.nbElementParDimension[i]=0;
				if (bA == true)
					break;
			}
		}
		if (tabValeur != null) {
			tabValeur = new WDObjet[0];
		}
		if (this.tabTableau != null) {
			final int nbTab=this.tabTableau.length;
			for(int i=0;i<nbTab;i++) {
				tabTableau[i].viderTableau();
				if (bA == true)
					break;
			}
			tabTableau = new AbstractTableau[0];
		}
	}


}
