/*
 * Displays the page named by the uri_discovery string in a WebView with JavaScript and automatic
 * image loading enabled. The WebView is looked up through the hosting activity once that activity
 * is created. Back keys on it go to DiscoverBackKeyListener, and the activity's drawer item steps
 * back through the page history before it closes the activity.
 */
package jp.co.valvilio.denwa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import jp.co.valvilio.denwa.R;

import app.ui.DiscoverBackKeyListener;

public class FragmentDiscover extends Fragment {
	/** The key flag DiscoverBackKeyListener starts from: none. */
	public static final int FLAG_NONE = 0;
	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discovery, container, false);
		return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view is found through the activity, so the fragment layout must already be attached
		// to it at this point.
		this.webView = (WebView)getActivity().findViewById(R.id.fragment_discovery_webview);
		// A plain WebViewClient keeps link navigation inside this WebView.
		WebViewClient client = new WebViewClient();  
		this.webView.setWebViewClient(client);                     
		this.webView.getSettings().setLoadsImagesAutomatically(true);  
		this.webView.getSettings().setJavaScriptEnabled(true);        
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);             

		this.webView.loadUrl(getString(R.string.uri_discovery));  
		View.OnKeyListener onKeyListener = new DiscoverBackKeyListener(this); 
		this.webView.setOnKeyListener(onKeyListener);             
		
		getActivity().findViewById(R.id.ab_sub_item_drawer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page while history exists; on the first page the whole activity
				// is finished.
				if(webView.canGoBack()){                      
					webView.goBack();                                                   
				}else{
					getActivity().finish();
				}
			}
		});
		
	}

}
