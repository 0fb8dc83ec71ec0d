/*
 * A builder-style wrapper with seven setters, each writing one boolean field of the settings
 * message it holds.
 */
package unnamed;

public final class PreferenceBridge extends ViewBehavior {

	public PreferenceBridge(LayoutParamsContext layoutParams) {
		super(layoutParams);
	}

	public final void setFlag1(boolean value) {
		// Every setter calls copyOnWrite before casting and writing to the instance, so any
		// copying happens before the field changes.
		copyOnWrite();
		((SettingsMessage) this.instance).setFlag1(value);
	}

	public final void setFlag2(boolean value) {
		copyOnWrite();
		((SettingsMessage) this.instance).setFlag2(value);
	}

	public final void setFlag3(boolean value) {
		copyOnWrite();
		((SettingsMessage) this.instance).setFlag3(value);
	}

	public final void setFlag4(boolean value) {
		copyOnWrite();
		((SettingsMessage) this.instance).setFlag4(value);
	}

	public final void setFlag5(boolean value) {
		copyOnWrite();
		((SettingsMessage) this.instance).setFlag5(value);
	}

	public final void setFlag6(boolean value) {
		copyOnWrite();
		((SettingsMessage) this.instance).setFlag6(value);
	}

	public final void setFlag7(boolean value) {
		copyOnWrite();
		((SettingsMessage) this.instance).setFlag7(value);
	}
}
