/*
 * Only the name column changes; the stored screens are left as they were when the track was saved.
 */
package com.lanvetor.mixupstudiodrumpads.domain.usecase.traks

import com.lanvetor.mixupstudiodrumpads.data.repository.TrackRepository
import com.lanvetor.mixupstudiodrumpads.domain.model.Track

/**
 * Stores the track's new name, then runs onSuccess.
 */
class UpdateTrackUseCase(private val repository: TrackRepository) {
    operator fun invoke(track: Track, onSuccess: () -> Unit) {
        repository.updateName(track)
        onSuccess()
    }
}
