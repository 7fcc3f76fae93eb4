/*
 * Runs one HTTP request off the UI thread; the first AESXmlStr supplies URL, body and parameter,
 * and a null parameter selects a GET instead.
 */
package com.sz.vidonn2.net;

import android.os.AsyncTask;

public class NetAsyncTask extends AsyncTask<AESXmlStr, Integer, String> {
	private NetService netService;

	@Override
	protected String doInBackground(AESXmlStr... xmlstr) {

		netService = new NetService(xmlstr[0].getUrl(), xmlstr[0].getXmlstr(),
				xmlstr[0].getParam());
		if (xmlstr[0].getParam() == null)
			return netService.HttpToServiceGet();
		return netService.HttpToService();
	}
}
