package com.android.vgo4android.feeback;

import com.android.vgo4android.traffic.Constant;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

/**
 * Shows the replies to the user's feedback, in the way set by setAnswerType.
 */
public class UMFeebackAnswerService
{
	private static UMFeebackAnswerService instance = new UMFeebackAnswerService();
	private NotificationType answerType = NotificationType.AlertDialog;

	public static UMFeebackAnswerService getInstance()
	{
		return instance;
	}

	public void setAnswerType(NotificationType type)
	{
		answerType = type;
	}

	/** Turns on the reply notification for the current screen. */
	public void startService()
	{
		UMFeedbackService.enableNewReplyNotification(Constant.currentActivity, answerType);
	}
}
