/*
 * Base for holiday date tests: equality and hash depend only on pattern, so the HashSet in
 * Holidays keeps one matcher per distinct pattern text.
 */
package fr.pcsoft.wdjava.conversion;

abstract class DateMatcher
{
	protected String pattern = "";

	public DateMatcher(String pattern)
	{
		this.pattern = pattern;
	}

	@Override
	public boolean equals(Object o)
	{
		// Any two DateMatcher subclasses with equal pattern text compare equal, whatever their
		// concrete type.
		return o instanceof DateMatcher ? ((DateMatcher)o).pattern.equals(this.pattern) : super.equals(o);
	}

	@Override
	public int hashCode()
	{
		return this.pattern.hashCode();
	}

	public abstract boolean matches(DateValue date);
}
