package social;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.valvilio.denwa.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The app's Twitter client: the consumer key from the resources, the access token that
 * ActivityTwitter keeps in the "twitter_access_token" preferences. Service URLs are twitter4j's
 * own configuration (twitter4j.properties or twitter4j.* system properties).
 */
public class TwitterHelper {

    public static Twitter getTwitter(Context context) {
        ConfigurationBuilder builder = new ConfigurationBuilder()
                .setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
                .setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret));
        Twitter twitter = new TwitterFactory(builder.build()).getInstance();
        AccessToken token = getSavedToken(context);
        if (token != null) {
            twitter.setOAuthAccessToken(token);
        }
        return twitter;
    }

    /** The saved token, or null before the first sign-in. */
    public static AccessToken getSavedToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("twitter_access_token", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        String secret = preferences.getString("token_secret", null);
        return token == null || secret == null ? null : new AccessToken(token, secret);
    }
}
