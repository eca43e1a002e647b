/*
 * Plain holder for one cached service response: its URI, decompressed text and update timestamp,
 * filled in by CacheSQLite.Get.
 */
package com.melvero.enjoy.lib.cache;

public class Cache {

	private String ServiceUri;
	public void setServiceUri(String ServiceUri) {
		this.ServiceUri = ServiceUri;
	}

	public String getServiceUri() {
		return this.ServiceUri;
	}

	private String Content;
	public void setContent(String Content) {
		// The string is copied, and a null argument throws, which is why CacheSQLite.Get calls
		// this only with non-null text.
		this.Content = new String(Content);
	}

	public String getContent() {
		return this.Content;
	}

	private Long DtUpdate;
	public void setDtUpdate(Long DtUpdate) {
		this.DtUpdate = DtUpdate;
	}

	public Long getDtUpdate() {
		return this.DtUpdate;
	}
}
