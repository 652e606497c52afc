/*
 * Lets the user edit a product passed in the launching intent under the key goods. The form is
 * filled from that product, the current photo is loaded from the server's uploads folder, and
 * category names fetched from list_category.php become suggestions for the category field. Tapping
 * the photo opens an oval cropper, whose result comes back through onActivityResult and is kept in
 * bitmap. The send button checks that the four text fields are filled, then posts them with the
 * product's id to update_commodity.php. On a success reply the screen returns RESULT_OK and
 * closes; bitmap stays null unless a crop succeeds, so an image is uploaded only when it was
 * replaced.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yigitserin.currencyedittext.CurrencyEditText;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.fragment_omde.person;
import exe.androidwave.khan_customer.model.category_add_goods;
import exe.androidwave.khan_customer.model.details_goods_omde_in_category;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static exe.androidwave.khan_customer.Constants.ip;
import static exe.androidwave.khan_customer.Constants.toast;

public class Edit_ProductActivity extends AppCompatActivity {
    AutoCompleteTextView category;
    /**
     * Stays null until a crop succeeds; post_data adds an image parameter only when it is set, so
     * otherwise the edit goes out without a photo.
     */
    Bitmap bitmap;
    ImageView get_picture;
    CurrencyEditText price;
    EditText name, explain;
    Button send_goods;
    private static final String UPLOAD_INFO_URL = ip + "update_commodity.php";
    /**
     * The product being edited, read from the intent in set_data; its id is sent as cid so the
     * server can tell which product to update.
     */
    details_goods_omde_in_category detailsGoodsOmdeInCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__product);

        // find() must run first, because set_data, drophint and the click listeners all use the
        // view fields it assigns, and those are null before it runs.
        find();

        set_data();

        click_picture();

        // Category suggestions load asynchronously, so until the reply arrives the field holds
        // only the product's current category.
        drophint();
        send_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo is not part of this check, since an edit may keep the existing image.
                if (name.getText().toString().isEmpty() || price.getText().toString().isEmpty() || category.getText().toString().isEmpty() || explain.getText().toString().isEmpty()) {
                    toast("لطفا تمام قسمت های محصول را پر کنید.", Edit_ProductActivity.this, false);
                } else {
                    post_data();
                }
            }
        });
    }

    private void set_data() {
        // Every later step reads fields of this object, so the launching intent must carry the
        // product under the key goods.
        detailsGoodsOmdeInCategory = (details_goods_omde_in_category) getIntent().getSerializableExtra("goods");
        name.setText(detailsGoodsOmdeInCategory.getName());
        category.setText(detailsGoodsOmdeInCategory.getTitle());
        price.setText(detailsGoodsOmdeInCategory.getPrice());
        explain.setText(detailsGoodsOmdeInCategory.getDescription());
        // The memory and disk caches are both skipped, so the photo is downloaded afresh each time
        // the screen opens; the placeholder shows in the meantime.
        Glide.with(this)
                .load(Constants.ip + "uploads/" + detailsGoodsOmdeInCategory.getPhoto_name())
                .placeholder(R.drawable.placeholer)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(get_picture);
        // Cleared so that an unchanged photo is not uploaded again with the edit.
        bitmap = null;
    }

    private void find() {
        category = (AutoCompleteTextView) findViewById(R.id.category);
        get_picture = findViewById(R.id.add_picture1);
        price = findViewById(R.id.price);
        // In the Turkish locale the grouping separator is a dot, and post_data strips dots from
        // the price before sending.
        price.setLocale(new Locale("tr", "TR"));
        name = findViewById(R.id.name_goods);
        explain = findViewById(R.id.explain_goods);
        send_goods = findViewById(R.id.send_goods);
    }

    private void post_data() {
        // The user cannot cancel the dialog; both the response callback and the error callback
        // dismiss it, so it covers the screen for the whole request, retries included.
        final ProgressDialog pDialog = new ProgressDialog(Edit_ProductActivity.this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_INFO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply whose text contains success counts as done; any other reply keeps the
                // screen open so the user can send again.
                if (response.contains("success")) {
                    toast("با موفقیت محصول شما ویرایش شد...", Edit_ProductActivity.this, true);
                    // RESULT_OK tells whichever screen started this one for a result that the
                    // product changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    toast("لطفا دوباره تلاش کنید...", Edit_ProductActivity.this, false);
                }
                //end loading


                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Concatenating with an empty string turns a null message into the text null
                // instead of passing null to makeText.
                Toast.makeText(Edit_ProductActivity.this, "" + error.getMessage(), Toast.LENGTH_LONG).show();
                //end loading
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                if (bitmap != null) {
                    final String imageData = person.getStringImage(bitmap);
                    params.put("image", imageData);

                }

                params.put("name", name.getText().toString());
                // The category goes out as typed, as a name and not an id, and it can be any text,
                // not only one of the suggestions.
                params.put("title", category.getText().toString());
                // Dots are removed so the server receives plain digits; for example 1.250.000
                // becomes 1250000. The dot is escaped because replaceAll takes a regular
                // expression.
                params.put("price", price.getText().toString().replaceAll("\\.", ""));
                params.put("cid", detailsGoodsOmdeInCategory.getId());
                params.put("Description", explain.getText().toString());

                return params;
            }
        };
        // The queue is shared by every screen that calls Constants.queue.
        RequestQueue requestQueue = Constants.queue(Edit_ProductActivity.this);
        requestQueue.add(stringRequest);
        // Clears the response cache of that shared queue.
        requestQueue.getCache().clear();
        // Initial timeout 50000 ms, up to 5 retries, backoff multiplier 1. Volley adds the timeout
        // times the multiplier after each try, so the timeouts double: 50 s, 100 s, 200 s and so
        // on.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1));
        Log.d("Request", stringRequest.toString());
    }

    private void click_picture() {
        get_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropper reports back through onActivityResult under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE; the requested 200 by 200 size limits
                // the bitmap that later gets uploaded.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setActivityTitle("ویرایش")
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setCropMenuCropButtonTitle("انجام شد")
                        .setRequestedSize(200, 200)
                        .setCropMenuCropButtonIcon(R.drawable.ic_launcher)
                        .start(Edit_ProductActivity.this);

            }
        });
    }

    private void drophint() {
        // Raw list of category names, which becomes the adapter's backing list once the reply is
        // parsed.
        final ArrayList list_category = new ArrayList();
        String URL = ip + "list_category.php";
        JSONObject jsonBody = new JSONObject();
        // Posts an empty JSON object. The reply is read as a status, a count a, and parallel
        // arrays id and name holding at least that many entries.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                new Response.Listener<JSONObject>() {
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
                                // a says how many entries to read. If an array is shorter, get
                                // throws, the catch below ends the loop, and the names read so far
                                // are still shown.
                                int size = response.getInt("a");
                                for (int i = 0; i < size; i++) {
                                    category_add_goods category_add_goods = new category_add_goods();
                                    String id = response.getJSONArray("id").get(i).toString();
                                    String name = response.getJSONArray("name").get(i).toString();
                                    category_add_goods.setId(id);
                                    category_add_goods.setName(name);
                                    list_category.add(category_add_goods.getName());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Edit_ProductActivity.this, android.R.layout.select_dialog_item, list_category);
                            // Threshold 1 shows matches after one typed character; the click
                            // listener below also opens the whole list when the field is tapped
                            // with nothing typed.
                            category.setThreshold(1);
                            category.setAdapter(adapter);
                            category.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    category.showDropDown();
                                }
                            });
                        }
                        // Only status no gets a message; any status other than yes or no is
                        // ignored without notice.
                        if (status.equals("no")) {
                            Toast.makeText(Edit_ProductActivity.this, "مشکلی در گرفتن لیست دسته بندی ها به وجود آمده است!!!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown for any Volley failure of the category request, such as a timeout or an
                // error reply.
                toast("اتصال خود به اینترنت را بررسی کنید", Edit_ProductActivity.this, false);
            }
        });
        RequestQueue requestQueue = Constants.queue(Edit_ProductActivity.this);
        requestQueue.add(jsonObjectRequest);
        // The category list is fetched fresh each time and is not served from Volley's cache.
        jsonObjectRequest.setShouldCache(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with other request codes go only to the superclass.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            // A cancelled crop matches neither branch, so bitmap keeps its earlier value.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The cropped image's Uri is decoded into a bitmap, shown in place of the
                    // server photo, and then stored for post_data.
                    get_picture.setImageBitmap(MediaStore.Images.Media.getBitmap(Edit_ProductActivity.this.getContentResolver(), result.getUri()));
                    bitmap = MediaStore.Images.Media.getBitmap(Edit_ProductActivity.this.getContentResolver(), result.getUri());

                } catch (IOException e) {
                    // If decoding fails before bitmap is assigned, the earlier value stays, so a
                    // later save goes out without this image.
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Toast.makeText(this, "لطفا دوباره تلاش کنید", Toast.LENGTH_LONG).show();
            }
        }
    }
}
