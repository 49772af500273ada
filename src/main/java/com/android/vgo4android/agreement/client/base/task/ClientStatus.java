package com.android.vgo4android.agreement.client.base.task;

/**
 * Status codes passed to selfDealWithResponse. Only 0 means success, and errors are grouped by
 * range.
 */
public class ClientStatus
{
	//networking error 1x000
    public static final int CLIENT_ERROR_NETWORK = 10000;
    public static final int CLIENT_ERROR_FILEIO = 10001;

    //for other general error 9xxx 
    public static final int CLIENT_ERROR_OTHERS = 9000;    
            
    //client side parameter 4xxx 
    public static final int CLIENT_ERROR_LACKOFPARAMS = 4000;
    public static final int CLIENT_ERROR_INVALIDPARAMS = 4001;

    //client side critical convert bug
    public static final int CLIENT_ERROR_INVALIDPOSTDATA = 4002;

    //server side data bug 
    public static final int CLIENT_ERROR_RESPONSEDATA = 11000;

    //server,client side data bug(implements)
    public static final int CLIENT_ERROR_DATAOPERATION = 5000;

    //success status
    public static final int CLIENT_SUCCESS = 0x0;
}
