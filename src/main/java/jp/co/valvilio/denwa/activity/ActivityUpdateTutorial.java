/*
 * Shows the update tutorial as a swipeable pager of images listed in a resource array, one
 * ImageView per page. The close button stays hidden until a scroll settles on the last page.
 * Tapping it records a boolean preference marking the tutorial as finished, opens ActivityBase and
 * closes this screen. The TypedArray field is read both by the adapter and by the page listener,
 * so it has to be loaded before the adapter is set.
 */
package jp.co.valvilio.denwa.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.denwa.R;

public class ActivityUpdateTutorial extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    public Context appContext;

    public ImagePagerAdapter adapter;
    public ViewPager viewPager;
    public ImageButton closeButton;

    /**
     * Each entry is a drawable, and the array length sets the page count.
     */
    public TypedArray images;

    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so an identity comparison is enough.
            return view == ((ImageView) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = new ImageView(appContext);

            Drawable image = images.getDrawable(position);

            imageView.setImageDrawable(image);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ((ViewPager) container).addView(imageView, 0);

            // Returning the view makes it the key that isViewFromObject and destroyItem receive.
            return imageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            SharedPreferences preferences =
                    getApplicationContext().getSharedPreferences("DISCARDED_PREFERSNCES", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Stored in the "DISCARDED_PREFERSNCES" file; commit writes it before the next
            // activity starts.
            editor.putBoolean("pref.launch.update.tutorial.end.2.1.0", true);
            editor.commit();
            Intent intent = new Intent(this, ActivityBase.class);
            startActivity(intent);
            finish();
        }
    }

    @SuppressLint("Recycle")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_tutorial);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
    		    			 WindowManager.LayoutParams.FLAG_SECURE);

        this.images = getResources().obtainTypedArray(R.array.update_tutorial_images);
        appContext = getApplicationContext();

        // Ready Pager
        adapter = new ImagePagerAdapter();

        viewPager = (ViewPager) findViewById(R.id.slide_image);
        viewPager.setAdapter(adapter);

        closeButton = (ImageButton) findViewById(R.id.btn_close);
        // Hidden at start; with a single image no scroll ever settles, so the button never
        // appears.
        closeButton.setVisibility(View.INVISIBLE);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stops parent views from taking over the touch stream while pages are moving.
                viewPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Visibility changes only when a scroll settles. For example, with four images the
                // button shows when the current item is 3 and hides for items 0 to 2.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    int expectedViewLeft = viewPager.getCurrentItem();
                    if (expectedViewLeft == (images.length() - 1)) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageSelected(int state) {
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touches are never consumed here.
        return false;
    }

}
