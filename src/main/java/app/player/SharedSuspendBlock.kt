/*
 * Runs nine different suspend blocks through one class that works as a state machine. The kind
 * fixed at construction picks the branch that create and invokeSuspend take, and five untyped
 * slots carry the captured values. invoke builds a fresh copy through create, passing its first
 * argument in as the block's receiver value, then starts it with invokeSuspend(Unit). Before any
 * call that may return COROUTINE_SUSPENDED, each branch stores its resume point in label, and
 * branches that suspend several times park their locals in the slots and read them back on resume.
 * The blocks cover text-field input collection, cursor scrolling, dashboard kids-category setup,
 * list scroll with focus, lifecycle-bound flow collection, post-login category prefetch, a render
 * job and channel-scope launches, and kind 9 starts a kind 8 block.
 */
package app.player

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.torbevio.cbplayer.core.cache.PlayerSettingsState
import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import androidx.compose.ui.focus.FocusRequester
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow

/**
 * Several suspend blocks share this class: [kind] picks the block, and the slot
 * fields hold its captured values and the locals kept across suspensions.
 */
final class SharedSuspendBlock : SuspendLambdaBase, Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the running block. It is 0 on the first entry, and each suspension stores
     * the step to resume at. A value a branch does not expect makes invokeSuspend throw
     * IllegalStateException: kinds 0, 1, 3, 5, 7, 8 and 9 accept 0 and 1 (kind 3 also 2), kind 2
     * accepts 0 through 8, and kinds 4 and 6 accept 0 through 2.
     */
    @JvmField
    var label = 0

    /**
     * Chooses the branch in create and invokeSuspend. Values 0 through 8 each have their own
     * branch; 9, set by the TaskScope-first constructor, takes the else branch.
     */
    @JvmField
    val kind: Int

    /**
     * Like first, third and fourth, this slot starts with a captured value or null and may later
     * hold a local parked across a suspension, so what it holds depends on both kind and label.
     */
    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    /**
     * In kinds 4, 5, 8 and 9, create puts the value it receives into this slot; invoke supplies
     * that value as its first argument.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * The only slot never reassigned after construction, so invokeSuspend reads it once into held.
     * It carries the view model, callbacks, flow, focus requester, bitmap or wrapper that the
     * chosen block works on.
     */
    @JvmField
    val fifth: Any?

    constructor(
        requester: ScrollRequester,
        value: TextFieldValueRef,
        handle: TextFieldHandle,
        layout: LayoutResultHolder,
        mapper: OffsetMapper,
        continuation: Continuation<*>?,
    ) : super(2, continuation) {
        // Kind 1 slot layout: requester in second, value in third, handle in first, layout in
        // fourth, mapper in fifth. create rebuilds it from the same slots.
        kind = 1
        second = requester
        third = value
        first = handle
        fourth = layout
        fifth = mapper
    }

    /**
     * Returns a fresh block of the same kind with the captured slots copied in and completion as
     * its continuation, so every invoke starts at label 0 rather than reusing this instance's
     * parked state. Kinds 3, 4, 5, 8 and 9 store the value argument in a slot; kinds 0, 1, 2, 6
     * and 7 ignore it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        when (kind) {
            // The seven-argument constructor takes first through fifth in order, so kind 0 gets
            // back the same layout it had.
            0 -> return SharedSuspendBlock(
                first as TextFieldHandle,
                second as State<*>,
                third as TextFieldValueHolder,
                fourth as TextInputHandle,
                fifth as InputCallbacks,
                completion,
                0
            )

            1 -> return SharedSuspendBlock(
                second as ScrollRequester,
                third as TextFieldValueRef,
                first as TextFieldHandle,
                fourth as LayoutResultHolder,
                fifth as OffsetMapper,
                completion
            )

            // Only the view model in fifth is captured; kind 2 uses the other slots solely for its
            // own parked locals, so they start empty.
            2 -> return SharedSuspendBlock(fifth as DashboardViewModel, completion, 2)

            3 -> {
                // Kind 3 stores the create value in third, not first, and ends with that value
                // when the source list is exhausted.
                val task = SharedSuspendBlock(fourth as List<*>, fifth as ArrayList<*>, completion)
                task.third = value
                return task
            }

            4 -> {
                val task = SharedSuspendBlock(
                    second as Int?,
                    third as ListScrollState,
                    fourth as List<*>,
                    fifth as FocusRequester,
                    completion,
                    4
                )
                // first receives the create value, which kind 4 reads as the TaskScope it keeps
                // across its scroll and delay.
                task.first = value
                return task
            }

            5 -> {
                val task = SharedSuspendBlock(
                    second as LifecycleRef,
                    third as LifecycleState,
                    fourth as CoroutineContextRef,
                    fifth as Flow<*>,
                    completion,
                    5
                )
                // For kind 5 the create value is the ProduceStateScope handed to the flow
                // collection.
                task.first = value
                return task
            }

            // Kind 6 captures only its view model, as kind 2 does; slots first through fourth are
            // left for the prefetch loop's state.
            6 -> return SharedSuspendBlock(fifth as PostLoginLoadingViewModel, completion, 6)

            // Kind 7 captures all five values in order, the last being the bitmap that may be
            // null.
            7 -> return SharedSuspendBlock(
                first as RenderContext,
                second as RenderConfig,
                third as RenderTarget,
                fourth as RenderCallback,
                fifth as Bitmap?,
                completion,
                7
            )

            8 -> {
                val task = SharedSuspendBlock(
                    second as ChannelScope,
                    third as TriFunction,
                    fourth as Function1<*, *>,
                    fifth as ChannelScopeWrapper,
                    completion
                )
                // The create value becomes the TaskScope passed to ChannelBlock in kind 8.
                task.first = value
                return task
            }

            else -> {
                // The TaskScope constructor stores scope in third, state in fourth, holder in
                // fifth and source in second, so these casts read each slot back into the matching
                // parameter even though the argument order differs from the slot order.
                val task = SharedSuspendBlock(
                    third as TaskScope,
                    fourth as MutableState<*>,
                    fifth as StateHolder,
                    second as State<*>,
                    completion
                )
                // For kind 9 the create value is the ChannelScope that the nested kind 8 block is
                // launched in.
                task.first = value
                return task
            }
        }
    }

    /**
     * p2 must be the caller's continuation. The result is either COROUTINE_SUSPENDED or the
     * finished value of the fresh block.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as SharedSuspendBlock).invokeSuspend(Unit)
    }

    /**
     * Entered once from invoke with Unit and again on each resume with the awaited call's result.
     * throwOnFailure rethrows a failed result before any step uses it.
     */
    override fun invokeSuspend(result: Any?): Any? {
        // Stays Unit unless a branch replaces it with the suspended marker; most branches return
        // it.
        var done: Any? = Unit
        val suspended = CoroutineSignal.COROUTINE_SUSPENDED
        val held = fifth
        when (kind) {
            // Kind 0 collects a snapshot flow for a text field and releases the handle when the
            // collection ends.
            0 -> {
                val handle = first as TextFieldHandle
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        try {
                            // snapshotFlow emits again whenever the State read by StateReader
                            // changes. Each value goes to a ValueCollector built from the handle,
                            // value holder, input handle and callbacks.
                            val flow: Flow<*> = snapshotFlow(StateReader(second as State<*>, 0))
                            val collector = ValueCollector(
                                handle,
                                third as TextFieldValueHolder,
                                fourth as TextInputHandle,
                                held as InputCallbacks,
                                1
                            )
                            // label is set before collect so that a resume lands in the label 1
                            // branch, which only checks the result.
                            label = 1
                            if (flow.collect(collector, this) === suspended) {
                                return suspended
                            }
                        } catch (e: Throwable) {
                            // release runs on each finishing path shown: a throw from setup or
                            // collect here, a failed resume at label 1, or normal completion
                            // below. A suspension defers it to the resume.
                            TextFieldCleanup.release(handle)
                            throw e
                        }
                    }

                    1 -> {
                        try {
                            ResultChecks.throwOnFailure(result)
                        } catch (e: Throwable) {
                            TextFieldCleanup.release(handle)
                            throw e
                        }
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                TextFieldCleanup.release(handle)
                return done
            }

            // Kind 1 scrolls the caret of a text field into view. Label 1 means bringIntoView
            // already returned, so the resume only checks its result.
            1 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val requester = second as ScrollRequester
                    val value = third as TextFieldValueRef
                    val measureSpec = (first as TextFieldHandle).measureSpec
                    val layout = (fourth as LayoutResultHolder).layout
                    val mapper = held as OffsetMapper
                    label = 1
                    // The caret is the selection's end offset, mapped into the transformed text
                    // whose layout is used for the rectangle.
                    var offset = mapper.toTransformed(TextRangeUtil.endOf(value.selection))
                    val bounds: BoundsRect
                    // Example: text of length 3 with the caret at 3 fails this test, takes the
                    // next branch and uses cursorRect(2), the rect of the last character. A caret
                    // at 0 in non-empty text stays on this branch.
                    if (offset < layout.input.text.value.length) {
                        bounds = layout.cursorRect(offset)
                    } else if (offset != 0) {
                        offset--
                        bounds = layout.cursorRect(offset)
                    } else {
                        // Only empty text reaches here. There is no character to measure, so a
                        // one-pixel-wide rect at the origin is built from the style's default line
                        // height.
                        val size = TextMeasureUtil.defaultSize(
                            measureSpec.style as TextStyleSpec,
                            measureSpec.density as DensitySpec,
                            measureSpec.fontLoader as FontLoader
                        )
                        // The low 32 bits of the packed size hold the line height.
                        bounds = BoundsRect(0.0f, 0.0f, 1.0f, (size and 0xffffffffL).toInt().toFloat())
                    }
                    // The rect goes to bringIntoView. The check below reduces to whether that call
                    // suspended: if so, the suspended marker is returned, and otherwise the block
                    // ends with Unit.
                    val outcome = requester.bringIntoView(bounds, this)
                    if ((if (outcome !== suspended) done else outcome) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            // Kind 2 loads the live, VOD and series categories, then fills any empty stored kids
            // category id list from categories whose names match the kids keyword. It then marks
            // kids categories initialized.
            2 -> {
                val model = held as DashboardViewModel
                // Labels 1 to 8 are the eight suspension points below, in order; anything outside
                // 0 to 8 throws.
                val resumeLabel = label
                if (resumeLabel == 0) {
                    ResultChecks.throwOnFailure(result)
                } else if (resumeLabel < 0 || resumeLabel > 8) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // These locals are rebuilt from the slots on every resume. Which slot holds which
                // value shifts with the label, because each step parks only what the later steps
                // still need.
                var liveCategories: List<*>? = null
                var vodCategories: List<*>? = null
                var seriesCategories: List<*>? = null
                var settings: PlayerSettingsState? = null
                var liveIds: Set<*>? = null
                var vodIds: Set<*>? = null
                var seriesIds: Set<*>? = null
                var loaded: Any? = result
                when (resumeLabel) {
                    // Example: a resume at label 3 finds the live list in first and the VOD list
                    // in second, and loaded carries the series list just fetched.
                    2 -> liveCategories = first as List<*>
                    3 -> {
                        vodCategories = second as List<*>
                        liveCategories = first as List<*>
                    }

                    4 -> {
                        seriesCategories = third as List<*>
                        vodCategories = second as List<*>
                        liveCategories = first as List<*>
                    }

                    5 -> {
                        liveIds = fourth as Set<*>
                        settings = third as PlayerSettingsState
                        seriesCategories = second as List<*>
                        vodCategories = first as List<*>
                    }

                    6 -> {
                        vodIds = third as Set<*>
                        settings = second as PlayerSettingsState
                        seriesCategories = first as List<*>
                    }

                    7 -> seriesIds = first as Set<*>
                }
                try {
                    if (resumeLabel != 0) {
                        ResultChecks.throwOnFailure(result)
                    }
                    // Label 8 means setKidsCategoriesInitialized already returned, so nothing is
                    // left to do.
                    if (resumeLabel == 8) {
                        return done
                    }
                    // Each if (resumeLabel <= n) block is one step. A fresh run passes through all
                    // of them; a resume skips the finished steps and feeds loaded, the result it
                    // was waiting on, into the next step.
                    if (resumeLabel == 0) {
                        label = 1
                        // The three category lists are fetched one after another, each through its
                        // own block on the IO dispatcher.
                        loaded = ContextSwitch.withContext(AppDispatchers.io, LoadLiveCategoriesBlock(model, null), this)
                        if (loaded === suspended) {
                            return suspended
                        }
                    }
                    if (resumeLabel <= 1) {
                        liveCategories = loaded as List<*>
                        first = liveCategories
                        label = 2
                        loaded = ContextSwitch.withContext(AppDispatchers.io, LoadVodCategoriesBlock(model, null), this)
                        if (loaded === suspended) {
                            return suspended
                        }
                    }
                    if (resumeLabel <= 2) {
                        vodCategories = loaded as List<*>
                        first = liveCategories
                        second = vodCategories
                        label = 3
                        loaded = ContextSwitch.withContext(AppDispatchers.io, LoadSeriesCategoriesBlock(model, null), this)
                        if (loaded === suspended) {
                            return suspended
                        }
                    }
                    if (resumeLabel <= 3) {
                        seriesCategories = loaded as List<*>
                        first = liveCategories
                        second = vodCategories
                        third = seriesCategories
                        label = 4
                        // Settings are read after all three lists so that the checks below know
                        // which kids id lists are still empty.
                        loaded = model.playerSettingsStore.read(this)
                        if (loaded === suspended) {
                            return suspended
                        }
                    }
                    if (resumeLabel <= 4) {
                        settings = loaded as PlayerSettingsState
                        // A stored list that is not empty is left untouched. Only an empty one is
                        // filled, from live categories whose name passes matchesKidsKeyword.
                        if (settings.allowedKidsLiveCategoryIdsList.isEmpty()) {
                            val matching = ArrayList<Any?>()
                            for (item in liveCategories!!) {
                                if (model.matchesKidsKeyword((item as CategoryItem).categoryName())) {
                                    matching.add(item)
                                }
                            }
                            val ids = ArrayList<Any?>(matching.size)
                            val size = matching.size
                            var i = 0
                            while (i < size) {
                                val item = matching[i]
                                i++
                                ids.add((item as CategoryItem).categoryId())
                            }
                            // Duplicate ids collapse in the set. If nothing matches, no write and
                            // no suspension happen, and control falls straight through to the VOD
                            // step.
                            val liveIdSet = ListUtils.toSet(ids)
                            if (!liveIdSet.isEmpty()) {
                                // Before suspending, the slots hold exactly what the VOD and
                                // series steps need, matching the restore done for label 5.
                                first = vodCategories
                                second = seriesCategories
                                third = settings
                                fourth = liveIdSet
                                label = 5
                                if (model.playerSettingsStore.setAllowedKidsLiveCategoryIds(liveIdSet, this) === suspended) {
                                    return suspended
                                }
                            }
                        }
                    }
                    if (resumeLabel == 5) {
                        liveIds!!.size
                    }
                    if (resumeLabel <= 5) {
                        if (settings!!.allowedKidsVodCategoryIdsList.isEmpty()) {
                            val matching = ArrayList<Any?>()
                            for (item in vodCategories!!) {
                                if (model.matchesKidsKeyword((item as CategoryItem).categoryName())) {
                                    matching.add(item)
                                }
                            }
                            val ids = ArrayList<Any?>(matching.size)
                            val size = matching.size
                            var i = 0
                            while (i < size) {
                                val item = matching[i]
                                i++
                                ids.add((item as CategoryItem).categoryId())
                            }
                            val vodIdSet = ListUtils.toSet(ids)
                            if (!vodIdSet.isEmpty()) {
                                // The same filter is applied to VOD categories. Only the series
                                // list and settings are kept for later, and fourth is cleared,
                                // matching the label 6 restore.
                                first = seriesCategories
                                second = settings
                                third = vodIdSet
                                fourth = null
                                label = 6
                                if (model.playerSettingsStore.setAllowedKidsVodCategoryIds(vodIdSet, this) === suspended) {
                                    return suspended
                                }
                            }
                        }
                    }
                    if (resumeLabel == 6) {
                        vodIds!!.size
                    }
                    if (resumeLabel <= 6) {
                        if (settings!!.allowedKidsSeriesCategoryIdsList.isEmpty()) {
                            val matching = ArrayList<Any?>()
                            for (item in seriesCategories!!) {
                                if (model.matchesKidsKeyword((item as CategoryItem).categoryName())) {
                                    matching.add(item)
                                }
                            }
                            val ids = ArrayList<Any?>(matching.size)
                            val size = matching.size
                            var i = 0
                            while (i < size) {
                                val item = matching[i]
                                i++
                                ids.add((item as CategoryItem).categoryId())
                            }
                            val seriesIdSet = ListUtils.toSet(ids)
                            if (!seriesIdSet.isEmpty()) {
                                // Only the series id set stays parked; the other slots are cleared
                                // so the lists are not retained while this write is pending.
                                first = seriesIdSet
                                second = null
                                third = null
                                fourth = null
                                label = 7
                                if (model.playerSettingsStore.setAllowedKidsSeriesCategoryIds(seriesIdSet, this) === suspended) {
                                    return suspended
                                }
                            }
                        }
                    }
                    if (resumeLabel == 7) {
                        seriesIds!!.size
                    }
                    // The slots are emptied before the last write. The initialized flag is written
                    // whether or not any id list was written.
                    first = null
                    second = null
                    third = null
                    fourth = null
                    label = 8
                    if (model.playerSettingsStore.setKidsCategoriesInitialized(true, this) !== suspended) {
                        return done
                    }
                    return suspended
                } catch (e: Exception) {
                    e.message
                }
                return done
            }

            3 -> {
                val pending: MutableList<Any?>
                val iterator: Iterator<*>
                val output: Any?
                if (label != 0) {
                    if (label != 1) {
                        if (label != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        iterator = first as Iterator<*>
                        pending = third as MutableList<Any?>
                        ResultChecks.throwOnFailure(result)
                        output = result
                    } else {
                        output = second
                        iterator = first as Iterator<*>
                        pending = third as MutableList<Any?>
                        ResultChecks.throwOnFailure(result)
                        if (result as Boolean) {
                            pending.add(PendingEntry(1, null))
                            third = pending
                            first = iterator
                            second = null
                            label = 2
                            throw NullPointerException()
                        }
                    }
                } else {
                    // On the first run the output starts as the value create stored in third, and
                    // iteration starts over the captured source list.
                    ResultChecks.throwOnFailure(result)
                    output = third
                    val source = fourth as List<*>
                    pending = held as ArrayList<Any?>
                    iterator = source.iterator()
                }
                // An exhausted iterator finishes the block with the current output; an empty
                // source list ends it at once with the create value.
                if (!iterator.hasNext()) {
                    return output
                }
                if (iterator.next() != null) {
                    throw ClassCastException()
                }
                third = pending
                first = iterator
                second = output
                label = 1
                throw NullPointerException()
            }

            // Kind 4 scrolls a list to a target item, waits, then requests focus. Label 2 is the
            // resume after the delay and goes straight to the focus request.
            4 -> {
                if (label != 2) {
                    val scope: TaskScope
                    if (label != 0) {
                        if (label != 1) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        scope = first as TaskScope
                        ResultChecks.throwOnFailure(result)
                    } else {
                        ResultChecks.throwOnFailure(result)
                        scope = first as TaskScope
                        val target = second as Int?
                        val index: Int
                        // A null target, or one missing from the list, gives -1, and the block
                        // ends without scrolling or focusing.
                        if (target != null) {
                            index = (fourth as List<Any?>).indexOf(target)
                        } else {
                            index = -1
                        }
                        if (index < 0) {
                            return done
                        }
                        val listState = third as ListScrollState
                        first = scope
                        label = 1
                        if (ListScrollState.scrollToIndex(listState, index, this) === suspended) {
                            return suspended
                        }
                    }
                    // Both the first run after a scroll that finished at once and a resume at
                    // label 1 reach this point. Focus is therefore requested 60 ms after the
                    // scroll completes.
                    first = scope
                    label = 2
                    if (Delays.delay(60L, this) === suspended) {
                        return suspended
                    }
                } else {
                    first as TaskScope
                    ResultChecks.throwOnFailure(result)
                }
                val focus = held as FocusRequester
                // Any throwable from requestFocus is swallowed, so a requester that cannot take
                // focus does not fail the block.
                try {
                    focus.requestFocus()
                } catch (e: Throwable) {
                }
                return done
            }

            // Kind 5 collects a flow into a produce-state scope while the lifecycle is at least in
            // the given state.
            5 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val producer = first as ProduceStateScope<*>
                    val lifecycle = second as LifecycleRef
                    val minState = third as LifecycleState
                    // FlowToStateBlock gets the captured context, the flow and the producer from
                    // the create value.
                    val block = FlowToStateBlock(fourth as CoroutineContextRef, held as Flow<*>, producer, null, 15)
                    label = 1
                    // The INITIALIZED check comes first and throws IllegalArgumentException. After
                    // it, a DESTROYED lifecycle ends the block at once without starting the
                    // collection.
                    if (minState == LifecycleState.INITIALIZED) {
                        throw IllegalArgumentException("repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state.")
                    }
                    var outcome: Any? = done
                    if (lifecycle.getCurrentState() != LifecycleState.DESTROYED) {
                        // The collection block is handed to RepeatOnLifecycleBlock together with
                        // the lifecycle and minimum state. Its outcome is reduced to Unit or the
                        // suspended marker.
                        outcome = ScopeBuilders.runInScope(RepeatOnLifecycleBlock(lifecycle, minState, block, null, 11), this)
                        if (outcome !== suspended) {
                            outcome = done
                        }
                    }
                    if (outcome === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            // Kind 6 refreshes the repository if any category source has an entry, then prefetches
            // items for up to eight categories after the first. Failures end or skip work quietly.
            6 -> {
                var model = held as PostLoginLoadingViewModel
                var category: ContentCategory? = null
                var iterator: Iterator<*>? = null
                var owner = model
                var counter: IntCounter? = null
                var failure: Exception? = null
                var step = 0
                // Label 2 is the only resume inside the loop. The counter, model, iterator and
                // current category come back from the slots, and the loadItems result picks step 1
                // on success or step 2 on failure.
                if (label == 2) {
                    category = fourth as ContentCategory
                    iterator = third as Iterator<*>
                    owner = second as PostLoginLoadingViewModel
                    counter = first as IntCounter
                    try {
                        ResultChecks.throwOnFailure(result)
                        step = 1
                    } catch (e: Exception) {
                        failure = e
                        step = 2
                    }
                } else {
                    if (label == 0) {
                        ResultChecks.throwOnFailure(result)
                        try {
                            var firstCategory: ContentCategory? = null
                            // The probe takes the first category from the first source that has
                            // one: primary, then secondary, then tertiary. A null or empty source
                            // falls through.
                            val primary = PostLoginLoadingViewModel.accessRepository(model).primaryCategories()
                            if (primary != null) {
                                firstCategory = ListUtils.firstOrNull(primary)
                            }
                            if (firstCategory == null) {
                                val secondary = PostLoginLoadingViewModel.accessRepository(model).secondaryCategories()
                                if (secondary != null) {
                                    firstCategory = ListUtils.firstOrNull(secondary)
                                }
                                if (firstCategory == null) {
                                    val tertiary = PostLoginLoadingViewModel.accessRepository(model).tertiaryCategories()
                                    if (tertiary != null) {
                                        firstCategory = ListUtils.firstOrNull(tertiary)
                                    }
                                }
                            }
                            // refresh runs only when some source already holds a category. If none
                            // does, the block goes straight to the prefetch.
                            if (firstCategory != null) {
                                val repository = PostLoginLoadingViewModel.accessRepository(model)
                                label = 1
                                if (repository.refresh(this) === suspended) {
                                    return suspended
                                }
                            }
                        } catch (e: Exception) {
                            // An Exception in the probe or in refresh ends the block with Unit and
                            // skips the prefetch.
                            return done
                        }
                    } else if (label == 1) {
                        try {
                            ResultChecks.throwOnFailure(result)
                        } catch (e: Exception) {
                            return done
                        }
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        // Here only null falls through. An empty primary list is used as is and
                        // gives an empty batch even if another source has categories.
                        var categories: List<*>? = PostLoginLoadingViewModel.accessRepository(model).primaryCategories()
                        if (categories == null) {
                            categories = PostLoginLoadingViewModel.accessRepository(model).secondaryCategories()
                            if (categories == null) {
                                categories = PostLoginLoadingViewModel.accessRepository(model).tertiaryCategories()
                                if (categories == null) {
                                    categories = EmptyListValue.instance
                                }
                            }
                        }
                        // Skips the first category and loads up to eight more.
                        val batch: Iterable<*> = ListUtils.take(ListUtils.drop(1, categories), 8)
                        // counter counts successful loads in the batch. Example: a list of 3 gives
                        // a batch of 2, and a list of 1 or none gives an empty batch, so the loop
                        // returns at once.
                        counter = IntCounter(0)
                        iterator = batch.iterator()
                        step = 0
                    } catch (e: Exception) {
                        return done
                    }
                }
                try {
                    // step drives the loop: 0 fetches the next category, 1 counts a finished load,
                    // 2 moves past a failed one. The loop is left only by returning, or by break
                    // when loadItems suspends.
                    loop@ while (true) {
                        when (step) {
                            0 -> {
                                if (iterator!!.hasNext()) {
                                    category = iterator.next() as ContentCategory
                                    try {
                                        // A category that already has cached items is skipped
                                        // without a load.
                                        if (category.cachedItems() == null) {
                                            val repository = PostLoginLoadingViewModel.accessRepository(model)
                                            // The loop state is parked before the call so that the
                                            // label 2 resume can restore it.
                                            first = counter
                                            second = model
                                            third = iterator
                                            fourth = category
                                            label = 2
                                            if (repository.loadItems(category, this) === suspended) {
                                                break@loop
                                            }
                                            owner = model
                                            step = 1
                                            continue@loop
                                        }
                                        step = 0
                                        continue@loop
                                    } catch (e: Exception) {
                                        // A synchronous failure of loadItems leads to step 2,
                                        // which goes on to the next category, so one failing
                                        // category does not stop the batch.
                                        failure = e
                                    }
                                    owner = model
                                    step = 2
                                } else {
                                    counter!!.value
                                    return done
                                }
                            }

                            1 -> {
                                try {
                                    counter!!.value++
                                    model = owner
                                    step = 0
                                    continue@loop
                                } catch (e: Exception) {
                                    failure = e
                                }
                                step = 2
                            }

                            else -> {
                                category!!.title()
                                failure!!.message
                                model = owner
                                step = 0
                            }
                        }
                    }
                } catch (e: Exception) {
                    return done
                }
                // Reached only through the break taken when loadItems suspended.
                return suspended
            }

            // Kind 7 builds a RenderJob from the captured render values and runs it.
            7 -> {
                var outcome: Any?
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                    outcome = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    val context = first as RenderContext
                    // The job receives the context twice, the config's settings, the target and
                    // callback, and a flag that is true only when a bitmap was captured; 0 is
                    // passed as given.
                    val job = RenderJob(
                        context,
                        (second as RenderConfig).settings,
                        0,
                        context,
                        third as RenderTarget,
                        fourth as RenderCallback,
                        (held as Bitmap?) != null
                    )
                    label = 1
                    outcome = job.execute(context, this)
                    if (outcome === suspended) {
                        outcome = suspended
                    }
                }
                // Unlike most branches, this returns the job's own result, or the suspended
                // marker, rather than Unit.
                return outcome
            }

            // Kind 8 launches a ChannelBlock inside the captured channel scope.
            8 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val scope = first as TaskScope
                    val channelScope = second as ChannelScope
                    // The TaskScope arrived through create; the captured function, selector and
                    // wrapper complete the ChannelBlock that launchWithin runs in the captured
                    // ChannelScope.
                    val block = ChannelBlock(
                        scope,
                        third as TriFunction,
                        fourth as Function1<*, *>,
                        held as ChannelScopeWrapper,
                        null
                    )
                    label = 1
                    if (ChannelScopes.launchWithin(channelScope, block, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }

            else -> {
                // Kind 9 wraps its create value, a ChannelScope, and runs a nested kind 8 block in
                // it.
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val channelScope = first as ChannelScope
                    // StateUpdateBlock takes the captured task scope, mutable state and holder,
                    // and StateSelector wraps the source State.
                    val updateBlock = StateUpdateBlock(third as TaskScope, fourth as MutableState<*>, held as StateHolder, null)
                    val selector = StateSelector(second as State<*>, 6)
                    label = 1
                    val defaultValue = DefaultValues.DEFAULT
                    val wrapper = ChannelScopeWrapper(channelScope)
                    // The nested block is kind 8 through the ChannelScope-first constructor: the
                    // scope lands in its second slot, updateBlock in third, the selector in fourth
                    // and the wrapper in fifth. Its first slot is filled by the value it is
                    // invoked with.
                    val outcome = ScopeBuilders.runInScope(SharedSuspendBlock(channelScope, updateBlock, selector, wrapper, null), this)
                    if ((if (outcome !== suspended) done else outcome) === suspended) {
                        done = suspended
                    }
                }
                return done
            }
        }
    }

    /**
     * Kind 9 constructor. The arguments are spread over the slots out of order: scope to third,
     * state to fourth, holder to fifth and source to second, leaving first for the create value.
     */
    constructor(
        scope: TaskScope,
        state: MutableState<*>,
        holder: StateHolder,
        source: State<*>,
        continuation: Continuation<*>?,
    ) : super(2, continuation) {
        kind = 9
        third = scope
        fourth = state
        fifth = holder
        second = source
    }

    /**
     * Kind 8 constructor. The four values fill second through fifth in order, and first is left
     * for the TaskScope passed to create.
     */
    constructor(
        channelScope: ChannelScope,
        block: TriFunction,
        selector: Function1<*, *>,
        wrapper: ChannelScopeWrapper,
        continuation: Continuation<*>?,
    ) : super(2, continuation) {
        kind = 8
        second = channelScope
        third = block
        fourth = selector
        fifth = wrapper
    }

    /**
     * Used by kinds 2 and 6, which capture only a view model in fifth.
     */
    constructor(viewModel: ViewModelBase, continuation: Continuation<*>?, kind: Int) : super(2, continuation) {
        this.kind = kind
        fifth = viewModel
    }

    /**
     * Used by kinds 0 and 7; the five values fill first through fifth in order.
     */
    constructor(
        value1: Any?,
        value2: Any?,
        value3: Any?,
        value4: Any?,
        value5: Any?,
        continuation: Continuation<*>?,
        kind: Int,
    ) : super(2, continuation) {
        this.kind = kind
        first = value1
        second = value2
        third = value3
        fourth = value4
        fifth = value5
    }

    /**
     * Used by kinds 4 and 5; the four values fill second through fifth, and first is left for the
     * create value.
     */
    constructor(
        value1: Any?,
        value2: Any?,
        value3: Any?,
        value4: Any?,
        continuation: Continuation<*>?,
        kind: Int,
    ) : super(2, continuation) {
        this.kind = kind
        second = value1
        third = value2
        fourth = value3
        fifth = value4
    }

    /**
     * Kind 3 constructor: the source list goes to fourth and the pending list to fifth, while
     * third later receives the create value.
     */
    constructor(source: List<*>, pending: ArrayList<*>, continuation: Continuation<*>?) : super(2, continuation) {
        kind = 3
        fourth = source
        fifth = pending
    }
}
