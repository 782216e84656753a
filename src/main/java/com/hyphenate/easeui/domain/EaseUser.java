/*
 * A contact built from a username; its initial letter stays null until setInitialLetter is called,
 * as EaseCommonUtils does.
 */
package com.hyphenate.easeui.domain;

import com.hyphenate.chat.EMContact;

/**
 * 聊天联系人
 */
public class EaseUser extends EMContact {

    /**
     * 联系人列表按此首字母分组
     */
    private String initialLetter;

    public EaseUser(String username) {
        super(username);
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
