/*
 * Represents a second-level category row for a multi-type list adapter, holding its third-level
 * children and a list of selected child names. Callers report each child's toggle through
 * selected(), which adds or removes that child's name so the list follows the current selection,
 * and clearSelected() empties it. getItemType() picks the row layout from the bind type and falls
 * back to whether a picture address is present.
 */
package com.solletix.taobaocang.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solletix.taobaocang.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class SecondCategory implements MultiItemEntity {
    public String categoryName;
    public ArrayList<ThirdCategory> subList;
    public String bindUrl;
    public String categoryBindType;
    public String picAddress;


    /**
     * Selected children are tracked by category name rather than by object, so two children with
     * the same name share one entry.
     */
    private List<String> selectedList = new ArrayList<>();

    /**
     * Reads the child's current flag, syncs the list to it, then returns the live list itself.
     * Example: a child named A that is flagged selected adds A once, a repeat call changes
     * nothing, and once the flag is off A is removed. A null child or an empty name just returns
     * the list.
     */
    public List<String> selected(ThirdCategory thirdCategory) {

        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }

        if (thirdCategory != null) {
            String id = thirdCategory.getCategoryName();

            if (!TextUtils.isEmpty(id)) {
                if (thirdCategory.isSeleted()) {
                    if (!selectedList.contains(id)) {
                        selectedList.add(id);
                    }
                } else {
                    if (selectedList.contains(id)) {
                        selectedList.remove(id);
                    }
                }
            }
        }

        return selectedList;
    }

    public void clearSelected() {
        if (selectedList != null) {
            selectedList.clear();
        }
    }


    public SecondCategory() {
    }

    public SecondCategory(String categoryName, ArrayList<ThirdCategory> subList) {
        this.categoryName = categoryName;
        this.subList = subList;
    }

    // 1: grid layout, 0: normal layout
    @Override
    public int getItemType() {


        // An empty bind type defers to the picture address: a non-empty address gives 1 and none
        // gives 0. When a bind type is present, only "2" gives 1 and any other value gives 0.
        if (EmptyUtils.Companion.isEmpty(categoryBindType)) {
            if (EmptyUtils.Companion.isNotEmpty(picAddress)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if ("2".equals(categoryBindType)) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
