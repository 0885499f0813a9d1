/*
 * The app's Application class, open to subclasses, adding no behaviour of its own.
 */
package com.lanvetor.mixupstudiodrumpads

import android.app.Application

open class App : Application()
