package com.android.vgo4android.data;

/** @ingroup group_data
 *  @brief 媒体资源列表条目的媒体类型定义，
           注意与文档中协议文档中的定义不同的地方为：现送往UI层的媒体类型字段“ITEM_CONTENT_TYPE”，
           在同一个UI展现上下文中含义是和该UI视图在列表的位置与媒体类型相关的，这是根据用户习惯设定的，
           这是与无线网络返回的媒体类型字段Mov_Detail_Type表征不同的地方，故添加其独立的类型定义。
 */
public enum ContentType {

	/**
	 * Isolated from Mov_Detail_Type numbering. Only 1 to 4 are defined, and the helpers below
	 * compare raw ints.
	 */
	CONTENT_TYPE_ISSUE_SINGLE(1),   ///< 发行内容类型；单集
	CONTENT_TYPE_ISSUE_MULTI(2),    ///< 发行内容类型；多集
	CONTENT_TYPE_GATHER_SINGLE(3),  ///< 汇聚内容类型；单集
	CONTENT_TYPE_GATHER_MULTI(4);   ///< 汇聚内容类型；多集

    private final int value;

    private ContentType(int value)
    {
         this.value = value;
    }

    public int value()
    {
         return value;
    }
    
    /** @brief ContentType中是否为发行类型
     *  @param [in] iContentType 类型编号 
     *  @return ture/false; ture：发行内容，false：汇聚内容
     */
    public static boolean isIssue(int iContentType)
    {
    	// Any number outside 1 to 4, such as 0, returns false here, even though it is not a gather
    	// type either.
    	return (CONTENT_TYPE_ISSUE_SINGLE.value() == iContentType) ||
    		   (CONTENT_TYPE_ISSUE_MULTI.value() == iContentType);
    }
    
    /** @brief ContentType中是否为多集类型
     *  @param [in] iContentType 类型编号 
     *  @return ture/false; ture：多集内容，false：单集内容
     */
    public static boolean isMultiContent(int iContentType)
    {
    	// Numbers outside 1 to 4 return false, the same answer as for single-episode types.
    	return (CONTENT_TYPE_ISSUE_MULTI.value() == iContentType) ||
    		   (CONTENT_TYPE_GATHER_MULTI.value() == iContentType);
    }
}
