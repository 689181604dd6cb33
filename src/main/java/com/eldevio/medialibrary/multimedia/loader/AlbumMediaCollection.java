/*
 * Runs one cursor loader, under a fixed id, through the activity's LoaderManager to query the
 * media of an album, and forwards finished and reset cursors to an AlbumMediaCallbacks. onCreate
 * must run first because load and the loader callbacks depend on the context, loader manager and
 * callbacks it stores. The album id, the camera-tile flag and the loader type travel as Bundle
 * arguments into onCreateLoader, which passes them to AlbumMediaLoader. The context is held
 * weakly, and results are dropped once it has been collected.
 */
package com.eldevio.medialibrary.multimedia.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * @Descriptiong: 用于加载相册资源
 */
public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String ARGS_ALBUM = "args_album";
    private static final String ARGS_ENABLE_CAPTURE = "args_enable_capture";
    private static final String ARGS_LOADER_TYPE = "ARGS_LOADER_TYPE";
    /**
     * 资源查询加载器的Id
     */
    private static final int LOADER_ID = 2;

    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private AlbumMediaCallbacks mCallbacks;

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        Loader<Cursor> cursorLoader = null;
        if (args != null) {
            // Missing keys fall back to album "-1", no camera tile and loader type 0.
            String album = args.getString(ARGS_ALBUM, "-1");
            boolean enableCapture = args.getBoolean(ARGS_ENABLE_CAPTURE, false);
            int loaderType = args.getInt(ARGS_LOADER_TYPE, 0);
            cursorLoader = AlbumMediaLoader.newInstance(context, album, enableCapture, loaderType);
        } else {
            // Without arguments the loader gets the same defaults that load() with no parameters
            // requests.
            cursorLoader = AlbumMediaLoader.newInstance(context, String.valueOf(-1), false, 0);
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (mContext.get() == null) {
            return;
        }
        mCallbacks.onAlbumMediaLoad(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (mContext.get() == null) {
            return;
        }
        mCallbacks.onAlbumMediaReset();
    }

    public void onCreate(@NonNull FragmentActivity activity, @NonNull AlbumMediaCallbacks callbacks) {
        mContext = new WeakReference<Context>(activity);
        // The manager is tied to this activity, so the loader follows the activity's lifecycle.
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    /**
     * Destroying the loader here means the next load call builds a new loader with fresh
     * arguments.
     */
    public void onPause() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
    }

    public void load() {
        load("-1", false);
    }


    public void load(String albumId, boolean capture) {
        load(albumId, capture, 0);
    }

    public void load(String albumId, boolean capture, @IntRange(from = 0, to = 2) int loaderType) {
        if (!TextUtils.isEmpty(albumId)) {
            Bundle args = new Bundle();
            args.putString(ARGS_ALBUM, albumId);
            args.putBoolean(ARGS_ENABLE_CAPTURE, capture);
            args.putInt(ARGS_LOADER_TYPE, loaderType);
            // initLoader reuses an existing loader with the same id and ignores the new arguments.
            // A different album is therefore queried only after the loader has been destroyed, for
            // example by onPause.
            mLoaderManager.initLoader(LOADER_ID, args, this);
        } else {
            // An empty or null album id sends no arguments, so onCreateLoader applies its
            // defaults.
            mLoaderManager.initLoader(LOADER_ID, null, this);
        }
    }

    public interface AlbumMediaCallbacks {
        public void onAlbumMediaLoad(Cursor cursor);

        public void onAlbumMediaReset();
    }
}
