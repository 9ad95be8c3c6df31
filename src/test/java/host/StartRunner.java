package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityIndexTutorial;
import jp.co.valvilio.denwa.activity.ActivitySplash;
import jp.co.valvilio.denwa.activity.ActivityTutorial;
import jp.co.valvilio.denwa.activity.ActivityUpdateTutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCallLogCalls;
import org.robolectric.shadows.ShadowDialog;

import standin.WebServicesStandIn;

/**
 * The start, the host's part (it asserts nothing): the phone's providers with a few contacts and
 * calls, the permissions granted (or refused), the Application that Robolectric creates from the
 * manifest, then ActivitySplash as the launcher or a tel: link starts it. Timers and the
 * activities it starts then run in turn, each screen reached is printed with its visible texts,
 * and the last is saved as target/start-screen.png where Robolectric can draw. On a screen that
 * waits for the user it presses the first choice, and it refuses a permission request.
 *
 * mvn -q test -Dtest=StartRunner [-Dstart.data=tel:0312345678] [-Dstart.permissions=denied]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    static final Map<Class<?>, Integer> FIRST_CHOICE = new HashMap<>();
    static {
        FIRST_CHOICE.put(ActivityIndexTutorial.class, R.id.btn_go_mobile_plan_tutorial);
        FIRST_CHOICE.put(ActivityTutorial.class, R.id.btn_close);
        FIRST_CHOICE.put(ActivityUpdateTutorial.class, R.id.btn_close);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        PhoneSetup.setUp(!"denied".equals(System.getProperty("start.permissions")));
        PhoneSetup.addContact("山田 太郎", "090-1234-5678");
        PhoneSetup.addContact("鈴木 花子", "03-1234-5678");
        PhoneSetup.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 30);
        ShadowCallLogCalls.setLastOutgoingCall("09012345678");
        PhoneSetup.addCall("0312345678", CallLog.Calls.INCOMING_TYPE, 10);
        WebServicesStandIn web = WebServicesStandIn.start(Uri.parse(app.getString(R.string.url_app_version)).getPort());
        web.publish("1.0.0", "https://example.com/store", false);
        web.configureTwitter4j();

        String data = System.getProperty("start.data");
        Intent launch = data == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        Activity current = Robolectric.buildActivity(ActivitySplash.class, launch.setClass(app, ActivitySplash.class)).setup().get();
        Map<Activity, Object[]> callers = new HashMap<>();
        Activity shown = null;
        ShadowActivity.PermissionsRequest refusedRequest = null;
        for (int step = 0; step < 20; step++) {
            PhoneSetup.settle();
            if (current != shown) {
                print(current);
                shown = current;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
                Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                if (forResult != null && !current.isFinishing()) {
                    callers.put(started, new Object[] {current, forResult.intent});
                }
                current = started;
            } else if (next != null) {
                System.out.println("-> outside the app: " + next.getAction() + " " + next.getDataString());
            } else if (current.isFinishing() && callers.containsKey(current)) {
                Object[] caller = callers.remove(current);
                shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1],
                        shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                current = (Activity) caller[0];
            } else if (shadowOf(current).getLastRequestedPermission() != null
                    && shadowOf(current).getLastRequestedPermission() != refusedRequest) {
                refusedRequest = shadowOf(current).getLastRequestedPermission();
                String[] asked = refusedRequest.requestedPermissions;
                System.out.println("-> permissions asked and refused: " + Arrays.toString(asked));
                int[] refused = new int[asked.length];
                Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
                current.onRequestPermissionsResult(refusedRequest.requestCode, asked, refused);
            } else if (current instanceof ActivitySplash && dialog() != null) {
                dialog().findViewById(android.R.id.button1).performClick();
            } else if (FIRST_CHOICE.containsKey(current.getClass()) && !current.isFinishing()) {
                current.findViewById(FIRST_CHOICE.remove(current.getClass())).performClick();
            } else {
                break;
            }
        }
        save(current);
        web.stop();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        texts(activity.getWindow().getDecorView(), "  ");
        if (dialog() != null) {
            System.out.println("  -- dialog");
            texts(dialog().getWindow().getDecorView(), "    ");
        }
    }

    static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            System.out.println(indent + "tabs: " + tabs.getTabCount() + ", selected " + tabs.getSelectedTabPosition());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        } else if (view instanceof ImageButton && view.getContentDescription() != null) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    static void save(Activity activity) {
        try {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/start-screen.png");
        } catch (Throwable e) {
            System.out.println("no PNG here: " + e);
        }
    }
}
