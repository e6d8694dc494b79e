/*
 * Uppercases the inserted text. When a single digit or space is typed, it counts the displayed
 * digits with spaces removed and appends a space to the insertion once a group of four is
 * completed. It then writes a position into the ModeFlags.getSelection() array.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.ihm.EditableText;

class SpacedDigitFilter implements TextFilter {
	final ModeFlags owner;

	SpacedDigitFilter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		boolean bChiffre = false;
		String lsRetour = txt.toUpperCase();

		if (lsRetour.length() == 1) {
			char lchar = lsRetour.charAt(0);

			bChiffre = Character.isDigit(lchar) ? true : (lchar == ' ' ? true : false);

			if (bChiffre) {
				String motSaisi = text.getTexteAffiche();
				String num = StringUtils.replace(motSaisi, " ", "");
				int ll_Long = num.length();

				// Insert a space after every group of four digits
				if (ll_Long % 4 == 3 && ll_Long < 42) {
					lsRetour += " ";
					ModeFlags.getSelection()[0] = motSaisi.length() + 2;
					ModeFlags.getSelection()[1] = motSaisi.length() + 2;
				}
			}
		}
		return lsRetour;
	}
}
