/*
 * Runs a search screen. Each edit of the search field asks the server for suggestions, which fill
 * rv_list. When the field is empty, the screen shows hot searches and this user's history instead;
 * history is stored through GreenDao and keyed by phone. Tapping a suggestion, a hot tag or a
 * history tag, or pressing the keyboard's search key, goes through toSearchResult. That opens
 * SearchResult2Activity with request code 6 and records the text. onActivityResult writes the
 * returned text back into the field, and the text watcher then runs a new suggestion query.
 */
package com.solletix.taobaocang.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.SearchHintAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send2
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.HotSearchBean
import com.solletix.taobaocang.bean.SearchHistory
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.GreenDaoManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.sqDao.SearchHistoryDao
import com.solletix.taobaocang.utils.DeviceUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_search.*
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit

class SearchActivity : BaseActivity() {
    private var dataAdapter: SearchHintAdapter? = null
    private var dataList = ArrayList<String>()
    /**
     * Rebuilt by getDBList in reversed order, so index i matches the i-th history tag passed to
     * the tag click listener.
     */
    private var historyList: MutableList<SearchHistory>? = ArrayList<SearchHistory>()
    /**
     * Replaced by initData with the server's hot list; indexes match the tags added from the same
     * list.
     */
    private var hotList: List<HotSearchBean>? = ArrayList<HotSearchBean>()
    private var serachHistoryDao: SearchHistoryDao? = null
    private var phone = ""
    /**
     * When true, clearing history skips the confirmation dialog; the flag is also forwarded to the
     * result screen.
     */
    var isStore = false
    /**
     * Holds the subscription of the latest suggestion request, so a newer query or an emptied
     * field can dispose of it before it delivers.
     */
    private var disposable: Disposable?=null;
    override fun getResId(): Int {
        return R.layout.activity_search
    }

    override fun initParms(parms: Bundle?) {
        isStore = parms?.getBoolean("isStore", false) ?: false
    }

    override fun initViewAndEvent() {
        initListener()
        // Falls back to an empty string when there is no user; history is then saved and queried
        // under that empty phone value.
        phone=UserMannager.getUser()?.phone?:""
        rv_list.layoutManager = LinearLayoutManager(mActivity)
        dataAdapter = SearchHintAdapter(dataList)
        rv_list.adapter = dataAdapter
        // Reads from dataList, which searchData replaces on every successful response, so the
        // position refers to the list most recently shown.
        dataAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            toSearchResult(dataList.get(position))
        })

        val daoSession = GreenDaoManager.getInstance(mActivity).newSession
        serachHistoryDao = daoSession.searchHistoryDao
    }


    /**
     * Writes one history row for the current phone; rows with the same name are removed first, so
     * a repeated search moves to the end of the table.
     */
    private fun addToSQ(searchId: String, name: String, type: Int) {
        val user = SearchHistory()
        user.searchId=searchId
        user.searchName=name
        user.type=type
        user.userPhone=phone
        // drop older entries with the same text before inserting the new one
        serachHistoryDao?.queryBuilder()?.where(SearchHistoryDao.Properties.SearchName.eq(name))?.list()?.forEach {
            serachHistoryDao?.deleteByKey(it.id)
        }
        // Rows are read back in query order and then reversed, so the row inserted last is
        // displayed first.
        serachHistoryDao?.insert(user)
    }

    private fun initListener() {
        tv_right.clickWithTrigger {
            onBackPressed()
        }
        et_search_name.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Without a focused window there is no token to hide the keyboard with, so the
                // search key is ignored.
                if (currentFocus.windowToken == null) {
                    return@setOnEditorActionListener false
                } else {
                    val manager = et_search_name.context
                            .getSystemService(Context
                                    .INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(currentFocus.windowToken,
                            InputMethodManager
                                    .HIDE_NOT_ALWAYS)
                    var searchName = et_search_name.text.toString()
                    if (EmptyUtils.isNotEmpty(searchName)) {
                        // Passing true makes searchData open the result screen once the suggestion
                        // response passes checkHttpResult.
                        searchData(searchName, true)
                    } else {
                        getDBList()
                        ll_empty.visible()
                        ll_hint.gone()
                    }
                    // Returning false leaves the event unconsumed by this listener.
                    return@setOnEditorActionListener false
                }
            }
            false
        }

        et_search_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var searchName = et_search_name.text.toString()
                if (EmptyUtils.isNotEmpty(searchName)) {
                    searchData(searchName,false)
                    iv_clear_text.visible()
                } else {
                    // Cancels an in-flight suggestion request, so a late response cannot replace
                    // the history view the empty field now shows.
                    disposable?.dispose()
                    getDBList()
                    ll_empty.visible()
                    ll_hint.gone()
                    iv_clear_text.gone()
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        hot_wrapLayout.setTagClickListener {
            hotList?.get(it)?.let {
                it.searchName?.run {
                    toSearchResult(this)
                    BurialPointManager.send("Home-HotSearch", it.searchName)
                }
            }

        }

        history_wrapLayout.setTagClickListener {

            historyList?.get(it)?.let {
                it.searchName?.run {
                    toSearchResult(this)
                    BurialPointManager.send("Home-SearchHistory", it.searchName)
                }
            }

        }

        iv_delete_history.clickWithTrigger {
            if (isStore) {
                deleteHistory()
            } else {
                // The dialog's right button (删除) clears the history; the left button does nothing.
                HintDialog(mActivity, "确定删除所有历史记录吗？", "取消", "删除", object : DialogLRClickListener {
                    override fun onRightClick() {
                        deleteHistory()
                    }

                    override fun onLeftClick() {
                    }

                }).show()
            }


        }

        iv_clear_text.clickWithTrigger {
            et_search_name.setText("")
        }

    }

    /**
     * Empties the in-memory list, the tags and the whole SearchHistoryDao table, including rows
     * saved under other phone values, then hides the history section.
     */
    fun deleteHistory(){
        historyList?.clear()
        history_wrapLayout.removeALLTag()

        serachHistoryDao?.deleteAll()
        history_wrapLayout.gone()
        rl_history.gone()
    }

    override fun onResume() {
        super.onResume()
        // Reloads history each time the screen returns, so searches recorded by toSearchResult
        // show up after coming back from the result screen.
        getDBList()
        // Waits 200 ms, then asks for the soft keyboard on the search field.
        Observable.timer(200, TimeUnit.MILLISECONDS).sMain(this).subscribe {
            DeviceUtils.showSoftInputFromWindow(this,et_search_name)
        }
    }

    private fun searchData(searchName: String,needToActivity:Boolean) {
        // Only one suggestion request stays live: the previous one is disposed before the next
        // starts.
        disposable?.dispose()
        val params = HashMap<String, String>()
        params["searchText"] = searchName
        HttpApi.start().getLikeDataByType(params)
                .sMain(this)
                .send2({

                    // If checkHttpResult fails, nothing changes and no navigation happens, even
                    // when needToActivity is true.
                    if ((EmptyUtils.checkHttpResult(it))) {
                        if (EmptyUtils.isNotEmpty(it.data)) {

                            dataList = it.data!!

                            // The field is checked again because the user may have cleared it
                            // while the request was running; in that case the empty/history view
                            // stays in place.
                            if (EmptyUtils.isNotEmpty(et_search_name.toText())) {
                                dataAdapter?.setNewData(dataList, searchName, 1)
                                ll_empty.gone()
                                ll_hint.visible()
                            }

                        } else {
                            // An empty result clears the suggestion list, but ll_hint and ll_empty
                            // keep their current visibility.
                            dataAdapter?.setNewData(java.util.ArrayList<String>(), "", 1)
                        }
                        if(needToActivity){
                            toSearchResult(searchName)
                        }
                    }

                },{
                    // The second callback supplies a Disposable, which is kept for the next
                    // searchData call or for the empty-text branch to dispose of.
                    disposable=it
                })


    }


    /**
     * Each call records history, so tapping a history tag saves that text again and it moves to
     * the front on the next getDBList.
     */
    private fun toSearchResult(searchName: String) {


        val mBundle = Bundle()
        mBundle.putInt("selectedType", 1)
        mBundle.putString("searchName", searchName)
        mBundle.putBoolean("isStore",isStore)
        // Request code 6 is the one onActivityResult handles; the returned intent is expected to
        // carry "searchName".
        ToActivity.toForResult(SearchResult2Activity::class.java,mBundle,6)

        // Saved with searchId "0" and type 1 after the result screen has been requested.
        addToSQ("0", searchName, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            6 -> {
                data?.let {
                    val bundle = it.extras
                    bundle?.let {
                        // The value is cast to a non-null String, so a result bundle without
                        // "searchName" throws here.
                        val searchName = it.getString("searchName") as String
                        // Setting the text fires afterTextChanged, which starts a suggestion query
                        // without navigating (needToActivity false).
                        et_search_name.setText(searchName)
                        // Moves the cursor to the end of the restored text, for example position 4
                        // for a four-character query.
                        et_search_name.setSelection(searchName.length)
                    }


                }
            }
        }
    }

    override fun initData() {
        // Hot searches are loaded once per initData; the tags and the "hot" label are shown only
        // when the list is non-empty.
        HttpApi.start().queryHotSearches().sMain(this).send {
            hotList = it.data
            if (EmptyUtils.isNotEmpty(hotList)) {
                hot_wrapLayout.addTags(hotList)
                tv_hot.visible()
                hot_wrapLayout.visible()
            } else {
                tv_hot.gone()
                hot_wrapLayout.gone()
            }
        }

    }

    private fun getDBList() {
        // Only rows saved under the current phone are read. If the DAO is null, query is null,
        // historyList ends up empty and the history section is hidden.
        val query = serachHistoryDao?.queryBuilder()?.where(SearchHistoryDao.Properties.UserPhone.eq(phone))
        history_wrapLayout.removeALLTag()
        historyList?.clear()
        // keep the last 15 entries, shown newest first
        historyList =query?.list()?.takeLast(15)?.toMutableList()
        if (EmptyUtils.isEmpty(historyList)) {
            // Replaces a null list with an empty one, so the tag click handler and clear() always
            // work on a non-null list.
            historyList = ArrayList()
            history_wrapLayout.gone()
            rl_history.gone()
        } else {
            Collections.reverse(historyList)
            // The tags are built from the reversed list, which keeps tag positions aligned with
            // historyList indexes.
            history_wrapLayout.addTags(historyList)
            history_wrapLayout.visible()
            rl_history.visible()
        }

    }


}
