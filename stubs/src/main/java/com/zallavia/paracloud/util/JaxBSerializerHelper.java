/*
 * Stand-in for the maker's XML helper: unmarshals a licence element with JAXB.
 */
package com.zallavia.paracloud.util;

import com.zallavia.paracloud.element.LicenseElement;

import java.io.StringReader;

import javax.xml.bind.JAXB;

public final class JaxBSerializerHelper {

  private JaxBSerializerHelper() {
  }

  public static LicenseElement unmarshallLicenseElement(String xml) {
    return JAXB.unmarshal(new StringReader(xml), LicenseElement.class);
  }
}
