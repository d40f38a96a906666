/*
 * Robolectric tests of input rules in two store-pricing dialogs and of the Chinese-only name
 * filter. Each dialog is built on a plain AppCompatActivity, and its public fields num, type and
 * checkData are read after simulated typing and taps. Text is appended one key at a time where the
 * dialog filters input as it arrives.
 */
package com.solletix.taobaocang.dialog

import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.google.gson.Gson
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.AddPriceItemBean
import com.solletix.taobaocang.widget.text.FilterChinese
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Input rules of the store-pricing dialogs and the withdrawal forms. */
@RunWith(RobolectricTestRunner::class)
class PriceInputRulesTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun premiumTemplateCapsPercentAt99AndAmountAt4999() {
        val dialog = AddPremiumTemplateDialog(activity, true, 1, 0, null)
        dialog.create()
        val input = dialog.findViewById<EditText>(R.id.et_input)
        "100".forEach { input.append(it.toString()) } // typed key by key
        assertEquals("10", dialog.num)

        // tv_fixation switches to a fixed amount, which is type 2, and clears what was typed.
        dialog.findViewById<android.view.View>(R.id.tv_fixation).performClick()
        assertEquals(2, dialog.type)
        assertEquals("", dialog.num)
        "49999".forEach { input.append(it.toString()) }
        assertEquals("4999", dialog.num)
    }

    @Test
    fun sellingPriceIsThePickedPresetOrTheFocusedCustomField() {
        val presets = arrayListOf(
                Gson().fromJson("{\"id\":7,\"type\":1,\"raisePercent\":10}", AddPriceItemBean::class.java),
                Gson().fromJson("{\"id\":8,\"type\":2,\"raiseAmount\":30}", AddPriceItemBean::class.java))
        val dialog = SetSellingPriceDialog(activity, presets, null)
        dialog.show()
        // Idling the main looper runs posted work. The first preset, id 7, starts out selected.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("7", dialog.checkData)

        val rv = dialog.findViewById<RecyclerView>(R.id.rv_price)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("8", dialog.checkData)

        val money = dialog.findViewById<EditText>(R.id.et_money)
        // Focusing the custom field and typing " 25 " makes the trimmed 25 the choice and unchecks
        // every preset.
        money.requestFocus()
        money.setText(" 25 ")
        assertEquals("25", dialog.checkData)
        assertEquals(listOf(false, false), presets.map { it.isCheck })
    }

    @Test
    fun accountNamesKeepOnlyChinese() {
        val name = EditText(activity)
        name.filters = arrayOf(FilterChinese())
        // The filter drops the non-Chinese characters: "张a三1" keeps "张三". The appended "B丰" adds
        // only "丰", giving "张三丰".
        name.setText("张a三1")
        name.append("B丰")
        assertEquals("张三丰", name.text.toString())
    }
}
