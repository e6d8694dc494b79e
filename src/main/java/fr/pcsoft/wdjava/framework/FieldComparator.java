/*
 * FieldComparator compares objects by reflected fields in priority order, each with its own
 * sort-direction flag. Its index, current field and direction persist between calls. A tie on one
 * field advances to the next non-null field and recurses. A decisive result, or a tie on every
 * field, resets to the first field.
 */
package fr.pcsoft.wdjava.framework;

import java.lang.reflect.Field;
import java.util.Comparator;

class FieldComparator implements Comparator {

	private Field[] champs;
	private Field current;
	private int index;
	private boolean ordreTri[];
	private boolean current_ordre;

	/**
	 * champs[0] and ordreTri[0] are read here, so empty arrays throw; ordreTri needs at least as
	 * many entries as champs.
	 */
	public FieldComparator(Field[] champs, boolean[] ordre) {
		super();
		this.champs = champs;
		ordreTri = ordre;
		current = this.champs[0];
		current_ordre = ordreTri[0];
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		int ret = 0;

		WDObjet o1 = null;
		WDObjet o2 = null;
		try {
			o1 = (WDObjet) current.get(arg0);
			o2 = (WDObjet) current.get(arg1);
		} catch (IllegalAccessException e) {
			return ret;
		}

		if (o1.opEgal(o2) == true) {
			// Equal on this field: move on to the next non-null sort field
			if (index < champs.length - 1) {
				++index;
				current = champs[index];
				// Null entries are skipped, and the skip also stops when CompareFlags.stopScan is
				// set.
				while (current == null && index < champs.length - 1) {
					index++;
					current = champs[index];
					if (CompareFlags.stopScan)
						break;
				}
				if (current == null) {
					resetCritere();
					return 0;
				}
				current_ordre = ordreTri[index];
				ret = compare(arg0, arg1);
			} else {
				ret = 0;
				resetCritere();
			}
		} else {
			if (o1.opSup(o2)) {
				// When opSup holds, a true flag gives 1 and a false flag gives -1.
				ret = current_ordre ? 1 : -1;
			} else {
				ret = current_ordre ? -1 : 1;
			}
			resetCritere();
		}
		return ret;
	}

	// Restarts the next comparison from the first sort field
	private void resetCritere() {
		// Runs after each decisive result and after a full tie, so the next pair starts again from
		// field 0.
		index = 0;
		current = champs[0];
		current_ordre = ordreTri[0];
	}
}
