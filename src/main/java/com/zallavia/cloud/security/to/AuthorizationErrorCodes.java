/*
 * Defines int authorization result codes, where zero means success and one to four each name a
 * failure; the class cannot be instantiated.
 */
package com.zallavia.cloud.security.to;

public final class AuthorizationErrorCodes {
	
	private AuthorizationErrorCodes() {
		// To avoid instantiation
	}
	
	public static final int SUCCESS =0;
	
	public static final int UNAUTHORIZED =1;

	public static final int TOKEN_EXPIRED =2;

	public static final int MULTIPLE_USER_LOGIN =3;
	
	public static final int USER_BLOCKED =4;

}
