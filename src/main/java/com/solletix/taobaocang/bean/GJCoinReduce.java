/*
 * Describes a deduction that uses platform currency. Amounts are kept as strings, and the on/off
 * flag is stored as text but read back as a boolean.
 */
package com.solletix.taobaocang.bean;

public class GJCoinReduce {

    private String platformCurrencyAmount;
    private String maxDeductionMoney;
    private String isOpenDeduction;
    private String maxDeductionAmount;

    public String getPlatformCurrencyAmount() {
        return platformCurrencyAmount;
    }

    public void setPlatformCurrencyAmount(String platformCurrencyAmount) {
        this.platformCurrencyAmount = platformCurrencyAmount;
    }

    public String getMaxDeductionMoney() {
        return maxDeductionMoney;
    }

    public void setMaxDeductionMoney(String maxDeductionMoney) {
        this.maxDeductionMoney = maxDeductionMoney;
    }

    /**
     * Only the exact string "1" counts as enabled; null, "0" or any other text yields false.
     */
    public boolean getIsOpenDeduction() {
        return "1" .equals(isOpenDeduction);
    }

    public void setIsOpenDeduction(String isOpenDeduction) {
        this.isOpenDeduction = isOpenDeduction;
    }

    public String getMaxDeductionAmount() {
        return maxDeductionAmount;
    }

    public void setMaxDeductionAmount(String maxDeductionAmount) {
        this.maxDeductionAmount = maxDeductionAmount;
    }
}
