/*
 * greenDAO entity for one search. The generated DAO fills it through the setters, and the BaseTag
 * methods let a flow layout show each row as a tag.
 */
package com.solletix.taobaocang.bean;

import com.solletix.taobaocang.widget.view.flowlayout.BaseTag;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索历史, one row per search text, kept per userPhone (table SEARCH_HISTORY, DAO in sqDao).
 */
@Entity
public class SearchHistory implements BaseTag {
    /**
     * A null id on insert lets greenDAO assign the next row id; the boxed Long is what allows that
     * null.
     */
    @Id(autoincrement = true)
    private Long id;
    private String searchId;
    private String searchName;
    private int type;
    private String userPhone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * The tag shows the search text as stored.
     */
    @Override
    public String getTagName() {
        return searchName;
    }

    /**
     * Every history tag can be clicked.
     */
    @Override
    public boolean clickEnable() {
        return true;
    }
}
