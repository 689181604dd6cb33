/*
 * Only stores the Context passed to its constructor.
 */
package growing.upload.httpupload;

import android.content.Context;

public class UploadSuccessSaveData {
	
	Context mContext;

	public UploadSuccessSaveData(Context context) {
		mContext = context ;
	}
}
