/*
 * Marker view type the dialog presenter is bound to; declares nothing.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.view

import com.lanvetor.mixupstudiodrumpads.presentation.MvpView

interface DialogView : MvpView
