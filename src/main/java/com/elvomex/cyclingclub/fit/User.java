/*
 * Holds a member's number, nickname, level and image string; the constructor takes level before
 * u_image.
 */
package com.elvomex.cyclingclub.fit;

class User {
    String memberNo;
    String nickName;
    String u_image;
    String level;
    public User(String memberNo, String nickName, String level, String u_image) {
        this.memberNo = memberNo;
        this.nickName = nickName;
        this.level = level;
        this.u_image = u_image;
    }
}
