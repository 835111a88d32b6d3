/*
 * Defines the inflation interceptor contract: intercept gets a Chain exposing the current
 * InflateRequest and a proceed call yielding an InflateResult; Request's private constructor
 * leaves NONE as its only shared instance.
 */
package io.github.inflationx.a;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;

public interface Interceptor {
  final class Request {
    /** A reusable {@linkplain Request} instance that does nothing. */
    static final Request NONE = new Request();

    private Request() {
    }
  }

  interface Chain {
    InflateRequest request();

    InflateResult proceed(InflateRequest request);
  }

  Request NONE = Request.NONE;

  InflateResult intercept(Chain chain) throws Throwable;
}
