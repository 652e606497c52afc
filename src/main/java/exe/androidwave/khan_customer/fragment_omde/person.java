/*
 * Shows the signed-in user's profile and lets the user change the profile photo or log out. On
 * creation the fragment posts a JSON request for the profile, fills the text views and loads the
 * photo with Glide. The change-photo button opens a bottom sheet. From there the user either
 * deletes the photo on the server, or crops a gallery image whose result comes back through
 * onActivityResult and is uploaded as Base64 PNG. Both paths refetch the profile and close the
 * sheet on success. Logout posts the user id and push id, and on success blanks the stored
 * credentials and restarts at the splash screen.
 */
package exe.androidwave.khan_customer.fragment_omde;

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
    private View view;
    private ImageView img;
    /**
     * These views are filled only by getdata_profile; the username view's displayed text is also
     * sent as the upload's username, so an upload made before the profile loads sends whatever
     * text the layout shows.
     */
    private TextView name, username, phone, email, seller_name, nick_name, city, address;
    private Button exit, about_us, change_photo;

    /**
     * Reassigned each time change_photo runs; the upload and delete success handlers cancel it,
     * and those paths are reached only through the sheet this dialog shows.
     */
    BottomSheetDialog dialog;
    LinearLayout delete_image, add_from_gallery;
    /**
     * Set in onActivityResult from the cropped image and read later in getParams, when Volley
     * builds the POST body.
     */
    Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_person, container, false);
        about_us = (Button) view.findViewById(R.id.about_us);
        img = (ImageView) view.findViewById(R.id.img);
        name = (TextView) view.findViewById(R.id.name);
        username = (TextView) view.findViewById(R.id.username);
        phone = (TextView) view.findViewById(R.id.phone);
        email = (TextView) view.findViewById(R.id.email);
        seller_name = (TextView) view.findViewById(R.id.seller_name);
        nick_name = (TextView) view.findViewById(R.id.nick_name);
        city = (TextView) view.findViewById(R.id.city);
        address = (TextView) view.findViewById(R.id.address);
        exit = (Button) view.findViewById(R.id.exit);
        change_photo = (Button) view.findViewById(R.id.change_photo);
        // Only wires the exit button's listener, so it must run after exit is looked up above.
        logout();
        // The profile request is asynchronous; the views keep their layout text until the response
        // arrives.
        getdata_profile();

        change_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                change_photo();
            }
        });

        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the fragment's view field because the click parameter named view shadows
                // it.
                person.this.view.getContext().startActivity(new Intent(person.this.view.getContext(), about_usActivity.class));
            }
        });

        return view;
    }

    private void change_photo() {
        // Inflated with a null parent because BottomSheetDialog.setContentView supplies the
        // container; each tap builds a fresh sheet and a new dialog.
        View view = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet, null);

        delete_image = (LinearLayout) view.findViewById(R.id.delete_image);

        add_from_gallery = (LinearLayout) view.findViewById(R.id.add_from_gallery);

        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_image();
            }
        });

        add_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests an oval crop scaled to 400 by 400 pixels; starting with this fragment
                // routes the result to this fragment's onActivityResult rather than the
                // activity's.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                        .setActivityTitle("ویرایش")
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setCropMenuCropButtonTitle("انجام شد")
                        .setRequestedSize(400, 400)
                        .setCropMenuCropButtonIcon(R.drawable.ic_launcher)
                        .start(person.this.view.getContext(), person.this);
            }
        });

        dialog = new BottomSheetDialog(view.getContext());
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("result", requestCode+"");
        // Results with any other request code get only the superclass handling.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Decodes the cropped file at the URI the cropper returned; if reading fails,
                    // a retry toast is shown and nothing is uploaded.
                    bitmap = MediaStore.Images.Media.getBitmap(this.view.getContext().getContentResolver(),
                            result.getUri());

                    upload_photo();

                } catch (IOException e) {
                    e.printStackTrace();
                    Constants.toast("لطفا دوباره تلاش کنید",this.view.getContext(),false);
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Constants.toast("لطفا دوباره تلاش کنید",this.view.getContext(),false);
            }
        }
    }

    private void upload_photo() {
        // Non-cancelable, so the user cannot dismiss it; it closes only when the success or error
        // listener runs.
        final ProgressDialog pDialog = new ProgressDialog(this.view.getContext());
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url=Constants.ip+"update_photo_seller.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success is a substring match on the raw response text, so any body containing
                // that word counts. On any other body the sheet stays open with no message.
                if(response.contains("success")){
                    Constants.alertdialog("عملیات با موفقیت انجام شد",view.getContext(),R.layout.dialog_postive_layout);

                    getdata_profile();

                    dialog.cancel();
                }
                // Dismissed whether or not the response matched, so the screen never stays blocked
                // after a reply.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(view.getContext(),error.getMessage()+"",
                        Toast.LENGTH_LONG).show();

                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // If no bitmap was decoded the body is empty and neither image nor username is
                // sent.
                if(bitmap!=null){
                    String image=getStringImage(bitmap);
                    params.put("image",image);
                    params.put("username",username.getText().toString());
                }
                return params;
            }
        };

        RequestQueue requestQueue = Constants.queue(this.view.getContext());
        // Volley's default backoff multiplier is 1, so each retry doubles the timeout: 50 s, then
        // 100, 200, 400, 800 and 1600 s across the first try and five retries. A slow server can
        // receive the same upload more than once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

        Log.d("Request",stringRequest.toString());
    }

    /**
     * PNG is lossless, so Android ignores the quality value of 80. Base64.DEFAULT inserts line
     * breaks into the encoded text, which the server receives inside the image parameter.
     */
    public static String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    private void delete_image() {
        String url=Constants.ip+"delete_photo_seller.php";

        // A one-element array lets the anonymous listener write a result into a local that must be
        // effectively final.
        final String[] status = {null};

        JSONObject jsonObject=new JSONObject();
        try {
            // The delete request identifies the user under the key sid, while the profile request
            // uses id.
            jsonObject.put("sid",Constants.id );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If the status key is missing, the exception is logged and status stays null,
                    // which falls to the failure toast below.
                    status[0] = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Comparing from the literal side makes a null status a plain mismatch instead of
                // a NullPointerException.
                if ("yes".equals(status[0])){
                    Constants.alertdialog("عملیات با موفقیت انجام شد...",view.getContext(),R.layout.dialog_postive_layout);

                    dialog.cancel();

                    getdata_profile();
                }else
                    Constants.toast("متاسفانه عملیات انجام نشد لطفا دوباره تلاش کنید !!!",view.getContext(),false);
            }
        };

        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("مشکلی به وجود آمده است . دوباره تلاش کنید !!!",view.getContext(),false);
            }
        };
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST,url,jsonObject,listener,errorListener);
        // Zero retries means a timed-out delete is reported as an error and never resent.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue= Constants.queue(view.getContext());
        // The request skips the cache and the queue's whole cache is cleared, so the reply always
        // comes from the server; clearing also drops cached entries for other requests on the same
        // queue.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    private void logout() {
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout_server();
            }
        });
    }

    private void logout_server() {
        String url = Constants.ip + "logout.php";

        final ProgressDialog pDialog = new ProgressDialog(this.view.getContext());
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", Constants.id);
            // The push SDK id is sent along with the user id.
            jsonObject.put("pid", PushPole.getId(this.view.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String[] status = {null};

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    status[0] = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("yes".equals(status[0])) {
                    // Credentials are overwritten with empty strings rather than removed, so the
                    // keys stay present with blank values.
                    SharedPreferences.Editor info=view.getContext().getSharedPreferences("info",Context.MODE_PRIVATE).edit();
                    info.putString("username","");
                    info.putString("password","");
                    info.putString("id","");
                    info.putString("type","");

                    Constants.write_file(view.getContext(),"");

                    // apply writes to disk asynchronously, and the edits are staged before the
                    // splash activity is started.
                    info.apply();

                    view.getContext().startActivity(new Intent(view.getContext(), SplashActivity.class));


                    ((Activity) view.getContext()).finish();
                } else {
                    Constants.toast("لطفا دوباره تلاش کنید", view.getContext(), false);
                }
                // Dismissed in both branches so the blocking dialog closes after any reply.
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
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Constants.queue(this.view.getContext());
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    private void getdata_profile() {
        String url = Constants.ip + "profile.php";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",Constants.id );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status=(String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // A tab joins first and last name. A missing key throws at that line and skips
                    // every later field, including the photo load.
                    name.setText(response.getString("name")+"\t"+response.getString("last_name"));
                    username.setText(response.getString("username"));
                    phone.setText(response.getString("phone"));
                    address.setText(response.getString("address"));
                    email.setText(response.getString("email"));
                    seller_name.setText(response.getString("seller_name"));
                    nick_name.setText(response.getString("nick_name"));
                    city.setText(response.getString("city"));

                    // The URL is the server's uploads path plus the returned filename. Disk and
                    // memory caching are both skipped, so the photo is fetched fresh each time and
                    // a new upload saved under the same name still shows.
                    Glide.with(view.getContext()).load(Constants.ip+"uploads/"+response.getString("photo")).
                            apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
        // With zero retries, a profile fetch that times out shows the connection toast once and
        // leaves the views unchanged.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Constants.queue(this.view.getContext());
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

}
