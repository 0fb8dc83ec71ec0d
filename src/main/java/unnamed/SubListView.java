/*
 * Presents a fixed window of a source list, a start offset plus a size, without copying: each read
 * is shifted by the offset into the source. Nested sublists are rebased onto the same source
 * instead of layered on this view.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubListView extends AbstractListView implements RandomAccess {
  public final AbstractListView source;
  public final int index;
  public final int size;

  public SubListView(AbstractListView source, int index, int end) {
    super(0);
    this.source = source;
    this.index = index;
    // Bounds are checked against the source size before the size is stored.
    RangeChecks.checkRange(index, end, source.getSize());
    this.size = end - index;
  }

  @Override
  public final int getSize() {
    return this.size;
  }

  @Override
  public final Object get(int position) {
    int size = this.size;
    // Positions outside 0 to size minus 1 throw, with the position and size in the message.
    if (position >= 0 && position < size) {
      int sourcePosition = this.index + position;
      return this.source.get(sourcePosition);
    } else {
      String message = RememberHelper.buildMessage(position, "index: ", size, ", size: ");
      ExceptionUtils.throwIndexOutOfBounds(message);
      return null;
    }
  }

  @Override
  public final List subList(int fromIndex, int toIndex) {
    RangeChecks.checkRange(fromIndex, toIndex, this.size);
    int index = this.index;
    // Rebasing example: a view at offset 2 asked for subList(1, 3) yields a view over source
    // positions 3 to 5.
    return new SubListView(this.source, fromIndex + index, index + toIndex);
  }
}
