package com.android.vgo4android;

/**
 * Keyword category with its id, name and introduction text shown.
 */
class stVgoKeyword
{
	int id;				//内容分类ID
	String sName;		//名称
	String sMessage;	//介绍
}
