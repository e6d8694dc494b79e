/*
 * Input filter that replaces every ampersand in the text being inserted with the digit 1. A null
 * text is returned as null, and pos and the field are not read.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.ihm.EditableText;

class AmpersandFilter implements TextFilter {
	final ModeFlags owner;

	AmpersandFilter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		if (txt != null) {
			txt = StringUtils.replace(txt, "&", "1");
		}
		return txt;
	}
}
