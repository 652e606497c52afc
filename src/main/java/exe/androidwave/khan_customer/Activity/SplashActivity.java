/*
 * Runs the app's entry screen: it asks the server for the current version, then either logs in
 * silently with credentials saved in the "info" SharedPreferences or shows a sliding login form.
 * Login posts to login.php; on success it saves the credentials with the server's id and type and
 * opens HomeActivity or payActivity depending on the type. When the server answers "full", a
 * one-time code is fetched and a 60-second countdown runs. A matching typed code posts the
 * returned id to logout.php, clears the stored device value and logs in again. The panels
 * layout_first, layout_second and relative_set_code are moved by translationX animations, and
 * onBackPressed reads those offsets to decide which panel to return to.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.pushpole.sdk.PushPole;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    TextView username, password, counttimer, edit_phone;
    TextView text_checkbox;
    EditText code_1, code_2, code_3, code_4;
    TelephonyManager telephonyManager;
    CheckBox save_info;
    Button btn_login, btn_login_first, sign_in;
    RelativeLayout layout_second, relative_set_code;
    LinearLayout layout_first, rltv;
    RelativeLayout rltvlayout;
    Typeface custom_font;
    Button btn_allow_code;
    /**
     * random holds the code returned by code_verify_account and is compared with the four typed
     * digits; id_temp holds the id from that same reply and is what final_login posts to
     * logout.php.
     */
    String random, id_temp;
    ImageView image_splash;
    /**
     * Public and static, so the choice made in the sign-in dialog (0 or 1) outlives this activity
     * and is readable from other classes.
     */
    public static int type = 0;
    /**
     * Created only by set_timer, so it stays null until the first one-time code arrives.
     */
    private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;
    /**
     * 60000 ms gives the one-time code a one-minute window; mTimeLeftInMillis starts here and is
     * reset to it before every new countdown.
     */
    private static final long START_TIME_IN_MILLIS = 60000;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    /**
     * True when a username was saved earlier. It then suppresses every progress dialog on the
     * silent path (check_version_app, senddata_prefrences) so the splash image stays in view, and
     * each dismiss is guarded by the same test.
     */
    boolean load_splash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Installs the TLS socket factory before any request is queued further down.
        useDefaultTls();
        // PushPole is set up here, before senddata reads PushPole.getId for the pid field.
        PushPole.initialize(getApplicationContext(),true);
        PushPole.setNotificationOn(this);
        Constants.create_file(this);

        // The Samim font is loaded once from assets and applied to the login fields and buttons
        // below.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/Samim.ttf");
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        btn_login = findViewById(R.id.btn_login);
        rltvlayout = findViewById(R.id.rltvlayout);
        sign_in = findViewById(R.id.sign_in);
        btn_login_first = findViewById(R.id.btn_login_first);
        layout_first = findViewById(R.id.layout_first);
        layout_second = findViewById(R.id.layout_second);
        relative_set_code = findViewById(R.id.relative_set_code);
        code_1 = findViewById(R.id.code_1);
        code_2 = findViewById(R.id.code_2);
        code_3 = findViewById(R.id.code_3);
        code_4 = findViewById(R.id.code_4);
        counttimer = findViewById(R.id.counttimer);
        edit_phone = findViewById(R.id.edit_phone);
        rltv = findViewById(R.id.rltv);
        image_splash = findViewById(R.id.image_splash);

        username.setTypeface(custom_font);
        password.setTypeface(custom_font);
        btn_login.setTypeface(custom_font);
        sign_in.setTypeface(custom_font);
        btn_allow_code = findViewById(R.id.btn_allow_code);
        // Without saved credentials the login form is shown; otherwise the splash stays and login runs silently
        SharedPreferences sharedPreferences = SplashActivity.this.getSharedPreferences("info", MODE_PRIVATE);
        if (sharedPreferences.getString("username", "").equals("")) {
            layout_first.setVisibility(View.VISIBLE);
            rltv.setVisibility(View.VISIBLE);
            image_splash.setVisibility(View.GONE);
        } else {
            load_splash = true;
        }
        // Runs only after all views are found, because its callbacks show or hide layout_first,
        // rltv and image_splash. This one call starts the version check and, when credentials
        // exist, the silent login that follows it.
        check_version_app();
        btn_allow_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four single-digit fields are joined in order, so digits 4, 7, 1, 9 give
                // "4719", which must equal the code held in random.
                String code_final = code_1.getText().toString() + code_2.getText().toString() + code_3.getText().toString() + code_4.getText().toString();
                if (code_final.equals(String.valueOf(random))) {
                    // The countdown is stopped first so onFinish cannot show its timeout dialog
                    // and slide the panels back while final_login is still running.
                    mCountDownTimer.cancel();
                    final_login();
                } else {
                    Constants.toast("کد تایید اشتباه است", SplashActivity.this, false);
                }
            }
        });
        code_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each field moves focus to the next as soon as it holds one character. code_4 has
                // no watcher because it is the last digit, and deleting a digit does not move
                // focus back.
                if (code_1.length() == 1) {
                    code_2.requestFocus();
                }
            }
        });
        code_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (code_2.length() == 1) {
                    code_3.requestFocus();
                }
            }
        });
        code_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (code_3.length() == 1) {
                    code_4.requestFocus();
                }
            }
        });
        btn_login_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides layout_first 2000 px to the left and brings layout_second to offset 0
                // over one second; onBackPressed later tests exactly these offsets.
                layout_first.animate().translationX(-2000).setDuration(1000).start();
                layout_second.animate().translationX(0).setDuration(1000).start();
                Constants.toast("لطفا از کیبورد انگلیسی استفاده کنید" , SplashActivity.this , false);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before senddata runs, since senddata reads these
                // views directly instead of taking parameters.
                if (!username.getText().toString().isEmpty() && !password.getText().toString().isEmpty()) {
                    senddata();
                } else {
                    Constants.toast("لطفا هردو فیلد را پر کنید !!!", getApplicationContext(), false);
                }
            }
        });
        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_select,null) ;
                final AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this).create() ;
                dialog.setView(dialogView);
                // A transparent window background lets the dialog_select layout's own shape show
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogView.findViewById(R.id._0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected option is recorded in the static type before
                        // sign_inActivity starts, and the dialog is closed right after.
                        type = 0 ;
                        startActivity(new Intent(SplashActivity.this ,sign_inActivity.class));
                        dialog.dismiss();
                    }
                });
                dialogView.findViewById(R.id._1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 1 ;
                        startActivity(new Intent(SplashActivity.this ,sign_inActivity.class));
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    private void check_version_app() {
        String url = Constants.ip + "version_control.php";
        // The dialog is created even when load_splash is true so both callbacks can reference it,
        // but it is shown and dismissed only when load_splash is false.
        final ProgressDialog pDialog = new ProgressDialog(this);
        if (!load_splash) {
            pDialog.setMessage("لطفا منتظر بمانید...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        JSONObject obj = new JSONObject();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only status "yes" goes on to the version test; any other status just dismisses
                // the dialog and leaves the screen as it is.
                if (status.equals("yes")) {
                    try {
                        // Installed version is compared with the one reported by the server
                        if (!"1.2".equals(response.getString("version"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                            builder.setMessage("برنامه شما نیاز به بروزرسانی دارد لطفا نسخه جدید آن را دانلود کنید ");
                            // Both buttons end with finish(), so an outdated app never reaches the
                            // login form. The positive button first opens the download link with
                            // ACTION_VIEW and shows a long toast.
                            builder.setPositiveButton("دانلود از سایت", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "http://download.example/app.apk"));
                                    startActivity(intent);
                                    Constants.toast("لطفا فایل در حال دانلود را پس از اتمام نصب کنید", getApplicationContext(), true);
                                    finish();
                                }
                            });
                            builder.setNegativeButton("بعدا دانلود میکنم", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                        } else {
                            // On a matching version with a saved username, the saved password and
                            // the value from Constants.load_file go to senddata_prefrences for a
                            // silent login. Without a saved username, the form already shown in
                            // onCreate stays.
                            SharedPreferences sharedPreferences = SplashActivity.this.getSharedPreferences("info", MODE_PRIVATE);
                            if (!sharedPreferences.getString("username", "").equals("")) {
                                senddata_prefrences(sharedPreferences.getString("username", ""), sharedPreferences.getString("password", ""), Constants.load_file(SplashActivity.this));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!load_splash) {
                    pDialog.dismiss();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the login form even when credentials were saved, so
                // login can still be tried by hand.
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", getApplicationContext(), false);
                layout_first.setVisibility(View.VISIBLE);
                rltv.setVisibility(View.VISIBLE);
                image_splash.setVisibility(View.GONE);
                if (!load_splash) {
                    pDialog.dismiss();
                }
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, listener, errorListener);
        // The timeout comes from Constants.timeout and retries are 0, so each request is sent
        // exactly once and a slow server ends in the error listener instead of a repeated post.
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(this);
        // Caching is turned off for this request and the shared queue's whole cache is cleared, so
        // no stored reply can stand in for a fresh server answer; every request method here does
        // the same.
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

        /**
         * Called only after the typed code matches random. It posts id_temp to logout.php, and on
         * status "yes" writes an empty string through Constants.write_file and reruns senddata
         * with the same typed credentials. Any other status, or a network error, only closes the
         * dialog and leaves the code panel in place.
         */
        private void final_login() {
        String url = Constants.ip + "logout.php";
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();

        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id_temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("yes")) {
                    // The stored value is emptied before senddata runs, so when
                    // Constants.load_file then returns an empty string the imei key is left out
                    // and the server's value is written afresh.
                    Constants.write_file(SplashActivity.this, "");
                    senddata();
                }
                pDialog.dismiss();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(this);
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Silent-login variant called from check_version_app with saved credentials. Unlike senddata
     * it sends no pid, and every failure path (wrong password, "full", mismatched device value,
     * network error) brings back the login form instead of starting code verification.
     */
    private void senddata_prefrences(final String username, final String password, final String imei) {
        String url = Constants.ip + "login.php";
        final ProgressDialog pDialog = new ProgressDialog(this);
        if (!load_splash) {
            pDialog.setMessage("لطفا منتظر بمانید...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", username);
            obj.put("pass", password);
            // A null or empty stored value is passed as put(..., null), which in org.json removes
            // the key, so the request then carries no imei field at all.
            if (imei != null && !imei.equals("")) {
                obj.put("imei", imei);
            } else {
                obj.put("imei", null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String username1 = null;
                try {
                    username1 = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (username1.equals("yes")) {
                    try {
                        Log.i("response", "" + response);
                        Constants.id = response.get("id").toString();
                        Constants.type = response.get("type").toString();
                        // The credentials are saved again together with the server's id and type,
                        // so the next launch takes this silent path again.
                        SharedPreferences.Editor sharedPreferences = SplashActivity.this.getSharedPreferences("info", MODE_PRIVATE).edit();
                        sharedPreferences.putString("username", username);
                        sharedPreferences.putString("password", password);
                        sharedPreferences.putString("id", response.get("id").toString());
                        sharedPreferences.putString("type", response.get("type").toString());
                        sharedPreferences.apply();
                        // On a first login with nothing stored, the server's imei is written
                        // through Constants.write_file before the comparison below reads the value
                        // back.
                        if (Constants.load_file(SplashActivity.this).equals("")) {
                            Constants.write_file(SplashActivity.this, response.get("imei").toString());
                        }
                        // The device id stored locally must match the one bound to the account
                        if (Constants.load_file(SplashActivity.this).equals(response.get("imei"))) {
                            // Type "2" opens payActivity; any other string, such as "0" or "1",
                            // opens HomeActivity. finish() then takes the splash off the back
                            // stack.
                            if (!Constants.type.equals("2")) {
                                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                            } else {
                                startActivity(new Intent(SplashActivity.this, payActivity.class));
                            }
                            finish();
                        } else {
                            Constants.toast("اکانت دیگری روی گوشی شما فعال بوده است ، لطفا با آن وارد شوید", SplashActivity.this, false);
                            layout_first.setVisibility(View.VISIBLE);
                            rltv.setVisibility(View.VISIBLE);
                            image_splash.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The statuses are tested one after another; "no" and "full" both bring back the
                // login form so other credentials can be typed.
                if (username1.equals("no")) {
                    snkbar("نام کاربری یا رمزعبور اشتباه است !!!");
                    layout_first.setVisibility(View.VISIBLE);
                    rltv.setVisibility(View.VISIBLE);
                    image_splash.setVisibility(View.GONE);
                }
                if (username1.equals("full")) {
                    Constants.toast("اکانت شما روی گوشی دیگری فعال است", SplashActivity.this, false);
                    layout_first.setVisibility(View.VISIBLE);
                    rltv.setVisibility(View.VISIBLE);
                    image_splash.setVisibility(View.GONE);
                }

                if (!load_splash) {
                    pDialog.dismiss();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", getApplicationContext(), false);
                layout_first.setVisibility(View.VISIBLE);
                rltv.setVisibility(View.VISIBLE);
                image_splash.setVisibility(View.GONE);
                if (!load_splash) {
                    pDialog.dismiss();
                }
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(this);
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    private void set_timer() {
        // Ticks every 1000 ms starting from mTimeLeftInMillis, which code_verify_account resets to
        // 60000 just before calling this.
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the remaining time for updateCountDownText; for example, 42350 ms left is
                // shown as "00:42".
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // On expiry a dialog reports the timeout, and the panels slide back: layout_second
                // returns to 0 and relative_set_code moves 1000 px right, the same positions
                // onBackPressed restores.
                mTimerRunning = false;
                Constants.alertdialog_fullchange("زمان استفاده از رمز یکبار مصرف تمام شد است،لطفا دوباره تلاش کنید", SplashActivity.this,
                        R.layout.dialog_negative_layout, "اتمام محدودیت زمانی");
                layout_second.animate().translationX(0).setDuration(1000).start();
                relative_set_code.animate().translationX(1000).setDuration(1000).start();
            }
        }.start();
        mTimerRunning = true;
    }

    private void updateCountDownText() {
        // Integer division truncates: 60000 ms gives 60 s, so minutes 1 and seconds 0, shown as
        // "01:00"; 59999 ms gives 59 s, shown as "00:59".
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
        // Formatting with Locale.getDefault() lets the digits follow the device locale's digit
        // forms.
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        counttimer.setText(timeLeftFormatted);

    }

    /**
     * Interactive login from the typed fields. Besides username and pass it posts the PushPole id
     * as pid and the stored device value as imei when one exists. A "full" answer starts
     * code_verify_account, and final_login calls this again after the logout succeeds.
     */
    private void senddata() {
        String url = Constants.ip + "login.php";
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();

        SharedPreferences sharedPreferences = SplashActivity.this.getSharedPreferences("info", MODE_PRIVATE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", username.getText());
            obj.put("pass", password.getText());
            obj.put("pid", PushPole.getId(this));
            // Same rule as in senddata_prefrences: an empty stored value means the imei key is
            // dropped from the body.
            if (Constants.load_file(this).equals("")) {
                obj.put("imei", null);
            } else {
                obj.put("imei", Constants.load_file(this));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("response", "" + response);
                String username1 = null;
                try {
                    username1 = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (username1.equals("yes")) {
                    try {
                        Constants.id = response.get("id").toString();
                        Constants.type = response.get("type").toString();
                        SharedPreferences.Editor s = SplashActivity.this.getSharedPreferences("info", MODE_PRIVATE).edit();
                        // The typed text is saved as the credentials that check_version_app uses
                        // for the silent login on the next launch.
                        s.putString("username", SplashActivity.this.username.getText().toString());
                        s.putString("password", SplashActivity.this.password.getText().toString());
                        s.putString("id", response.get("id").toString());
                        s.putString("type", response.get("type").toString());
                        if (Constants.load_file(SplashActivity.this).equals("")) {
                            Constants.write_file(SplashActivity.this, response.get("imei").toString());
                        }
                        s.apply();
                        if (Constants.load_file(SplashActivity.this).equals(response.get("imei"))) {
                            if (!Constants.type.equals("2")) {
                                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                            } else {
                                startActivity(new Intent(SplashActivity.this, payActivity.class));
                            }
                            finish();
                        } else {
                            // Unlike the silent path, a mismatch here leaves the credentials form
                            // in place and only shows a toast.
                            Constants.toast("اکانت دیگری روی گوشی شما فعال بوده است ، لطفا با آن وارد شوید", SplashActivity.this, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (username1.equals("no")) {
                    snkbar("نام کاربری یا رمزعبور اشتباه است !!!");
                }
                // Account is active on another device: verify by one-time code
                if (username1.equals("full")) {
                    code_verify_account();
                }
                // The dialog is dismissed for every status, including "full", where
                // code_verify_account then runs without a dialog of its own.
                pDialog.dismiss();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", getApplicationContext(), false);
                pDialog.dismiss();
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(this);
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Fetches a one-time code for the typed username. On "yes" it stores the phone, code and id,
     * slides the code panel in and starts a fresh one-minute countdown; any other status changes
     * nothing, and a network error only shows a toast.
     */
    private void code_verify_account() {
        String url = Constants.ip + "code_verify_account.php";
        final JSONObject obj = new JSONObject();
        try {
            obj.put("user", username.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("response", "" + obj);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("yes")) {
                    try {
                        edit_phone.setText(response.getString("phone"));
                        random = response.getString("random");
                        id_temp = response.getString("id");
                        relative_set_code.animate().translationX(0).setDuration(1000).start();
                        layout_second.animate().translationX(-1000).setDuration(1000).start();
                        // The reset is needed because onTick leaves mTimeLeftInMillis at the last
                        // remaining value; without it, a second request would count down from
                        // where the previous timer stopped. updateCountDownText shows "01:00" at
                        // once instead of waiting for the first tick.
                        mTimeLeftInMillis = START_TIME_IN_MILLIS;
                        updateCountDownText();
                        set_timer();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", getApplicationContext(), false);
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(this);
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Anchors the snackbar to rltvlayout; setDuration(3000) replaces the LENGTH_LONG given to
     * make, so it stays for three seconds.
     */
    private void snkbar(String text) {
        Snackbar snackbar = Snackbar
                .make(rltvlayout, text, Snackbar.LENGTH_LONG);
        snackbar.setDuration(3000);
        snackbar.setActionTextColor(Color.BLACK);
        snackbar.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept the inflation of this activity's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        // The offsets decide the step back. With layout_first at 0 the activity is left; with
        // layout_second at -1000 the code panel is showing, so it slides out and the countdown is
        // cancelled; otherwise layout_first slides back in. Offsets caught mid-animation match
        // neither exact value and take the last branch.
        if (layout_first.getTranslationX() == 0) {
            super.onBackPressed();
        } else if (layout_second.getTranslationX() == -1000) {
            relative_set_code.animate().translationX(1000).setDuration(1000).start();
            layout_second.animate().translationX(0).setDuration(1000).start();
            mTimerRunning = false;
            mCountDownTimer.cancel();
        } else {
            // Brings layout_first back from -2000 to 0 and moves layout_second to +1000;
            // btn_login_first later animates it back to 0.
            layout_first.animate().translationX(0).setDuration(1000).start();
            layout_second.animate().translationX(1000).setDuration(1000).start();
        }
    }

    // Uses the platform's default host name and certificate checks for all HTTPS connections
    private void useDefaultTls() {
        try {
            // Null key and trust manager arrays make SSLContext fall back to the default managers.
            // The resulting factory is used by every HttpsURLConnection created afterwards in the
            // process that does not set its own.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }
}
