package growing.teachermanage.model;

/**
 * Each constant carries an explicit code. The codes run from 0 to 29 in declaration order, so a
 * new constant should take the next unused code.
 */
public enum  E_Eventbus_Type {
    点赞成功(0),
    添加或删除评论成功(1),

    修改密码成功(2),
    从设置找回密码成功(3),
    绑定卡成功(4),

    添加家长寄语成功(5),
    成长纪念册上传成功(6),

    选择成长纪录图片或视频(7),
    已经选择成长纪录数量图片或视频(8),
    移除选择的单个成长纪念图片或视频(9),
    根据预选自动生成内页成功(10),
    添加预选成功后清除其他选择项(11),
    从选择页面移除内页成功(12),
    单个添加成长记录成功(13),
    编辑页面说明成功(14),
    纪念册制作完成(15),

    亲子任务下拉刷新(16),
    裁剪上传完成(17),
    替换裁剪后上传成功路径(18),
    预览界面删除纪念册(19),
    分页制作刷新成功(20),
    分页制作单个删除成功(21),
    分页制作单个添加描述(22),
    添加家庭小任务成功(23),
    签到详情添加赞成功(24),

    任务详情评论成功(25),
    点击回到详情顶部(26),
    删除家庭小任务签到(27),
    家庭小任务签到上传中(28),
    接送卡状态改变通知(29);


    private int type;
    private E_Eventbus_Type(int type){
        this.type = type;
    }
}
