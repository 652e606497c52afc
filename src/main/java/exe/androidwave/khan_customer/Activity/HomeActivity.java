/*
 * Picks one of two sets of five fragments from Constants.type, with "1" giving the omde set and
 * tabs_omde titles and any other value the super_market set, then builds the bottom navigation
 * from those titles. Each menu item's id is its index, so a selection goes straight into show,
 * which swaps the fragment in the container and clears the shared Constants.state_search flag. A
 * back press goes to the current fragment only when that fragment implements OnBackPressed and the
 * flag is set; otherwise the activity handles it as usual.
 */
package exe.androidwave.khan_customer.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.OnBackPressed;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.fragment_omde.add;
import exe.androidwave.khan_customer.fragment_omde.list_show;
import exe.androidwave.khan_customer.fragment_omde.pay_omde;
import exe.androidwave.khan_customer.super_market.major_seller_Fragment;
import exe.androidwave.khan_customer.super_market.pay;
import exe.androidwave.khan_customer.super_market.shop;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The main screen after login: the five fragments of the user's kind behind a bottom navigation.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Built once in onCreate, and the same instances are reused on every tab switch; titles[i]
     * must name fragments[i] because menu ids index this array.
     */
    Fragment[] fragments;
    Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Comparing from the literal means a null Constants.type picks the super_market set
        // instead of throwing.
        boolean omde = "1".equals(Constants.type);
        if (omde) {
            fragments = new Fragment[]{new list_show(), new add(), new exe.androidwave.khan_customer.fragment_omde.chat(),
                    new pay_omde(), new exe.androidwave.khan_customer.fragment_omde.person()};
        } else {
            fragments = new Fragment[]{new shop(), new major_seller_Fragment(), new exe.androidwave.khan_customer.super_market.chat(),
                    new pay(), new exe.androidwave.khan_customer.super_market.person()};
        }
        String[] titles = getResources().getStringArray(omde ? R.array.tabs_omde : R.array.tabs_super_market);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        for (int i = 0; i < titles.length; i++) {
            // Item id and order are both i, so the first title sits first and selecting it yields
            // id 0; every item shares one icon.
            navigation.getMenu().add(Menu.NONE, i, i, titles[i]).setIcon(R.drawable.ic_launcher);
        }
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                show(item.getItemId());
                return true;
            }
        });
        show(0);
    }

    private void show(int index) {
        Constants.state_search = false;
        current = fragments[index];
        getSupportFragmentManager().beginTransaction().replace(R.id.container, current).commit();
    }

    @Override
    public void onBackPressed() {
        if (current instanceof OnBackPressed && Constants.state_search) {
            ((OnBackPressed) current).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
