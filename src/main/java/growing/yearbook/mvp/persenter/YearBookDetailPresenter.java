/*
 * Turns yearbook editing actions into HTTP calls through the shared request model and hands the
 * results back to the attached detail view. Each method follows one path: reject an empty id or a
 * null model, build the endpoint URL, return if that URL is empty or no view is attached, then
 * send either a Gson-serialised JSON body or a bodyless POST. Update-style replies are read as a
 * boolean by comparing the raw body to the text true; the others are parsed by Gson into model
 * objects. Only postAutoCreatePage, postAddYBFile and postAddYBPreFile report failures to the view
 * through onError.
 */
package growing.yearbook.mvp.persenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;
import com.lidroid.xutils.exception.HttpException;

import growing.yearbook.mvp.IYearBookContract;
import growing.yearbook.mvp.YearBookMethod;
import growing.yearbook.mvp.model.AddYBFileModel;
import growing.yearbook.mvp.model.CheckFaceModel;
import growing.yearbook.mvp.model.ExchangeFileModel;
import growing.yearbook.mvp.model.FileLayoutModel;
import growing.yearbook.mvp.model.UpdatePageIntroModel;
import growing.yearbook.mvp.model.UpdateYBChildInfoModel;
import growing.yearbook.mvp.model.UpdateYBFileModel;
import growing.yearbook.mvp.model.YBCompleteReturnModel;
import growing.yearbook.mvp.model.YBFileModel;
import growing.yearbook.mvp.model.YBInfoModel;

import java.util.ArrayList;

public class YearBookDetailPresenter extends BasePresenter<IYearBookContract.IYearBookDetailView>
        implements IYearBookContract.IYearBookPresenter {
    public YearBookDetailPresenter(Context context) {
        super(context);
    }


    /**
     * The only GET in this class: it fetches the workbook's info and parses the whole body as
     * YBInfoModel. Nothing is sent when the id is empty.
     */
    @Override
    public void getYBInfo(String workBookId) {
        if (!isTextsIsEmpty(workBookId)) {
            String url = YearBookMethod.getYBInfo(workBookId);
            if (isTextsIsEmpty(url)) {
                return;
            }

            // The view is checked once here, before sending; the callbacks below reach it through
            // getAttachView without checking again.
            if (!isViewAttached()) {
                return;
            }

            mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
                @Override
                public void onXSuccess(String result) {
                    YBInfoModel model = mGson.fromJson(result, YBInfoModel.class);
                    getAttachView().getYBInfo(model);
                }

                // Both failure overrides only defer to the base callback, so for this call the
                // view gets no onError, unlike postAutoCreatePage.
                @Override
                public void onXNetErrorInformation(int errorCode) {
                    super.onXNetErrorInformation(errorCode);
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                }
            });
        }
    }

    /**
     * Deletes by id with a bodyless POST. Only fileId goes to the URL builder; fileType is not
     * sent and is only echoed back so the view knows which kind of item the result is for.
     */
    @Override
    public void postDelYBFile(String fileId, int fileType) {
        if (!isTextsIsEmpty(fileId)) {
            String url = YearBookMethod.postDelYBFile(fileId);
            if (isTextsIsEmpty(url)) {
                return;
            }

            if (!isViewAttached()) {
                return;
            }

            mIIOModel.postNetNoJsonRequest(url, new XRequestCallBack(mContext) {
                @Override
                public void onXSuccess(String result) {
                    // A body of exactly true counts as success; any other text, such as false,
                    // True or a quoted "true", is reported as failure.
                    getAttachView().postDelYBFile(result.equals("true"), fileId, fileType);
                }

            });
        }
    }

    /**
     * Asks the server to build the workbook's pages; a network error or a request failure both
     * call onError with an empty message.
     */
    @Override
    public void postAutoCreatePage(String workBookId) {
        if (!isTextsIsEmpty(workBookId)) {
            String url = YearBookMethod.postAutoCreatePage(workBookId);
            if (isTextsIsEmpty(url)) {
                return;
            }

            if (!isViewAttached()) {
                return;
            }

            mIIOModel.postNetNoJsonRequest(url, new XRequestCallBack(mContext) {
                @Override
                public void onXSuccess(String result) {
                    getAttachView().postAutoCreatePage(result.equals("true"));
                }

                @Override
                public void onXNetErrorInformation(int errorCode) {
                    super.onXNetErrorInformation(errorCode);
                    getAttachView().onError("");
                }
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    getAttachView().onError("");
                }

            });
        }
    }

    /**
     * Only the model is serialised; fileType stays on the client and is returned with the result.
     */
    @Override
    public void postUpdatePageIntro(UpdatePageIntroModel model, int fileType) {
        if (model == null)
            return;
        String url = YearBookMethod.postUpdatePageIntro();
        if (isTextsIsEmpty(url)) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        mIIOModel.postNetJsonRequest(url, mGson.toJson(model), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                getAttachView().postUpdatePageIntro(result.equals("true"), model, fileType);
            }
        });
    }

    /**
     * Both the file id and size go into the URL builder; no body is sent.
     */
    @Override
    public void postSetWorkbookBg(String fileId, int size) {
        if (!isTextsIsEmpty(fileId)) {
            String url = YearBookMethod.postSetWorkbookBg(fileId, size);
            if (isTextsIsEmpty(url)) {
                return;
            }

            if (!isViewAttached()) {
                return;
            }

            mIIOModel.postNetNoJsonRequest(url, new XRequestCallBack(mContext) {
                @Override
                public void onXSuccess(String result) {
                    getAttachView().postSetWorkbookBg(result.equals("true"));
                }

            });
        }
    }

    @Override
    public void postUpdateChildInfo(UpdateYBChildInfoModel model) {
        if (model == null)
            return;
        String url = YearBookMethod.postUpdateChildInfo();
        if (isTextsIsEmpty(url)) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        mIIOModel.postNetJsonRequest(url, mGson.toJson(model), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                getAttachView().postUpdateChildInfo(result.equals("true"), model);
            }
        });
    }

    /**
     * fileCount is not sent to the server; it is carried through the callback to the view.
     */
    @Override
    public void postAddYBFile(AddYBFileModel model, int fileCount) {
        if (model == null)
            return;
        String url = YearBookMethod.postAddYBFile();
        if (isTextsIsEmpty(url)) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        mIIOModel.postNetJsonRequest(url, mGson.toJson(model), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // This local shadows the parameter, so the view receives the server's YBFileModel,
                // not the AddYBFileModel that was posted.
                YBFileModel model = mGson.fromJson(result, YBFileModel.class);
                getAttachView().postAddYBFile(model, fileCount);
            }

            @Override
            public void onXNetErrorInformation(int errorCode) {
                super.onXNetErrorInformation(errorCode);
                getAttachView().onError("");
            }
            // Unlike the network-error path, which passes an empty string, this passes the failure
            // message from the HTTP library on to the view.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                getAttachView().onError(arg1);
            }
        });
    }

    @Override
    public void postUpdateYBFile(UpdateYBFileModel model) {
        if (model == null)
            return;
        String url = YearBookMethod.postUpdateYBFile();
        if (isTextsIsEmpty(url)) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        mIIOModel.postNetJsonRequest(url, mGson.toJson(model), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                getAttachView().postUpdateYBFile(result.equals("true"));
            }
        });
    }

    /**
     * Batch version of postAddYBFile: the whole list is sent as one JSON array. A null or empty
     * list sends nothing.
     */
    @Override
    public void postAddYBPreFile(ArrayList<AddYBFileModel> fileModels) {
        if (fileModels == null || fileModels.size() == 0)
            return;
        String url = YearBookMethod.postAddYBPreFile();
        if (isTextsIsEmpty(url)) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        mIIOModel.postNetJsonRequest(url, mGson.toJson(fileModels), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // A TypeToken keeps the element type for Gson; with plain ArrayList.class the
                // elements would not be built as YBFileModel objects.
                ArrayList<YBFileModel> models = mGson.fromJson(result, new TypeToken<ArrayList<YBFileModel>>(){}.getType());
                getAttachView().postAddYBPreFile(models);
            }

            @Override
            public void onXNetErrorInformation(int errorCode) {
                super.onXNetErrorInformation(errorCode);
                getAttachView().onError("");
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                getAttachView().onError(arg1);
            }
        });
    }

    @Override
    public void postExchangeFile(ExchangeFileModel exchangeFilemodel, final YBFileModel fileModel, final int pageIndex) {
        if (exchangeFilemodel == null)
            return;
        String url = YearBookMethod.postExchangeFile();
        if (isTextsIsEmpty(url)) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }
        // Read before sending so the callback reports the id that was in the request body, even if
        // the model changes while the request is in flight.
        final String firstId = exchangeFilemodel.getFirstFileId();

        // Logs the exact JSON body at info level under the tag postExchangeFile.
        Log.i("postExchangeFile","postExchangeFile:===== " + mGson.toJson(exchangeFilemodel));
        mIIOModel.postNetJsonRequest(url, mGson.toJson(exchangeFilemodel), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                getAttachView().postExchangeFile(result.equals("true"), firstId, fileModel, pageIndex);
            }
        });
    }

    @Override
    public void postChangeYBFileLayout(FileLayoutModel model) {
        if (model == null) {
            return;
        }

        String url = YearBookMethod.postChangeYBFileLayout();
        if (isTextsIsEmpty(url)) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        // Only the boolean result goes back; the view is not given the model that was sent.
        mIIOModel.postNetJsonRequest(url, mGson.toJson(model), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                getAttachView().postChangeYBFileLayout(result.equals("true"));
            }
        });
    }

    /**
     * Marks the workbook complete with a bodyless POST and parses the reply as
     * YBCompleteReturnModel, not as a boolean.
     */
    @Override
    public void postSetYearbookComplete(String workBookId) {
        if (!isTextsIsEmpty(workBookId)) {
            String url = YearBookMethod.postSetYearbookComplete(workBookId);
            if (isTextsIsEmpty(url)) {
                return;
            }

            if (!isViewAttached()) {
                return;
            }

            mIIOModel.postNetNoJsonRequest(url, new XRequestCallBack(mContext) {
                @Override
                public void onXSuccess(String result) {
                    YBCompleteReturnModel model = mGson.fromJson(result, YBCompleteReturnModel.class);
                    getAttachView().postSetYearbookComplete(model);
                }

            });
        }
    }

    /**
     * Posts the workbook id and parses the reply as CheckFaceModel for the view.
     */
    @Override
    public void postCheckYBFace(String workBookId) {
        if (!isTextsIsEmpty(workBookId)) {
            String url = YearBookMethod.postCheckYBFace(workBookId);
            if (isTextsIsEmpty(url)) {
                return;
            }

            if (!isViewAttached()) {
                return;
            }

            mIIOModel.postNetNoJsonRequest(url, new XRequestCallBack(mContext) {
                @Override
                public void onXSuccess(String result) {
                    CheckFaceModel model = mGson.fromJson(result, CheckFaceModel.class);
                    getAttachView().postCheckYBFace(model);
                }

            });
        }
    }
}
