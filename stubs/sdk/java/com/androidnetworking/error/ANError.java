// Stand-in for Fast Android Networking (not served): a failed request.
package com.androidnetworking.error;

/**
 * Keeps only the cause: there is no error code, error body or error detail as in the library's
 * ANError.
 */
public class ANError extends Exception {
  public ANError(Throwable cause) {
    super(cause);
  }
}
