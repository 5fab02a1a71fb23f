package rpc.stub;

import io.grpc.CallCredentials;
import io.grpc.CallOptions;
import io.grpc.Channel;
import java.util.concurrent.Executor;

import com.google.common.base.Preconditions;

/**
 * A stub implementation class.
 *
 * <p>This class represents a stub that is ready for use.
 */
public abstract class AbstractStub<S extends AbstractStub<S>> {
  private final Channel channel;
  private final CallOptions callOptions;

  /**
   * A factory class for creating new {@code AbstractStub}s.
   */
  public interface StubFactory<T extends AbstractStub<T>> {
    /**
     * Gets options that already carry the call type, so implementations should pass them on
     * unchanged.
     */
    T create(Channel channel, CallOptions callOptions);
  }

  /**
   * Channel and options are fixed for the stub's lifetime; every with* method builds a new stub
   * instead.
   */
  protected AbstractStub(Channel channel, CallOptions callOptions) {
    this.channel = Preconditions.checkNotNull(channel, "channel");
    this.callOptions = Preconditions.checkNotNull(callOptions, "callOptions");
  }

  /**
   * Get the {@link CallOptions} of this stub.
   */
  public final CallOptions getCallOptions() {
    return callOptions;
  }

  /**
   * Returns a new stub that uses the given call credentials.
   */
  public final S withCallCredentials(CallCredentials credentials) {
    // Returns a new stub with only the options changed, so the current stub and calls made on it
    // keep their old options.
    return build(channel, callOptions.withCallCredentials(credentials));
  }

  /**
   * Returns a new stub with an {@link Executor} that is used for async client call callbacks.
   */
  public final S withExecutor(Executor executor) {
    // Callbacks of calls made through the returned stub run on this executor; the original stub is
    // unaffected.
    return build(channel, callOptions.withExecutor(executor));
  }

  /**
   * Subclass implements this method to provide a way of getting new instances of this class with
   * an updated channel and call options.
   */
  protected abstract S build(Channel channel, CallOptions callOptions);
}
