package com.android.vgo4android;

/**
 * Content record filled by contentsRead and passed back to filesOpen; iSize is an int, unlike the
 * long sizes in the Java-side records.
 */
class vsapiContent
{
	public String	sCpId; //CP ID
	public String   sCpName;//CP名
	public String   sURL;   //网址
    public String   sName;  //名称
	public String   sIcon;  //图标
    public String   sCreate;//生成时间
    public String   sIssue; //发行
    public String   sLanguage;//语言
    public String   sArea;    //区域
	public int      iLength;  //长度
	public int      iSize;  //大小

    public int      id;      //内容ID
	public int      iFiles, iHot;
	public String   sCategory;
	public String   sDescription,sSource;
	public String   sStyle;
	public int      iFocus;
	public String   sPlacard;
	public int		iSpeed;
	public int		iType;
}
