/*
 * Shows under a text field how many characters are left before a limit, recomputed after every
 * edit using the Weibo length rule from SinaWeibo.getWeiboLength.
 */
package com.android.vgo4android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

//输入字数监听器
class InputListener implements TextWatcher
{
	private TextView tvWordCount;
	private int max_len;
	
	public InputListener(TextView tvWordCount,int max_len)
	{
		this.max_len = max_len;
		this.tvWordCount = tvWordCount;
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		if (tvWordCount != null)
		{
			// The count goes negative once the text is over the limit, e.g. max_len 140 and a
			// length of 150 shows "-10字".
			int len = max_len - SinaWeibo.getWeiboLength(s.toString());
			tvWordCount.setText(String.valueOf(len) + "字");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}
	
}
