package com.elreza.zmkmwy.model;

/**
 * A resident record as member/fm/{uuid} returns it for the resident form (JMDJActivity). Besides the
 * user fields it has the cards and the identity name, which this answer spells with a small n.
 */
public class Customer extends User {
    private static final long serialVersionUID = 2191575365069103949L;

    private String family_members_identity_name;//身份名称
    private String card;//门禁卡号
    private String jzzId;//居住证号
    private String bankCard;//银行卡号

    public String getFamily_members_identity_name() {
        return family_members_identity_name;
    }

    public void setFamily_members_identity_name(String family_members_identity_name) {
        this.family_members_identity_name = family_members_identity_name;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getJzzId() {
        return jzzId;
    }

    public void setJzzId(String jzzId) {
        this.jzzId = jzzId;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }
}
