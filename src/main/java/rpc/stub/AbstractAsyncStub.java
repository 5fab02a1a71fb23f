package rpc.stub;

import io.grpc.CallOptions;
import io.grpc.Channel;

/**
 * A stub implementation class.
 *
 * <p>It acts as a base class for stub implementations based on asynchronous calls.
 */
public abstract class AbstractAsyncStub<S extends AbstractAsyncStub<S>> extends AbstractStub<S> {
  /**
   * Subclasses only; stubs are built through a StubFactory so the call type is tagged.
   */
  protected AbstractAsyncStub(Channel channel, CallOptions callOptions) {
    super(channel, callOptions);
  }

  /**
   * Returns a new async stub with the given channel in its default configuration.
   */
  public static <T extends AbstractStub<T>> T newStub(
      StubFactory<T> factory, Channel channel) {
    // Starts from CallOptions.DEFAULT, so the stub's only non-default option is the ASYNC call
    // type.
    return newStubWithOptions(factory, channel, CallOptions.DEFAULT);
  }

  /**
   * Returns a new async stub with the given channel and set of custom {@link CallOptions}.
   */
  public static <T extends AbstractStub<T>> T newStubWithOptions(
      StubFactory<T> factory, Channel channel, CallOptions callOptions) {
    // The factory receives a copy of the options tagged ASYNC under callTypeKey; the caller's
    // CallOptions is immutable and stays untagged.
    return factory.create(channel, callOptions.withOption(StubConstants.callTypeKey,
        StubConstants.CallType.ASYNC));
  }
}
