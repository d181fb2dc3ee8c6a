/*
 * Stand-in for the maker's helper module: the unchecked exception its services throw, carrying an
 * error code or an HTTP-like status.
 */
package com.zallavia.helper.exceptions;

public class BaseException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private int errStatus;

  private String errCode;

  public BaseException(String message, Throwable cause) {
    super(message, cause);
  }

  public BaseException(String msg, int errStatus) {
    super(msg);
    this.errStatus = errStatus;
  }

  public BaseException(String errCode, String msg) {
    super(msg);
    this.errCode = errCode;
  }

  public BaseException(String msg) {
    super(msg);
  }

  public int getErrStatus() {
    return errStatus;
  }

  public String getErrCode() {
    return errCode;
  }
}
