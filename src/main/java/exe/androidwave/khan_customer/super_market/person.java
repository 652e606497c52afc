/*
 * A fragment that shows the signed-in user's profile from the server and lets them change or
 * delete the profile photo or log out. onCreateView binds the views, wires the buttons and calls
 * getdata, which posts Constants.id to profile.php and fills the text views and photo when the
 * reply arrives. The photo button opens a bottom sheet held in the dialog field. Its gallery
 * option starts the cropper, whose result reaches onActivityResult, which stores the image in the
 * bitmap field and calls upload_photo. A successful upload or delete cancels that sheet and calls
 * getdata again to refresh the profile.
 */
package exe.androidwave.khan_customer.super_market;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pushpole.sdk.PushPole;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import exe.androidwave.khan_customer.Activity.SplashActivity;
import exe.androidwave.khan_customer.Activity.about_usActivity;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class person extends Fragment {
    /**
     * Root of the inflated layout. Every network callback gets its Context from it, so requests
     * can only be made after onCreateView has set it.
     */
    private View view;
    private Button change_photo, about_us;
    private ImageView img;
    private TextView name, username, phone, address, email, seller_name, nick_name, city;
    private Button exit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_person, container, false);
        about_us = view.findViewById(R.id.about_us);
        img = view.findViewById(R.id.img);
        name = view.findViewById(R.id.name);
        username = view.findViewById(R.id.username);
        phone = view.findViewById(R.id.phone);
        email = view.findViewById(R.id.email);
        seller_name = view.findViewById(R.id.seller_name);
        nick_name = view.findViewById(R.id.nick_name);
        city = view.findViewById(R.id.city);
        address = view.findViewById(R.id.address);
        exit = view.findViewById(R.id.exit);
        change_photo = view.findViewById(R.id.change_photo);
        // Only attaches the click listener to exit, so it must run after exit is looked up above.
        logout();
        // Sends the profile request at once; the text views stay at their layout defaults until
        // the reply arrives.
        getdata();
        change_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change_photo();
            }
        });
        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.getContext().startActivity(new Intent(view.getContext(), about_usActivity.class));
            }
        });
        return view;
    }

    /**
     * Set anew by each change_photo call. upload_photo and delete_image call cancel on it after
     * success, and both are reached only from inside the sheet, so it has already been created by
     * then.
     */
    BottomSheetDialog dialog;
    LinearLayout delete_image, add_from_gallery;

    private void change_photo() {
        View bottomsheetlayout = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet, null);
        delete_image = bottomsheetlayout.findViewById(R.id.delete_image);
        add_from_gallery = bottomsheetlayout.findViewById(R.id.add_from_gallery);
        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_image();
            }
        });
        add_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the cropper with an oval guide and a requested 400x400 output. Passing
                // person.this sends the result to this fragment's onActivityResult rather than to
                // the host activity.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setActivityTitle("ویرایش")
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setCropMenuCropButtonTitle("انجام شد")
                        .setRequestedSize(400, 400)
                        .setCropMenuCropButtonIcon(R.drawable.ic_launcher)
                        .start(view.getContext(), person.this);
            }
        });
        // A new sheet is built on every call, and the field is overwritten to point at the latest
        // one.
        dialog = new BottomSheetDialog(bottomsheetlayout.getContext());
        dialog.setContentView(bottomsheetlayout);
        dialog.show();
    }

    private void logout() {
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout_server();
            }
        });
    }

    /**
     * Posts the user id and the PushPole id to logout.php. Local sign-in data is cleared only when
     * the server answers with status "yes".
     */
    private void logout_server() {
        String url = Constants.ip + "logout.php";
        // Captured once, so the success callback reads preferences from, and finishes, the same
        // activity.
        final Activity activity = getActivity();
        final ProgressDialog pDialog = new ProgressDialog(view.getContext());
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user. Both the success and error listeners dismiss
        // it, so it never stays on screen after the request ends.
        pDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", Constants.id);
            jsonObject.put("pid", PushPole.getId(view.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stays null if the reply has no status key. Because "yes".equals(null) is false,
                // a missing status is handled as a failure and shows the retry toast.
                String get_status = null;
                try {
                    get_status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("yes".equals(get_status)) {
                    // Logs out by writing empty strings over the stored username, password, id and
                    // type instead of removing the keys. It also passes an empty string to
                    // Constants.write_file, then restarts at SplashActivity and finishes this
                    // activity.
                    SharedPreferences pre = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pre.edit();
                    editor.putString("username", "");
                    editor.putString("password", "");
                    editor.putString("id", "");
                    editor.putString("type", "");
                    Constants.write_file(view.getContext(), "");
                    editor.apply();
                    activity.startActivity(new Intent(view.getContext(), SplashActivity.class));
                    activity.finish();
                } else {
                    Constants.toast("لطفا دوباره تلاش کنید", view.getContext(), false);
                }
                pDialog.dismiss();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);
                pDialog.dismiss();
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, responseListener, errorListener);
        // Zero retries means one attempt with the Constants.timeout limit before errorListener
        // runs.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Constants.queue(view.getContext());
        // Turns off caching for this request and clears the queue's cache, so the reply always
        // comes from the server and not from an earlier stored response.
        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);
    }

    private void getdata() {
        String url = Constants.ip + "profile.php";
        JSONObject sendobj = new JSONObject();
        try {
            sendobj.put("id", Constants.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String get_status = null;
                try {
                    get_status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any status other than "yes" leaves the views as they are and shows no message.
                if ("yes".equals(get_status)) {
                    try {
                        // First and last name are joined with a tab: "A" and "B" give "A\tB". If
                        // any key is missing, getString throws. The fields set before that key
                        // keep their new values and the rest stay unchanged.
                        name.setText(response.getString("name") + "\t" + response.getString("last_name"));
                        username.setText(response.getString("username"));
                        phone.setText(response.getString("phone"));
                        address.setText(response.getString("address"));
                        email.setText(response.getString("email"));
                        seller_name.setText(response.getString("seller_name"));
                        nick_name.setText(response.getString("nick_name"));
                        city.setText(response.getString("city"));

                        // The photo URL is Constants.ip + "uploads/" + the photo value. Skipping
                        // both the disk and memory caches means a photo replaced under the same
                        // file name is downloaded again after an upload, not shown from the cache.
                        Glide
                                .with(view.getContext().getApplicationContext())
                                .load(Constants.ip + "uploads/" + response.getString("photo"))
                                .apply(RequestOptions.circleCropTransform())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(img);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, sendobj, responseListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Constants.queue(view.getContext());
        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);
    }


    /**
     * The last cropped image. getParams reads it when the upload request is built for sending, not
     * when upload_photo is called.
     */
    Bitmap bitmap;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("result", "" + requestCode);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the crop result carried in the returned Intent, including the URI of the
            // cropped file.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Loads the cropped file as a full Bitmap. If this throws IOException, the
                    // error is only logged and nothing is uploaded.
                    bitmap = MediaStore.Images.Media.getBitmap(view.getContext().getContentResolver(), result.getUri());
                    upload_photo();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Only the cropper's error code shows a toast. A cancelled crop, or any other
                // result code, does nothing.
                Constants.toast("لطفا دوباره تلاش کنید", view.getContext(), false);
            }

        }

    }

    /**
     * Uploads the cropped image as a form POST to update_photo_seller.php, with a blocking
     * progress dialog until a reply or error arrives.
     */
    private void upload_photo() {

        final ProgressDialog pDialog = new ProgressDialog(view.getContext());
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        String url = Constants.ip + "update_photo_seller.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success means the reply text contains "success" anywhere. For any other body the
                // progress dialog just closes, with no message and no refresh.
                if (response.contains("success")) {
                    Constants.alertdialog("عملیات با موفقیت انجام شد", view.getContext(), R.layout.dialog_postive_layout);
                    getdata();
                    dialog.cancel();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the error has no message, the concatenation shows the text "null" in the
                // toast.
                Toast.makeText(view.getContext(), error.getMessage() + "", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form parameters. When bitmap is null the map is empty, so the server
                // gets neither image nor username.
                Map<String, String> param = new HashMap<String, String>();
                if (bitmap != null) {
                    param.put("image", getStringImage(bitmap));
                    // The username comes from the on-screen TextView, so it is correct only after
                    // getdata has filled it in.
                    param.put("username", username.getText().toString());
                }
                return param;
            }
        };
        RequestQueue queue = Constants.queue(view.getContext());
        queue.add(request);
        // A 50000 ms initial timeout with up to 5 retries. A backoff of 1.0 keeps each retry's
        // timeout at 50000 ms instead of growing it.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1.0f));
        Log.d("Request", request.toString());
    }

    /**
     * Turns a bitmap into Base64 text for form upload. PNG is lossless, so Android ignores the
     * quality value 80. Base64.DEFAULT adds line breaks to the output.
     */
    public static String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Asks delete_photo_seller.php to remove the photo. The user id is sent under the key "sid",
     * unlike the "id" key the other requests use, and no progress dialog is shown.
     */
    private void delete_image() {
        String url = Constants.ip + "delete_photo_seller.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", Constants.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String get_status = null;
                try {
                    get_status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // On "yes", shows the confirmation dialog, closes the sheet, and reloads the
                // profile so the photo view updates.
                if ("yes".equals(get_status)) {
                    Constants.alertdialog("عملیات با موفقیت انجام شد...", view.getContext(), R.layout.dialog_postive_layout);
                    dialog.cancel();
                    getdata();

                } else {
                    Constants.toast("متاسفانه عملیات انجام نشد لطفا دوباره تلاش کنید !!!", view.getContext(), false);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("مشکلی به وجود آمده است . دوباره تلاش کنید !!!", view.getContext(), false);
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, responseListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Constants.queue(view.getContext());
        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);
    }


}
