/*
 * Stand-in for the maker's data model: the service principal used to sign in to Azure.
 */
package com.zallavia.pcbd.domain;

public class VaultCredential {

  private String tenantId;

  private String clientId;

  private String clientSecret;

  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  public void setClientSecret(String clientSecret) {
    this.clientSecret = clientSecret;
  }
}
