/*
 * Exception for authorization failures; every constructor hands its arguments unchanged to
 * BaseException.
 */
package com.zallavia.cloud.security.exception;

import com.zallavia.helper.exceptions.BaseException;

public class AuthorizationException extends BaseException {

  private static final long serialVersionUID = 4495577013181229045L;

  public AuthorizationException(String message, Throwable cause) {
    super(message, cause);
  }

  public AuthorizationException(String msg, int errStatus) {
    super(msg, errStatus);
  }

  /**
   * Two String arguments select this overload, and the first is the error code rather than the
   * message.
   */
  public AuthorizationException(String errCode, String msg) {
    super(errCode, msg);
  }
  
  public AuthorizationException(String msg) {
    super(msg);
  }
}
