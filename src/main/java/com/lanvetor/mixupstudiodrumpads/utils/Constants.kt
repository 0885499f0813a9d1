/*
 * Shared string keys, fragment tab positions, default drum and piano instrument names, and the
 * drum channel number.
 */
package com.lanvetor.mixupstudiodrumpads.utils

const val REQUEST_KEY = "RequestKey"
const val KEY_SAVE_TRACK = "KeySaveTrack"
const val FRAGMENT_DRUM_POSITION = 0
const val FRAGMENT_DRUM = "Drum"
const val FRAGMENT_PIANO_POSITION = 1
const val FRAGMENT_CURRENT_PIANO = "Piano"
const val DRUM = "PopDrums"
const val PIANO = "GrandPiano"
const val DRUM_CHANNEL = 9
