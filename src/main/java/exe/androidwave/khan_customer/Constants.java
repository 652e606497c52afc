/*
 * Holds app-wide static state and helpers: mutable fields that screens share, a styled toast, two
 * dialog builders over a layout the caller supplies, the server base address ip that request URLs
 * are built on, a lazily created Volley queue, and helpers that read, create and write a private
 * file named Code.txt. The static fields last for the whole process, so a value one screen sets is
 * seen by every other screen until it is changed.
 */
package exe.androidwave.khan_customer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Constants {
    public static String id;
    public static String name;
    public static boolean state_search;
    public static String tid;
    public static String type;
    public static int days;
    /**
     * Eight colour strings in #RRGGBB form.
     */
    public static String[] colors = {"#82c0f3", "#f3af64", "#ea6990", "#c674fa", "#7d9cec", "#f79c53", "#e75770", "#9b7cf1"};
    /**
     * Groups digits by thousands with no decimals, using the default locale's separator; for
     * example 1250000 gives 1,250,000 in an English locale, and 12.6 rounds to 13.
     */
    public static NumberFormat formatter = new DecimalFormat("#,###");

    /**
     * When operation is true the toast gets a green background, when false a red one; in both
     * cases the text is white and uses the bundled IRANSansMobile font.
     */
    public static void toast(String content, Context context, boolean operation) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        TextView v = toast.getView().findViewById(android.R.id.message);
        v.setTextColor(context.getResources().getColor(R.color.white));
        // The font is loaded from assets again on every call; typeface() below does the same for
        // other callers.
        v.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf"));
        View view = toast.getView();
        if (operation) {
            view.setBackgroundResource(R.drawable.background_green_for_toast);
        } else {
            view.setBackgroundResource(R.drawable.background_red_for_toast);
        }
        toast.show();
    }

    public static Typeface typeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf");
    }

    /**
     * The layout viewid must contain textView2 for the message and btnDialog, whose click closes
     * the dialog. The window background is made transparent so only the layout's own drawing
     * shows.
     */
    public static void alertdialog(String Content, Context context, int viewid) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View ThirdPanel = inflater.inflate(viewid, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final AlertDialog dialog = alert.create();
        dialog.setView(ThirdPanel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView con = ThirdPanel.findViewById(R.id.textView2);
        con.setText(Content);
        ThirdPanel.findViewById(R.id.btnDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Works like alertdialog, but the layout must also contain textView, which receives title.
     */
    public static void alertdialog_fullchange(String Content, Context context, int viewid, String title) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View ThirdPanel = inflater.inflate(viewid, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final AlertDialog dialog = alert.create();
        dialog.setView(ThirdPanel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView con = ThirdPanel.findViewById(R.id.textView2);
        TextView textView = ThirdPanel.findViewById(R.id.textView);
        textView.setText(title);
        con.setText(Content);
        ThirdPanel.findViewById(R.id.btnDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Base address that every endpoint URL is built on; for example Edit_ProductActivity appends
     * update_commodity.php and uploads/ to it.
     */
    public static String ip = "https://shop-api.example/api_app/";
    public static int timeout = 5000;
    private static RequestQueue queue;

    /** The app's one request queue: its dispatcher threads start once and serve every screen. */
    public static RequestQueue queue(Context context) {
        if (queue == null) {
            // The application context is used so the queue never holds a reference to the activity
            // that first asked for it.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Reads Code.txt one byte at a time and takes each byte as one char. Returns null if the file
     * is missing or any read fails, and an empty string for an empty file.
     */
    public static String load_file(Context context) {
        String TempString = null;
        try (FileInputStream fis = context.openFileInput("Code.txt")) {
            int c;
            StringBuffer temp = new StringBuffer();
            while ((c = fis.read()) != -1) {
                temp.append((char) c);
            }
            TempString = temp.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TempString;
    }

    public static void create_file(Context context) {
        File file = new File(context.getApplicationContext().getFilesDir(), "Code.txt");
        // An existing file is left as it is, so its contents survive; a failure to create the file
        // is only logged.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void write_file(Context context, String Code) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any earlier contents rather than appending, and getBytes
            // encodes the string with the platform default charset.
            fos = context.openFileOutput("Code.txt", Context.MODE_PRIVATE);
            fos.write(Code.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The close happens in a separate step so the stream is released even when the write
        // threw.
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
