/*
 * Robolectric test of the region picker dialog, fed from a region file written for the test
 * instead of whatever the app already holds. Before each test, regionFile copies the JSON from the
 * test resources into the app's files directory, stores that path under "address_file_id", and
 * nulls the parser's cached instance so the next getInstance reads the new file. The test shows a
 * type 1 dialog and clicks one row per level, using names to read what the list shows. It then
 * checks the joined result, the tab titles and that the dialog closed.
 */
package com.solletix.taobaocang.dialog

import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.dialog.area.AreaParser
import com.solletix.taobaocang.dialog.area.RxAreaSelectDialog
import com.solletix.taobaocang.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The address picker reads the downloaded region file and walks province → city → district. */
@RunWith(RobolectricTestRunner::class)
class RxAreaSelectDialogTest {

    @Before
    fun regionFile() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "region.json")
        // The !! fails the setup at once if the resource is not on the test classpath, rather than
        // writing an empty file.
        file.writeText(javaClass.getResource("/area/region.json")!!.readText())
        SPUtils.put(app, "address_file_id", file.absolutePath)
        // AreaParser is a singleton: let it read this test's file.
        AreaParser::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun names(rv: RecyclerView): List<String> {
        // Idling the main looper runs pending adapter updates and layout first; only rows already
        // laid out as children are read, so a list longer than the screen would come back cut
        // short.
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    private fun pick(rv: RecyclerView, name: String) {
        // A name not on screen gives -1, so getChildAt returns null and the click throws, which
        // fails the test.
        val i = names(rv).indexOf(name)
        rv.getChildAt(i).performClick()
    }

    @Test
    fun walksProvinceCityDistrictToResult() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: String? = null
        val dialog = RxAreaSelectDialog(activity, 1)
        dialog.setResultCallBack { result = it }
        dialog.show()
        val rv = dialog.findViewById<RecyclerView>(R.id.rv)

        assertEquals(listOf("广东省", "中国香港", "中国台湾"), names(rv))
        pick(rv, "广东省")
        assertEquals(listOf("广州市", "深圳市"), names(rv))
        pick(rv, "深圳市")
        assertEquals(listOf("福田区", "南山区"), names(rv))
        pick(rv, "南山区")

        // The result is the three picked names joined by '#', in province, city, district order.
        assertEquals("广东省#深圳市#南山区", result)
        val tabs = dialog.findViewById<TabLayout>(R.id.tl_title)
        assertEquals(listOf("广东省", "深圳市", "南山区"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertFalse(dialog.isShowing)
        // Any other picker type offers only the last two regions of the file.
        assertEquals(listOf("中国香港", "中国台湾"), AreaParser.getInstance().getProvinceList(2).map { it.provinceName })
    }
}
