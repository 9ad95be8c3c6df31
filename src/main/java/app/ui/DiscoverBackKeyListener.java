/*
 * Handles key presses on the discover screen's WebView. A back key press steps back through the
 * page history when there is one; otherwise it closes the activity that hosts the fragment.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.co.valvilio.denwa.fragment.FragmentDiscover;

public final class DiscoverBackKeyListener implements View.OnKeyListener
{
    /**
     * The fragment whose activity is finished when the WebView has no history left.
     */
    public final FragmentDiscover fragment;

    @Override
	  public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
	    FragmentDiscover fragmentDiscover = this.fragment;
	    int flag = FragmentDiscover.FLAG_NONE;
	    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
	      WebView webView = (WebView) view;
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (webView.canGoBack()){
	        	webView.goBack();
	        // Returning true consumes the back press, so the activity does not also handle it.
	        return true;
	        } else {
	        	fragmentDiscover.getActivity().finish();
	        }
	      }
	    }
	    // Key-up events, other keys and the finish case all return false, so default handling
	    // still runs after the activity is finished.
	    return false;
	  }
    
    public DiscoverBackKeyListener(FragmentDiscover fragmentDiscover)
    {
        this.fragment = fragmentDiscover;
    }
}
