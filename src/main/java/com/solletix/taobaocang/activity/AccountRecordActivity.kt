/*
 * Shows a paged list of withdrawal records on top of BaseListActivity: loadData requests one page
 * and hands the returned list, code and message to loadFinished, and the adapter is built over the
 * same dataList.
 */
package com.solletix.taobaocang.activity

import android.widget.ImageView
import android.widget.TextView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.AccountRecordAdapter
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.BaseListActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.AccountRecordItem
import com.solletix.taobaocang.net.HttpApi

class AccountRecordActivity : BaseListActivity<AccountRecordItem>() {
    override fun initViewAndEvent() {
        super.initViewAndEvent()
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger { finish() }
        val textView: TextView = findViewById(R.id.tv_title)
        textView.text = "提现记录"
        // Sets the image and hint text for the empty state, shown when there are no records.
        findViewById<ImageView>(R.id.iv_empty_img).setImageResource(R.mipmap.tip_order)
        findViewById<TextView>(R.id.tv_empty_hint).text = "暂时没有提现记录哦～"
    }

    override fun createAdapter(): BaseAdapter<AccountRecordItem> {
        // The adapter is given the activity's own dataList.
        return AccountRecordAdapter(dataList)
    }

    override fun loadData() {
        // Each request sends the page size and the current pageIndex; a null response or data
        // reaches loadFinished as a null list.
        HttpApi.start().getAccountRecord(hashMapOf<String, Int>("pageSize" to getPageSize(), "pageIndex" to pageIndex))
                .sMain().send4({ response, code, msg ->
            loadFinished(response?.data?.list, code, msg)
        }, {
            // The second callback passes the request's subscription to setSubscribe.
            setSubscribe(it)
        });
    }
}
