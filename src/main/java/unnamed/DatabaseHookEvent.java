/*
 * Names the points in a database's lifecycle at which a hook can run.
 */
package unnamed;

public enum DatabaseHookEvent {

    ON_CONFIGURE,
    ON_CREATE,
    ON_UPGRADE,
    ON_DOWNGRADE,
    ON_OPEN;

    private DatabaseHookEvent() {
    }
}
