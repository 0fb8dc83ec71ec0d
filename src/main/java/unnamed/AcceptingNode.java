package unnamed;

/**
 * A node which accepts a visitor.
 */
public abstract class AcceptingNode extends BaseNode {

  /**
   * Hands this node to w.visit; final, so subclasses cannot change the dispatch.
   */
  @Override
  public final void accept(EmojiMetadataStore w) {
    w.visit(this);
  }
}
