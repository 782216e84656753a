/*
 * Keeps one in-memory list of chat groups, loaded from the local database through SQLService, and
 * keeps that list in step with the database. Every static method first calls init(), which builds
 * the single instance with the application context on first use, so callers never construct it.
 * addGroups and addUser merge incoming groups by group id: a new id is inserted into the database,
 * and a known id is edited and its old list entry replaced. refresh reloads the whole list,
 * getGroupInfos hands out a copy, and getRealGroupInfos exposes the live list.
 */
package com.elvomex.imchat.db;

import android.content.Context;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.imchat.model.Group;
import com.elvomex.imchat.utils.F;

import java.util.ArrayList;
import java.util.List;

public class MyGroupManger {
    
    /**
     * Set on first use by init() or getInstance(); both build it with the application context.
     */
    public static MyGroupManger instance;
    private List<Group> groupInfos;
    private Context mContext;

    private MyGroupManger(Context context) {
        super();
        this.mContext = context;
        // Logs each loaded id; if the query returns an empty list, the manager simply starts with
        // no groups.
        groupInfos =  SQLService.getInstance().queryGroupAll();
        for (Group userInfos : groupInfos) {
            F.out("UserFriendManager#constructor : instance.userInfos.getMemberNo" + userInfos.getGroupId());
        }
    }

    public static List<Group> refresh(){
        init();
        // Replaces the list object, so a reference taken earlier from getRealGroupInfos no longer
        // tracks the manager.
        instance.groupInfos =  SQLService.getInstance().queryGroupAll();
        return getGroupInfos();
    }
    /**
     * 获取本地群组列表
     * 
     * @return
     */
    public static List<Group> getRealGroupInfos() {
        init();
        // Callers get the manager's own list, so any change they make to it changes the manager's
        // state.
        return instance.groupInfos;
    }

    /**
     * 获取本地群组列表的副本
     * 
     * @return
     */
    public static List<Group> getGroupInfos() {
        init();
        List<Group> users = new ArrayList<Group>();
        // Only the list is new; the Group objects inside are shared with the manager.
        users.addAll(instance.groupInfos);
        return users;
    }

    /**
     * 将新增的群组加入到群组列表,并更新群组到数据库和本地列表
     * 
     * @param itemInfos
     */
    public static void addGroups(List<Group> itemInfos) {
        init();
        List<Group> udpateInfos = new ArrayList<Group>();

        // 处理空值
        ArrayList<Integer> invalidFriendList = new ArrayList<Integer>();
        // Collects indexes of null entries or entries without a group id; removing them edits the
        // caller's list in place.
        for (int i = 0; i < itemInfos.size(); i++) {
            if (itemInfos.get(i) == null || itemInfos.get(i).getGroupId() == null) {
                invalidFriendList.add(i);
            }
        }
        // 从后往前删除,避免下标错位
        for (int j = invalidFriendList.size() - 1; j >= 0; j--) {
            // intValue() picks remove(int index); passing the Integer would call remove(Object)
            // and look for a matching element instead.
            itemInfos.remove(invalidFriendList.get(j).intValue());
        }

        invalidFriendList.clear();
        // The stored list gets the same cleanup, so the id comparisons below never meet a null
        // entry.
        for (int i = 0; i < instance.groupInfos.size(); i++) {
            if (instance.groupInfos.get(i) == null || instance.groupInfos.get(i).getGroupId() == null) {
                invalidFriendList.add(i);
            }
        }
        for (int j = invalidFriendList.size() - 1; j >= 0; j--) {
            instance.groupInfos.remove(invalidFriendList.get(j).intValue());
        }

        for (Group user : itemInfos) {
            F.out("user.getMemberNo" + user.getGroupId());
        }

        for (Group userInfos : instance.groupInfos) {
            F.out("instance.userInfos.getMemberNo" + userInfos.getGroupId());
        }

        // Example: stored [A id 1], incoming [B id 1, C id 2]. B matches A, so A is queued for
        // removal, B is appended and edited in the database. C has no match, so it is appended and
        // inserted. The list ends as [B, C].
        for (Group user : itemInfos) {
            boolean exit = false;
            for (Group userInfos : instance.groupInfos) {
                if (userInfos.getGroupId() != null && userInfos.getGroupId().equals(user.getGroupId())) {
                    udpateInfos.add(userInfos);
                    exit = true;
                } 
            }

            instance.groupInfos.add(user);
            if(exit){
                SQLService.getInstance().editGroups(user);
            }else{
                F.out("===================================>addUser:" + user.getGroupId());
                SQLService.getInstance().addGroups(user);
            }
        }

        // For each queued stale entry, List.remove(Object) drops the first element equal to it.
        for (Group userInfos : udpateInfos) {
            instance.groupInfos.remove(userInfos);
        }

        for (Group userInfos : instance.groupInfos) {
            F.out("after instance.userInfos.getMemberNo" + userInfos.getGroupId());
        }
    }

    /**
     * Wraps one group in a new list, so the caller's own list is never edited by the null cleanup.
     */
    public static void addUser(Group user) {
        init();
        List<Group> users = new ArrayList<Group>();
        users.add(user);
        addGroups(users);
    }

    private static void init() {
        if (instance == null)
            instance = new MyGroupManger(CyclingClubApplication.getInstance());
    }

    public static MyGroupManger getInstance() {
        if (instance == null) {
            instance = new MyGroupManger(CyclingClubApplication.getInstance());
        }
        return instance;
    }

}
