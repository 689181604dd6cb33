/*
 * Contract between the parent-message page and its presenter. The presenter saves a
 * ParentNoteModel and reports back through the view's postUpdateParentNote.
 */
package growing.yearbook.mvp;

import com.eldevio.common.mvp.view.IBaseLoadingView;

import growing.yearbook.mvp.model.ParentNoteModel;

/**
 * 成长纪念册（新版编辑）的 View 与 Presenter 约定
 */
public interface IYearBookContract {

    /**
     * 家长寄语页面
     */
    interface IParentMsgView extends IBaseLoadingView {
        //保存家长寄语的结果
        void postUpdateParentNote(boolean isSuccess, ParentNoteModel parentNoteModel);
    }

    interface ParentMsgPresenter {
        //保存家长寄语
        void postUpdateParentNote(ParentNoteModel model);
    }
}
