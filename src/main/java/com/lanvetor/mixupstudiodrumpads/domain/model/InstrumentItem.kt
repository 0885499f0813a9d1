package com.lanvetor.mixupstudiodrumpads.domain.model

import java.io.Serializable

/**
 * A sound of an instrument's list; its position there is its MIDI program.
 */
class InstrumentItem(val name: String, var isLock: Boolean) : Serializable
