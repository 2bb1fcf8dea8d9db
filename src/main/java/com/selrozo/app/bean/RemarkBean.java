/*
 * Pairs a target id with its remark text. MessageListDatabase.insertRemark writes each pair into
 * the remark table keyed by target_id, so when two pairs have the same id, the later one replaces
 * the earlier.
 */
package com.selrozo.app.bean;

public class RemarkBean {
    private String targetId;
    private String remark;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "RemarkBean{" +
                "targetId='" + targetId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
