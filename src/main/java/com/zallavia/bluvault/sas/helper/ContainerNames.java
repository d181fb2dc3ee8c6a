package com.zallavia.bluvault.sas.helper;

/**
 * The blob containers the helper writes to. Each product type is already in container-name form.
 */
public final class ContainerNames {

	private ContainerNames() {
		// To avoid instantiation
	}

	public enum TYPE {
		REPORTS("reports"),
		SERVERLOGS("serverlogs"),
		SUPPORTLOGS("supportlogs"),
		FAILEDFILES("failedfiles"),
		EPAMANAGEMENT("epamanagement"),
		BRANDINGS("brandings"),
		SYNCUPLOAD("syncupload");

		private final String productType;

		TYPE(String productType) {
			this.productType = productType;
		}

		public String getProductType() {
			return productType;
		}
	}
}
