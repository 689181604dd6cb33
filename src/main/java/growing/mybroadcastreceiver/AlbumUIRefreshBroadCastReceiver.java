package growing.mybroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "growing.mybroadcastreceiver.AlbumUIRefreshBroadCastReceiver" (an album was created or
 * changed, extra refresh = albumListRefresh) and asks the album list to reload.
 */
public class AlbumUIRefreshBroadCastReceiver extends BroadcastReceiver {

    private AlbumListRefreshLinstener albumListRefreshLinstener;

    public void setAlbumListRefreshLinstener(AlbumListRefreshLinstener listener) {
        this.albumListRefreshLinstener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("albumListRefresh".equals(intent.getStringExtra("refresh")) && albumListRefreshLinstener != null) {
            albumListRefreshLinstener.albumListRefresh(true);
        }
    }

    public interface AlbumListRefreshLinstener {
        void albumListRefresh(boolean albumListRefresh);
    }
}
