/*
 * Compares an old and a new list by position. Subclasses give the sizes and the item and content
 * equality, while the change payload defaults to null.
 */
package unnamed;

public abstract class DiffCallback {
	public abstract int getOldListSize();

	public abstract int getNewListSize();

	public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

	public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

	public Object getChangePayload(int oldItemPosition, int newItemPosition) {
		return null;
	}
}
