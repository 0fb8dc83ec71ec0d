/*
 * A no-argument function bound to one activity. It dispatches on its type byte to one of fourteen
 * static actions on MainActivity and returns that action's result.
 */
package unnamed;

import com.pspdfkit.viewer.ui.activity.MainActivity;

public final class MainActivityAction implements ComposeFunction1 {
	public final MainActivity activity;
	public final byte type;

	/**
	 * The type byte is fixed at construction, so an instance runs the same action every time.
	 */
	public MainActivityAction(MainActivity activity, byte b) {
		this.type = b;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		// Types 0 to 12 each pick a fixed action; every other value, including negatives, opens
		// search.
		switch (type) {
			case 0:
				return MainActivity.showAddConnectionScreen2(activity);
			case 1:
				return MainActivity.closeSearchAction(activity);
			case 2:
				return MainActivity.startVoiceSearch2(activity);
			case 3:
				return MainActivity.navigateBack(activity);
			case 4:
				return MainActivity.invokeViewModeAction(activity);
			case 5:
				return MainActivity.openSettings(activity);
			case 6:
				return MainActivity.showHelpScreen2(activity);
			case 7:
				return MainActivity.showAboutScreen2(activity);
			case 8:
				return MainActivity.createNewDirectoryAction(activity);
			case 9:
				return MainActivity.createNewPageDocument(activity);
			case 10:
				return MainActivity.createFromCamera(activity);
			case 11:
				return MainActivity.createDocumentFromGallery(activity);
			case 12:
				return MainActivity.resolveCurrentDirectory(activity);
			default:
				return MainActivity.openSearch2(activity);
		}
	}
}
