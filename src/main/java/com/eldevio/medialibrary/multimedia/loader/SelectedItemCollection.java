/*
 * Holds the user's current picks as a list of FileModel, together with the limits the picker
 * enforces: maximum count, allowed type and maximum video length. onCreate must be called before
 * any list operation; it either starts an empty list or restores the one saved under
 * STATE_SELECTION. Items are matched by file id, so two separate model objects for the same row
 * count as one selection, and entries with an empty id never match. asList and the bundle methods
 * hand out copies rather than the live list.
 */
package com.eldevio.medialibrary.multimedia.loader;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldevio.common.model.FileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descriptiong: 用于保存已选中资源的类
 */
public class SelectedItemCollection {

    public static final String STATE_SELECTION = "SEL_FILE_MODEL";

    private ArrayList<FileModel> mItems;

    //设置可选择的最大数
    private int selFileMaxNum = 9;

    //选择类型，0：无限制，1：仅图片，2：仅视频
    private int selFileType = 0;

    //视频时长的最大毫秒数
    private long videoMaxTime = 180 * 1000;

    /**
     * 选取，剪切视频
     */
    public static final int TYPE_CLIP_VIDEO = 0x67;


    public long getVideoMaxTime() {
        return videoMaxTime;
    }

    public void setVideoMaxTime(long videoMaxTime) {
        this.videoMaxTime = videoMaxTime;
    }

    public int getSelFileType() {
        return selFileType;
    }

    public void setSelFileType(int selFileType) {
        this.selFileType = selFileType;
    }

    public void setSelFileMaxNum(int selFileMaxNum) {
        // A zero or negative value resets the maximum to 9; for example, setSelFileMaxNum(0)
        // leaves the maximum at 9.
        this.selFileMaxNum = selFileMaxNum > 0 ? selFileMaxNum : 9;
    }

    public int getSelFileMaxNum() {
        return selFileMaxNum;
    }

    /**
     * A null bundle starts an empty selection. Otherwise the list saved by onSaveInstanceState is
     * restored under the same key.
     */
    public void onCreate(Bundle bundle) {
        if (bundle == null) {
            mItems = new ArrayList<FileModel>();
        } else {
            mItems = bundle.getParcelableArrayList(STATE_SELECTION);
        }
    }

    /**
     * 设置默认加载资源
     */
    public void setDefaultSelection(List<FileModel> fileModelList) {
        // Appends the entries without checking for duplicate ids or the maximum count.
        mItems.addAll(fileModelList);
    }

    /**
     * 保存实例
     */
    public void onSaveInstanceState(Bundle bundle) {
        // A copy is stored, so later changes to the selection do not alter the saved state.
        bundle.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
    }

    /**
     * 保存选中的资源
     */
    public Bundle getDataWithBundle() {
        Bundle saveState = new Bundle();
        saveState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
        return saveState;
    }

    /**
     * No duplicate or limit check is made here; the adapter applies the count and video length
     * limits before calling add.
     */
    public boolean add(FileModel fileModel) {
        return mItems.add(fileModel);
    }

    public boolean addAll(ArrayList<FileModel> fileModels) {
        return mItems.addAll(fileModels);
    }

    public void removeAll() {
        mItems.clear();
    }

    /**
     * Only the first entry whose id equals the given model's id is removed. A null model or a
     * model with no matching id leaves the list unchanged.
     */
    public void remove(FileModel fileModel) {
        if (fileModel == null) {
            return;
        }
        final int size = mItems.size();
        for (int i = 0; i < size; ++i) {
            FileModel m = mItems.get(i);
            if (!TextUtils.isEmpty(m.getFileId())) {
                if (m.getFileId().equals(fileModel.getFileId())) {
                    mItems.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 完全覆盖选中的资源
     *
     * @param uris
     */
    public void overwrite(ArrayList<FileModel> uris, int selFileType) {
        mItems.clear();
        mItems.addAll(uris);
    }

    public ArrayList<FileModel> asList() {
        return new ArrayList<>(mItems);
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (FileModel item : mItems) {
        }
        return uris;
    }

    public List<String> asListOfString() {
        List<String> uris = new ArrayList<>();
        for (FileModel item : mItems) {
        }
        return uris;
    }

    public boolean isEmpty() {
        // Returns true before onCreate has created the list, instead of failing.
        return mItems == null || mItems.isEmpty();
    }

    /**
     * Compares file ids rather than object identity, so a FileModel freshly rebuilt from the
     * cursor still finds its saved pick.
     */
    public boolean isSelected(FileModel fileModel) {
        if (fileModel == null) {
            return false;
        }
        for (FileModel s : mItems) {
            if (!TextUtils.isEmpty(s.getFileId())) {
                if (s.getFileId().equals(fileModel.getFileId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty or null id is never selected, and stored entries with an empty id are skipped.
     */
    public boolean isSelected(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return false;
        }
        for (FileModel s : mItems) {
            if (!TextUtils.isEmpty(s.getFileId())) {
                if (s.getFileId().equals(fileId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean maxSelectableReached() {
        return mItems.size() == currentMaxSelectable();
    }

    public int count() {
        return mItems.size();
    }

    private void refineCollectionType() {

    }

    private int currentMaxSelectable() {
        return 0;
    }
}
