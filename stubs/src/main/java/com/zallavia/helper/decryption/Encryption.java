/*
 * Stand-in for the maker's licence key file decryption. The licence check stays in force: this
 * stand-in always refuses, returns false and writes nothing.
 */
package com.zallavia.helper.decryption;

import java.io.File;
import java.security.PublicKey;

public final class Encryption {

  private Encryption() {
  }

  public static boolean decrypt(File encryptedFile, PublicKey publicKey, File decryptedFile) {
    return false;
  }
}
