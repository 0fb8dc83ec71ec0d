/*
 * Gives every StageListener callback an empty body, so a subclass overrides only the stage events
 * it needs to react to.
 */
package unnamed;

public abstract class AbstractListener implements StageListener {
    @Override
    public void onBegin(StageSource source) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onChange(StageSource source) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onRemove(StageSource source) {
    }
}
