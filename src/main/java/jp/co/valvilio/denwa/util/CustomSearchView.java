/*
 * A SearchView that, on construction, looks up its built-in child views by their platform resource
 * names, keeps references to them and sets the query text to 15sp. The getters return those cached
 * references so callers can style or listen to the search icon, query box, close, go, voice and
 * hint icon parts.
 */
package jp.co.valvilio.denwa.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SearchView;

public class CustomSearchView extends SearchView {

	// SearchViewBar検索アイコンOBJ
	public ImageView searchButton; 

	// SearchViewBar検索編集BoxOBJ
	public AutoCompleteTextView queryText;
	
	// SearchViewBar閉じるオプションOBJ
	public ImageView closeButton; 
	
	// SearchViewBar検索ボタンオプションOBJ
	public ImageView searchGoButton; 
	
	// SearchViewBar音声ボタンオプションOBJ
	public ImageView voiceButton;
	
	// SearchViewBarヒントアイコンOBJ
	public ImageView searchHintIcon;

	// コンストラクタ
	public CustomSearchView(Context context) {
		super(context);
		// ビュー情報を取得
		findViews();
	}

	// コンストラクタ
	public CustomSearchView(Context context, AttributeSet attrs){
		super(context, attrs);
		// ビュー情報を取得
		findViews();
	}

	public final int getResourceId(String resName) {
		// The name is given in full "package:type/entry" form, so type and package are passed as
		// null; getIdentifier returns 0 when no resource matches.
		return getContext().getResources().getIdentifier(resName, null, null);
	}

	// ビュー情報を取得
	public final void findViews() {
		// SearchViewBar検索アイコンを取得
		searchButton = (ImageView) findViewById(getResourceId("android:id/search_button"));

		// SearchViewBar検索編集Boxを取得
		queryText = (AutoCompleteTextView) findViewById(getResourceId("android:id/search_src_text"));
		// queryText is used here, so the search_src_text child must exist when the constructor
		// runs.
		queryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

		// SearchViewBar閉じるオプションを取得
		closeButton = (ImageView) findViewById(getResourceId("android:id/search_close_btn"));

		// SearchViewBar検索ボタンオプションを取得
		searchGoButton = (ImageView) findViewById(getResourceId("android:id/search_go_btn"));

		// SearchViewBar音声ボタンオプションを取得
		voiceButton = (ImageView) findViewById(getResourceId("android:id/search_voice_btn"));

		// SearchViewBarヒントアイコンを取得
		searchHintIcon = (ImageView) findViewById(getResourceId("android:id/search_mag_icon"));
	}

	// SearchViewBar閉じるオプションを取得
	public ImageView getCloseButton() {
		// The getters return references cached in findViews at construction.
		return closeButton;
	}

	// SearchViewBar検索編集Boxを取得
	public AutoCompleteTextView getQueryText() {
		return queryText;
	}

	// SearchViewBar検索アイコンを取得
	public ImageView getSearchButton() {
		return searchButton;
	}

	// SearchViewBar検索ボタンオプションを取得
	public ImageView getSearchGoButton() {
		return searchGoButton;
	}

	// SearchViewBarヒントアイコンを取得
	public ImageView getSearchHintIcon() {
		return searchHintIcon;
	}

	// SearchViewBar音声ボタンオプションを取得
	public ImageView getVoiceButton() {
		return voiceButton;
	}

	@Override
	public void setOnQueryTextListener(OnQueryTextListener listener) {
		// Only delegates to SearchView.
		super.setOnQueryTextListener(listener);
	}
}
