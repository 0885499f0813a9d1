/*
 * Small View extensions for visibility, the soft keyboard, cursor placement in edit text, and
 * one-shot work after layout.
 */
package com.lanvetor.mixupstudiodrumpads.utils

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.google.android.material.textfield.TextInputEditText

fun View.showIf(flag: Boolean) {
    visibility = if (flag) View.VISIBLE else View.GONE
}

fun View.showKeyboard() {
  val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
  this.requestFocus()
  imm.showSoftInput(this, 0)
}

/**
 * Returns the input manager's result, or false if getting the service or hiding throws a
 * RuntimeException.
 */
fun View.hideKeyboard(): Boolean {
  return try {
    val inputMethodManager =
      context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
  } catch (ignored: RuntimeException) {
    false
  }
}

fun TextInputEditText.setTextCorrectly(text: CharSequence) {
  setText(text)
  setSelection(text.length)
}


fun View.waitForLayout(yourAction: () -> Unit) {
  val vto = viewTreeObserver
  vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      // The listener removes itself on the first layout, so yourAction runs once; if the captured
      // observer is dead, the action is skipped and the listener is removed from the view's
      // current observer.
      if (vto.isAlive) {
        vto.removeOnGlobalLayoutListener(this)
        yourAction()
      } else {
        viewTreeObserver.removeOnGlobalLayoutListener(this)
      }

    }

  })
}
