/*
 * Holds one alarm record as a serializable bean: where the alarm happened, its status, who handled
 * it, the times of dispatch, response and completion, the result with its picture URL, and
 * evaluation data, each read and written through a plain getter and setter.
 */
package com.elreza.zmkmwy.opendoorrecord.entity;

import java.io.Serializable;

/**
 * 报警记录Entity
 */

public class WarnRecordEntity implements Serializable {
    /**
     * Pinned explicitly so the serialized form keeps the same version identity; without it the
     * identifier would be computed from the class shape and change whenever fields are edited.
     */
    private static final long serialVersionUID = 4681172938142148018L;
    private String id;//告警id
    private String loctionInfo;//报警位置
    /**
     * All time fields are longs that default to 0 when never set, so 0 cannot be told apart from a
     * time that was never filled in.
     */
    private long time;//告警发生时间
    /**
     * status and isEvaluate are raw ints; this class gives their values no meaning, so the codes
     * come from whatever fills the bean.
     */
    private int status;//告警状态
    private String dealPhone;//处理人电话
    private String dealName;//处理人姓名
    private long sendTime;//派单时间
    private long respondTime;//响应时间
    private long dealTime;//处理完成时间
    private String dealResult;//处理结果
    private String dealPicUrl;//处理后的图片url
    private String evaluateInfo;//评价
    private int isEvaluate;//是否能评价
    /**
     * Kept separately from id; nothing in this class links the two.
     */
    private String uuid;
    public String getDealName() {
        return dealName;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoctionInfo() {
        return loctionInfo;
    }

    public void setLoctionInfo(String loctionInfo) {
        this.loctionInfo = loctionInfo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDealPhone() {
        return dealPhone;
    }

    public void setDealPhone(String dealPhone) {
        this.dealPhone = dealPhone;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getRespondTime() {
        return respondTime;
    }

    public void setRespondTime(long respondTime) {
        this.respondTime = respondTime;
    }

    public long getDealTime() {
        return dealTime;
    }

    public void setDealTime(long dealTime) {
        this.dealTime = dealTime;
    }

    public String getDealResult() {
        return dealResult;
    }

    public void setDealResult(String dealResult) {
        this.dealResult = dealResult;
    }

    public String getDealPicUrl() {
        return dealPicUrl;
    }

    public void setDealPicUrl(String dealPicUrl) {
        this.dealPicUrl = dealPicUrl;
    }

    public String getEvaluateInfo() {
        return evaluateInfo;
    }

    public void setEvaluateInfo(String evaluateInfo) {
        this.evaluateInfo = evaluateInfo;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
