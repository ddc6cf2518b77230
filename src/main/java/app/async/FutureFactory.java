/*
 * Creates a new, uncompleted CompletableFuture, returned as a raw type, on each call.
 */
package app.async;

import java.util.concurrent.CompletableFuture;

public abstract class FutureFactory
{
  /**
  Get a new `CompletableFuture`.
  */
  public static CompletableFuture newFuture()
  {
    return new CompletableFuture();
  }
}
