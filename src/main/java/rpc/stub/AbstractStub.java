package rpc.stub;

import io.grpc.CallOptions;
import java.util.concurrent.Executor;

import x0.m_2;

/**
 * A stub implementation class.
 *
 * <p>This class represents a stub that is ready for use.
 */
public abstract class AbstractStub<S extends AbstractStub<S>> {
  private final v3.b_2 channel;
  private final CallOptions callOptions;

  /**
   * A factory class for creating new {@code AbstractStub}s.
   */
  public interface StubFactory<T extends AbstractStub<T>> {
    /**
     * Gets options that already carry the call type, so implementations should pass them on
     * unchanged.
     */
    T create(v3.b_2 channel, CallOptions callOptions);
  }

  /**
   * Channel and options are fixed for the stub's lifetime; every with* method builds a new stub
   * instead.
   */
  protected AbstractStub(v3.b_2 channel, CallOptions callOptions) {
    this.channel = m_2.o(channel, "channel");
    this.callOptions = m_2.o(callOptions, "callOptions");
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
  public final S withCallCredentials(v3.a_2 credentials) {
    // Returns a new stub with only the options changed, so the current stub and calls made on it
    // keep their old options.
    return build(channel, callOptions.l(credentials));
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
  protected abstract S build(v3.b_2 channel, CallOptions callOptions);
}
