/*
 * Loads the shared FontManager with the application context when the process starts.
 */
package vn.elbelix.nalchannel;

import android.app.Application;

import unnamed.FontManager;

public class NalChannelApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();

		FontManager.getInstance().load(getApplicationContext());
	}
}
