/*
 * Lists the feed entry categories, each paired with a fixed int code that getType() returns, and
 * maps a category name string back to its constant.
 */
package growing.model;

public enum DynamicModelType {
    /**
     * The codes run 0, 1 and then 3 to 17, and no constant uses 2, so a code is not the same as
     * the ordinal position. For example, 幼儿教育 has ordinal 2 but code 3.
     */
    在成长公告(0),
    幼儿园公告(1),
    幼儿教育(3),
    成长动态(4),
    班级动态(5),
    课程信息(6),
    绘本推荐(7),
    涂鸦板(8),
    食谱(9),
    评价(10),
    班级活动(11),
    签到(12),
    交流(13),
    美文(14),
    亲子日记(15),
    动感影集(16),
    亲子任务(17);

    private int type;

    DynamicModelType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Compares name exactly, including case and whitespace, against each constant's name. For
     * example, fromStr("食谱") returns 食谱, whose getType() is 9, while " 食谱" returns null. An
     * unknown string gives null instead of an exception, but a null argument throws
     * NullPointerException at the first equals call.
     */
    public static DynamicModelType fromStr(String name){
        DynamicModelType resType = null;
        if(name.equals("在成长公告")){
            resType = DynamicModelType.在成长公告;
        }else if(name.equals("幼儿园公告")){
            resType = DynamicModelType.幼儿园公告;
        }else if(name.equals("幼儿教育")){
            resType = DynamicModelType.幼儿教育;
        }else if(name.equals("成长动态")){
            resType = DynamicModelType.成长动态;
        }else if(name.equals("班级动态")){
            resType = DynamicModelType.班级动态;
        }else if(name.equals("课程信息")){
            resType = DynamicModelType.课程信息;
        }else if(name.equals("绘本推荐")){
            resType = DynamicModelType.绘本推荐;
        }else if(name.equals("涂鸦板")){
            resType = DynamicModelType.涂鸦板;
        }else if(name.equals("食谱")){
            resType = DynamicModelType.食谱;
        }else if(name.equals("评价")){
            resType = DynamicModelType.评价;
        }else if(name.equals("班级活动")){
            resType = DynamicModelType.班级活动;
        }else if(name.equals("签到")){
            resType = DynamicModelType.签到;
        }else if(name.equals("交流")){
            resType = DynamicModelType.交流;
        }else if(name.equals("美文")){
            resType = DynamicModelType.美文;
        }else if(name.equals("亲子日记")){
            resType = DynamicModelType.亲子日记;
        }else if(name.equals("动感影集")){
            resType = DynamicModelType.动感影集;
        }else if(name.equals("亲子任务")){
            resType = DynamicModelType.亲子任务;
        }
        return resType;
    }
}
