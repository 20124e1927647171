package com.rsa.rsagroceryshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.EnvironmentConfig;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import org.junit.Assert;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import shopserver.ShopServer;

/**
 * Shared by the screen tests: one shop server in-process, the app pointed at it, AsyncTasks run
 * on demand, and sign-in.
 */
public abstract class ShopHarness {

    public static final ShopServer server = startServer();
    protected PausedExecutorService background;

    private static ShopServer startServer() {
        try {
            ShopServer s = new ShopServer().start(0);
            System.setProperty("shop.baseUrl", s.url("main"));
            System.setProperty("shop.creditCardUrl", s.url("gateway"));
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void resetShop() {
        server.reset();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Utility.TOTAL_CART_ITEMS = 0;
        Utility.isChangeStoreAndEcomStatus = false;
        EnvironmentConfig.setEndPointFromLogin(null);
    }

    /** Runs every pending task, and the tasks those start, delivering their results. */
    protected void runTasks() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Cuts the app off from the AOG service (no address to reach it at), or joins it again. */
    protected static void aogReachable(boolean reachable) {
        EnvironmentConfig.setEndPointFromLogin(reachable ? server.url("aog") : null);
    }

    protected void click(View view) {
        view.performClick();
        runTasks();
    }

    /** Signs a seeded member in as Home's loginAsync does, without opening Home. */
    protected ResponseLogin signIn(String email, String pin) {
        RequestLogin request = new RequestLogin();
        request.setUserName(email);
        request.setPassword(pin);
        ResponseLogin user = PetesFreshApiService.getInstance().createUserLogin(request).getValue();
        PrefUtils.setUser(RuntimeEnvironment.getApplication(), user);
        PrefUtils.setPrefStoreEcomStatus(RuntimeEnvironment.getApplication(), true);
        EnvironmentConfig.setEndPointFromLogin(user.getAOGApiEndPoint());
        return user;
    }

    /** Starts a screen and lets its first requests finish. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        runTasks();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens the screen another one started, if it is of this class. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
        }
        return start(screen, intent);
    }

    /** Signs in from the launcher screen, as a person does, and returns Home. */
    protected HomeActivity signInThroughLogin(String email, String pin) {
        LoginActivity login = start(LoginActivity.class);
        ((TextView) login.findViewById(R.id.edtEmail)).setText(email);
        ((TextView) login.findViewById(R.id.edtPin)).setText(pin);
        click(login.findViewById(R.id.txtSignIn));
        return next(login, HomeActivity.class);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The view its adapter gives for a row of a list. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The row view at this adapter position of a screen's RecyclerView. */
    protected static View row(Activity screen, int list, int position) {
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a coupon row shows its unclip control, i.e. the coupon is clipped. */
    protected static boolean clipped(Activity screen, int list, int position) {
        return row(screen, list, position).findViewById(R.id.relRemoveToCartContainer).getVisibility() == View.VISIBLE;
    }

    /** Binds a new row to an item with an image, then reuses it for one without, as scrolling does. */
    protected static void assertNoImageWhenReused(RecyclerView list, int withImage, int without) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(withImage));
        adapter.bindViewHolder(holder, withImage);
        ImageView image = holder.itemView.findViewById(R.id.imgProduct);
        assertLoads(image);
        adapter.bindViewHolder(holder, without);
        Assert.assertNull(image.getDrawable());
    }

    /** Waits until Picasso, on its own thread, has put an image into the view. */
    protected static void assertLoads(ImageView image) {
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Assert.assertNotNull(image.getDrawable());
    }

    /** The message of the dialog shown last, or null when none is showing. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.txtDialogMessage);
        return message == null ? null : message.getText().toString();
    }
}
