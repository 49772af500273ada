/*
 * Shows content posters in a gallery. Each position gets one cached row view and one image slot,
 * both created in the constructor. When a slot has neither a file path nor a drawable, getView
 * shows a default icon and, unless the gallery is flinging, submits a download task to the shared
 * picture thread pool. The task stores a cached file path when external storage is mounted, or an
 * in-memory drawable otherwise, and then posts MSG_UPDATE_ADAPTER so the refresh runs on the
 * handler's thread. Ending a fling also posts a refresh, so positions skipped during the fling
 * request their images again.
 */
package com.android.vgo4android;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.HttpConnect.HttpDownloadPictures;
import com.android.HttpConnect.HttpUtils;
import com.android.HttpConnect.stHttpReturn;
import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.utils.FileSystemUtil;
import com.android.vgo4android.cache.ContentItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.JDOMException;

public class VgoGalleryAdapter extends BaseAdapter{
	private List<ContentItem> list_item = null;
	private List<RcmdImage> lstImg = null;
	
	private static final int res_item_layout = R.layout.gallery_vgo_item;
    
	private static final int res_placard = R.id.img_placard;
	    
    private LayoutInflater mInflater = null;
    private int parent_width = 0;
    private int parent_height = 0;
    private boolean isFlying = false;
    private ViewCache[] m_viewCaches = null;
    
    private static final int MSG_UPDATE_ADAPTER = 1000;
    
    /**
     * Static, so it is loaded once from the application context and shared by all instances.
     */
    private static Drawable defaultIcon;
    /**
     * Created with the default constructor, so it is bound to the constructing thread's Looper.
     * Worker tasks send it messages instead of calling notifyDataSetChanged themselves.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	switch(msg.what){
        	case MSG_UPDATE_ADAPTER:
				notifyDataSetChanged();
				break;
        	default:
        		break;
        	}
        }
    };
    
	public VgoGalleryAdapter(Context context, List<ContentItem> listItems, int w, int h)
	{	
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list_item = listItems;
        parent_width = w;
        parent_height = h;
        if(defaultIcon == null){
        	defaultIcon = context.getApplicationContext().getResources().getDrawable(R.drawable.img);
        }
        // Both arrays are sized to the list as it is at construction, one entry per position.
        lstImg = new ArrayList<RcmdImage>(listItems.size());
        for(int i=0;i<listItems.size();i++){
        	lstImg.add(new RcmdImage());
        }
        
        m_viewCaches = new ViewCache[listItems.size()];
        for(int i=0; i< m_viewCaches.length; i++){
        	m_viewCaches[i] = new ViewCache();
        }
	}
	

	@Override
	public int getCount() {
		return list_item.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list_item.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		stVgoGalleryItemHolder holder = null;
		
		if (convertView == null) {
        	// Views are reused per position from m_viewCaches: a cached view is returned as is,
        	// otherwise a new one is inflated, sized to the parent dimensions and cached.
        	ViewCache cache = getViewCache(m_viewCaches, position);
        	
        	if (cache != null) {
	        	if(null != cache.viewCache)
	        	{
	        		convertView = cache.viewCache;
	        	}
	        	else
	        	{
		            convertView = mInflater.inflate(res_item_layout, null);
		            holder = new stVgoGalleryItemHolder();
		            holder.ivPlacard = (ImageView)convertView.findViewById(res_placard);
		            ViewGroup.LayoutParams lp = holder.ivPlacard.getLayoutParams();
		            lp.height = parent_height;
		            lp.width = parent_width;
		            holder.ivPlacard.setLayoutParams(lp);
		            convertView.setTag(R.id.tag_holder, holder);
		            cache.viewCache = convertView;
	        	}
        	}
    	}
    	
    	holder = (stVgoGalleryItemHolder)convertView.getTag(R.id.tag_holder);
    	RcmdImage img = lstImg.get(position);
    	// There are three cases. With no drawable and no path, a download is requested and the
    	// default icon shown. With a path but no drawable, the file is decoded. If decoding yields
    	// null, the default icon is shown.
    	if(img.dImg==null && TextUtils.isEmpty(img.sPath)){
    		//只有在画面非处于Fling状态的时候，才启动图片下载。
    		if(!isFlying){
    			DownloadPicSimpleRunnable spr = new DownloadPicSimpleRunnable(list_item, lstImg, position);
    			sruns.add(spr);
    			GlobalVariables.picDownloadThreadPool.execute(spr);
    		}
            holder.ivPlacard.setBackgroundDrawable(defaultIcon);
        }else{
        	if(img.dImg==null){
        		// The decoded drawable is kept in the slot, so later binds skip reading the file.
        		img.dImg = BitmapDrawable.createFromPath(img.sPath);
        	}
        	if(img.dImg != null){
        		holder.ivPlacard.setBackgroundDrawable(img.dImg);
        	}else{
        		holder.ivPlacard.setBackgroundDrawable(defaultIcon);
        	}
        }
    	
    	return convertView;
	}

	public void cancelPicDownloadTask()
	{
		// Cancels every task still listed in sruns.
		GlobalVariables.picDownloadThreadPool.cancelTasks(sruns);
	}
	
	/**
	 * Set to true while flinging to stop new downloads. Setting it back to false queues a refresh,
	 * so visible positions without images request them.
	 */
	public void setFlyingFlag(boolean f){
		isFlying = f;
        if(!isFlying){
        	//刷新页面，设置图片
        	handler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
        }
	}
	
	/**
	 * Returns null if the array is null or position is not below its length.
	 */
	private ViewCache getViewCache(ViewCache[] viewCaches, int position) {
		ViewCache cache = null;

		if (viewCaches != null) {
			if (position < viewCaches.length) {
				cache = viewCaches[position];
			}
		}

		return cache;
	}
	
	
	/**
	 * sPath is set when the image is cached on external storage; dImg holds a decoded or in-memory
	 * image.
	 */
	private static class RcmdImage{
		public String sPath = null;
		public Drawable dImg = null;
	}
	
	private static class ViewCache {
		public View viewCache = null;
	}
	
	/**
	 * Synchronized because getView adds tasks on the UI thread while pool threads remove them.
	 */
	private List<DownloadPicSimpleRunnable> sruns = Collections.synchronizedList(new ArrayList<VgoGalleryAdapter.DownloadPicSimpleRunnable>(15));
	class DownloadPicSimpleRunnable extends SimpleRunnable{
		
			DownloadPicSimpleRunnable(Object ... params){
				super(params);
			}
			@Override
			protected void runBody(Object... params) {
				// Cancellation is checked at the start, after the download returns and again
				// before posting a refresh.
				if(!this.isCanceled){
					List<ContentItem> list_item = (List<ContentItem>) params[0];
					List<RcmdImage> list_img = (List<RcmdImage>)params[1];
					int position = (Integer)params[2];
					if(list_item != null){
						ContentItem item = null;
						// Locks the list while checking its size, so a position beyond the list
						// yields no item instead of throwing.
						synchronized(list_item){
							if(list_item.size()>position){
								item = list_item.get(position);
							}
						}
						if(item != null){
							String sIconUrl = item.getIcon();
							if(!TextUtils.isEmpty(sIconUrl)){
								// A new RcmdImage replaces the slot as a whole, so getView sees
								// either the old entry or a filled-in one.
								RcmdImage img = new RcmdImage();
								if(FileSystemUtil.isExtSMounted()){//优先从SD卡获取缓存图片
									try {
										HttpDownloadPictures client = new HttpDownloadPictures();
										stHttpReturn ret = client.downloadPicture(sIconUrl);
										
										if(!this.isCanceled){
											// OK, PARTITION and CACHE results count as success. On
											// any other code the slot is left unchanged, so a
											// later bind requests the image again.
											if(ret.iRetCode == stHttpReturn.RET_HTTP_OK 
													||ret.iRetCode == stHttpReturn.RET_HTTP_PARTITION
													|| ret.iRetCode == stHttpReturn.RET_HTTP_CACHE){
												img.sPath = ret.sFilePath;
												list_img.set(position, img);
												if(!this.isCanceled&&!isFlying){
													//刷新页面，设置图片
													handler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
												}
											}
										}
									} catch (JDOMException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}else{//如果无法获取SD卡，则将图片装载到内存
									// If the task was cancelled, the slot still gets an RcmdImage
									// with both fields null. getView treats that as missing and
									// requests it again.
									if(!this.isCanceled){
										img.dImg = HttpUtils.getDrawableFromURL(sIconUrl);
									}
									list_img.set(position, img);
									if(!this.isCanceled&&!isFlying){
										//刷新页面，设置图片
										handler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
									}
								}
							}
						}
					}
				}
				// The task removes itself after finishing, after being cancelled or after a caught
				// JDOM or IO exception, so sruns only lists pending or running tasks.
				sruns.remove(this);
			}
	}
}
