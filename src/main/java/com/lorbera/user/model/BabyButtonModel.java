/*
 * Holds two HomeMenuModel lists, one per school stage, filled from a server reply and exposed only
 * through getters.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 个人中心孩子菜单：high 中小学，low 幼儿园
 */
public class BabyButtonModel {

    private List<HomeMenuModel> highList;
    private List<HomeMenuModel> lowList;

    public List<HomeMenuModel> getHighList() {
        return highList;
    }

    public List<HomeMenuModel> getLowList() {
        return lowList;
    }
}
