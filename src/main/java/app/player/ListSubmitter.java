/*
 * Collects list-building settings and forwards each prepared list to a callback. dispatchList
 * copies the incoming items and puts a LeadingEntry first. It then lets the session's ListPreparer
 * turn that list into a ListState, and passes the result to onSubmit. The other fields are only
 * stored by the constructor.
 */
package app.player;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class ListSubmitter {
   public final SessionConfig sessionConfig;
   public final CardData cardData;
   public final ListState listState;
   public final boolean isEnabled;
   public final boolean isVisible;
   public final ItemBinder itemBinder;
   public final StatusProvider statusProvider;
   public final KeyProvider keyProvider;
   public final GridOptions gridOptions;
   public final LimitPolicy limitPolicy;
   public final Function1 onSubmit;
   public final int maxItems;

   public ListSubmitter(SessionConfig sessionConfig,
                        CardData cardData,
                        ListState listState,
                        boolean isEnabled,
                        boolean isVisible,
                        ItemBinder itemBinder,
                        StatusProvider statusProvider,
                        KeyProvider keyProvider,
                        GridOptions gridOptions,
                        Function1 onSubmit,
                        int maxItems) {
      // The limit policy always comes from SharedDefaults, whatever the caller passes, because the
      // constructor takes no policy argument.
      LimitPolicy defaultPolicy = SharedDefaults.DEFAULT_LIMIT_POLICY;
      this.sessionConfig = sessionConfig;
      this.cardData = cardData;
      this.listState = listState;
      this.isEnabled = isEnabled;
      this.isVisible = isVisible;
      this.itemBinder = itemBinder;
      this.statusProvider = statusProvider;
      this.keyProvider = keyProvider;
      this.gridOptions = gridOptions;
      this.limitPolicy = defaultPolicy;
      this.onSubmit = onSubmit;
      this.maxItems = maxItems;
   }

   public final void dispatchList(List list) {
      SessionConfig config = this.sessionConfig;
      ListPreparer canvasState = config.canvasState;
      // The caller's list is copied before the leading entry is inserted, so the list passed in is
      // not changed. An input of three items becomes four, with LeadingEntry at index 0.
      ArrayList arrayList = new ArrayList(list);
      LeadingEntry leadingEntry = new LeadingEntry();
      arrayList.add(0, leadingEntry);
      // The ListPreparer's output, not the copied list, is what onSubmit receives.
      ListState updatedState = canvasState.apply(arrayList);
      this.onSubmit.invoke(updatedState);
   }
}
