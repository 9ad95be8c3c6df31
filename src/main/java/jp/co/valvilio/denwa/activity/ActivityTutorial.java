/*
 * Swipeable image tutorial with a close button that appears on the last page. onCreate loads the
 * tutorial_images array and shows one of two website buttons according to the ViewType extra. It
 * feeds the images to the pager through ImagePagerAdapter, which creates one ImageView per page.
 * Closing sets RESULT_OK unless the SETTING extra was passed, and that result is what
 * ActivityIndexTutorial waits for before finishing the first-run flow.
 */
package jp.co.valvilio.denwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.denwa.R;

import app.support.PermissionCheckActivity;

public class ActivityTutorial extends PermissionCheckActivity implements View.OnClickListener, View.OnTouchListener {

    public ImageButton closeButton;
    /**
     * Application context rather than the activity, assigned in onCreate before the adapter is
     * attached and first asks for a page.
     */
    public Context appContext;
    public ViewPager pager;
    /**
     * Shared by the adapter, for the page count and drawables, and by the page listener, for the
     * last index.
     */
    public TypedArray tutorialImages;

    /**
     * From the SETTING extra; when true, closing returns no OK result.
     */
    public Boolean fromSettings;

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per array entry; a three-image array gives pages 0 to 2.
            return tutorialImages.length();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each call builds a new ImageView and returns the view itself as the page key. That
            // is why isViewFromObject can compare by identity and destroyItem can cast the key
            // back to ImageView.
            ImageView imageView = new ImageView(appContext);
            imageView.setImageDrawable(tutorialImages.getDrawable(position));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        /**
         * Casting the key back is valid because instantiateItem returns the ImageView itself as
         * the key.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((ImageView) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        switch (id) {
            case R.id.btn_go_website:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.uri_signup)));
                startActivity(intent);
                break;
            case R.id.btn_go_website2:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.uri_tut5)));
                startActivity(intent);
                break;
            case R.id.btn_close:
                // ActivityIndexTutorial treats RESULT_OK as completing the tutorial; without it
                // the caller sees the default cancelled result.
                if (!fromSettings) setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    @SuppressLint("Recycle")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);

        Intent i = getIntent();
        Integer ViewType;
        // A missing ViewType extra means 0.
        ViewType = i.getIntExtra("ViewType", 0);
        fromSettings = i.getBooleanExtra("SETTING", false);

        ImageButton imgButtonTmp = (ImageButton) findViewById(R.id.btn_go_website);
        // Only btn_go_website gets this activity as its click listener here.
        imgButtonTmp.setOnClickListener(this);
        final ImageButton imgButton = (ImageButton) findViewById(R.id.btn_go_website);
        final ImageButton imgButton2 = (ImageButton) findViewById(R.id.btn_go_website2);


        // Both branches load the same image array; ViewType only picks the visible website button,
        // with 0 showing btn_go_website2 and any other value showing btn_go_website.
        if (ViewType == 0) {
            tutorialImages = getResources().obtainTypedArray(R.array.tutorial_images);
            imgButton.setVisibility(View.GONE);
            imgButton2.setVisibility(View.VISIBLE);
        } else {
            tutorialImages = getResources().obtainTypedArray(R.array.tutorial_images);
            imgButton.setVisibility(View.VISIBLE);
            imgButton2.setVisibility(View.GONE);
        }

        // This must be assigned before the pager asks for pages, since instantiateItem creates each
        // ImageView from it.
        appContext = getApplicationContext();
        ImagePagerAdapter patterAdapter = new ImagePagerAdapter();

        pager = (ViewPager) findViewById(R.id.slide_image);
        pager.setAdapter(patterAdapter);

        closeButton = (ImageButton) findViewById(R.id.btn_close);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stops the parent from intercepting touches while a swipe is in progress, so the
                // gesture stays with the pager.
                pager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                // on the last page the close button is shown
                if (position == 2) {
                    // Visibility changes only when the reported state equals 2, and the current
                    // item is compared with the last index: with four images the button shows only
                    // when the current item is 3.
                    if (pager.getCurrentItem() == tutorialImages.length() - 1) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent nope) {
        // Returns false, so touches are never consumed here and go on to the view's normal
        // handling.
        return false;
    }
}
