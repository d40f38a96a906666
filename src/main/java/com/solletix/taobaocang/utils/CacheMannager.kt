/*
 * Measures and empties the internal and external cache folders by walking their file trees, and
 * returns the size as display text.
 */
package com.solletix.taobaocang.utils

import android.content.Context
import com.solletix.taobaocang.App
import java.io.File

/** Size and clearing of the app's cache folders (internal and external). */
object CacheMannager {
    private fun dirs(ctx: Context) = listOfNotNull(ctx.cacheDir, ctx.externalCacheDir)

    /**
     * A folder is the sum of its children, and a folder that can't be listed counts as 0.
     */
    private fun size(f: File): Long = if (f.isDirectory) (f.listFiles() ?: arrayOf()).sumOf { size(it) } else f.length()

    fun getTotalCacheSize(ctx: Context? = null): String {
        val bytes = dirs(ctx ?: App.getInstance()).sumOf { size(it) }
        return when {
            // Under 1 KB shows "0K"; 2048 bytes gives "2.00KB", 3145728 gives "3.00MB".
            bytes < 1024 -> "0K"
            bytes < 1024 * 1024 -> "%.2fKB".format(bytes / 1024.0)
            else -> "%.2fMB".format(bytes / 1024.0 / 1024.0)
        }
    }

    /**
     * Deletes what each folder holds but keeps the folders; dirs already skips a missing external
     * cache.
     */
    fun clearAllCache(ctx: Context) = dirs(ctx).forEach { d -> d.listFiles()?.forEach { it.deleteRecursively() } }
}
