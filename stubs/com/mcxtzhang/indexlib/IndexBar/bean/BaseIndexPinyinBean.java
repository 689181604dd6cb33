// Stand-in for the mcxtzhang SuspensionIndexBar library (com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean): the
// base of a row that the IndexBar sorts and the SuspensionDecoration groups. getTarget() is the text whose pinyin gives
// the index tag (A-Z, or # for anything else); a row that returns false from isNeedToPinyin() keeps the tag it was
// given with setBaseIndexTag (such rows come first, in their own order).
package com.mcxtzhang.indexlib.IndexBar.bean;

import java.io.Serializable;

public abstract class BaseIndexPinyinBean implements Serializable {

    private String baseIndexTag;
    private String baseIndexPinyin;

    public abstract String getTarget();

    public boolean isNeedToPinyin() {
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexPinyinBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /** The title of the row's group, drawn by SuspensionDecoration. */
    public String getSuspensionTag() {
        return baseIndexTag;
    }
}
