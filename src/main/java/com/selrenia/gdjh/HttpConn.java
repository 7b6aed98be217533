/*
 * Posts the member id and exchange type to the redemption script and returns the numeric reply, or
 * 0 if there is none.
 */
package com.selrenia.gdjh;

public class HttpConn extends MeInfo {
	
	public static int UseCode(int mid,String strExchange) {
		String strURL	=	"/menu/duihuanma.php";
		String strParams=	"mid=" + mid;
		strParams		=	strParams + "&type=" + strExchange;
		
		String inputLine = PostStringToURL(strURL,strParams);
		if (inputLine != null)
		{
			try	{
				mMyId		=	Integer.parseInt( inputLine );
				return mMyId;
			}catch (Exception e)
			{
			    // A non-integer reply also yields 0 and leaves mMyId unchanged.
			    return 0;
			}
		}
		return 0;
	}
	
}
