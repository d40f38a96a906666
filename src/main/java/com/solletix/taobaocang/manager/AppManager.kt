/*
 * The finish methods filter into a new list before finishing, so the stack is never walked while
 * it changes. Class matches are exact, so subclasses of the given class are not matched.
 */
package com.solletix.taobaocang.manager

import android.app.Activity
import java.util.Stack

/** The stack of open activities, fed by the Application's lifecycle callbacks; the last is on top. */
class AppManager private constructor() {
    private val activities = Stack<Activity>()

    fun addActivity(a: Activity) {
        activities.add(a)
    }

    fun removeActivity(a: Activity) {
        activities.remove(a)
    }

    /**
     * Stack.lastElement throws NoSuchElementException when no activity is registered.
     */
    fun currentActivity(): Activity = activities.lastElement()

    fun finishActivity(cls: Class<*>) = activities.filter { it.javaClass == cls }.forEach { it.finish() }

    fun finishOtherAllActivity(cls: Class<*>) = activities.filter { it.javaClass != cls }.forEach { it.finish() }

    /**
     * The comparison is by identity, so only this one instance stays, even if others share its
     * class.
     */
    fun finishOtherAllActivity(keep: Activity) = activities.filter { it !== keep }.forEach { it.finish() }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getAppManager() = instance
    }
}
