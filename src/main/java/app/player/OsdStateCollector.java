/*
 * Runs a coroutine body that, in live mode, pushes the player's current live channel to the OSD
 * view model. Mode 0 asks the view model to play the channel under its category. Any other mode
 * asks it only to select the channel. Both modes read the live flag from the PlayerUiState inside
 * the shared State, and do nothing for a non-live state or a current item that is not a
 * LiveChannel.
 */
package app.player;

import androidx.compose.runtime.State;

import com.torbevio.cbplayer.feature.player.osd.OsdViewModel;

import java.util.Objects;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class OsdStateCollector extends CoroutineLambdaBase implements Function2 {
   public final int mode;
   public final PlaybackSource player;
   public final OsdViewModel viewModel;
   public final State osdState;

   public OsdStateCollector(final PlaybackSource playbackSource, final OsdViewModel osdViewModel, final State state, final Continuation continuation, final int mode) {
      super(2, continuation);
      this.mode = mode;
      this.player = playbackSource;
      this.viewModel = osdViewModel;
      this.osdState = state;
   }

   /**
    * A fresh instance is built for each run, keeping the same player, view model, state and mode.
    * Any mode other than 0 is normalized to 1.
    */
   public final Continuation create(final Object o, final Continuation continuation) {
      switch (this.mode) {
         case 0:
            return new OsdStateCollector(this.player, this.viewModel, this.osdState, continuation, 0);
         default:
            return new OsdStateCollector(this.player, this.viewModel, this.osdState, continuation, 1);
      }
   }

   /**
    * The scope argument is only cast, not stored. The body runs at once on the fresh copy with
    * Unit as its resume value.
    */
   public final Object invoke(final Object o, final Object o2) {
      switch (this.mode) {
         case 0:
            return ((OsdStateCollector) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
         default:
            return ((OsdStateCollector) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Object invokeSuspend(final Object o) {
      switch (this.mode) {
         case 0:
            // throwOnFailure rethrows the error if the resume value is a failed Result, so neither
            // branch runs on a failure.
            ResultKt.throwOnFailure(o);
            final State uiState = this.osdState;
            final boolean b = ((PlayerUiState) uiState.getValue()).isLiveMode;
            final PlaybackSource playbackSource = this.player;
            Objects.toString(playbackSource.getCurrentItem());
            // The live flag and the current item are read afresh at each check rather than from
            // the locals above.
            if (((PlayerUiState) uiState.getValue()).isLiveMode) {
               if (playbackSource.getCurrentItem() instanceof LiveChannel) {
                  final LiveChannel channelWithEpg = (LiveChannel) playbackSource.getCurrentItem();
                  this.viewModel.playChannel(channelWithEpg.getCategoryId(), channelWithEpg);
               }
            }
            return Unit.INSTANCE;
         default:
            ResultKt.throwOnFailure(o);
            // Mode 1 only selects the channel, without the category id that mode 0 passes when
            // playing.
            if (((PlayerUiState) this.osdState.getValue()).isLiveMode) {
               if (this.player.getCurrentItem() instanceof LiveChannel) {
                  final LiveChannel currentChannel = (LiveChannel) this.player.getCurrentItem();
                  this.viewModel.selectChannel(currentChannel);
               }
            }
            return Unit.INSTANCE;
      }
   }
}
