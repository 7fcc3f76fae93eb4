package com.sz.vidonn2.net;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One server request: the address, an xml string (every caller passes "") and the form
 * parameters. A null parameter list means the request is sent as a GET.
 */
public class AESXmlStr {
	private String url;
	private String xmlstr;
	private List<? extends NameValuePair> param;

	public AESXmlStr(String url, String xmlstr, List<? extends NameValuePair> param) {
		this.url = url;
		this.xmlstr = xmlstr;
		this.param = param;
	}

	public String getUrl() {
		return url;
	}

	public String getXmlstr() {
		return xmlstr;
	}

	public List<? extends NameValuePair> getParam() {
		return param;
	}
}
