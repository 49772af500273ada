/*
 * Shows a window of mCount episode numbers starting at index mStart of a ContentFileData list.
 * Each cell's text is the episode number with prefix and suffix strings from resources around it.
 * reset moves the window or swaps the list but does not call notifyDataSetChanged, so a caller
 * must do that for the shown cells to change.
 */
package com.android.vgo4android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.vgo4android.cache.ContentFileData;

import java.util.List;

public class VgoEpisodesGridViewAdapter extends BaseAdapter{
	private static final int res_episode_item_layout = R.layout.lst_episodes_item;
	private static final int res_episode_no = R.id.tvEpisodeNo;
	
    private LayoutInflater mInflater = null;

    private List<ContentFileData> list;
    private int mStart = 0;
    private int mCount = 0;
    private String prefix = null;
    private String suffix = null;
    
    public static final int TAG_HOLDER = R.id.tag_holder;
    public static final int TAG_POSITION = R.id.tag_position;

    public VgoEpisodesGridViewAdapter(Context context, List<ContentFileData> list,int start, int count)
    {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStart = start;
        mCount = count;
        prefix = context.getResources().getString(R.string.episode_no_prefix);
        suffix = context.getResources().getString(R.string.episode_no_suffix);
        this.list = list;
    }
    
	@Override
	public int getCount() {
		// The count is the window size, not the list size. mStart + mCount must not exceed
		// list.size(), or getView throws when reading the last cells.
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the absolute list index as an Integer, not the ContentFileData itself.
		return this.mStart + position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void reset(List<ContentFileData> list,int start, int count)
	{
		mStart = start;
		mCount = count;
		this.list = list;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(res_episode_item_layout, null);
			
			VgoEpisodesGridViewHolder holder = new VgoEpisodesGridViewHolder();
			holder.tvEpisodeNo = (TextView)view.findViewById(res_episode_no);
			
			view.setTag(TAG_HOLDER, holder);
		}
		view.setTag(TAG_POSITION, position);
		VgoEpisodesGridViewHolder holder = (VgoEpisodesGridViewHolder)view.getTag(TAG_HOLDER);
		// Position is relative to the window. For example, with start 12, cell 0 shows list entry
		// 12 as prefix + its episode number + suffix.
		holder.tvEpisodeNo.setText(prefix + list.get(mStart + position).getEpisodeNo() + suffix);
		holder.tvEpisodeNo.postInvalidate();
		return view; 
	}

	class VgoEpisodesGridViewHolder
	{
		TextView tvEpisodeNo;
	}
}
