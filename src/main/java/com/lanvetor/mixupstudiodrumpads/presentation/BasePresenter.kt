/*
 * Keeps the attached view, set by onAttachView and cleared to null by onDetachView.
 */
package com.lanvetor.mixupstudiodrumpads.presentation

abstract class BasePresenter<T : MvpView> : MvpPresenter<T> {
    var view: T? = null
        private set

    override fun onAttachView(mvpView: T) {
        this.view = mvpView
    }

    override fun onDetachView() {
        view = null
    }
}
