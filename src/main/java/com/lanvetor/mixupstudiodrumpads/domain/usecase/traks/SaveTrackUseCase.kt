/*
 * The id is set before onSuccess, so the callback can already use the new row, for instance to
 * fetch or delete it by id.
 */
package com.lanvetor.mixupstudiodrumpads.domain.usecase.traks

import com.lanvetor.mixupstudiodrumpads.data.repository.TrackRepository
import com.lanvetor.mixupstudiodrumpads.domain.model.Track

/**
 * Stores the track, gives it its new id, then runs onSuccess.
 */
class SaveTrackUseCase(private val repository: TrackRepository) {
    operator fun invoke(track: Track, onSuccess: () -> Unit) {
        track.id = repository.save(track)
        onSuccess()
    }
}
