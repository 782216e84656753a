/*
 * Makes a chat user whose name is always stored in lower case.
 */
package com.elvomex.imchat.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 机器人
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
