/*
 * Fragment form that collects a product's name, category, price, description and cropped picture
 * and posts them to set_commodity.php under Constants.ip. onCreateView binds the views through
 * find first, because click_picture and drophint use the fields it sets; it then starts the
 * category list request and wires the send button. Tapping the picture opens a crop screen whose
 * result arrives in onActivityResult and is stored in bitmap, the shared state that gates the
 * upload. post_data sends the form as POST parameters and, on a success reply, clears every field
 * and the bitmap.
 */
package exe.androidwave.khan_customer.fragment_omde;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yigitserin.currencyedittext.CurrencyEditText;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.category_add_goods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class add extends Fragment {
    View view;
    AutoCompleteTextView  category;
    ImageView get_picture;
    CurrencyEditText price;
    EditText name,explain;
    Button send_goods;
    /**
     * Holds the last cropped picture. It is null until a crop succeeds and is reset to null after
     * a successful upload; the send button refuses to post while it is null.
     */
    Bitmap bitmap;
    private static final String UPLOAD_INFO_URL=Constants.ip+"set_commodity.php";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add, container, false);


        find();click_picture();drophint();
        send_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four text fields must be non-empty before the picture is checked; each
                // failing case shows a warning dialog instead of sending.
                if(!name.getText().toString().isEmpty() && !price.getText().toString().isEmpty()
                    && !category.getText().toString().isEmpty() && !explain.getText().toString().isEmpty())
                {
                    if(bitmap != null) {
                        post_data();
                    }
                    else
                        Constants.alertdialog_fullchange("لطفا یک عکس برای محصول خود قرار دهید.",
                                view.getContext(),R.layout.dialog_negative_layout,"دقت کنید");
                }
                else
                    Constants.alertdialog_fullchange("لطفا تمام قسمت های محصول را پر کنید.",
                            view.getContext(), R.layout.dialog_negative_layout, "دقت کنید");
            }
        });
        return  view;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then queues a POST whose parameters are
     * read from the form at send time; the response path and the error path both dismiss the
     * dialog.
     */
    private void post_data(){
        final ProgressDialog pDialog = new ProgressDialog(view.getContext());
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UPLOAD_INFO_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is detected by the substring success anywhere in the reply body;
                        // any other reply shows a retry toast and leaves the form as it is.
                        if(response.contains("success"))
                        {
                            Constants.alertdialog("با موفقیت محصول شما آپلود شد...",
                                    view.getContext(), R.layout.dialog_postive_layout);bitmap=null;
                            // Clearing the text fields and the bitmap means the next product needs
                            // fresh text and a fresh picture.
                            name.setText(""); category.setText("");price.setText("");
                            explain.setText(""); get_picture.setImageDrawable(view.getResources().getDrawable(R.drawable.add_goods));
                        }
                        else
                        {
                            Constants.toast("لطفا دوباره تلاش کنید...", view.getContext(), false);
                        }
                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Prefixing with an empty string turns a null error message into the text
                        // null instead of passing null to makeText.
                        Toast.makeText(view.getContext(),""+error.getMessage(),Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The image field is sent only when a bitmap exists, as the string produced by
                // person.getStringImage.
                if(bitmap != null) {
                    String image = person.getStringImage(bitmap);
                    params.put("image", image);
                }
                params.put("name",name.getText().toString());
                // The category text is sent under the key title. For the price below, a field
                // showing 1.250.000 is sent as 1250000; the dot is escaped because a bare dot in a
                // regex would match every character and empty the value.
                params.put("title",category.getText().toString());
                // drop the grouping dots of the formatted price
                params.put("price",
                        price.getText().toString().replaceAll("\\.",""));
                // Identifies the submitter with Constants.id, which must be set before this
                // request builds its parameters.
                params.put("mid", Constants.id.toString());
                params.put("Description",explain.getText().toString());
                return params;
            }
        };
        RequestQueue queue = Constants.queue(view.getContext());
        // Volley waits 50000 ms on the first attempt and retries up to 5 times, growing the
        // timeout by the default backoff multiplier each time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
        queue.getCache().clear();
        Log.d("Request",stringRequest.toString());

    }
    private void find()
    {category=(AutoCompleteTextView)view.findViewById(R.id.category);
    get_picture=(ImageView)view.findViewById(R.id.add_picture1);
    // The Turkish locale makes the currency field group digits with dots, which is why post_data
    // strips dots from the price.
    price=(CurrencyEditText) view.findViewById(R.id.price); price.setLocale(new Locale("tr", "TR"));
    name=(EditText)view.findViewById(R.id.name_goods);
    explain=(EditText)view.findViewById(R.id.explain_goods);
    send_goods=(Button)view.findViewById(R.id.send_goods);}
    private void click_picture()
    {
        get_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cropper with an oval crop shape and a requested size of 200 by 200,
                // passing this fragment so the result comes back to onActivityResult here.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("ویرایش")
                        .setCropShape(CropImageView.CropShape.OVAL).setCropMenuCropButtonTitle("انجام شد")
                        .setRequestedSize(200, 200).setCropMenuCropButtonIcon(R.drawable.ic_launcher)
                        .start(view.getContext(), add.this);
            }
        });
    }
    private void drophint()
    {
        // Filled asynchronously by the response listener, and handed to the category field's
        // adapter only after a yes status.
        final ArrayList<String> list_category=new ArrayList<>();
        String url=Constants.ip+"list_category.php";
        JSONObject jsonObject=new JSONObject();
        Response.Listener<JSONObject> response=new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                // Stays null if the status key is missing, in which case neither the yes branch
                // nor the no branch runs and nothing is shown.
                String status = null;
                try {
                    status =  (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("yes".equals(status))
                {
                    try {
                        // The reply carries a count a plus parallel arrays id and name, and the
                        // loop reads index i from both. A count larger than either array ends in a
                        // JSONException, and only the names read up to that point are kept.
                        int r_number=response.getInt("a");
                        for (int i=0;i<r_number;i++)
                        {
                            category_add_goods category_add_goods=new category_add_goods();
                            // The id is stored on the model, but only the name reaches the
                            // dropdown list.
                            category_add_goods.setId(response.getJSONArray("id").get(i).toString());
                            category_add_goods.setName(response.getJSONArray("name").get(i).toString());
                            list_category.add(category_add_goods.getName());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ArrayAdapter adapter_start=new ArrayAdapter(view.getContext(),
                            android.R.layout.select_dialog_item,list_category);
                    // With a threshold of 1, suggestions appear after one typed character, and
                    // tapping the field shows the full list at once.
                    category.setThreshold(1);
                    category.setAdapter(adapter_start);
                    category.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {category.showDropDown();
                        }
                    });

                }
                if("no".equals(status))
                {
                    Toast.makeText(view.getContext(),"مشکلی در گرفتن لیست دسته بندی ها به وجود آمده است!!!",Toast.LENGTH_SHORT).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید",view.getContext(),false);
            }
        };

        // Sends an empty JSON object as the POST body, so the request carries no parameters.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response, errorListener);
        RequestQueue queue = Constants.queue(view.getContext());
        queue.add(jsonObjectRequest); jsonObjectRequest.setShouldCache(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled; other request codes get only the superclass call above.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try { get_picture.setImageBitmap(
                        MediaStore.Images.Media.getBitmap(view.getContext()
                                .getContentResolver(), result.getUri()));
                    // The same URI is decoded once for the preview and again for the stored
                    // bitmap; an IOException leaves bitmap unchanged and shows a retry toast.
                    bitmap = MediaStore.Images.Media.getBitmap(view.getContext()
                            .getContentResolver(), result.getUri());

                } catch (IOException e) { e.printStackTrace();
                    Toast.makeText(view.getContext(),"لطفا دوباره تلاش کنید",Toast.LENGTH_LONG).show(); }}
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                // A crop error only shows a retry toast; any bitmap from an earlier crop is kept.
                Toast.makeText(view.getContext(),"لطفا دوباره تلاش کنید",Toast.LENGTH_LONG).show();
            }
        }
    }
}
