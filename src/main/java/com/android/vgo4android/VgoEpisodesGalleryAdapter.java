/*
 * Pages a list of episodes into gallery pages, each holding a GridView with a fixed number of
 * columns. A page holds rows × columns episodes, and getCount returns the number of pages needed
 * to cover the list. getView only inflates a page, sets its grid's column count and tags the page
 * with its position.
 */
package com.android.vgo4android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

public class VgoEpisodesGalleryAdapter extends BaseAdapter{
	private static final int res_container_item_layout = R.layout.gallery_vgo_episodes_item;
	private static final int res_episodes_container = R.id.gvEpisodesContainer;
	
	private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<stVgoEpisodeItem> list = null;
    private int colCount = 0;
    private int rowCount = 0;
    private int pageSize = 0;
    
    public static final int TAG_HOLDER = R.id.tag_holder;
    public static final int TAG_POSITION = R.id.tag_position;

    class VgoEpisodesGalleryHolder
    {
    	GridView gv;
    }
	public VgoEpisodesGalleryAdapter(Context context, List<stVgoEpisodeItem> list, int iColCount, int iRowCount)
	{	
		mContext = context;
		this.list = list;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colCount = iColCount;
        rowCount = iRowCount;
        // If either count is zero, pageSize is zero, and getCount returns 0 without dividing.
        pageSize = colCount * rowCount;
        
	}
	
    @Override
    public int getCount() {
    	int iRet = 0;
    	if(pageSize > 0)
    	{
    		int iSize = list.size();
    		// Ceiling division. For example, 25 items on 3×4 pages gives pageSize 12; 25 % 12 = 1,
    		// so 25/12 + 1 = 3 pages. With 24 items the result is exactly 2.
    		iRet = iSize % pageSize > 0 ? iSize/pageSize + 1: iSize/pageSize; 
    	}
        return iRet;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if (convertView == null) {
            convertView = mInflater.inflate(res_container_item_layout, null);
            VgoEpisodesGalleryHolder holder = new VgoEpisodesGalleryHolder();
            holder.gv = (GridView)convertView.findViewById(res_episodes_container);
            // The column count is fixed for the adapter's life, so it is set only when the page is
            // inflated.
            holder.gv.setNumColumns(colCount);
            convertView.setTag(TAG_HOLDER, holder);
        }
        
        // Refreshed on every call, so a reused page view reports the page it now shows.
        convertView.setTag(TAG_POSITION, position);
        return convertView;
    }
	
	
}
