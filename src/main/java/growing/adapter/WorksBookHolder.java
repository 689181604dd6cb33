/*
 * Holds the views of one book row and fills them from a StudentWorkbookInfoModel; both book
 * adapters inflate the same row layout into it and call bind each time a row is bound. bind first
 * picks the picture and the play mark, then sets every text, so a reused row keeps nothing from
 * the book it showed before.
 */
package growing.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.StudentWorkbookInfoModel;
import growing.model.WorkbookFileModel;

/**
 * One works book row (common_works_item) of WorksItemAdapter and WorksListsAdapter.
 */
class WorksBookHolder extends RecyclerView.ViewHolder {
    final ImageView mImgCover;
    final ImageView mImgVideo;
    final TextView mTxtName;
    final TextView mTxtTeacher;
    final TextView mTxtDate;
    final TextView mTxtState;

    WorksBookHolder(View view) {
        super(view);
        mImgCover = (ImageView) view.findViewById(R.id.img_works_cover);
        mImgVideo = (ImageView) view.findViewById(R.id.img_works_video);
        mTxtName = (TextView) view.findViewById(R.id.txt_works_name);
        mTxtTeacher = (TextView) view.findViewById(R.id.txt_works_teacher);
        mTxtDate = (TextView) view.findViewById(R.id.txt_works_date);
        mTxtState = (TextView) view.findViewById(R.id.txt_works_state);
    }

    /**
     * Shows a book: its work's thumbnail when a work was handed in (with the play mark for a
     * video), else the book's cover; name, teacher, date and whether a work was handed in.
     */
    void bind(StudentWorkbookInfoModel model) {
        WorkbookFileModel file = model.getFileInfo();
        String cover = model.getBookCoverImg();
        boolean video = false;
        // A work's thumbnail is used only when it is non-empty; a file with a blank thumbnail
        // keeps the book cover and gets no play mark, even when its fileType is 1.
        if (file != null && !TextUtils.isEmpty(file.getThumbnail())) {
            cover = file.getThumbnail();
            video = file.getFileType() == 1;
        }
        // The placeholder goes in first because rows are reused: when the cover is empty no load
        // starts, and without this line the previous book's picture would stay.
        mImgCover.setImageResource(R.drawable.works_no_src);
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(cover, mImgCover);
        }
        mImgVideo.setVisibility(video ? View.VISIBLE : View.GONE);
        // Null texts become empty strings so a recycled row never keeps the last book's name,
        // teacher or date.
        mTxtName.setText(model.getBookName() == null ? "" : model.getBookName());
        mTxtTeacher.setText(model.getTeacherName() == null ? "" : model.getTeacherName());
        mTxtDate.setText(model.getBookDate() == null ? "" : model.getBookDate());
        // Any isComplete other than 1 counts as not handed in; the selected state lets the layout
        // style the two cases differently.
        mTxtState.setText(model.getIsComplete() == 1 ? "已提交" : "未提交");
        mTxtState.setSelected(model.getIsComplete() == 1);
    }
}
