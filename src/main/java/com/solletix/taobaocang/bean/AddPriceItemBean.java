/*
 * Holds one price-raise template from the server. Only isDefault and check have setters, so
 * screens can move the default mark and the chosen flag in place while the amounts stay as
 * received.
 */
package com.solletix.taobaocang.bean;

/**
 * 加价模板: type 1 raises by raisePercent %, any other type by raiseAmount 元; isDefault 1 is the
 * default template; check marks the one chosen in a dialog.
 */
public class AddPriceItemBean {
    private int id;
    private int type;
    private int raisePercent;
    private int raiseAmount;
    private int isDefault;
    /**
     * Starts false, as a Java boolean field does, until a dialog sets it.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getRaisePercent() {
        return raisePercent;
    }

    public int getRaiseAmount() {
        return raiseAmount;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
