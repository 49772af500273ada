/*
 * Shows KeywordItem texts as one-line rows, reusing recycled row views through a holder stored
 * under TAG_HOLDER. getCount reads the list size directly, so the list passed to the constructor
 * must not be null.
 */
package com.android.vgo4android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.vgo4android.cache.KeywordItem;

import java.util.List;

public class VgoTextListItemAdapter extends BaseAdapter {
	private List<KeywordItem> list_items = null;
	private LayoutInflater mInflater = null;
	public static final int TAG_POSITION = R.id.tag_position;
	public static final int TAG_HOLDER = R.id.tag_holder;
	private static final int res_item_layout = R.layout.lst_keywords_item;
	private static final int res_text = R.id.tvText;
	
	public VgoTextListItemAdapter(Context context, List<KeywordItem> list) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list_items = list;
	}

	public int getCount() {
		return list_items.size();
	}

	public Object getItem(int position) {
		return list_items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			convertView = mInflater.inflate(res_item_layout, null);
			stVgoTextListItemHolder holder = new stVgoTextListItemHolder();
			holder.tvText = (TextView)convertView.findViewById(res_text);
			
			convertView.setTag(TAG_HOLDER, holder);
		}
		// Re-tagged on every call because a recycled view may have held a different position
		// before.
		convertView.setTag(TAG_POSITION, position);
		stVgoTextListItemHolder holder = (stVgoTextListItemHolder)convertView.getTag(TAG_HOLDER);
		KeywordItem item = list_items.get(position);
		holder.tvText.setText(item.getText());
		return convertView;
	}

}
