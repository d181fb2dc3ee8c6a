/*
 * Stand-in for the maker's element (transfer) model: a recovery token handed to the caller.
 */
package com.zallavia.paracloud.element;

public class RecoveryAuthElement {

  private String token;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
