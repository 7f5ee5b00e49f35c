/*
 * A parsed value, read as text, integer or kind; Expression.intValue returns its getInt.
 */
package unnamed;

public interface Value
{
	public String getText();
	public int getInt();
	public int getKind();
}
