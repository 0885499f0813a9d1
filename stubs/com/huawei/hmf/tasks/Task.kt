// Stand-in for the billing service's task type (not served by any registry): a finished task
// whose listeners are told later on the main thread.
package com.huawei.hmf.tasks

import android.os.Handler
import android.os.Looper

class Task<T>(private val result: T?, private val error: Exception? = null) {
    private val main = Handler(Looper.getMainLooper())

    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        if (error == null) main.post { listener(result!!) }
        return this
    }

    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> {
        error?.let { main.post { listener(it) } }
        return this
    }
}
