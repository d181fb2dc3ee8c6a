/*
 * Lambda-friendly contract for an authorization step taking no arguments and returning nothing.
 */
package com.zallavia.cloud.security.service;

@FunctionalInterface
public interface SecurityService {
  
  /**
   * Authroize.
   */
  public void authroize();
}
