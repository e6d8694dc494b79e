/*
 * Removes accents with StringUtils.removeAccents, then uppercases the inserted text. A null text
 * is returned unchanged, and position and field are unused.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.ihm.EditableText;

class UpperCaseFilter implements TextFilter {
	final ModeFlags owner;

	UpperCaseFilter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		if (txt != null) {
			txt = StringUtils.removeAccents(txt).toUpperCase();
		}
		return txt;
	}
}
