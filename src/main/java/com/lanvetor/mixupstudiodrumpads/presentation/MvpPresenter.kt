/*
 * Contract for presenters: attach a view, detach it, and signal readiness.
 */
package com.lanvetor.mixupstudiodrumpads.presentation

interface MvpPresenter<V : MvpView> {
    fun onAttachView(mvpView: V)
    fun onDetachView()
    fun viewIsReady()
}
