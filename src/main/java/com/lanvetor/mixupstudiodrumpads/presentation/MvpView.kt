/*
 * Marker interface with no members; presenters are typed by its subtypes.
 */
package com.lanvetor.mixupstudiodrumpads.presentation

interface MvpView
