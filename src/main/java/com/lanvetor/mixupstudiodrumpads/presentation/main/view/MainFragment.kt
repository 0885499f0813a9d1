/*
 * Runs the main pad screen. It stacks one drum table and any number of piano tables as child
 * InstrumentFragments in one container, and the switch shows the drums when unchecked or the
 * current piano when checked. initView creates the presenter, which reports back through the
 * MainView callbacks: setDefaultInstruments builds the Track, setSettings and setTracks build the
 * side lists, and showPianoTable appends a piano. The field track is shared by every handler and
 * must be set before play, reset, pause or onPause run. Each piano screen in the track has a
 * matching fragment in pianoFragments.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.main.view

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.mixupstudiodrumpads.R
import com.lanvetor.mixupstudiodrumpads.data.preferences.PreferencesHelper
import com.lanvetor.mixupstudiodrumpads.domain.model.InstrumentItem
import com.lanvetor.mixupstudiodrumpads.domain.model.InstrumentScreen
import com.lanvetor.mixupstudiodrumpads.domain.model.Track
import com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.view.SaveDialogFragment
import com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.view.SettingsDialog
import com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.view.UpdateDialogFragment
import com.lanvetor.mixupstudiodrumpads.presentation.instrument.view.InstrumentFragment
import com.lanvetor.mixupstudiodrumpads.presentation.main.adapter.InstrumentAdapter
import com.lanvetor.mixupstudiodrumpads.presentation.main.adapter.SettingsAdapter
import com.lanvetor.mixupstudiodrumpads.presentation.main.adapter.TracksAdapter
import com.lanvetor.mixupstudiodrumpads.presentation.main.presenter.MainScreenPresenter
import com.lanvetor.mixupstudiodrumpads.presentation.main.presenter.MainScreenPresenterFactory
import com.lanvetor.mixupstudiodrumpads.utils.DRUM_CHANNEL
import com.lanvetor.mixupstudiodrumpads.utils.FRAGMENT_CURRENT_PIANO
import com.lanvetor.mixupstudiodrumpads.utils.FRAGMENT_DRUM
import com.lanvetor.mixupstudiodrumpads.utils.FRAGMENT_DRUM_POSITION
import com.lanvetor.mixupstudiodrumpads.utils.FRAGMENT_PIANO_POSITION
import com.lanvetor.mixupstudiodrumpads.utils.KEY_SAVE_TRACK
import com.lanvetor.mixupstudiodrumpads.utils.REQUEST_KEY
import com.lanvetor.mixupstudiodrumpads.utils.showIf
import com.lanvetor.shared_hms_iap.data.EcosystemRepository
import com.lanvetor.shared_hms_iap.di.EcosystemDependencyFactory
import com.lanvetor.shared_hms_iap.utils.BLOCK_FX
import com.lanvetor.shared_hms_iap.utils.LOCKED_INSTRUMENT
import com.lanvetor.shared_hms_iap.utils.PREMIUM
import com.lanvetor.shared_hms_iap.utils.PREMIUM_CLICK

/**
 * Acts as the presenter's view, as the click target for the instrument list, and as the click
 * target for the settings list of pianos.
 */
class MainFragment : Fragment(R.layout.fragment_main), InstrumentAdapter.OnInstrumentClickListener,
    SettingsAdapter.OnSettingClickListener, MainView {

    companion object {
        @JvmStatic
        fun newInstance() = MainFragment()
    }

    /**
     * Created in initView, during onViewCreated, so it is ready before onResume calls viewIsReady.
     */
    lateinit var presenter: MainScreenPresenter

    private lateinit var play: ImageButton
    private lateinit var pause: ImageButton
    private lateinit var reset: ImageButton
    private lateinit var instrumentsRecycler: RecyclerView
    private lateinit var header: TextView
    private lateinit var switchTable: SwitchCompat
    private lateinit var addInstrument: ImageButton
    private lateinit var saveProject: ImageButton

    private lateinit var bpmBtn: ConstraintLayout
    private lateinit var bpmValueTv: TextView
    private lateinit var incBpm: Button
    private lateinit var decBpm: Button

    private lateinit var settings: ConstraintLayout
    private lateinit var settingsCheck: CheckBox
    private lateinit var settingsRecycler: RecyclerView

    private lateinit var listOfTracks: ConstraintLayout
    private lateinit var trackRecycler: RecyclerView
    private lateinit var tracks: CheckBox

    /**
     * The default piano. It stays at index 0 of pianoFragments and is the only piano kept when a
     * saved track is loaded.
     */
    private lateinit var pianoFragment: InstrumentFragment
    /**
     * The piano shown when the switch is checked. It is null until setDefaultInstruments runs, and
     * every !! on it depends on that having happened.
     */
    private var currentPianoFragment: InstrumentFragment? = null
    private lateinit var drumFragment: InstrumentFragment

    /**
     * Holds the drum screen at index 0 and the default piano at index 1. It is replaced when a
     * saved track is played from the list.
     */
    lateinit var track: Track

    /**
     * Holds the piano fragments in the order they were added to the child container, so index 0 is
     * always pianoFragment.
     */
    private val pianoFragments = ArrayList<InstrumentFragment>()
    lateinit var tracksAdapter: TracksAdapter
    private lateinit var settingsAdapter: SettingsAdapter
    private lateinit var progress: FrameLayout

    private var isVelocityShow = false
    private lateinit var velocityBtn: Button

    /**
     * Holds the channel the next new piano will use.
     */
    private var pianoChannel = 1

    /**
     * Set by play and cleared by stopTrack and removal. playCallback reads it to decide whether to
     * stop before loading another track.
     */
    private var isPlaying = false
    private lateinit var timerText: Chronometer

    /**
     * Records the row of the track being edited when the update dialog opens. The REQUEST_KEY
     * result replaces that row. It is -1 until a row is chosen.
     */
    private var updatePosition = -1
    private lateinit var premiumBtn: ImageButton
    private var ecosystemRepository: EcosystemRepository? = null
    private lateinit var settingsApp: ImageButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Creates the child fragments and registers the result listeners here, before any view exists.
     * This lets setDefaultInstruments, and any results delivered later, find them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ecosystemRepository = EcosystemDependencyFactory.provideEcosystemRepository(requireContext())
        drumFragment = InstrumentFragment.newInstance()
        pianoFragment = InstrumentFragment.newInstance()
        pianoFragments.add(pianoFragment)
        mainFragmentResultListener()
    }

    override fun onStart() {
        super.onStart()
        Log.e("Test","MainFragment onStart()")
    }

    /**
     * Runs on every resume. For subscribers it unlocks all items, which needs every fragment's
     * instrument to be set already.
     */
    override fun onResume() {
        super.onResume()
        presenter.viewIsReady()
        if (ecosystemRepository?.isSubscriptionPurchased()!!) {
            disableAds()
        }
    }

    /**
     * Stops playback and zeroes the timer, so nothing keeps sounding while the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        stopTrack()
    }

    private fun mainFragmentResultListener() {
        // The save dialog returns a title. The current track takes that name, and a new Track
        // holding the same screens and the name is saved. The list gains the row only in the
        // presenter's completion callback.
        SaveDialogFragment.setupListener(parentFragmentManager, this) { savedTrackTitle ->
            track.name = savedTrackTitle
            val trackToSaveInDb = Track(
                instrumentScreens = track.instrumentScreens,
                name = track.name
            )
            presenter.saveTrack(trackToSaveInDb) { tracksAdapter.addTrack(trackToSaveInDb) }
        }

        // Child instrument fragments report loading through this result, and it shows or hides the
        // overlay. This is how the overlay shown by add-instrument and track loading gets hidden
        // again.
        setFragmentResultListener(InstrumentFragment.REQUEST_KEY_INSTRUMENT) { _, bundle ->
            val isLoading = bundle.getBoolean(InstrumentFragment.ARG_IS_LOADING)
            progress.showIf(isLoading)
        }

        // The update dialog sends back the edited track. It replaces the row saved in
        // updatePosition by the update callback in setTracks.
        setFragmentResultListener(REQUEST_KEY) { _, bundle ->
            val updatedTrack = bundle.getSerializable(KEY_SAVE_TRACK) as Track
            tracksAdapter.updateTrack(updatedTrack, updatePosition)
        }
    }

    private fun initView() {
        // Uses the application context so the presenter does not hold the activity.
        presenter = MainScreenPresenterFactory.createPresenter(requireActivity().applicationContext)
        presenter.onAttachView(this)

        timerText = requireView().findViewById(R.id.timer_text)

        instrumentsRecycler = requireView().findViewById(R.id.instrumentsRecycler)
        // Must come after the instrumentsRecycler lookup, because setDefaultInstruments, a
        // MainView callback, sets that recycler's adapter.
        presenter.initDefault()

        velocityBtn = requireView().findViewById(R.id.velocity_btn)
        velocityBtn.setOnClickListener {
            presenter.clickVelocity()
        }

        premiumBtn = requireView().findViewById(R.id.premium)
        premiumBtn.setOnClickListener {
            ecosystemRepository?.logEventByName(PREMIUM_CLICK)

            ecosystemRepository?.setOfferPlace(PREMIUM)
        }

        settingsApp = requireView().findViewById(R.id.settings_app)
        settingsApp.setOnClickListener {
            SettingsDialog().show(parentFragmentManager, "")
        }

        header = requireView().findViewById(R.id.header_name)

        switchTable = requireView().findViewById(R.id.switchTable)
        // Swaps which table is visible with two separate transactions. It then rebuilds the
        // instrument list from the visible table's items, so taps go to the table on screen, and
        // sets the header to that table's name.
        switchTable.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                childFragmentManager
                    .beginTransaction()
                    .show(drumFragment)
                    .commit()
                childFragmentManager
                    .beginTransaction()
                    .hide(currentPianoFragment!!)
                    .commit()

                instrumentsRecycler.adapter = InstrumentAdapter(
                    drumFragment.instrument!!.items,
                    this
                )

                header.text = drumFragment.instrument!!.name

            } else {
                childFragmentManager
                    .beginTransaction()
                    .show(currentPianoFragment!!)
                    .commit()
                childFragmentManager
                    .beginTransaction()
                    .hide(drumFragment)
                    .commit()


                instrumentsRecycler.adapter = InstrumentAdapter(
                    currentPianoFragment!!.instrument!!.items,
                    this
                )

                header.text = currentPianoFragment!!.instrument!!.name
            }
        }


        bpmBtn = requireView().findViewById(R.id.bpm_btn)
        bpmValueTv = requireView().findViewById(R.id.bpm_tv)

        decBpm = requireView().findViewById(R.id.del_bpm)
        decBpm.setOnClickListener {
            presenter.decBpm()
        }

        incBpm = requireView().findViewById(R.id.add_bpm)
        incBpm.setOnClickListener {
            presenter.incBpm()
        }

        settings = requireView().findViewById(R.id.settings_layout)
        settingsRecycler = requireView().findViewById(R.id.setting_recycler)
        settingsCheck = requireView().findViewById(R.id.settings_btn)
        settingsCheck.setOnCheckedChangeListener { _, isChecked ->
            settings.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        listOfTracks = requireView().findViewById(R.id.list_of_track_layout)
        trackRecycler = requireView().findViewById(R.id.list_track_recycler)
        tracks = requireView().findViewById(R.id.list_of_track_btn)
        tracks.setOnCheckedChangeListener { _, isChecked ->
            listOfTracks.visibility = if (isChecked) View.VISIBLE else View.GONE
        }


        play = requireView().findViewById(R.id.play_btn)
        play.setOnClickListener {
            // Rebases the chronometer to now, so each play starts counting from 0:00.
            timerText.base = SystemClock.elapsedRealtime()
            timerText.start()
            play.isEnabled = false
            pause.isEnabled = true
            // Set rather than flipped: reset enables play again without clearing it.
            isPlaying = true
            // Loops the whole track at the tempo stored in preferences. The listener ignores note
            // events, so this screen draws no per-note feedback.
            track.play(
                PreferencesHelper.getInstance(requireContext()).bpm,
                isInfinite = true,
                object : InstrumentScreen.NoteIsPlayedListener {
                    override fun isPlayed(iPosition: Int, jPosition: Int, btnRes: Int) {}
                    override fun isNotPlayed(iPosition: Int, jPosition: Int, btnRes: Int) {}
                }
            )
        }

        pause = requireView().findViewById(R.id.pause_btn)
        pause.setOnClickListener {
            stopTrack()
        }

        reset = requireView().findViewById(R.id.reset_btn)
        reset.setOnClickListener {
            // Unlike pause, this clears the visible table's notes as well as stopping every
            // screen. The piano or drum table is chosen by the switch state.
            timerText.stop()
            timerText.base = SystemClock.elapsedRealtime()
            play.isEnabled = true
            pause.isEnabled = false
            track.instrumentScreens.forEach { it.stop() }
            if(switchTable.isChecked){
                currentPianoFragment!!.resetTable()
            }
            else{
                drumFragment.resetTable()
            }

        }

        addInstrument = requireView().findViewById(R.id.add_instrument_btn)
        addInstrument.setOnClickListener {
            // The overlay stays until an instrument fragment sends ARG_IS_LOADING false through
            // the result listener in mainFragmentResultListener.
            progress.visibility = View.VISIBLE
            // Each added piano gets the next channel, starting at 1 and skipping 9, which the drums
            // use throughout this class.
            presenter.createNewPiano(pianoChannel)
            pianoChannel++
            if (pianoChannel == DRUM_CHANNEL) pianoChannel++
        }

        saveProject = requireView().findViewById(R.id.save_project)
        saveProject.setOnClickListener {
            presenter.onClickToShowSaveDialog()
        }

        tracks = requireView().findViewById(R.id.list_of_track_btn)

        progress = requireView().findViewById(R.id.progress_container)
    }

    /**
     * Subscribers get every drum and piano item unlocked before the screens are used. Both
     * fragments are added in one transaction, and the list starts with the drum items, which
     * matches the switch's unchecked branch.
     */
    override fun setDefaultInstruments(defaultDrum: InstrumentScreen, defaultPiano: InstrumentScreen) {

        if (ecosystemRepository?.isSubscriptionPurchased()!!) {
            for (item in defaultDrum.items) {
                item.isLock = false
            }
            for (item in defaultPiano.items) {
                item.isLock = false
            }
        }
        // Wrapped in an ArrayList because showPianoTable casts instrumentScreens to ArrayList in
        // order to append pianos.
        track = Track(ArrayList(listOf(defaultDrum, defaultPiano)))

        currentPianoFragment = pianoFragment

        childFragmentManager.beginTransaction()
            .add(R.id.child_container, pianoFragment, FRAGMENT_CURRENT_PIANO)
            .add(R.id.child_container, drumFragment, FRAGMENT_DRUM)
            .commit()

        drumFragment.instrument = defaultDrum
        currentPianoFragment?.instrument = defaultPiano
        instrumentsRecycler.adapter = InstrumentAdapter(
            drumFragment.instrument!!.items,
            this
        )
        Log.e("Test", "Fragments count: ${pianoFragments.size}")
    }


    override fun showSaveDialogFragment() {
        SaveDialogFragment.show(parentFragmentManager, "")
    }

    override fun showUpdateDialogFragment(track: Track) {
        UpdateDialogFragment.newInstance(track)
            .show(parentFragmentManager, UpdateDialogFragment.TAG)
    }


    /**
     * Acts on the drum table when the switch is unchecked, otherwise on the current piano. A
     * subscriber, or anyone picking an unlocked item, sees the item name in the header. That name
     * is also written into the table's name, and the item index is sent as the program for the
     * table's channel. A locked item picked without a subscription only logs the event and sets
     * the offer place. For example, tapping drum item 5 sends program 5 on DRUM_CHANNEL and sets
     * instrumentScreens[0].programm to 5.
     */
    override fun onInstrumentClick(instrumentItem: InstrumentItem, position: Int) {
        if (!switchTable.isChecked) {
            if (ecosystemRepository?.isSubscriptionPurchased()!!) {

                header.text = drumFragment.instrument!!.items[position].name
                drumFragment.instrument!!.name = header.text.toString()
                presenter.setChannelProgram(DRUM_CHANNEL, position)

                track.instrumentScreens.first().programm = position

            } else {


                if (instrumentItem.isLock) {
                    ecosystemRepository?.logEventByName(LOCKED_INSTRUMENT)

                    ecosystemRepository?.setOfferPlace(BLOCK_FX)
                } else {
                    header.text = drumFragment.instrument!!.items[position].name
                    drumFragment.instrument!!.name = header.text.toString()
                    presenter.setChannelProgram(DRUM_CHANNEL, position)

                    track.instrumentScreens.first().programm = position

                }
            }
        } else {
            if (ecosystemRepository?.isSubscriptionPurchased()!!) {
                header.text = currentPianoFragment!!.instrument!!.items[position].name
                currentPianoFragment!!.instrument!!.name = header.text.toString()
                currentPianoFragment!!.instrument!!.programm = position
                presenter.setChannelProgram(currentPianoFragment!!.instrument!!.channel, position)

            } else {


                if (instrumentItem.isLock) {
                    ecosystemRepository?.logEventByName(LOCKED_INSTRUMENT)

                    ecosystemRepository?.setOfferPlace(BLOCK_FX)
                } else {
                    header.text = currentPianoFragment!!.instrument!!.items[position].name
                    currentPianoFragment!!.instrument!!.name = header.text.toString()
                    presenter.setChannelProgram(currentPianoFragment!!.instrument!!.channel, position)
                    currentPianoFragment!!.instrument!!.programm = position

                }

            }
        }
        // Refreshes the settings list, which shows the same screen objects and so picks up the new
        // name.
        settingsAdapter.notifyDataSetChanged()
    }

    /**
     * Makes the chosen piano current. Visibility is swapped only when the piano table is showing.
     * Otherwise the choice is just remembered until the switch is checked.
     */
    override fun onSettingClick(position: Int) {
        if (switchTable.isChecked) {
            childFragmentManager.beginTransaction()
                .hide(currentPianoFragment!!)
                .commit()
            childFragmentManager.beginTransaction()
                .show(pianoFragments[position])
                .commit()
        }
        currentPianoFragment = pianoFragments[position]
        if (switchTable.isChecked) header.text = currentPianoFragment!!.instrument?.name
    }

    /**
     * Toggles one shared flag and applies it to the drum fragment and the current piano.
     */
    override fun showVelocity() {
        isVelocityShow = !isVelocityShow
        drumFragment.setVelocity(isVelocityShow)
        currentPianoFragment?.setVelocity(isVelocityShow)
    }

    /**
     * Expects position to be at least 1, since the piano before it becomes current. If the removed
     * piano is the one on screen, that earlier piano is shown in its place. All screens are
     * stopped before the fragment and its track screen are removed, so the removed one does not
     * keep playing.
     */
    override fun onRemoveClick(position: Int) {

        if (switchTable.isChecked) {
            if (currentPianoFragment == pianoFragments[position]) {
                childFragmentManager.beginTransaction()
                    .hide(currentPianoFragment!!)
                    .commit()
                childFragmentManager.beginTransaction()
                    .show(pianoFragments[position - 1])
                    .commit()
                currentPianoFragment = pianoFragments[position - 1]
            }
        } else {
            currentPianoFragment = pianoFragments[position - 1]
        }
        isPlaying = false
        track.instrumentScreens.forEach { it.stop() }
        childFragmentManager.beginTransaction().remove(pianoFragments[position]).commit()
        pianoFragments.removeAt(position)
        track.deleteInstrument(position)
    }


    override fun setBpmValue(bpm: Int) {
        // Appends the unit string to the number. For example, 120 followed by the R.string.bpm
        // text.
        bpmValueTv.text = "$bpm${resources.getString(R.string.bpm)}"
    }

    override fun setSettings() {
        // The adapter shares track.instrumentScreens, so track must already be set when the
        // presenter calls this.
        settingsAdapter = SettingsAdapter(this)
        settingsAdapter.setList(track.instrumentScreens)
        settingsRecycler.adapter = settingsAdapter
    }

    /**
     * Delete goes straight to the presenter. Update remembers the row before opening the dialog.
     * Play stops any running playback, then reloads the full track by id and rebuilds the tables
     * from it. Only then does it point the settings list at the new screens.
     */
    override fun setTracks() {
        tracksAdapter = TracksAdapter(
            deleteTrackCallback = { id ->
                presenter.deleteTrackByID(id) {}
            },
            updateTrackCallback = { track, position ->
                updatePosition = position
                presenter.onClickToShowUpdateDialog(track)
            },
            playCallback = { currentTrack ->
                if (isPlaying) {
                    stopTrack()
                }

                track = presenter.fetchTrackByID(currentTrack.id)
                track.instrumentScreens.first().notesTitle = null
                insertTrackFromDbToTable(track)
                settingsAdapter.setList(track.instrumentScreens)
            }

        )
        tracksAdapter.setList(
            presenter.fetchTracksFromDb()
        )
        trackRecycler.adapter = tracksAdapter
    }

    /**
     * Keeps three things in step: the track's screen list, the fragment list and the settings list
     * each gain the new piano.
     */
    override fun showPianoTable(piano: InstrumentScreen) {
        (track.instrumentScreens as ArrayList<InstrumentScreen>).add(piano)
        addingNewFragment(piano)
        settingsAdapter.addItem(piano)
    }

    /**
     * The new fragment becomes current and is added on top in the container.
     * displayCorrectFragmentIfSwitchTableIsChecked then decides what stays visible.
     */
    private fun addingNewFragment(piano: InstrumentScreen) {
        pianoFragments.add(createNewFragment(piano))
        currentPianoFragment = pianoFragments.last()
        childFragmentManager.beginTransaction()
            .add(R.id.child_container, currentPianoFragment!!)
            .commit()
        displayCorrectFragmentIfSwitchTableIsChecked()
    }

    private fun createNewFragment(newInstrument: InstrumentScreen): InstrumentFragment {
        val newFragment = InstrumentFragment.newInstance()
        newFragment.instrument = newInstrument
        return newFragment
    }

    /**
     * If drums are showing, the just-added piano is hidden and the drums are shown again. If
     * pianos are showing, the new piano stays visible and only the header changes.
     */
    private fun displayCorrectFragmentIfSwitchTableIsChecked() {
        if (!switchTable.isChecked) {
            childFragmentManager
                .beginTransaction()
                .hide(currentPianoFragment!!)
                .commit()
            childFragmentManager
                .beginTransaction()
                .show(drumFragment)
                .commit()
        } else {
            header.text = currentPianoFragment!!.instrument?.name
        }
    }

    /**
     * Setting the switch to unchecked fires its listener if it was checked, which shows the drums
     * and hides the old current piano. Every table is then cleared before screens are reassigned.
     * For a track with four screens: index 0 fills the drum fragment and sends its program on
     * DRUM_CHANNEL, and index 1 fills pianoFragment. Indexes 2 and 3 each get a new fragment
     * through addingNewFragment, so index 3 ends up as the current piano.
     */
    private fun insertTrackFromDbToTable(currentTrack: Track) {
        switchTable.isChecked = false
        drumFragment.resetTable()
        pianoFragments.forEach {
            it.resetTable()
        }
        // Only the default piano is kept, and it becomes current. Later screens of the loaded track
        // get fresh fragments below.
        pianoFragments.drop(1).forEach { childFragmentManager.beginTransaction().remove(it).commit() }
        pianoFragments.clear()
        pianoFragments.add(pianoFragment)
        currentPianoFragment = pianoFragment

        // Index 0 holds the drums, index 1 the default piano, the rest are added pianos
        val size = currentTrack.instrumentScreens.size
        currentTrack.instrumentScreens.forEachIndexed { i, newInstrument ->
            when (i) {
                FRAGMENT_DRUM_POSITION -> {
                    updateCurrentFragment(
                        currentFragment = drumFragment,
                        instrumentScreen = currentTrack.instrumentScreens.first()
                    )
                    updateChannelProgram(
                        channel = DRUM_CHANNEL,
                        program = currentTrack.instrumentScreens.first().programm
                    )

                }
                FRAGMENT_PIANO_POSITION -> {
                    updateCurrentFragment(
                        currentFragment = pianoFragment,
                        instrumentScreen = currentTrack.instrumentScreens[i]
                    )
                }
                in 2..size -> {
                    progress.visibility = View.VISIBLE
                    addingNewFragment(newInstrument)
                    updateChannelProgram(
                        channel = newInstrument.channel,
                        program = currentTrack.instrumentScreens[i].programm
                    )
                }
            }
        }
    }

    private fun updateChannelProgram(channel: Int, program: Int) {
        presenter.setChannelProgram(
            channel = channel,
            program = program
        )
    }

    private fun updateCurrentFragment(
        currentFragment: InstrumentFragment,
        instrumentScreen: InstrumentScreen
    ) {
        // The fragment must redraw after its screen changes, so updateTable follows the
        // assignment.
        currentFragment.instrument = instrumentScreen
        currentFragment.updateTable()
    }


    /**
     * Shared by pause, onPause and track loading. It stops every screen, zeroes the timer and lets
     * play be pressed again.
     */
    private fun stopTrack() {
        isPlaying = false
        timerText.stop()
        timerText.base = SystemClock.elapsedRealtime()
        track.instrumentScreens.forEach { it.stop() }
        play.isEnabled = true
        pause.isEnabled = false
    }

    /**
     * Hides the premium button and unlocks the items of the drums and of every piano fragment. It
     * then refreshes the visible instrument list, so lock marks disappear at once.
     */
    private fun disableAds() {
        premiumBtn.visibility = View.GONE
        drumFragment.instrument!!.items.forEach {
            it.isLock = false
        }
        for (fragment in pianoFragments) {
            fragment.instrument!!.items.forEach {
                it.isLock = false
            }
        }

        instrumentsRecycler.adapter?.notifyDataSetChanged()
    }


}
