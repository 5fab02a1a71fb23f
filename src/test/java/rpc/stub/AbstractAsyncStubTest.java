/*
 * Checks that AbstractAsyncStub's factories tag a stub's call options with the ASYNC call type, on
 * top of any options the caller passes. Each with-method returns a new stub through build and
 * carries the tag over while the original stub keeps its options. A null channel is refused with a
 * NullPointerException naming it.
 */
package rpc.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import io.grpc.CallCredentials;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.MethodDescriptor;
import java.util.concurrent.Executor;
import org.junit.Test;

public class AbstractAsyncStubTest {

  /**
   * The smallest concrete stub. Build is what withExecutor and withCallCredentials call to make
   * their copies, so it must return a new TinyStub over the given options.
   */
  static class TinyStub extends AbstractAsyncStub<TinyStub> {
    TinyStub(Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected TinyStub build(Channel channel, CallOptions callOptions) {
      return new TinyStub(channel, callOptions);
    }
  }

  /**
   * No call is ever started, so newCall can return null. The tests only inspect call options.
   */
  static final Channel CHANNEL = new Channel() {
    @Override
    public <Q, R> ClientCall<Q, R> newCall(MethodDescriptor<Q, R> method, CallOptions options) {
      return null;
    }

    @Override
    public String authority() {
      return "localhost";
    }
  };

  @Test
  public void newStubsAreTaggedAsyncAndWithMethodsLeaveTheOriginalAlone() {
    TinyStub stub = AbstractAsyncStub.newStub(TinyStub::new, CHANNEL);
    assertEquals(StubConstants.CallType.ASYNC, stub.getCallOptions().getOption(StubConstants.callTypeKey));

    // The caller's options set an authority, so the test can show that user options survive next
    // to the ASYNC tag.
    CallOptions mine = CallOptions.DEFAULT.withAuthority("peer");
    TinyStub custom = AbstractAsyncStub.newStubWithOptions(TinyStub::new, CHANNEL, mine);
    assertEquals(StubConstants.CallType.ASYNC, custom.getCallOptions().getOption(StubConstants.callTypeKey));
    assertEquals("peer", custom.getCallOptions().getAuthority());
    // CallOptions is immutable, so adding the tag makes a copy and the caller's object stays
    // untagged.
    assertNull(mine.getOption(StubConstants.callTypeKey));

    // A direct executor: any distinct instance serves, because the test only checks that the same
    // instance is passed on.
    Executor executor = Runnable::run;
    TinyStub withExecutor = stub.withExecutor(executor);
    assertNotSame(stub, withExecutor);
    assertSame(executor, withExecutor.getCallOptions().getExecutor());
    assertNull(stub.getCallOptions().getExecutor());

    // These credentials add no metadata; only their identity is compared.
    CallCredentials credentials = new CallCredentials() {
      @Override
      public void applyRequestMetadata(RequestInfo info, Executor appExecutor, MetadataApplier applier) {
      }
    };
    TinyStub withCredentials = stub.withCallCredentials(credentials);
    assertSame(credentials, withCredentials.getCallOptions().getCredentials());
    assertNull(stub.getCallOptions().getCredentials());
    // The ASYNC tag survives a with-method as well as the factories.
    assertEquals(StubConstants.CallType.ASYNC, withCredentials.getCallOptions().getOption(StubConstants.callTypeKey));
  }

  @Test
  public void nullChannelIsRefused() {
    NullPointerException e = assertThrows(NullPointerException.class,
        () -> AbstractAsyncStub.newStub(TinyStub::new, null));
    assertEquals("channel", e.getMessage());
  }
}
