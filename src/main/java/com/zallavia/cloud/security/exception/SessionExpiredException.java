/*
 * Expired-session subtype of AuthorizationException, caught by its handlers; offers only the cause
 * and numeric-status constructors.
 */
package com.zallavia.cloud.security.exception;

public class SessionExpiredException extends AuthorizationException {

  private static final long serialVersionUID = 7583774812419085058L;

  public SessionExpiredException(String message, Throwable cause) {
    super(message, cause);
  }

  public SessionExpiredException(String msg, int errStatus) {
    super(msg, errStatus);
  }
}
