package rpc.stub;

import io.grpc.CallOptions;
import java.util.logging.Logger;

import com.google.common.base.Strings;

/**
 * The constant variables and classes used by stub.
 */
public final class StubConstants {

  private static final Logger logger = Logger.getLogger(StubConstants.class.getName());

  // true only when the environment variable is set, non-empty and parses as true
  static boolean rejectRunnableCalls = !Strings.isNullOrEmpty(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"))
      && Boolean.parseBoolean(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"));

  /**
   * Marks how a stub issues calls; newStubWithOptions sets ASYNC here before the factory sees the
   * options.
   */
  static final CallOptions.Key<CallType> callTypeKey =
      CallOptions.Key.create("internal-stub-type");

  enum CallType {
    BLOCKING,
    FUTURE,
    ASYNC
  }

  /**
   * Holds only constants, so no instances.
   */
  private StubConstants() {}
}
