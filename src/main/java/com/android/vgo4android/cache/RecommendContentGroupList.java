package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.ArrayList;

/**
 * <p>
 * Title:RecommendContentGroupList
 * </p>
 * <p>
 * Description: 推荐列表
 * </p>
 */
public class RecommendContentGroupList extends BaseCacheObject {
	private static final long serialVersionUID = 7402724174395919924L;

	/**
	 * The outer list of groups, each holding its own item list; it is null until set and shared by
	 * reference.
	 */
	private ArrayList<RecommendContentGroup> lstRecommend;

	/**
	 * @param lstRecommend
	 *            the lstRecommend to set
	 */
	public void setListRecommend(ArrayList<RecommendContentGroup> lstRecommend) {
		this.lstRecommend = lstRecommend;
	}

	/**
	 * @return the lstRecommend
	 */
	public ArrayList<RecommendContentGroup> getListRecommend() {
		return lstRecommend;
	}
}
