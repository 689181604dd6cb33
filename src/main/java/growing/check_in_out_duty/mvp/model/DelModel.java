package growing.check_in_out_duty.mvp.model;

/**
 * 删除请求参数：ObjectId 要删除的对象（假条）Id，DelById 删除人 Id。
 * Same shape as growing.child_medical_examination.mvp.model.DelModel, which is Kotlin and so out of
 * reach of these Java screens while the build compiles no Kotlin.
 */
public class DelModel {
    private String ObjectId;
    private String DelById;

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(String ObjectId) {
        this.ObjectId = ObjectId;
    }

    public void setDelById(String DelById) {
        this.DelById = DelById;
    }
}
