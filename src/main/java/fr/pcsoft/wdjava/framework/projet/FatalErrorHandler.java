/*
 * Reacts to a non-fatal error in the way set by a mode fixed at construction, which getMode also
 * returns. Mode 0 rethrows. Mode 1 runs a named procedure and may end the application or raise
 * ErreurFocus, depending on its numeric result. Mode 2 shows an error window, or a message dialog
 * if the window fails, and then ends the application. Modes 3 and 4 do the same display, then
 * throw ErreurFocus. Modes 5 and 6 attach a return value and rethrow, and mode 6 shows the window
 * first. Any other mode returns without acting.
 */
package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDVoid;
import fr.pcsoft.wdjava.framework.dialogue.GestionnaireDialogue;
import fr.pcsoft.wdjava.framework.exception.ErreurFocus;
import fr.pcsoft.wdjava.framework.exception.IGestionErreur;
import fr.pcsoft.wdjava.framework.exception.WDErreurNonFatale;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

import java.lang.reflect.InvocationTargetException;

class FatalErrorHandler implements IGestionErreur {
	
	private static String[] encodedStrings = {
		decrypt(prepareChars("")),
		decrypt(prepareChars(""))
	};

	final WDContexte context;
	final int kind;
	/**
	 * Used as the procedure name in mode 1 (through toString) and as the return value in modes 5
	 * and 6.
	 */
	final Object value;
	/**
	 * Supplies the name for the WDVoid return value when value is null.
	 */
	final ErrorContext errorContext;
	
	FatalErrorHandler(WDContexte contexte, int type, Object value , ErrorContext errorContext){
		this.context = contexte;
		this.kind = type;
		this.value = value;
		this.errorContext = errorContext;
	}

	@Override
	public int getMode() {
		return kind;
	}

	
	private static String decrypt(char[] chars){
		char a;
		int f,i,in = chars.length;

		for(i=0;in>i;i++){
			a = chars[i];


			switch (i%5){
			case 0:
				f = 0x29;
			break;
			case 1:
				f = 0x6D;
			break;
			case 2:
				f = 0x5D;
			break;
			case 3:
				f = 0x25;
			break;
			default:
				f = 0x28;
			}

			chars[i] = (char) (a ^ f);
		}

		return new String(chars).intern();
	}

	private static char[] prepareChars(String p){
		char[] chars = p.toCharArray();

		if(chars.length == 1){
			chars[0] = (char) (chars[0] ^ 0x28);
		}

		return chars;
	}
	
	@Override
	public void traiterErreur( WDErreurNonFatale erreur ) {
			switch ( kind ) {
				case 0:
					throw erreur;
				case 1:
					// If no procedure matches the text of value, the branch returns and the error
					// is dropped.
					WDCallback action = WDCallback.chercherProcedure( value.toString(),
										0 );

					if ( action != null ) {
						Object o = null;

						try {
							// Runs with no arguments. Each reflection failure is logged and leaves
							// o null, so no result code is acted on.
							o = action.executerProcedureCallback( new WDObjet[0],
													false );
						} catch ( IllegalArgumentException e ) {
							Logger.logException( encodedStrings[1] + value, e );
						} catch ( NoSuchMethodException e ) {
							Logger.logException( encodedStrings[1] + value, e );
						} catch ( IllegalAccessException e ) {
							Logger.logException( encodedStrings[1] + value, e );
						} catch ( InvocationTargetException e ) {
							Logger.logException( encodedStrings[1] + value, e );

							// A WDException raised inside the procedure is rethrown unwrapped; any
							// other cause is only logged.
							Throwable t = e.getTargetException();

							if ( t instanceof WDException )
								throw (WDException) t;
						}

						// Only a numeric WDObjet result is examined; anything else ends the
						// handling.
						if ( o != null && o instanceof WDObjet
								&& ((WDObjet) o).isNumerique() ) {
							// Exactly two result codes are recognised, one ending the application
							// and one raising ErreurFocus; every other number is ignored.
							switch (((WDObjet) o).getInt()) {
								case -2147483644:
									WDProjet.getInstance().terminerApplication();
									break;
								case -2147483645:
									throw new ErreurFocus( null );
							}
						}
					}
					return;

			case 2:
				try
              {
				((WDAbstractFenetre) Class.forName(encodedStrings[0]).newInstance()).ouvre(1, new WDObjet[] { new WDChaine(WDProjet.getInstance().getNom()), new WDEntier(4), new WDChaine(erreur.getMessage()) });
              }
              catch(Exception ex)
              {
                  GestionnaireDialogue.getInstance().afficherMessage(1, erreur.getMessage(),new String[]{},0);
              }
				
				// Runs whether the window or the fallback dialog was shown.
				WDProjet.getInstance().terminerApplication();
				return;
	         case 3:
	           case 4:
	              try
	              {
	             	 ((WDAbstractFenetre) Class.forName(encodedStrings[0]).newInstance()).ouvre(1, new WDObjet[] { new WDChaine(WDProjet.getInstance().getNom()), new WDEntier(2), new WDChaine(erreur.getMessage()) });
	              }
	              catch(Exception ex)
	              {
	                 GestionnaireDialogue.getInstance().afficherMessage(1, erreur.getMessage(),new String[]{},0);
	              }
	              // Always thrown, so the caller's code after the error never runs in modes 3 and
	              // 4.
	              throw new ErreurFocus(null);
	           case 5:
	              // A value that is neither null nor a WDObjet reaches the break, and the error is
	              // silently dropped.
	              if(value == null || value instanceof WDObjet){
	                 if(value == null){
	                    // dans le cas d'un type vide
	                 	erreur.setValeurRetour(new WDVoid(errorContext.name));
	                 }
	                 else {
	                 	erreur.setValeurRetour((WDObjet) value);
	                 }

	                 // The rethrown error carries the return value set above to whoever catches
	                 // it.
	                 throw erreur;
	              }
	              break;
	           case 6:
	              if(value == null || value instanceof WDObjet){
	                 if(value == null){
	                    // dans le cas d'un type vide
	                 	erreur.setValeurRetour(new WDVoid(errorContext.name));
	                 }
	                 else {
	                 	erreur.setValeurRetour((WDObjet) value);
	                 }
	                 
	                 // The return value is set before the window opens, so it is in place even
	                 // when the fallback dialog is used.
	                 try
	                 {
	                 	((WDAbstractFenetre) Class.forName(encodedStrings[0]).newInstance()).ouvre(1, new WDObjet[] { new WDChaine(WDProjet.getInstance().getNom()), new WDEntier(1), new WDChaine(erreur.getMessage()) });
	                 }
	                 catch(Exception ex)
	                 {
	                    GestionnaireDialogue.getInstance().afficherMessage( 1, erreur.getMessage(),new String[]{},0);
	                 }
	                 throw erreur;
	              }
	              break;
	           default:
	           }
		}
	}
