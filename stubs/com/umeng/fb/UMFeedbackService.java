// Stand-in for the Umeng feedback SDK, which no registry serves. Its feedback screen is a dialog
// built in code; what the user sends is kept in sentFeedback, and nothing leaves the device.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMFeedbackService {

	public static final List<String> sentFeedback = new CopyOnWriteArrayList<String>();
	public static NotificationType replyNotification = null;
	public static boolean goBackButtonVisible = false;

	public static void setGoBackButtonVisible() {
		goBackButtonVisible = true;
	}

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		replyNotification = type;
	}

	public static void openUmengFeedbackSDK(Context context) {
		final EditText edit = new EditText(context);
		edit.setHint("请输入您的意见和建议");
		edit.setMinLines(4);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("意见反馈")
				.setView(edit)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = edit.getText().toString().trim();
						if (!TextUtils.isEmpty(text))
							sentFeedback.add(text);
					}
				});
		if (goBackButtonVisible)
			builder.setNegativeButton("返回", null);
		builder.show();
	}
}
