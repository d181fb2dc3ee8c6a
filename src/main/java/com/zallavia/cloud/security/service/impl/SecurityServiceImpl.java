/*
 * Provides the SecurityService implementation, supplying the authroize operation that interface
 * declares.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.cloud.security.service.SecurityService;

public class SecurityServiceImpl implements SecurityService {

	/* (non-Javadoc)
	 * @see com.zallavia.cloud.security.service.SecurityService#authroize()
	 */
	@Override
	public void authroize() {

	}

}
