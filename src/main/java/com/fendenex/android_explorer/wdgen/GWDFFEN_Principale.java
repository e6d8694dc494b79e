/*
 * Browses a directory tree read through fRep. A combo shows the current path as an indented
 * breadcrumb, and a repeated zone lists the current directory's subdirectories and files. All
 * handlers share the global vWD_gsCheminParent, a backslash path that starts at "\" and keeps a
 * trailing backslash. Each navigation event (combo init, combo selection, zone row selection)
 * follows the same order. It first changes that path, then calls fWD_mAJRepertoires to rebuild the
 * combo, then selects a combo entry, and only then calls fWD_rempliListeFichier, which reads the
 * combo's displayed text. The two standalone image controls sit at negative coordinates and are
 * passed as the icon value of each listed row.
 */
package com.fendenex.android_explorer.wdgen;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;

public class GWDFFEN_Principale extends fr.pcsoft.wdjava.framework.ihm.WDFenetre {
	/**
	 * Directory icon control. fWD_rempliListeFichier puts this object in the icon column of the
	 * ".." row and of every "B" row.
	 */
	class GWDIMG_REPERTOIRE  extends fr.pcsoft.wdjava.framework.ihm.WDImage {
		public GWDIMG_REPERTOIRE()
		{
			super();
		}

		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
		}

		public void initialiserObjet()
		{
			super.initialiserObjet();

			setFenetre(GWDFFEN_Principale.this.getWDFenetreThis());
			setQuid(3127426397123297714L);
			setChecksum("824027567");
			setNom("IMG_REPERTOIRE");
			setType(30001);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setCouleurFond(-1);
			setEtatInitial(0);
			setPositionInitiale(-26, -52);
			setTailleInitiale(24, 24);
			setValeurInitiale("D:\\WXSpooler\\Exemples\\Android Explorer\\imgRepertoire.png");
			setPlan(0);
			setAncrage(0);
			setTailleMin(0, 0);
			setTailleMax(2147483647, 2147483647);
			setVisibleInitial(true);
			setAltitude(3);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setTransparence(1);
			setPositionImage(327681);
			setZoneClicage(true);
			setSymetrie(0);
			setPresenceLibelle(false);
			setStyleLibelle(0xffffff, creerPolice("Droid Sans",-9.0,0), 0);

			activerEcoute();
		}

		public void activerEcoute()
		{
		}

	}

	/**
	 * File icon control, used by fWD_rempliListeFichier as the icon of every "C" row.
	 */
	class GWDIMG_FICHIER  extends fr.pcsoft.wdjava.framework.ihm.WDImage {
		public GWDIMG_FICHIER()
		{
			super();
		}

		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
		}

		public void initialiserObjet()
		{
			super.initialiserObjet();

			setFenetre(GWDFFEN_Principale.this.getWDFenetreThis());
			setQuid(3127426581808442029L);
			setChecksum("825578197");
			setNom("IMG_FICHIER");
			setType(30001);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setCouleurFond(-1);
			setEtatInitial(0);
			setPositionInitiale(-26, -24);
			setTailleInitiale(24, 24);
			setValeurInitiale("D:\\WXSpooler\\Exemples\\Android Explorer\\imgFichier.png");
			setPlan(0);
			setAncrage(0);
			setTailleMin(0, 0);
			setTailleMax(2147483647, 2147483647);
			setVisibleInitial(true);
			setAltitude(4);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setTransparence(1);
			setPositionImage(327681);
			setZoneClicage(true);
			setSymetrie(0);
			setPresenceLibelle(false);
			setStyleLibelle(0xffffff, creerPolice("Droid Sans",-9.0,0), 0);

			activerEcoute();
		}

		public void activerEcoute()
		{
		}

	}

	/**
	 * Breadcrumb combo. Entry 1 is always "Mon Pocket", the root. Entry k after it holds section k
	 * of gsCheminParent, prefixed by k-1 pairs of spaces, so entry numbers line up with path
	 * sections.
	 */
	class GWDCOMBO_Repertoires  extends fr.pcsoft.wdjava.framework.ihm.WDCombo {
		public GWDCOMBO_Repertoires()
		{
			super();
		}

		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
		}

		public void initialiserObjet()
		{
			super.initialiserObjet();

			setFenetre(GWDFFEN_Principale.this.getWDFenetreThis());
			setRectLibelle(0, 2, 2, 48);
			setRectCompPrincipal(2, 2, 317, 48);
			setQuid(3127423214524724488L);
			setChecksum("796286671");
			setNom("COMBO_Répertoires");
			setType(10002);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(-1, 2);
			setTailleInitiale(319, 52);
			setValeurInitiale("");
			setPlan(0);
			setCadrageHorizontal(0);
			setAncrage(0);
			setContenuInitial("");
			setTriee(false);
			setTailleMin(0, 0);
			setTailleMax(2147483647, 2147483647);
			setVisibleInitial(true);
			setNumTab(1);
			setAltitude(1);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setLettreAppel(65535);
			setRetourneValeurProgrammation(false);
			setPersistant(false);
			setPresenceLibelle(true);
			setStyleLibelle(0xffffff, creerPolice("Droid Sans",-9.0,0), -2);
			setStyleElement(0, 0xf6f6f6, creerPolice("Droid Sans",-9.0,0), 48);
			setStyleSelection(0, 0xb7fe, creerPolice("Droid Sans",-9.0,0));

			activerEcoute();
		}

		/**
		 * First fill, starting from gsCheminParent. It selects entry 1 before
		 * fWD_rempliListeFichier runs, so that call sees "Mon Pocket" as the displayed value and
		 * lists "\" without a ".." row.
		 */
		public void init()
		{
			super.init();
			GWDFFEN_Principale.this.fWD_mAJRepertoires();
			setValeur(1);
			GWDFFEN_Principale.this.fWD_rempliListeFichier();
		}

		public void selectionLigne()
		{
			super.selectionLigne();
			// Rebuild the path from the combo entries up to the selected one
			WDObjet vWD_i = new WDEntier(this);
			WDObjet vWD_j = new WDEntier(1);
			while (vWD_j.opInfEgal(vWD_i)){
				if (vWD_j.opEgal(1)){
					vWD_gsCheminParent.setValeur("\\");
				}else {
					vWD_gsCheminParent.setValeur(vWD_gsCheminParent.opPlus(fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.sansEspace(get(vWD_j)).opPlus("\\")));
				}
				vWD_j.opInc();
			}

			// The rebuilt combo holds no entries below the chosen one, so its last entry
			// (getOccurrence) is the one the user picked. It has to be selected before the refill
			// reads the displayed value.
			GWDFFEN_Principale.this.fWD_mAJRepertoires();
			setValeur(getOccurrence());
			GWDFFEN_Principale.this.fWD_rempliListeFichier();
		}

		public void activerEcoute()
		{
			activerEcouteurSelection();
		}

	}

	/**
	 * Directory listing. Each row carries an icon, a displayed name and a hidden type tag: "A",
	 * "B" or "C".
	 */
	class GWDZR_ITEM  extends fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee {
		public GWDZR_ITEM()
		{
			super();
		}

		public void initialiserSousObjets()
		{
			// Attributes are added in the order icon, name, type. This matches the order of values
			// in every row array built by fWD_rempliListeFichier, which fills the zone through
			// these attributes.
			super.initialiserSousObjets();
			mWD_ATT_ICONE.initialiserObjet();
			ajouterAttributZR(mWD_ATT_ICONE);
			mWD_ATT_ITEM.initialiserObjet();
			ajouterAttributZR(mWD_ATT_ITEM);
			mWD_ATT_TYPE_ITEM.initialiserObjet();
			ajouterAttributZR(mWD_ATT_TYPE_ITEM);
			mWD_IMG_REPRESENTATION.initialiserObjet();
			ajouterChamp("IMG_REPRESENTATION", mWD_IMG_REPRESENTATION);
			mWD_LIB_ELEMENT.initialiserObjet();
			ajouterChamp("LIB_ELEMENT", mWD_LIB_ELEMENT);
			mWD_LIB_TYPE_ITEM.initialiserObjet();
			ajouterChamp("LIB_TYPE_ITEM", mWD_LIB_TYPE_ITEM);
			creerAttributAuto();
		}

		public void initialiserObjet()
		{
			super.initialiserObjet();

			setFenetre(GWDFFEN_Principale.this.getWDFenetreThis());
			setRectCompPrincipal(0, 0, 307, 43);
			setQuid(3127424116471933031L);
			setChecksum("800306561");
			setNom("ZR_ITEM");
			setType(30);
			setLibelle("Zone répétée");
			setMenuContextuelSysteme();
			setNote("");
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(2, 52);
			setTailleInitiale(312, 376);
			setValeurInitiale("");
			setPlan(0);
			setAncrage(0);
			setTailleMin(0, 0);
			setTailleMax(2147483647, 2147483647);
			setVisibleInitial(true);
			setNumTab(2);
			setAltitude(2);
			setHauteurLigne(43);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setModeAscenseur(1, 1);
			setModeSelection(3);
			setSaisieEnCascade(false);
			setNombreColonne(1);
			setLettreAppel(65535);
			setEnregistrementSortieLigne(true);
			setPersistant(false);
			setModeAffichage(0);
			setLargeurColonne(307);
			setPresenceLibelle(false);
			setStyleLibelle(0xffffff, creerPolice("Droid Sans",-9.0,0), 0);
			setStyleSeparateurHorizontaux(3, 0xffffff);
			setCouleurCellule(0x191919, 0x191919, 0, 0xb7fe);
			setDessinerLigneVide(false);

			activerEcoute();

			// Sub-objects are initialised only after the zone's own setup, so each row control
			// gets its window through setFenetre once the zone is configured.
			initialiserSousObjets();
		}

		public void selectionLigne()
		{
			super.selectionLigne();
			// Passes the zone itself. fWD_gaucheRelache reads the selected row number from the
			// zone's value and looks up that row's type tag.
			GWDFFEN_Principale.this.fWD_gaucheRelache(this);
		}

		public void activerEcoute()
		{
			activerEcouteurSelection();
		}

		// Déclaration des champs de la zone répétée
		public GWDATT_ICONE mWD_ATT_ICONE=new GWDATT_ICONE();
		class GWDATT_ICONE  extends fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR {
			public GWDATT_ICONE()
			{
				super();
			}

			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			public void initialiserObjet()
			{
				super.initialiserObjet();

				setNom("ATT_ICONE");
				// Binds ATT_ICONE to the row image, so the icon object given for a row is what
				// IMG_REPRESENTATION shows.
				setChampAssocie(GWDZR_ITEM.this.mWD_IMG_REPRESENTATION);
				setIdPropriete(1);

				// Each attribute calls the enclosing zone's activerEcoute, which registers the
				// zone's selection listener again.
				GWDZR_ITEM.this.activerEcoute();
			}

		}
		public GWDATT_ITEM mWD_ATT_ITEM=new GWDATT_ITEM();
		class GWDATT_ITEM  extends fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR {
			public GWDATT_ITEM()
			{
				super();
			}

			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			public void initialiserObjet()
			{
				super.initialiserObjet();

				setNom("ATT_ITEM");
				// ATT_ITEM drives the visible name label and is the second sort key in
				// fWD_rempliListeFichier.
				setChampAssocie(GWDZR_ITEM.this.mWD_LIB_ELEMENT);
				setIdPropriete(1);

				GWDZR_ITEM.this.activerEcoute();
			}

		}
		public GWDATT_TYPE_ITEM mWD_ATT_TYPE_ITEM=new GWDATT_TYPE_ITEM();
		class GWDATT_TYPE_ITEM  extends fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR {
			public GWDATT_TYPE_ITEM()
			{
				super();
			}

			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			public void initialiserObjet()
			{
				super.initialiserObjet();

				setNom("ATT_TYPE_ITEM");
				// ATT_TYPE_ITEM is bound to the hidden label. Its text is both the dispatch key in
				// fWD_gaucheRelache and the first sort key.
				setChampAssocie(GWDZR_ITEM.this.mWD_LIB_TYPE_ITEM);
				setIdPropriete(1);

				GWDZR_ITEM.this.activerEcoute();
			}

		}
		public GWDIMG_REPRESENTATION mWD_IMG_REPRESENTATION=new GWDIMG_REPRESENTATION();
		class GWDIMG_REPRESENTATION  extends fr.pcsoft.wdjava.framework.ihm.WDImage {
			public GWDIMG_REPRESENTATION()
			{
				super();
			}

			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			public void initialiserObjet()
			{
				super.initialiserObjet();

				setFenetre(GWDFFEN_Principale.this.getWDFenetreThis());
				setQuid(3127424558857337387L);
				setChecksum("804069500");
				setNom("IMG_REPRESENTATION");
				setType(30001);
				setLibelle("");
				setMenuContextuelSysteme();
				setNote("");
				setCouleurFond(-1);
				setEtatInitial(0);
				setPositionInitiale(7, 9);
				setTailleInitiale(24, 24);
				setValeurInitiale("");
				setPlan(0);
				setAncrage(0);
				setTailleMin(0, 0);
				setTailleMax(2147483647, 2147483647);
				setVisibleInitial(true);
				setAltitude(1);
				setTauxAncrage(1000, 1000, 1000, 1000);
				setTransparence(1);
				setPositionImage(327681);
				setZoneClicage(true);
				setSymetrie(0);
				setPresenceLibelle(false);
				setStyleLibelle(0xffffff, creerPolice("Droid Sans",-9.0,0), 0);

				activerEcoute();
			}

			public void activerEcoute()
			{
			}

		}
		public GWDLIB_ELEMENT mWD_LIB_ELEMENT=new GWDLIB_ELEMENT();
		class GWDLIB_ELEMENT  extends fr.pcsoft.wdjava.framework.ihm.WDLibelle {
			public GWDLIB_ELEMENT()
			{
				super();
			}

			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			public void initialiserObjet()
			{
				super.initialiserObjet();

				setFenetre(GWDFFEN_Principale.this.getWDFenetreThis());
				setQuid(3127425426445324580L);
				setChecksum("808660823");
				setNom("LIB_ELEMENT");
				setType(3);
				setTypeSaisie(0);
				setMasqueSaisie(new WDChaine("0"));
				setLibelle("Élément");
				setNote("");
				setEtatInitial(0);
				setPositionInitiale(33, 11);
				setTailleInitiale(262, 21);
				setPlan(0);
				setCadrageHorizontal(0);
				setCadrageVertical(0);
				setAncrage(0);
				setTailleMin(0, 0);
				setTailleMax(2147483647, 2147483647);
				setVisibleInitial(true);
				setAltitude(2);
				setTauxAncrage(1000, 1000, 1000, 1000);
				setEllipse(0);
				setPresenceLibelle(true);
				setStyleLibelle(0xffffff, -1, creerPolice("Droid Sans",-9.0,0), 3);

				activerEcoute();
			}

			public void activerEcoute()
			{
			}

		}
		public GWDLIB_TYPE_ITEM mWD_LIB_TYPE_ITEM=new GWDLIB_TYPE_ITEM();
		class GWDLIB_TYPE_ITEM  extends fr.pcsoft.wdjava.framework.ihm.WDLibelle {
			public GWDLIB_TYPE_ITEM()
			{
				super();
			}

			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			public void initialiserObjet()
			{
				super.initialiserObjet();

				setFenetre(GWDFFEN_Principale.this.getWDFenetreThis());
				setQuid(3127430524626693483L);
				setChecksum("863850561");
				setNom("LIB_TYPE_ITEM");
				setType(3);
				setTypeSaisie(0);
				setMasqueSaisie(new WDChaine("0"));
				setLibelle("");
				setNote("");
				setEtatInitial(0);
				setPositionInitiale(2, 17);
				setTailleInitiale(3, 21);
				setPlan(0);
				setCadrageHorizontal(0);
				setCadrageVertical(0);
				setAncrage(0);
				setTailleMin(0, 0);
				setTailleMax(2147483647, 2147483647);
				// Hidden label. It only stores the "A", "B" or "C" tag and is never shown.
				setVisibleInitial(false);
				setAltitude(3);
				setTauxAncrage(1000, 1000, 1000, 1000);
				setEllipse(0);
				setPresenceLibelle(true);
				setStyleLibelle(0xffffff, -1, creerPolice("Droid Sans",-9.0,0), 3);

				activerEcoute();
			}

			public void activerEcoute()
			{
			}

		}
	}

	// Row types: "A" = parent entry (".."), "B" = directory, "C" = file
	public void fWD_gaucheRelache(WDObjet vWD_zr) {
		// Handles a tap on a zone row. "A" moves up one level and "B" enters the directory named
		// on the row. "C" rows and a zone value of -1 leave the path, combo and list unchanged.
		initExecProcLocale("GaucheRelachée");
		WDObjet vWD_chemin=new WDChaine();
		try {
	
			if (vWD_zr.opDiff(-1)){
				WDObjet vWD_typeItem=mWD_ZR_ITEM.mWD_ATT_TYPE_ITEM.get(vWD_zr);
				if (vWD_typeItem.opEgal("A")){
					// Cuts the last section and its leading backslash off gsCheminParent by
					// length. Mode 1 counts the sections from the end: for "\a\bc\" (length 6),
					// section 2 is "bc", so 6 - 2 - 1 = 3 gives "\a\", and the trailing
					// backslash is kept.
					vWD_gsCheminParent.setValeur(fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.gauche(vWD_gsCheminParent, fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.taille(vWD_gsCheminParent).opMoins(fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.taille(fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.extraitChaine(vWD_gsCheminParent, 2, new WDChaine("\\"), 1))).opMoins(1).getInt()));
					// If the cut leaves nothing, this guard restores the root "\" so the following
					// section lookups and fRep still get a backslash path.
					if (vWD_gsCheminParent.opEgal("")){
						vWD_gsCheminParent.setValeur("\\");
					}
					// Takes the name of the new last directory: section 2 from the end, since
					// section 1 is the empty text after the trailing backslash. For "\a\" this
					// gives "a". At the root it is empty, and "Mon Pocket" stands for the root
					// entry.
					vWD_chemin.setValeur(fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.extraitChaine(vWD_gsCheminParent, 2, new WDChaine("\\"), 1));
					if (vWD_chemin.opEgal("")){
						vWD_chemin.setValeur("Mon Pocket");
					}
					fWD_mAJRepertoires();
					// The combo is rebuilt before the search, so the searched entry reflects the
					// shortened path. The search result becomes the selected entry.
					mWD_COMBO_Repertoires.setValeur(fr.pcsoft.wdjava.api.WDOBJ.WDAPIListe.listeCherche(mWD_COMBO_Repertoires, vWD_chemin.getString()));
					fWD_rempliListeFichier();
				}else {
					if (vWD_typeItem.opEgal("B")){
						// completeRep appends a backslash when one is missing. So "\a\" plus row
						// name "b" gives "\a\b\", keeping the trailing backslash that other steps
						// depend on.
						vWD_gsCheminParent.setValeur(fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.completeRep(vWD_gsCheminParent.getString()).opPlus(fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.completeRep(mWD_ZR_ITEM.mWD_ATT_ITEM.get(vWD_zr).getString())));
						fWD_mAJRepertoires();
						// The directory just entered is the deepest path section, so it is the
						// combo's last entry. Selecting entry number listeOccurrence (the entry
						// count) shows it.
						mWD_COMBO_Repertoires.setValeur(fr.pcsoft.wdjava.api.WDOBJ.WDAPIListe.listeOccurrence(mWD_COMBO_Repertoires));
						fWD_rempliListeFichier();
					}
				}
			}
		}
		finally {
			finExecProcLocale();
		}
	}


	/**
	 * Rebuilds the breadcrumb combo from gsCheminParent. It also empties the zone, so each caller
	 * follows it with fWD_rempliListeFichier.
	 */
	public void fWD_mAJRepertoires() {
		initExecProcLocale("MAJRépertoires");
		WDObjet vWD_nom=new WDChaine();
		WDObjet vWD_i=new WDEntier();
		try {
	
			// Starts at section 2 because gsCheminParent begins with a backslash, which makes
			// section 1 empty.
			vWD_i.setValeur(2);
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee.zoneRepeteeSupprimeTout(mWD_ZR_ITEM);
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIListe.listeSupprimeTout(mWD_COMBO_Repertoires);
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIListe.listeAjoute(mWD_COMBO_Repertoires, "Mon Pocket");
	
			vWD_nom.setValeur(fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.extraitChaine(vWD_gsCheminParent, 2, new WDChaine("\\")));
	
			// "\004" is returned once there are no more sections
			while (vWD_nom.opDiff("\004")){
				// Skips empty sections, such as the one after the trailing backslash. For "\a\b\":
				// i=2 adds "  a", i=3 adds "    b", i=4 gives "" and is skipped, and i=5 ends the
				// loop.
				if (vWD_nom.opDiff("")){
					fr.pcsoft.wdjava.api.WDOBJ.WDAPIListe.listeAjoute(mWD_COMBO_Repertoires, fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.repete(new WDChaine("  "), vWD_i.opMoins(1).getInt()).opPlus(vWD_nom).getString());
				}
				vWD_i.opInc();
				// The counter moves on even for skipped sections, so the indent always equals the
				// section number minus one.
				vWD_nom.setValeur(fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.extraitChaine(vWD_gsCheminParent, vWD_i.getInt(), new WDChaine("\\")));
			}
		}
		finally {
			finExecProcLocale();
		}
	}


	/**
	 * Empties the zone and relists the directory the combo currently shows. Rows are added in two
	 * fRep passes, then sorted.
	 */
	public void fWD_rempliListeFichier() {
		initExecProcLocale("RempliListeFichier");
		WDObjet vWD_chemin=new WDChaine();
		WDObjet vWD_nomFichier=new WDChaine();
		try {
	
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee.zoneRepeteeSupprimeTout(mWD_ZR_ITEM);
			// Only a non-root view gets the ".." row. At root the listing path is forced to "\",
			// whatever gsCheminParent holds.
			if (mWD_COMBO_Repertoires.getValeurAffichee().opDiff("Mon Pocket")){
				vWD_chemin.setValeur(vWD_gsCheminParent);
				fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee.zoneRepeteeAjouteLigne(mWD_ZR_ITEM, new WDObjet[] {mWD_IMG_REPERTOIRE,new WDChaine(".."),new WDChaine("A")});
			}else {
				vWD_chemin.setValeur("\\");
			}
			// First pass: rows tagged "B" with the directory icon. fRep("", ...) continues the
			// same enumeration, and the loop stops on "" or "\004". vWD_chemin ends with a
			// backslash, so appending "*.*" forms a valid pattern.
			vWD_nomFichier.setValeur(fr.pcsoft.wdjava.api.WDSTD.WDAPIFichier.fRep(vWD_chemin.opPlus("*.*").getString(), 55));
			while (vWD_nomFichier.opDiff("") & vWD_nomFichier.opDiff("\004")){
				fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee.zoneRepeteeAjouteLigne(mWD_ZR_ITEM, new WDObjet[] {mWD_IMG_REPERTOIRE,vWD_nomFichier,new WDChaine("B")});
				vWD_nomFichier.setValeur(fr.pcsoft.wdjava.api.WDSTD.WDAPIFichier.fRep("", 55));
			}
			// Second pass over the same pattern: rows tagged "C" with the file icon.
			vWD_nomFichier.setValeur(fr.pcsoft.wdjava.api.WDSTD.WDAPIFichier.fRep(vWD_chemin.opPlus("*.*").getString(), 39));
			while (vWD_nomFichier.opDiff("") & vWD_nomFichier.opDiff("\004")){
				fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee.zoneRepeteeAjouteLigne(mWD_ZR_ITEM, new WDObjet[] {mWD_IMG_FICHIER,vWD_nomFichier,new WDChaine("C")});
				vWD_nomFichier.setValeur(fr.pcsoft.wdjava.api.WDSTD.WDAPIFichier.fRep("", 39));
			}
			// Sorts ascending on the type tag and then on the name. Because "A" < "B" < "C", ".."
			// comes first, then directories, then files, each group ordered by name.
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee.zoneRepeteeTrie("+ATT_TYPE_ITEM\t+ATT_ITEM");
		}
		finally {
			finExecProcLocale();
		}
	}


	@Override
	public void declarerGlobale(WDObjet[] pParamsVariablesGlobales)
	{
		// The navigation path starts at root "\" and is registered under the name
		// "gsCheminParent".
		vWD_gsCheminParent=new WDChaine();
		vWD_gsCheminParent.setValeur("\\");
		ajouterVariableGlobale("gsCheminParent",vWD_gsCheminParent);
	}

	@Override
	public void activerEcoute()
	{
	}

	@Override
	protected void creerChamps()
	{
		// Constructs the four controls. Their handlers reach each other through these fields, so
		// the fields must exist before initialiserObjet initialises and registers them.
		mWD_COMBO_Repertoires=new GWDCOMBO_Repertoires();
		mWD_ZR_ITEM=new GWDZR_ITEM();
		mWD_IMG_REPERTOIRE=new GWDIMG_REPERTOIRE();
		mWD_IMG_FICHIER=new GWDIMG_FICHIER();
	}

	@Override
	public void initialiserObjet()
	{
		setQuid(3127422553095609376L);
		setChecksum("796684615");
		setNom("FEN_Principale");
		setType(1);
		setMenuContextuelSysteme();
		setNote("");
		setCouleur(0x000000);
		setCouleurFond(0x191919);
		setPositionInitiale(0, 0);
		setTailleInitiale(320, 430);
		setTitre("Android Explorer");
		setTailleMin(-1, -1);
		setTailleMax(20000, 20000);
		setVisibleInitial(true);
		setPersistant(true);
		setGFI(true);
		setImageFond("", 4, 0, 1);

		activerEcoute();

		// Each control is initialised before it is added under its name. The zone's initialisation
		// also sets up its attributes and row controls.
		mWD_COMBO_Repertoires.initialiserObjet();
		ajouter("COMBO_Répertoires",mWD_COMBO_Repertoires);
		mWD_ZR_ITEM.initialiserObjet();
		ajouter("ZR_ITEM",mWD_ZR_ITEM);
		mWD_IMG_REPERTOIRE.initialiserObjet();
		ajouter("IMG_REPERTOIRE",mWD_IMG_REPERTOIRE);
		mWD_IMG_FICHIER.initialiserObjet();
		ajouter("IMG_FICHIER",mWD_IMG_FICHIER);
	}

	@Override
	public boolean isMaximisee()
	{
		// The window is maximised.
		return true;
	}

	@Override
	public boolean isAvecBarreDeTitre()
	{
		return true;
	}

	@Override
	public boolean isAvecBarreSysteme()
	{
		return true;
	}

	@Override
	public boolean isAvecAscenseurAuto()
	{
		// The window does not scroll automatically.
		return false;
	}

	// Associations de variables globales
	public WDObjet vWD_gsCheminParent=null;

	// Déclaration des champs de la fenêtre
	public GWDCOMBO_Repertoires mWD_COMBO_Repertoires;
	public GWDZR_ITEM mWD_ZR_ITEM;
	public GWDIMG_REPERTOIRE mWD_IMG_REPERTOIRE;
	public GWDIMG_FICHIER mWD_IMG_FICHIER;
	/**
	 * Activity for this window. getFenetre returns the mWD_FEN_Principale field of the project
	 * object GWDPAndroid_Explorer.ms_Project each time it is called.
	 */
	public static class WDActiviteFenetre extends fr.pcsoft.wdjava.framework.ihm.activite.WDActivite
	{
		@Override
		protected fr.pcsoft.wdjava.framework.ihm.WDFenetre getFenetre()
		{
			return GWDPAndroid_Explorer.ms_Project.mWD_FEN_Principale;
		}

	}

}
