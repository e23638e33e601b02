/*
 * Keeps every link inside one WebView and hides the given loading label once a page finishes. The
 * label is not shown again for later pages.
 */
package ru.torvetra.dict;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Открывает ссылки внутри WebView диалога и прячет надпись "Loading..." после загрузки страницы.
 */
public class AppWebViewClients extends WebViewClient {
	private final TextView loading;

	public AppWebViewClients(TextView loading) {
		this.loading = loading;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the link here and returning true keeps navigation in this view rather than
		// passing the link to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		loading.setVisibility(View.GONE);
	}
}
