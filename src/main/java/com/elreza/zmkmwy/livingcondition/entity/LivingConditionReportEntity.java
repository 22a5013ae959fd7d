package com.elreza.zmkmwy.livingcondition.entity;

import java.util.List;

/**
 * A saved living condition report: its total score and the groups with the chosen items.
 */
public class LivingConditionReportEntity {
    private int totleScore;//总分
    private List<FamilyLivingConfigResponse> familyLivingConfig;//条目分组

    public int getTotleScore() {
        return totleScore;
    }

    public void setTotleScore(int totleScore) {
        this.totleScore = totleScore;
    }

    public List<FamilyLivingConfigResponse> getFamilyLivingConfig() {
        return familyLivingConfig;
    }

    public void setFamilyLivingConfig(List<FamilyLivingConfigResponse> familyLivingConfig) {
        this.familyLivingConfig = familyLivingConfig;
    }
}
