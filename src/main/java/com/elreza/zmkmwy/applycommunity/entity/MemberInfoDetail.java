package com.elreza.zmkmwy.applycommunity.entity;

import com.elreza.zmkmwy.model.User;

/**
 * The details of a resident who asks to join, from fm/owner/fm/{uuid}: a user record.
 */
public class MemberInfoDetail extends User {
    private static final long serialVersionUID = -867520687136257068L;
}
