/*
 * Lets the user pick a sell-price range in two text fields and a discount range on a double-slide
 * seek bar. Each change goes to ProductInterface.seletedRange as a summary label, a type code ("7"
 * for price, "8" for discount) and the two bounds. The constructor values fill the widgets in
 * initViewAndEvent, and the host can later refill them with setData or clear them with resetData.
 * Setting field text fires the text watchers, so refilling or clearing the price fields also sends
 * a new price range.
 */
package com.solletix.taobaocang.fragment

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.solletix.taobaocang.P_interface.ProductInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.view.DoubleSlideSeekBar
import kotlinx.android.synthetic.main.fragment_price.*

class PopPriceFragment(
    var startSellPrice: String,
    var endSellPrice: String,
    var startDiscount: String,
    var endDiscount: String,
    var productInterface: ProductInterface
) : BaseFragment() {

    override fun initViewAndEvent() {
        // The start price is only shown when it is non-zero, so a stored "0" leaves the field
        // blank. startSellPrice must parse as a float, or toFloat throws.
        if (et_start_price.toText() != (startSellPrice) && startSellPrice.toFloat() != 0f)
            et_start_price.setText(startSellPrice)
        if (et_end_price.toText() != endSellPrice)
            et_end_price.setText(endSellPrice)
        discount_seekBar.setRange(startDiscount.toFloat(), endDiscount.toFloat())

        discount_seekBar.setOnRangeListener(object : DoubleSlideSeekBar.onRangeListener {

            override fun onRange(low: Float, big: Float) {
                startDiscount = "" + low.toString()
                endDiscount = "" + big.toString()
                // The checks compare Float.toString output, so a bound of 1f reads "1.0". For
                // example, low=3.5 and big=10 gives endDiscount "10.0", which takes the second
                // branch and yields "3.5" plus the full-price suffix.
                var discountResume = if (endDiscount == "10.0" && startDiscount == "1.0") {
                    "1折-全价"
                } else if (endDiscount == "10" || endDiscount == "10.0") {
                    val d = String.format("%.1f", low)
                    d + "-全价"
                } else if (startDiscount == ("1") || startDiscount == "1.0") {
                    val d = String.format("%.1f", big)
                    "1折-$d" + "折"
                } else {
                    val d = String.format("%.1f", low)
                    val b = String.format("%.1f", big)
                    d + "-" + b + "折"
                }

                // "8" tags this as the discount range.
                productInterface.seletedRange(discountResume, "8", startDiscount, endDiscount)
            }
        })
        et_start_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                changePriceUI()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        et_end_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                changePriceUI()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

    }

    // Reports the whole price range, not just the field that changed. An empty start becomes "0"
    // and an empty end becomes the no-limit text, so start "50" with an empty end gives "¥50 - ¥"
    // followed by that text.
    private fun changePriceUI() {
        var startPrice = et_start_price.text.toString().trim()
        var endPrice = et_end_price.text.toString().trim()
        startPrice = if (EmptyUtils.isEmpty(startPrice)) "0" else startPrice
        endPrice = if (EmptyUtils.isEmpty(endPrice)) "价格不限" else endPrice
        var price_resume = "¥" + startPrice + " - " + "¥" + endPrice
        productInterface.seletedRange(price_resume, "7", startPrice, endPrice)
    }

    // "3" clears both price and discount, "7" clears only price and "8" clears only discount; any
    // other type does nothing.
    fun resetData(type: String) {
        if ("3" == type) {
            // Only this branch checks whether the views exist yet.
            if (et_end_price == null) return
            // Clearing the fields fires the watchers, so changePriceUI reports a "¥0" range with
            // no upper limit.
            et_end_price.setText("")
            et_start_price.setText("")
            // 10 and 1 are the bounds that the labels in onRange treat as the full discount range.
            discount_seekBar.updata(10, 1)
        } else if ("7" == type) {
            et_end_price.setText("")
            et_start_price.setText("")
        } else if ("8" == type) {
            discount_seekBar.updata(10, 1)
        }
    }


    // An empty or zero start leaves the start field blank. Each setText fires the watchers, so the
    // interface receives the new price range before focus is cleared.
    fun setData(startSellPrice: String, endSellPrice: String, startDiscount: String, endDiscount: String) {
        if (!startSellPrice.isNullOrEmpty() && startSellPrice.toFloat() != 0f) {
            et_start_price.setText(startSellPrice)
        } else {
            et_start_price.setText("")
        }
        et_end_price.setText(endSellPrice)
        discount_seekBar.setRange(startDiscount.toFloat(), endDiscount.toFloat())
        et_start_price.clearFocus()
        et_end_price.clearFocus()
    }

    override fun getResId(): Int = R.layout.fragment_price

    override fun initData() {
    }
}
