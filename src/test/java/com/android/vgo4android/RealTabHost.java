package com.android.vgo4android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.ApplicationPackageManager;
import android.widget.TabHost;

/**
 * Robolectric's own TabHost shadows keep tab intents without starting them. These empty shadows
 * take their place, so the real TabHost runs and ActivityMaster's tabs start their activities
 * through its LocalActivityManager, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup
{
	/**
	 * Launching a tab asks the package manager for the SDK sandbox's package, which Robolectric's
	 * package manager does not answer.
	 */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class SandboxPackageManager extends ShadowApplicationPackageManager
	{
		@Implementation
		protected String getSdkSandboxPackageName()
		{
			return "com.android.sdksandbox";
		}
	}

	/** Likewise for the tab specs, whose indicator and intent the real TabHost reads. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}
}
