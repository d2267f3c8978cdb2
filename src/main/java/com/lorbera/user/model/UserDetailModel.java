/*
 * Editable copy of the parent's profile: photo, name, work unit, home address and introduction. It
 * is Serializable, so the whole object can be passed along, and each setter changes one field in
 * place.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 家长个人信息
 */
public class UserDetailModel implements Serializable {

    private String image_url;
    private String username;
    /**
     * Work unit and home address are the items whose public state ApiFamilySchool reads and sets,
     * as types 2 and 3.
     */
    private String work_unit;
    private String family_address;
    private String introduce;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWork_unit() {
        return work_unit;
    }

    public void setWork_unit(String work_unit) {
        this.work_unit = work_unit;
    }

    public String getFamily_address() {
        return family_address;
    }

    public void setFamily_address(String family_address) {
        this.family_address = family_address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
