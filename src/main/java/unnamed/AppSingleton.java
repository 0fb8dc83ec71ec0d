/*
 * Gives one shared instance whose getValue reads AppValues.currentValue() on every call.
 */
package unnamed;

public final class AppSingleton {

    public static final AppSingleton INSTANCE = new AppSingleton();

    public final int getValue() {
        return AppValues.currentValue();
    }
}
