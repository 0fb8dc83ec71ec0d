/*
 * Concrete StateBase with no additions, built empty or from another state.
 */
package unnamed;

public final class SimpleState extends StateBase {
    public SimpleState() {
        super();
    }

    public SimpleState(StateBase state) {
        super(state);
    }
}
