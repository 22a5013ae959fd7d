/*
 * Serializable data holder for one request to join a community, with a getter and a setter for
 * each field and no logic. It records who applied, for which community and when, the handling
 * status and read state, and who handled the request and when.
 */
package com.elreza.zmkmwy.model;

import java.io.Serializable;

/**
 * One request by a resident to join a community. status 0 waits, 1 is agreed, 2 is refused;
 * readStatus 0 is unread.
 */
public class ApplyCommunityEntity implements Serializable {
    /**
     * A fixed id keeps serialized instances readable across builds, as long as field changes stay
     * serialization-compatible.
     */
    private static final long serialVersionUID = 2132119618617863593L;

    /**
     * The message's own id, distinct from sourceUuid, which identifies the applicant.
     */
    private String uuid;//消息id
    private String sourceUuid;//申请人id
    private String sourceName;//申请人姓名
    private String communitiesName;//申请的小区
    /**
     * The time is plain text, so it is not parsed here.
     */
    private String time;//申请时间
    /**
     * Defaults to 0, so a new object reads as waiting until status is set.
     */
    private int status;//处理状态
    /**
     * Defaults to 0, so a new object reads as unread.
     */
    private int readStatus;//阅读状态
    /**
     * Who handled the request and when, stored as strings beside status.
     */
    private String modifiedPmFmName;//处理人
    private String dealTime;//处理时间

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSourceUuid() {
        return sourceUuid;
    }

    public void setSourceUuid(String sourceUuid) {
        this.sourceUuid = sourceUuid;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getCommunitiesName() {
        return communitiesName;
    }

    public void setCommunitiesName(String communitiesName) {
        this.communitiesName = communitiesName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getModifiedPmFmName() {
        return modifiedPmFmName;
    }

    public void setModifiedPmFmName(String modifiedPmFmName) {
        this.modifiedPmFmName = modifiedPmFmName;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }
}
