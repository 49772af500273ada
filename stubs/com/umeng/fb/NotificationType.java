// Stand-in for the Umeng feedback SDK, which no registry serves: how a developer's reply is shown.
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
