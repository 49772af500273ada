/*
 * Public-field column record: parent id, name, content count, id and icon string.
 */
package com.android.vgo4android;

class vsapiColumn
{
	public int      iParent;        //父栏目
    public String   sName;          //名称
	public int		iContents;      //内容数
    public int      id;             //内容ID
    
    public String   sIcon;
}
