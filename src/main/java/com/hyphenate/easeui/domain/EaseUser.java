package com.hyphenate.easeui.domain;

import com.hyphenate.chat.EMContact;

/**
 * 聊天联系人
 */
public class EaseUser extends EMContact {

    public EaseUser(String username) {
        super(username);
    }
}
