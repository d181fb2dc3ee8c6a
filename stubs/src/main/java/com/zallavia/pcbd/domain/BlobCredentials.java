/*
 * Stand-in for the maker's data model: the blob store credentials read from the vault.
 */
package com.zallavia.pcbd.domain;

public class BlobCredentials {

  private String provider;

  private String identity;

  private String credential;

  private String endPointUrl;

  private String containerName;

  private String blobTagName;

  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public String getIdentity() {
    return identity;
  }

  public void setIdentity(String identity) {
    this.identity = identity;
  }

  public String getCredential() {
    return credential;
  }

  public void setCredential(String credential) {
    this.credential = credential;
  }

  public String getEndPointUrl() {
    return endPointUrl;
  }

  public void setEndPointUrl(String endPointUrl) {
    this.endPointUrl = endPointUrl;
  }

  public String getContainerName() {
    return containerName;
  }

  public void setContainerName(String containerName) {
    this.containerName = containerName;
  }

  public String getBlobTagName() {
    return blobTagName;
  }

  public void setBlobTagName(String blobTagName) {
    this.blobTagName = blobTagName;
  }
}
