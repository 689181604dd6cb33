/*
 * Returns the resource string for an id, or an empty string after printing the stack trace if the
 * lookup throws.
 */
package growing.home.common;

import android.content.Context;

public class GetResourcesUtils {

	public static String getResourcesString(Context iContext, int iStringId) {
		String strReturn = "";
		try {
			strReturn = iContext.getResources().getString(iStringId);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return strReturn;
	}
}
