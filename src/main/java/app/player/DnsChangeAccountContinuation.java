/*
 * Holds the suspended state of findDnsChangeAccount: label records where the method paused, and
 * the other fields keep its intermediate values between resumptions.
 */
package app.player;

import com.torbevio.cbplayer.core.favorites.FavoritesRepository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for {@link FavoritesRepository#findDnsChangeAccount}. */
public final class DnsChangeAccountContinuation extends ContinuationImpl {
   public final FavoritesRepository repository;
   public Object secondResult;
   public int label;
   public Object value;
   public String domain;
   public Object firstResult;
   public String account;

   public DnsChangeAccountContinuation(final FavoritesRepository repository, final Continuation completion) {
      super(completion);
      this.repository = repository;
   }

   @Override
   public final Object invokeSuspend(final Object result) {
      this.value = result;
      // The sign bit of label tells findDnsChangeAccount it is being resumed, so it restores from
      // this object rather than using the null arguments.
      this.label |= Integer.MIN_VALUE;
      return this.repository.findDnsChangeAccount(null, null, null, this);
   }
}
