/*
 * Adds a WDObjet value and a text to the error context. They are read and written only through
 * static accessors that take the instance, and each setter returns what it stored.
 */
package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.ElementIHM;

class ValuedErrorContext extends ErrorContext {

	final WDContexte context2;
	private WDObjet value = null;
	private String text = "";
	
	public ValuedErrorContext( WDContexte contexte , int type, ElementIHM parImpactee ) {
		super( contexte, type, parImpactee );
		this.context2 = contexte;
	}
	
	static WDObjet getValue(ValuedErrorContext ctx) {
		return ctx.value;
	}

	static WDObjet setValue(ValuedErrorContext ctx, WDObjet value) {
		ctx.value = value;
		return value;
	}

	static String setText(ValuedErrorContext ctx, String txt) {
		ctx.text = txt;
		return txt;
	}
	
	static String getText( ValuedErrorContext ctx ) {
		return ctx.text;
	}

	/**
	 * Also drops the value but keeps the text, so a cleared context still returns its last text.
	 */
	@Override
	public void clear() {
		super.clear();
		value = null;
	}
}
