/*
 * Holds a version-check response: a status, an error message and a nested DataBean that describes
 * one version. Fields are public and also have getters and setters. Gson, as used by
 * JsonUtil.fromJson, maps JSON keys to field names as written, so renaming a field changes which
 * key it reads.
 */
package growing.home.entity;

public class OldSoftInfoEntity extends BaseEntity{

    public int ResponseStatus;
    /**
     * Typed Object, so any JSON value can be bound here, whether a string, a number, an object or
     * null.
     */
    public Object ErrorMessage;
    public DataBean Data;




    public int getResponseStatus() {
        return ResponseStatus;
    }

    public void setResponseStatus(int ResponseStatus) {
        this.ResponseStatus = ResponseStatus;
    }

    public Object getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(Object ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Version details as returned: number, name, download path, log text and the IsMust flag, all
     * read by the same name-based mapping.
     */
    public static class DataBean {

        public int VersionNum;
        public String VersionName;
        public String DownloadPath;
        public String UploadLog;
        public int IsMust;

        public int getVersionNum() {
            return VersionNum;
        }

        public void setVersionNum(int VersionNum) {
            this.VersionNum = VersionNum;
        }

        public String getVersionName() {
            return VersionName;
        }

        public void setVersionName(String VersionName) {
            this.VersionName = VersionName;
        }

        public String getDownloadPath() {
            return DownloadPath;
        }

        public void setDownloadPath(String DownloadPath) {
            this.DownloadPath = DownloadPath;
        }

        public String getUploadLog() {
            return UploadLog;
        }

        public void setUploadLog(String UploadLog) {
            this.UploadLog = UploadLog;
        }

        public int getIsMust() {
            return IsMust;
        }

        public void setIsMust(int IsMust) {
            this.IsMust = IsMust;
        }
    }
}
