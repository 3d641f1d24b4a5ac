/*
 * Static helpers the Robolectric tests build on. server resets the shared stub server's store, and
 * signIn and position set up preferences and location. open, follow and returnResult drive screens
 * the way the app starts them. The waitFor family runs the main looper while real threads carry
 * the requests. The waits and settle share busy(), which treats AsyncTask's pool and Volley's
 * dispatcher threads as the only sources of pending work. settle runs at the end of every test, so
 * the next test starts with a quiet thread set and reset statics.
 */
package com.lanlavel.customer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanlavel.customer.activity.CreateOrder;
import com.lanlavel.customer.corporateactivity.MyOrderList;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.LocationListActivity;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.initial.LoginActivity;
import com.lanlavel.customer.initial.OtpAuthentication;
import com.lanlavel.customer.loginupdate.CommercialUserDetailsActivity;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.waterAccessories.WaterAccessoriesAdapter;
import com.lanlavel.stubserver.StubServer;
import com.paytm.pgsdk.PaytmPGService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * What the tests share: the backend replacement with its seed data, a user signed in as OtpAuthentication
 * leaves one, screens opened as the app opens them, and waiting for the server's replies.
 */
public final class TestSupport {

    /** How long a wait may take, in milliseconds: long enough for a slow, loaded machine. */
    private static final long TIMEOUT = 30000;

    private TestSupport() {
    }

    /** The backend replacement, started once and pointed at by AppConstants.BASE_URL, back at its seed. */
    public static StubServer server() {
        try {
            StubServer server = StubServer.shared();
            // Reset on every call, so each test that calls server starts from the seed even though
            // one server lives across tests.
            server.store.reset();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in the stored customer with this number, writing what OtpAuthentication writes for its role. */
    public static JsonObject signIn(String mobileNumber) {
        // Found by mobileNumber among the store's customers; the role picks which preferences are
        // written.
        JsonObject customer = server().store.find("customers", "mobileNumber", mobileNumber);
        // Only the first role counts. Any value other than CUSTOMER is signed in as a corporate
        // user.
        String role = customer.getAsJsonArray("role").get(0).getAsString();
        Context context = RuntimeEnvironment.getApplication();
        PreferencesManager prefs = PreferencesManager.getInstance(context);
        prefs.setUSER_ID(mobileNumber);
        prefs.setCUSTOMERID(customer.get("id").getAsString());
        prefs.setMOBILE_NUMBER(mobileNumber);
        if (role.equals("CUSTOMER")) {
            // The isLogin flag goes straight into the UserPrefereces file, outside
            // PreferencesManager, as the string "1".
            context.getSharedPreferences("UserPrefereces", Context.MODE_PRIVATE).edit().putString("isLogin", "1").apply();
            prefs.setUser_Type("Personal");
            prefs.setCLIENT_ID(customer.get("clientId").getAsString());
            prefs.setCUST_NAME(customer.get("firstName").getAsString() + " " + customer.get("lastName").getAsString());
            JsonElement code = customer.get("referalCode");
            // A missing referalCode and a JSON null one are both stored as the string "null".
            prefs.setREFERAL_CODE(code == null || code.isJsonNull() ? "null" : code.getAsString());
        } else {
            prefs.setUser_Type("Corporate");
            // Corporate users get the company name as their display name and no client id or
            // referral code.
            prefs.setCUST_NAME(customer.get("companyName").getAsString());
        }
        return customer;
    }

    /** Puts the device at this point: location allowed, GPS on, its last known fix here. */
    public static void position(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        // Grants both location permissions so the app's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is given a fix; the network provider keeps none.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time, so a newest-fix comparison such as GPSTracker's picks
        // this fix.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Opens the screen with the intent its caller sends, through onCreate, onStart and onResume. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Robolectric gives the app no native library directory, which a device always has and Fresco's loader reads.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/system/lib";
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last, opened with the intent it was given (fails if none was). */
    public static Activity follow(Activity from) {
        // getNextStartedActivity consumes the intent, so a second follow from the same screen
        // reads the one started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Opened through open, so the followed screen gets the same native-library setting and
            // full lifecycle.
            return open(screen, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result the finished screen set to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to) {
        // The result is only final once the screen is finishing, so that is waited for before
        // reading it.
        waitFor(from::isFinishing);
        // Pairs the result with the request intent the caller started for a result, consuming that
        // entry.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
    }

    /** Taps the view as a user does, a second after the last tap (OnSingleClickListener drops quicker ones). */
    public static void tap(View view) {
        // Advancing the simulated clock by a second also runs whatever was queued on the main
        // looper before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Types the number on the login screen and taps login: the OTP screen it opens once the server sent the code. */
    public static OtpAuthentication login(String mobileNumber) {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.mobile_number)).setText(mobileNumber);
        tap(login.findViewById(R.id.loginBtn));
        // The wait covers the server's reply. follow then fails the test if the login screen
        // finished without starting a screen.
        waitFor(login::isFinishing);
        return (OtpAuthentication) follow(login);
    }

    /** Runs the main looper until the condition holds: replies come on other threads, then post to it. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is in real time because replies come from real threads; TIMEOUT of 30000
        // gives 30 s.
        long end = System.currentTimeMillis() + TIMEOUT;
        try {
            while (true) {
                // idle runs only what is due now on the main looper and does not advance the
                // simulated clock, so delayed posts stay pending.
                shadowOf(Looper.getMainLooper()).idle();
                // the server's store as its replies leave it, never halfway through one
                synchronized (StubServer.shared().store) {
                    if (condition.call()) {
                        return;
                    }
                }
                // Checked after the condition, so a condition that holds just at the deadline
                // still passes.
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                // 20 ms of real time between polls lets the server and request threads post their
                // replies.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until every request made so far has been answered and its reply handled: for replies whose effect
     * the screen doesn't show (what it keeps for a later check), which no view can be waited for.
     */
    public static void waitForReplies() {
        // An array so the lambda can keep its counter across polls.
        final int[] quiet = {0};
        // Passes after three busy() checks in a row that find nothing running; any busy check
        // restarts the count. For example, idle, idle, busy, idle, idle, idle passes only on the
        // sixth poll. Requiring a run of three also covers a reply whose handling starts a further
        // request.
        waitFor(() -> (quiet[0] = busy() ? 0 : quiet[0] + 1) == 3);
    }

    /** Waits until the screen shows the text (a Snackbar's too: it sits in the decor view). */
    public static void waitForText(final Activity screen, final String text) {
        // A substring match over the joined lines, so part of one view's text is enough.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains(text));
    }

    /** The visible texts under the view, one per line, for asserting what a screen shows. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A GONE or INVISIBLE view hides its whole subtree; its children are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty TextViews add no line. EditText and Button are TextViews, so typed text and button
        // labels are listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Children are walked in index order, giving a depth-first listing in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Ends the test as the end of its process would (TestApplication.onTerminate, after each test): the screens'
     * polling threads stopped, the requests already made answered and their replies posted to this test's
     * looper (which Robolectric then empties), not to the next test's nor to the server after its reset;
     * then the Volley threads ended and the statics the app keeps put back as a new process has them.
     */
    static void settle() {
        try {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only instances of thread classes in the app's own package are interrupted; plain
                // Threads and library threads keep running.
                if (thread.getClass().getName().startsWith("com.lanlavel.customer.")) {
                    thread.interrupt();
                }
            }
            // Shares the same 30 s deadline as waitFor, but throws IllegalStateException rather
            // than failing an assertion.
            long end = System.currentTimeMillis() + TIMEOUT;
            // Same three-quiet-checks rule as waitForReplies, but the looper is not run, so
            // replies stay posted to this test's looper.
            for (int quiet = 0; quiet < 3; quiet = busy() ? 0 : quiet + 1) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("requests still running " + TIMEOUT + " ms after the test");
                }
                Thread.sleep(20);
            }
            // The dispatchers are only quit after the requests have gone quiet, so no request is
            // dropped while still in flight.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof NetworkDispatcher) {
                    ((NetworkDispatcher) thread).quit();
                } else if (thread instanceof CacheDispatcher) {
                    ((CacheDispatcher) thread).quit();
                }
            }
            // Private statics are written by reflection; dropping the cached instance keeps the
            // next test from reaching this test's PreferencesManager.
            setStatic(PreferencesManager.class, "sInstance", null);
            setStatic(PaytmPGService.class, "payNext", false);
            // The rest are assigned directly. Collections are cleared in place rather than
            // replaced, so code holding a reference to one sees it empty.
            GlobalVariables.customerSetterClass = null;
            GlobalVariables.service = null;
            GlobalVariables.isFromService = false;
            GlobalVariables.selectedProductList.clear();
            GlobalVariables.selectedProductList_withdeferentServices.clear();
            CheckAvailabilityHelper.vendorList.clear();
            CreateOrder.activityName = "";
            CreateOrder.montlyPaymentEnable = false;
            DashboardActivity.serviceSelected = "";
            OtpAuthentication.commercialLogin = "";
            CommercialUserDetailsActivity.customerID = "";
            LocationListActivity.customerId = null;
            LocationListActivity.autoRedirectLocationDialog = false;
            MainDashboard.latitude_fromWelcomeAc = 0;
            MainDashboard.longitude__fromWelcomeAc = 0;
            MyOrderList.groceree = "";
            WaterAccessoriesAdapter.selectedItems.clear();
        } catch (InterruptedException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True while a request may be on its way: a Volley thread not waiting for work, or an AsyncTask running. */
    private static boolean busy() {
        // getActiveCount counts running tasks only. A queued task starts on a pool thread shortly
        // after and shows up at a later check.
        if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // An idle Volley dispatcher blocks taking from its queue, which is state WAITING. Any
            // other state, including a network call in progress, counts as busy.
            if ((thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) && thread.getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on owner itself, not inherited ones;
        // setAccessible lets private statics be written.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
