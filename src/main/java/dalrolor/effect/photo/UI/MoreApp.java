/*
 * Shows a three-column grid of other apps loaded from a remote JSON list, on a screen with yes and
 * no text buttons. onCreate builds the views and calls loadApps only when the network check
 * passes. The Volley callback parses the response into the apps list and calls showApps, which
 * attaches an adapter whose item clicks come back to onItemClick. Parsing fills the apps list and
 * onItemClick reads it, so adapter positions index that same list.
 */
package dalrolor.effect.photo.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dalrolor.effect.photo.CommonDataUtils.NetworkUtils;
import dalrolor.effect.photo.CommonDataUtils.SpaceItemDecoration;
import dalrolor.effect.photo.R;
import dalrolor.effect.photo.adapter.MoreAppsAdapter;
import dalrolor.effect.photo.model.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreApp extends AppCompatActivity implements View.OnClickListener, MoreAppsAdapter.OnItemClickListener {
    public MoreAppsAdapter adapter;
    TextView yesButton;
    TextView noButton;
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * Replaced with a fresh list at the start of each loadApps call; the adapter built in showApps
     * and onItemClick both index into it.
     */
    private ArrayList<AppInfo> apps;
    private Typeface typeface;
    private RequestQueue requestQueue;

    private void loadApps() {
        this.apps = new ArrayList<>();
        // The list is filled only from this response; offline starts never reach here, so the
        // grid stays empty.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://moreapps.example/More_Apps/apps_json.php?dirpath=pixelmore", new Response.Listener<String>() {
            public void parseResponse(String response) {
                try {
                    System.out.println("response -->  " + response);
                    // optJSONArray yields null when the "Sky" key is absent or is not an array;
                    // the length call then throws, the catch logs it, and showApps is never
                    // reached, so the grid stays empty.
                    JSONArray jsonArray = new JSONObject(response).optJSONArray("Sky");
                    System.out.println("jsonArray -->  " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each array element becomes one AppInfo built from its IMG_URL and
                        // App_Package fields; optString does not throw when a field is missing.
                        MoreApp.this.apps.add(new AppInfo(jsonObject.optString("IMG_URL"), jsonObject.optString("App_Package")));
                    }
                    // Volley delivers responses on the main thread by default, so the adapter can
                    // be attached to the RecyclerView directly from here.
                    MoreApp.this.showApps();
                } catch (Exception e) {
                    System.out.println("response --> " + e.getMessage());
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; no toast is shown, and no attempt is made beyond the
                // retry policy set below.
                System.out.println("response --> " + error.getMessage());
            }
        });
        // This sets a 60000 ms timeout, one retry and a backoff multiplier of 1.0. The retry adds
        // 60000 × 1.0 to the timeout, so the second attempt waits up to 120000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        // A new queue is created on each call and kept in the field so that onDestroy can stop it.
        this.requestQueue = Volley.newRequestQueue(this.activity);
        this.requestQueue.add(stringRequest);
    }

    private void showApps() {
        // The adapter is created only after parsing has finished, so click positions refer to the
        // filled list.
        this.adapter = new MoreAppsAdapter(this.activity, this.apps);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter's position indexes apps; the getTitle value is appended as the id of a store
        // details page, which is opened with ACTION_VIEW.
        String uri = this.apps.get(position).getTitle();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + uri));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tvNo starts MainActivity without finishing this screen, while tvYes only finishes
            // it.
            case R.id.tvNo:
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                break;
            case R.id.tvYes:
                finish();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It has to be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actvity_exit);
        this.activity = this;
        this.typeface = Typeface.createFromAsset(getAssets(), "font/RobotoLight.ttf");
        ((TextView) findViewById(R.id.tvAreYou)).setTypeface(this.typeface);
        this.yesButton = (TextView) findViewById(R.id.tvYes);
        this.yesButton.setOnClickListener(this);
        this.yesButton.setTypeface(this.typeface);
        this.noButton = (TextView) findViewById(R.id.tvNo);
        this.noButton.setOnClickListener(this);
        this.noButton.setTypeface(this.typeface);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns. The item decoration spaces items by the inline padding, and the
        // RecyclerView itself gets half of that padding on its left and right.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this.activity, 3);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        this.recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);
        // When the check fails, loadApps is skipped and a toast is the only feedback.
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            loadApps();
        } else {
            Toast.makeText(this.activity, "Please cheked your internet connection!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue started in loadApps, with its dispatcher threads, ends with the screen.
        if (this.requestQueue != null) {
            this.requestQueue.stop();
        }
    }
}
